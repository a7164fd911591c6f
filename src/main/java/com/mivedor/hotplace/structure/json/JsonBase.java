/*
 * Empty common base type that the JSON data classes here extend.
 */
package com.mivedor.hotplace.structure.json;

public class JsonBase {
    public JsonBase() {}
}

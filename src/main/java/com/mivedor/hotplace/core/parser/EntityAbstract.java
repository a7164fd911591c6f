/*
 * Base for parsed entities that makes them serializable and exposes Object's shallow clone
 * publicly.
 */
package com.mivedor.hotplace.core.parser;

import java.io.Serializable;

public class EntityAbstract implements Serializable, Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}

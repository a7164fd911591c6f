/*
 * Holds two detector setting strings along with the inherited error code and message.
 */
package com.mivedor.hotplace.structure.json.function.appinit;

import com.mivedor.hotplace.structure.json.function.ResBase;

public class Labs extends ResBase {
    public String debuggerDetector;
    public String OSDetector;
}

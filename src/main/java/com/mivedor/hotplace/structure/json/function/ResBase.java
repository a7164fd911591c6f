/*
 * Base for responses, carrying an error code that defaults to zero and a message that starts null.
 */
package com.mivedor.hotplace.structure.json.function;

import com.mivedor.hotplace.structure.json.JsonBase;

public class ResBase extends JsonBase {
    /**
     * Values for string dormancy flags, static and transient so they stay out of serialized
     * output.
     */
    public static final transient String IS_DORMANT_N = "N";
    public static final transient String IS_DORMANT_Y = "Y";

    public int errorCode = 0;
    public String message = null;

    public ResBase() {}

    public ResBase(int errorcode, String message) {
        this.errorCode = errorcode;
        this.message = message;
    }
}

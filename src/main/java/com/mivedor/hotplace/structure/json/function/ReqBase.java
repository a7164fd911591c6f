/*
 * Base for request objects, holding HTTP method name constants and two item-count limits.
 */
package com.mivedor.hotplace.structure.json.function;

import com.mivedor.hotplace.structure.json.JsonBase;

public class ReqBase extends JsonBase {
    /**
     * These are static and transient, so serializers that skip such fields keep them out of
     * request bodies.
     */
    public static final transient String REQUEST_GET = "GET";
    public static final transient String REQUEST_POST = "POST";
    public static final transient String REQUEST_PUT = "PUT";
    public static final transient String REQUEST_PATCH = "PATCH";
    public static final transient String REQUEST_DELETE = "DELETE";

    /**
     * A default page size of 50, with 999 as a larger cap.
     */
    public static final transient int ITEM_COUNT = 50;
    public static final transient int ITEM_COUNT_999 = 999;

    public ReqBase() {}
}

/*
 * Build constants: debugging off, a fixed application id and the release build type.
 */
package app.util;

public final class GpuImageBuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "jp.co.cyberagent.android.gpuimage";
    public static final String BUILD_TYPE = "release";
}

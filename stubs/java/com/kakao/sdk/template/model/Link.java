/*
 * Stand-in for the Kakao SDK (template), written from the app's calls: where a message part
 * leads, as web URLs or as execution parameters for the app.
 */
package com.kakao.sdk.template.model;

import java.util.Map;

public final class Link {
    private final String webUrl;
    private final String mobileWebUrl;
    private final Map<String, String> androidExecutionParams;
    private final Map<String, String> iosExecutionParams;

    public Link(String webUrl, String mobileWebUrl) {
        this(webUrl, mobileWebUrl, null, null);
    }

    public Link(String webUrl, String mobileWebUrl, Map<String, String> androidExecutionParams,
            Map<String, String> iosExecutionParams) {
        this.webUrl = webUrl;
        this.mobileWebUrl = mobileWebUrl;
        this.androidExecutionParams = androidExecutionParams;
        this.iosExecutionParams = iosExecutionParams;
    }

    public String getWebUrl() {
        return webUrl;
    }
}

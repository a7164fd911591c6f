/*
 * Stand-in for the Kakao SDK (template), written from the app's calls: where a message part
 * leads, as web URLs or as execution parameters for the app; the share stand-in sends the web URL
 * only, so the others are not kept.
 */
package com.kakao.sdk.template.model;

import java.util.Map;

public final class Link {
    private final String webUrl;

    public Link(String webUrl, String mobileWebUrl) {
        this(webUrl, mobileWebUrl, null, null);
    }

    public Link(String webUrl, String mobileWebUrl, Map<String, String> androidExecutionParams,
            Map<String, String> iosExecutionParams) {
        this.webUrl = webUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}

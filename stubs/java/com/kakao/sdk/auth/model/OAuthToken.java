/*
 * Stand-in for the Kakao SDK (auth), written from the app's calls: the token a Kakao login gives.
 */
package com.kakao.sdk.auth.model;

public final class OAuthToken {
    private final String accessToken;

    public OAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

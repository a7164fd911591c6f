/*
 * Stand-in for the Facebook SDK's AccessToken, written from the app's calls: it only holds the
 * token string. A test builds one for LoginManager.standInSignIn.
 */
package com.facebook;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

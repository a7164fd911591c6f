/*
 * Stand-in for the Facebook SDK's GraphResponse, written from the app's calls: it carries only
 * the error of a stand-in Graph request (null when the request was answered).
 */
package com.facebook;

public class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }
}

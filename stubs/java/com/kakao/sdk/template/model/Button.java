/*
 * Stand-in for the Kakao SDK (template), written from the app's calls: a button under a message.
 */
package com.kakao.sdk.template.model;

public final class Button {
    private final String title;
    private final Link link;

    public Button(String title, Link link) {
        this.title = title;
        this.link = link;
    }
}

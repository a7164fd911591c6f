/*
 * Stand-in for the Kakao SDK (template), written from the app's calls: a button under a message;
 * the share stand-in sends the message's text only, so the button is not kept.
 */
package com.kakao.sdk.template.model;

public final class Button {
    public Button(String title, Link link) {
    }
}

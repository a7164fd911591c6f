/*
 * Stand-in for the Kakao SDK (template), written from the app's calls: the main part of a feed
 * message, of which the share stand-in sends the title and link (its image and description are
 * not kept).
 */
package com.kakao.sdk.template.model;

public final class Content {
    private final String title;
    private final Link link;

    public Content(String title, String imageUrl, Link link, String description) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public Link getLink() {
        return link;
    }
}

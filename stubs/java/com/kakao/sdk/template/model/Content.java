/*
 * Stand-in for the Kakao SDK (template), written from the app's calls: the main part of a feed
 * message.
 */
package com.kakao.sdk.template.model;

public final class Content {
    private final String title;
    private final String imageUrl;
    private final Link link;
    private final String description;

    public Content(String title, String imageUrl, Link link, String description) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public Link getLink() {
        return link;
    }
}

/*
 * Stand-in for the Kakao SDK (template), written from the app's calls: a feed message, of which
 * the share stand-in sends the content (its items, counts and buttons are not kept).
 */
package com.kakao.sdk.template.model;

import java.util.List;

public final class FeedTemplate {
    private final Content content;

    public FeedTemplate(Content content, ItemContent itemContent, Social social, List<Button> buttons) {
        this.content = content;
    }

    public Content getContent() {
        return content;
    }
}

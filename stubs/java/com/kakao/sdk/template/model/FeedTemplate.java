/*
 * Stand-in for the Kakao SDK (template), written from the app's calls: a feed message.
 */
package com.kakao.sdk.template.model;

import java.util.List;

public final class FeedTemplate {
    private final Content content;
    private final ItemContent itemContent;
    private final Social social;
    private final List<Button> buttons;

    public FeedTemplate(Content content, ItemContent itemContent, Social social, List<Button> buttons) {
        this.content = content;
        this.itemContent = itemContent;
        this.social = social;
        this.buttons = buttons;
    }

    public Content getContent() {
        return content;
    }
}

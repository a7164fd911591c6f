/*
 * Stand-in for the Kakao SDK (template), written from the app's calls: the item list part of a
 * feed message (the app passes none).
 */
package com.kakao.sdk.template.model;

public final class ItemContent {
    private ItemContent() {
    }
}

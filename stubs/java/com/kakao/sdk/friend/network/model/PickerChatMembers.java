/*
 * Stand-in for the Kakao SDK friend picker (network model), written from the app's calls: the
 * members of a picked chat, only passed on by the app.
 */
package com.kakao.sdk.friend.network.model;

public final class PickerChatMembers {
}

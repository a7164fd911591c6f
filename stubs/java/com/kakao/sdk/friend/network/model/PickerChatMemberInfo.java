/*
 * Stand-in for the Kakao SDK friend picker (network model), written from the app's calls: the
 * answer to a chat members request, through its obfuscated accessors.
 */
package com.kakao.sdk.friend.network.model;

public interface PickerChatMemberInfo {
    /** The chat's members. */
    PickerChatMembers a();

    /** Whether the picker answered in its version 4 form. */
    boolean b();
}

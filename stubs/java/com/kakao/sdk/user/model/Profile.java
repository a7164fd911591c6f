/*
 * Stand-in for the Kakao SDK (user), written from the app's calls: the profile of a Kakao account.
 */
package com.kakao.sdk.user.model;

public final class Profile {
    private final String nickname;

    public Profile(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String toString() {
        return "Profile(nickname=" + nickname + ")";
    }
}

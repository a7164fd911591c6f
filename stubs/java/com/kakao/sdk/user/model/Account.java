/*
 * Stand-in for the Kakao SDK (user), written from the app's calls: the Kakao account of a user.
 */
package com.kakao.sdk.user.model;

public final class Account {
    private final Profile profile;

    public Account(Profile profile) {
        this.profile = profile;
    }

    public Profile getProfile() {
        return profile;
    }

    @Override
    public String toString() {
        return "Account(profile=" + profile + ")";
    }
}

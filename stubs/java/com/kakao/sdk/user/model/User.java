/*
 * Stand-in for the Kakao SDK (user), written from the app's calls: the signed-in Kakao user.
 */
package com.kakao.sdk.user.model;

public final class User {
    private final Long id;
    private final Account kakaoAccount;

    public User(Long id, Account kakaoAccount) {
        this.id = id;
        this.kakaoAccount = kakaoAccount;
    }

    public Long getId() {
        return id;
    }

    public Account getKakaoAccount() {
        return kakaoAccount;
    }

    @Override
    public String toString() {
        return "User(id=" + id + ", kakaoAccount=" + kakaoAccount + ")";
    }
}

/*
 * Stand-in for the Facebook SDK's FacebookCallback, written from the app's calls.
 */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}

/*
 * Repeats the song lookup for the same song id after a token renewal, reaching the fragment
 * through the callback chain.
 */
package com.jalrolix.keeng.fragment;

class RetryTokenRunnable implements Runnable {
    final TokenRefreshSuccessCallback successCallback;

    RetryTokenRunnable(TokenRefreshSuccessCallback callback) {
        successCallback = callback;
    }

    @Override
    public void run() {
        InboxFragment f = successCallback.tokenCallback.fragment;
        f.playSongById(successCallback.tokenCallback.songId);
    }
}

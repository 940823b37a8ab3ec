/*
 * Runs the step that DelayedRegisterCallback delays, passing the friend's msisdn and then the
 * user's own number to Utilities.sendMessageToFriend.
 */
package com.jalrolix.keeng.util;

class DelayedRegisterTask implements Runnable {

    final DelayedRegisterCallback callback;

    DelayedRegisterTask(DelayedRegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Utilities.sendMessageToFriend(callback.context, callback.msisdn, callback.phoneNumber);

    }
}

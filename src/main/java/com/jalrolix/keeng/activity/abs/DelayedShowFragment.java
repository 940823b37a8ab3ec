/*
 * Attaches the fragment held by a ShowFragmentTask when its 300 ms delay runs out, without
 * checking the pending flag again.
 */
package com.jalrolix.keeng.activity.abs;

class DelayedShowFragment implements Runnable {
    final ShowFragmentTask task;

    DelayedShowFragment(ShowFragmentTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.attachFragment(task.fragmentId, task.fragment);
    }
}

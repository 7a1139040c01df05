/*
 * Runnable that records the activity's current fragment as the last one and marks it active if its
 * instance exists. It then delivers an optional pending Message to that message's target handler.
 */
package com.daldato.lockscreen.fragment;

import android.os.Message;

/**
 * 激活当前Fragment并发送待处理Message的任务。
 */
final class PendingSendTask implements Runnable {
    private DxFragmentActivity activity;
    private Message message;

    PendingSendTask(DxFragmentActivity activity, Message message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        FragmentInfo info = activity.findFragmentInfo(activity.currentFragment);
        activity.lastFragment = activity.currentFragment;
        // A fragment info whose instance has not been created yet is left inactive.
        if (info != null && info.fragment != null) {
            info.fragment.setActive();
        }
        if (message != null) {
            message.sendToTarget();
        }
    }
}

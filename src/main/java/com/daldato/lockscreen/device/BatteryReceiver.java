/*
 * Forwards every received broadcast intent to its BatteryInfoTracker's updateStatus, which parses
 * the intent and passes the result on.
 */
package com.daldato.lockscreen.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver {
    private BatteryInfoTracker tracker;

    BatteryReceiver(BatteryInfoTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // DEBUG is a compile-time false constant, so this logging never runs.
        if (BatteryInfoTracker.DEBUG) {
            Logger.logInfo("BatteryInfoTracker", "Received: " + intent.getAction());
        }

        tracker.updateStatus(intent);
    }
}

/*
 * Tracks battery state for any number of listeners. The first addListener registers
 * BatteryReceiver for battery-changed broadcasts. updateStatus turns each broadcast into a fresh
 * BatteryStatus with its percent clamped to 0–100, stores it, and pushes it to a copy of the
 * listener list. Removing the last listener unregisters the receiver.
 */
package com.daldato.lockscreen.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 获取手机电量信息类
 */

public class BatteryInfoTracker {
    final static boolean DEBUG = false;
    private static BatteryInfoTracker instance = null;

    private List<BatteryListener> listeners = new LinkedList<BatteryListener>();
    private Context context;
    private BatteryStatus lastStatus;
    private BroadcastReceiver receiver = new BatteryReceiver(this);

    public final static class BatteryStatus {
        public int level;
        public int scale;
        public int plugged;
        public int percent;
        /**
         * Percent before clamping, which can fall outside 0–100.
         */
        private int rawPercent;
    }

    public interface BatteryListener {
        void onBatteryChanged(BatteryStatus status);
    }

    private BatteryInfoTracker(Context context){
        this.context = context.getApplicationContext();
    }

    public static BatteryInfoTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryInfoTracker.class) {
                if (instance == null) {
                    instance = new BatteryInfoTracker(context);
                }
            }
        }
        return instance;
    }

    public final void addListener(BatteryListener listener) {
        synchronized (listeners) {
            if (listeners.size() == 0) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                // The battery broadcast is sticky, so registering returns the latest intent at
                // once and a status exists before the first live broadcast.
                final Intent intent = context.registerReceiver(receiver, filter);

                if (intent != null) {
                    // The list is still empty at this point, so updateStatus notifies nobody. The
                    // new listener is handed lastStatus after it joins.
                    updateStatus(intent);
                }
            }

            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        if (lastStatus != null) {
            listener.onBatteryChanged(lastStatus);
        }
    }

    public final void removeListener(BatteryListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            // This is also reached when the listener was never added and the list was already
            // empty. The unregister then fails, and the caught exception is only printed.
            if (listeners.size() == 0) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {
                    // ignore and report
                    e.printStackTrace();
                }
            }
        }
    }

    void updateStatus(Intent intent) {
        BatteryStatus status = new BatteryStatus();
        status.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        status.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        status.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN);

        // For example, level 45 with scale 50 gives 45 * 100 / 50 = 90. A scale of 0 or less
        // leaves the level itself as the percent.
        status.rawPercent = status.scale <= 0 ? status.level : status.level * 100 / status.scale;
        if (status.rawPercent >= 0 && status.rawPercent <= 100) {
            status.percent = status.rawPercent;
        } else if(status.rawPercent < 0){
            status.percent = 0;
        } else if (status.rawPercent > 100){
            // For example, level 150 on scale 100 gives 150, which is clamped to 100.
            status.percent = 100;
        }

        lastStatus = status;
        List<BatteryListener> tmpListeners = new LinkedList<BatteryListener>();
        synchronized (listeners) {
            // Notifying from a copy lets a listener add or remove listeners during its callback
            // without changing the list being iterated.
            tmpListeners.addAll(listeners);
        }

        for (BatteryListener listener : tmpListeners) {
            if (listener != null) {
                listener.onBatteryChanged(status);
            }
        }
    }

    public final BatteryStatus getLastStatus() {
        return lastStatus;
    }
}

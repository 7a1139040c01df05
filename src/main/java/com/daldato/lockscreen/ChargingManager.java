package com.daldato.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.daldato.lockscreen.fragment.DxFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the charging lock screen on and off. While it is on, connecting the charger, or the
 * screen turning off while charging, shows the lock screen over the keyguard.
 */
public class ChargingManager {
    private static ChargingManager instance;

    private final Context context;
    private String placementJson;
    private boolean open;

    /**
     * The receiver is registered only while the lock screen is open. SCREEN_OFF reaches only
     * receivers registered in code.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            // Screen off shows the lock screen only while charging. Connecting the charger shows
            // it even with the screen on.
            if (Intent.ACTION_POWER_CONNECTED.equals(action)
                    || (Intent.ACTION_SCREEN_OFF.equals(action) && isCharging())) {
                showLockScreen();
            }
        }
    };

    private ChargingManager(Context context) {
        // This uses the application context because the singleton and its receiver outlive any
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ChargingManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChargingManager(context);
        }
        return instance;
    }

    /**
     * Keeps the ad placements: a JSON object whose "native", "list" and "lockscreen" entries list
     * placements with a "pid".
     */
    public final void init(String placementJson) {
        this.placementJson = placementJson;
    }

    /** The pid of the first "lockscreen" placement, or -1 when there is none or it is no number. */
    public final int getLockscreenPlacementId() {
        // Any failure gives -1: init not yet called, an unparsable string, an empty list, or a
        // missing or non-numeric pid.
        try {
            JSONArray placements = new JSONObject(placementJson).getJSONArray("lockscreen");
            return Integer.parseInt(placements.getJSONObject(0).getString("pid"));
        } catch (Exception e) {
            return -1;
        }
    }

    public final synchronized void setOpen(boolean open) {
        // Returning on an unchanged state keeps the receiver from being registered twice. It also
        // avoids unregistering it when it isn't registered, which throws IllegalArgumentException.
        if (this.open == open) {
            return;
        }
        this.open = open;
        if (open) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(receiver, filter);
        } else {
            context.unregisterReceiver(receiver);
        }
    }

    private boolean isCharging() {
        // ACTION_BATTERY_CHANGED is sticky. A null receiver just returns the last broadcast
        // without subscribing.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    private void showLockScreen() {
        Intent intent = new Intent(context, DxFragmentActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

/*
 * Keeps one process-wide handle on a private preferences file and reads and writes a single int in
 * it, the boost minutes. The lock page adds each boost's gain to the stored total, which reads as
 * 0 until it is first written.
 */
package com.daldato.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the minutes of charging time the boost gained, until the lock page shows them at 100 %.
 */
public class ChargeBoostPrefs {
    private static final String PREF_NAME = "lockscreen_charge_boost";
    private static final String KEY_BOOST_TIME = "boost_time";

    private static ChargeBoostPrefs instance;
    private final SharedPreferences prefs;

    private ChargeBoostPrefs(Context context) {
        // The application context is used, so the singleton holds no activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ChargeBoostPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ChargeBoostPrefs(context);
        }
        return instance;
    }

    public final int getBoostTime() {
        return prefs.getInt(KEY_BOOST_TIME, 0);
    }

    public final void setBoostTime(int minutes) {
        prefs.edit().putInt(KEY_BOOST_TIME, minutes).apply();
    }
}

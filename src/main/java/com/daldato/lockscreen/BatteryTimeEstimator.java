package com.daldato.lockscreen;

import android.content.Context;
import android.content.res.Resources;

import com.daldato.lockscreen.device.BatteryInfoTracker;
import com.daldato.lockscreen.device.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Screen measures, and the remaining battery time from the per-percent durations of the raw
 * resource charging_profile: the time to full while plugged, the time to empty otherwise.
 */
public final class BatteryTimeEstimator {

    /**
     * Filled once from a profile of a full 100 lines, and null until then. Index i holds the
     * seconds for the step between percent i and i+1.
     */
    private static int[] chargeSeconds;
    private static int[] dischargeSeconds;

    private BatteryTimeEstimator() {
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dipToPx(Context context, int dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel for non-negative values. For
        // example, 11 dip at density 1.5 gives 16.5 + 0.5 = 17.
        return (int) (dip * getDensity(context) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Seconds to full while plugged, to empty otherwise; -1 when the battery state or the profile
     * is unknown.
     */
    public static long getRemainingTime(Context context) {
        BatteryInfoTracker.BatteryStatus status = BatteryInfoTracker.getInstance(context).getLastStatus();
        if (status == null || !loadProfile(context.getResources())) {
            return -1;
        }
        long seconds = 0;
        // While plugged, this sums the steps from the current percent up to 100, so 98 % sums
        // entries 98 and 99, and 100 % gives 0. Unplugged, it sums the steps below the current
        // percent, so 0 % gives 0.
        if (status.plugged != 0) {
            for (int i = status.percent; i < 100; i++) {
                seconds += chargeSeconds[i];
            }
        } else {
            for (int i = 0; i < status.percent; i++) {
                seconds += dischargeSeconds[i];
            }
        }
        return seconds;
    }

    // Each line of the profile holds the seconds to charge and to discharge one percent; lines
    // starting with # are comments.
    private static synchronized boolean loadProfile(Resources resources) {
        // Once loaded, the arrays are kept for the life of the process. A failed load is tried
        // again on the next call.
        if (chargeSeconds != null) {
            return true;
        }
        int[] charge = new int[100];
        int[] discharge = new int[100];
        int n = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                resources.openRawResource(R.raw.charging_profile), "UTF-8"))) {
            String line;
            // Entries after the 100th are never read.
            while ((line = reader.readLine()) != null && n < 100) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // A line with fewer than two fields, or with a field that isn't a number, throws.
                // The RuntimeException is caught below and the whole load fails.
                String[] parts = line.split("\\s+");
                charge[n] = Integer.parseInt(parts[0]);
                discharge[n] = Integer.parseInt(parts[1]);
                n++;
            }
        } catch (IOException | RuntimeException e) {
            Logger.logDebug("BatteryTimeEstimator", "can't read the charging profile: " + e);
            return false;
        }
        // A short profile is not kept, so the estimate stays -1.
        if (n < 100) {
            return false;
        }
        chargeSeconds = charge;
        dischargeSeconds = discharge;
        return true;
    }
}

/*
 * Stand-in for the DU ad SDK's statistics (com.duapps.ad.stats), which no registry serves: an event
 * is written to the log instead of being sent.
 */
package com.duapps.ad.stats;

import android.content.Context;
import android.util.Log;

public class ToolStatsCore {
    private static ToolStatsCore instance;

    private ToolStatsCore() {
    }

    public static synchronized ToolStatsCore getInstance(Context context) {
        if (instance == null) {
            instance = new ToolStatsCore();
        }
        return instance;
    }

    public void reportEvent(String type, String content, int priority) {
        Log.i("ToolStatsCore", type + " " + content);
    }
}

/*
 * Sends single key/value behaviour events to the ad library's ToolStatsCore, through one lazily
 * created shared reporter.
 */
package com.daldato.lockscreen.ad.extra;

import android.content.Context;

import com.duapps.ad.stats.ToolStatsCore;

import org.json.JSONException;
import org.json.JSONStringer;

public class StatsReporter {
    private static StatsReporter instance = null;
    private ToolStatsCore statsCore;

    public static StatsReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (StatsReporter.class) {
                if (instance == null) {
                    // The first caller's context builds the ToolStatsCore, and contexts passed
                    // later are ignored.
                    instance = new StatsReporter(context);
                }
            }
        }
        return instance;
    }

    private StatsReporter(Context context) {
        statsCore = ToolStatsCore.getInstance(context);
    }

    public final void reportBehavior(String key, String val) {
        try {
            JSONStringer jsonobj = new JSONStringer().object()
                .key(key).value(val)
                .endObject();
            String json = jsonobj.toString();
            // For example, key "show" with value "1" gives {"show":"1"}, sent as a "behavior"
            // event. On a JSONException nothing is reported.
            statsCore.reportEvent("behavior", json, 1);
        } catch (JSONException e) {
            // ignore
        }
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK: answers a load once, on the main thread, by the device's
 * network state.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

final class AdLoader {
    interface Result {
        void loaded(boolean online);
    }

    private AdLoader() {
    }

    static void load(Context context, final Result result) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.loaded(online);
            }
        });
    }
}

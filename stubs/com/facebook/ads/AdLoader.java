/*
 * Stand-in for the Facebook Audience Network SDK: answers a load once, on the main thread, by the
 * device's network state.
 */
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

final class AdLoader {
    private AdLoader() {
    }

    static void load(Context context, final Ad ad, final AdListener listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (online) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onError(ad, AdError.NETWORK_ERROR);
                }
            }
        });
    }
}

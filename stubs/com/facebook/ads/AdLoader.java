/*
 * Stand-in for the Facebook Audience Network SDK: answers a load once, on the main thread, by the
 * device's network state.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.NetworkState;

final class AdLoader {
    private AdLoader() {
    }

    static void load(Context context, final Ad ad, final AdListener listener) {
        final boolean online = NetworkState.isConnected(context);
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

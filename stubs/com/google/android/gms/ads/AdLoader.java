/*
 * Stand-in for the Google Mobile Ads SDK: answers a load once, on the main thread, by the device's
 * network state.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.NetworkState;

final class AdLoader {
    interface Result {
        void loaded(boolean online);
    }

    private AdLoader() {
    }

    static void load(Context context, final Result result) {
        final boolean online = NetworkState.isConnected(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.loaded(online);
            }
        });
    }
}

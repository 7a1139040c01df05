/*
 * Reports whether the device has an active network that is both connected and available.
 */
package com.daldato.lockscreen.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类辅助类
 */
public final class NetworkUtils {
    private static ConnectivityManager connectivityManager;

    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;

        if (connectivityManager == null) {
            // Cached statically from the first context. If the lookup returns null, it is retried
            // on the next call.
            connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (connectivityManager == null) {
            isAvailable = false;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that is not connected or not available, gives false.
            isAvailable = networkInfo != null && networkInfo.isConnected()
                    && networkInfo.isAvailable();
        }

        return isAvailable;
    }

}

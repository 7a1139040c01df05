/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which fails under
 * Robolectric. Not the real SDK: each load answers once on the main thread, loaded when the device
 * has a connected network and an error otherwise.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}

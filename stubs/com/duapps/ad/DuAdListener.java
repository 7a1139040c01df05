/* Stand-in for the DU ad SDK (com.duapps.ad), which no registry serves: the listener of a native ad. */
package com.duapps.ad;

public interface DuAdListener {
    void onAdLoaded(DuNativeAd ad);

    void onError(DuNativeAd ad, int errorCode);

    void onClick(DuNativeAd ad);
}

/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which fails under Robolectric.
 * Not the real SDK: each load answers once on the main thread, loaded when the device has a
 * connected network and an error otherwise.
 */
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}

/* Stand-in for the Facebook Audience Network SDK: the media area of a native ad, a plain view. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        setBackgroundColor(0xFF8B9DC3);
    }

    public void setAutoplay(boolean autoplay) {
    }
}

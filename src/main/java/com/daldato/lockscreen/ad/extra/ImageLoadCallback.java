/*
 * Reacts to the big ad image loading for a LockScreenView. The placeholder background is shown
 * when loading starts and is hidden only when a non-null bitmap arrives, which is then set as a
 * rounded drawable.
 */
package com.daldato.lockscreen.ad.extra;

import android.graphics.Bitmap;
import android.view.View;

import com.daldato.lockscreen.BatteryTimeEstimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ImageLoadCallback implements ImageLoadingListener {

    private LockScreenView view;

    ImageLoadCallback(LockScreenView view) {
        this.view = view;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View imageView) {
        view.bigImageBgView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
        // ignore
    }

    @Override
    public final void onLoadingComplete(String imageUri, View imageView, Bitmap bitmap) {
        // A null bitmap leaves the placeholder visible, just as failed and cancelled loads do.
        if (bitmap == null) {
            return;
        }

        view.bigImageBgView.setVisibility(View.GONE);
        int radius = BatteryTimeEstimator.dipToPx(view.context, 3);

        // Flags 12 keep only the two bottom corners rounded, and the top two are drawn square.
        view.bigImageView.setRoundedBitmap(bitmap, radius, 12);
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View imageView) {
        // ignore
    }
}

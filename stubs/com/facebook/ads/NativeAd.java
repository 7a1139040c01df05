/*
 * Stand-in for the Facebook Audience Network SDK: a native ad whose texts are made from its
 * placement id; a view registered for interaction reports its click.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private final Context context;
    private final String placementId;
    private AdListener adListener;

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        AdLoader.load(context, this, adListener);
    }

    public String getAdTitle() {
        return "Ad " + placementId;
    }

    public String getAdBody() {
        return "Sponsored by " + placementId;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getAdSocialContext() {
        return placementId;
    }

    /**
     * Always an image with a null URL here, not the loaded ad's icon.
     */
    public Image getAdIcon() {
        return new Image(null);
    }

    /** No image is fetched: the view gets a plain colour. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new android.graphics.drawable.ColorDrawable(0xFF3B5998));
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) adListener.onAdClicked(NativeAd.this);
            }
        });
    }

    /**
     * Empty here, so the click listener stays on the view; the real SDK detaches the view.
     */
    public void unregisterView() {
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}

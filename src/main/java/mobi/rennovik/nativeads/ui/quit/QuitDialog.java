/*
 * Shows an exit confirmation dialog that also tries to display one ad, preferring a Facebook
 * native ad and falling back to an AdMob medium rectangle. Both ads start loading in the
 * constructor, and their listeners only flip ready flags. Each time the dialog starts, a
 * one-second delayed check reads those flags and fills the ad container with whichever ad is
 * ready. Cancel notifies the listener and dismisses; exit notifies it, finishes the owning
 * activity and dismisses.
 */
package mobi.rennovik.nativeads.ui.quit;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import mobi.rennovik.nativeads.ui.R;

/**
 * <p>
 * A dialog to display quit app confirm with fb and admob ads
 * </p>
 */
public class QuitDialog extends Dialog {

    /**
     * Activity that supplies context for both ad SDKs and is finished when the user exits.
     */
    private Activity mActivity;
    /**
     * AdChoices icon view, created once and reused so repeated displays do not add another icon.
     */
    private ViewGroup mAdChoicesView;

    public interface QuitDialogListener {

        void onQuit();

        void onCancel();
    }

    private ViewGroup mAdsContainer;
    private NativeAd mNativeAd;
    private AdView mAdView;

    /**
     * Optional callbacks; both buttons check for null before calling them.
     */
    private QuitDialogListener mQuitDialogListener;
    /**
     * Set from the ad SDK listeners: true after a successful load, false after an error.
     */
    private boolean mIsFacebookAdReady = false;
    private boolean mIsAdmobAdReady = false;
    private Handler mHandler;
    /**
     * Set once the Facebook ad has been placed, so later onStart calls skip the delayed check and
     * keep that ad shown.
     */
    private boolean mIsFbAdDisplayed = false;


    public void setQuitDialogListener(QuitDialogListener quitDialogListener) {
        mQuitDialogListener = quitDialogListener;
    }

    /**
     * Loading begins here, before the dialog is shown, so the ads have the time until start plus
     * one second to arrive; an empty placement id skips that network entirely.
     */
    public QuitDialog(Activity activity, String fbPid, String admobPid) {
        super(activity, R.style.progress_native_ads_dialog);
        mHandler = new Handler();
        this.mActivity = activity;
        initFbNativeAd(fbPid);
        initAdmobAds(admobPid);
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quit_ads_dialog);
        mAdsContainer = (ViewGroup) findViewById(R.id.ad_container);

        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuitDialogListener != null) {
                    mQuitDialogListener.onCancel();
                }
                dismiss();
            }
        });

        findViewById(R.id.exit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuitDialogListener != null) {
                    mQuitDialogListener.onQuit();
                }
                exitApp();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start until a Facebook ad has been shown; adding the AdMob view does not
        // set the flag, so the check repeats on the next start.
        if (!mIsFbAdDisplayed) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Facebook takes priority, and the container is emptied first so a previously
                    // added AdMob view is replaced instead of stacked. If neither flag is true
                    // when this runs, the container stays as it is.
                    if (mIsFacebookAdReady) {
                        if (mAdsContainer.getChildCount() > 0) {
                            mAdsContainer.removeAllViews();
                        }
                        showFbAds();
                    } else if (mIsAdmobAdReady) {
                        if (mAdsContainer.getChildCount() > 0) {
                            mAdsContainer.removeAllViews();
                        }
                        mAdsContainer.addView(mAdView);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Exit ends the owning activity, not only the dialog.
     */
    private void exitApp() {
        mActivity.finish();
        dismiss();
    }

    /**
     * Builds a medium-rectangle AdMob banner for the given unit and requests an ad; the view stays
     * detached until the onStart check adds it to the container.
     */
    private void initAdmobAds(String admobPid) {
        if (!TextUtils.isEmpty(admobPid)) {
            mAdView = new AdView(mActivity);
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(admobPid);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    mIsAdmobAdReady = false;
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLoaded() {
                    mIsAdmobAdReady = true;
                }
            });
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Creates a Facebook native ad for the placement and starts loading; its content is read later
     * by showFbAds.
     */
    private void initFbNativeAd(String fbPid) {
        if (!TextUtils.isEmpty(fbPid)) {
            mNativeAd = new NativeAd(mActivity, fbPid);
            mNativeAd.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    mIsFacebookAdReady = false;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    mIsFacebookAdReady = true;
                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });
            mNativeAd.loadAd();
        }
    }

    /**
     * Inflates the Facebook ad layout into the container and fills the title, body,
     * call-to-action, icon and autoplaying media from the loaded ad. It adds the AdChoices icon
     * only once and registers the inflated view so the SDK handles clicks on it. Nothing changes
     * when no native ad was created.
     */
    private void showFbAds() {
        if (mNativeAd != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            LinearLayout adView = (LinearLayout) layoutInflater.inflate(R.layout.layout_fb_quit_ads, mAdsContainer, false);
            mAdsContainer.addView(adView);
            ViewGroup adChoiceIconBox = (ViewGroup) adView.findViewById(R.id.ad_choice_icon_box);
            ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
            TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
            MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
            TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.native_ad_call_to_action);
            nativeAdCallToAction.setText(mNativeAd.getAdCallToAction());
            nativeAdTitle.setText(mNativeAd.getAdTitle());
            nativeAdBody.setText(mNativeAd.getAdBody());
            NativeAd.Image adIcon = mNativeAd.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
            nativeAdMedia.setNativeAd(mNativeAd);
            nativeAdMedia.setAutoplay(true);
            if (mAdChoicesView == null) {
                mAdChoicesView = new AdChoicesView(mActivity, mNativeAd, true);
                adChoiceIconBox.addView(mAdChoicesView);
            }
            mNativeAd.registerViewForInteraction(adView);
            mIsFbAdDisplayed = true;
        }
    }

}

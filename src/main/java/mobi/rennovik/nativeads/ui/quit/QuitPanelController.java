/*
 * Drives an in-activity quit panel: it binds to views already inflated in the activity, fills one
 * ad card with either a Facebook native ad or a promote model, and animates the panel, button row
 * and card in and out. mAnimating blocks show and hide while a transition runs, and mShowing tells
 * the activity whether back should hide the panel. The chosen entry direction is stored so hiding
 * sends the card out the way it came. Quitting, hiding, or having nothing to show all finish the
 * activity, and the quit paths also post QuitConfirmEvent and clear QuitPanelAdsSource.
 */
package mobi.rennovik.nativeads.ui.quit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.squareup.picasso.Picasso;

import java.util.Random;

import mobi.rennovik.ads.matrix.helper.MatrixHelper;
import mobi.rennovik.ads.matrix.model.PromoteModel;
import mobi.rennovik.nativeads.ui.R;
import mobi.rennovik.nativeads.ui.event.BusProvider;
import mobi.rennovik.nativeads.ui.event.QuitConfirmEvent;
import mobi.rennovik.nativeads.ui.utils.AnimatorUtils;
import mobi.rennovik.nativeads.ui.utils.ScreenUtils;

/**
 * <p>
 * This class is for display quit confirm panel with fb ads
 * </p>
 */
public class QuitPanelController
{

    /**
     * True from the fade-in start until the card lands, and again during hiding; while it is true,
     * showQuitPanel and hideQuitPanel return without doing anything.
     */
    private boolean mAnimating = false;
    private boolean mShowing = false;
    /**
     * Card entry side picked in flyInAdsCard: 0 from the right, 1 from the left, 2 from above;
     * hideQuitPanel reuses it for the exit.
     */
    private int direction = 0;
    private Activity mActivity;

    private ViewGroup mQuitPanel;
    private ViewGroup mBoxQuitButtons;
    private TextView mCancelButton;
    private TextView mQuitButton;

    private CardView mBoxAdsCardView;
    private LinearLayout mAdView;
    private ViewGroup mBoxChoiceSocial;
    private ViewGroup mAdChoiceIconBox;

    private ImageView mNativeAdIcon;
    private TextView mNativeAdTitle;
    private TextView mNativeAdBody;
    private TextView mNativeAdSocialContext;
    private MediaView mNativeAdMedia;
    private ImageView mNativeBigImageView;
    private TextView mNativeAdCallToAction;

    /**
     * Looks up every view in the activity's current content, so the layout must be set before
     * construction; the ad child views are searched inside box_ads_unit.
     */
    public QuitPanelController(Activity activity)
    {
        mActivity = activity;
        mQuitPanel = (ViewGroup) mActivity.findViewById(R.id.panel_quit);
        mBoxQuitButtons = (ViewGroup) mActivity.findViewById(R.id.box_quit_buttons);
        mCancelButton = (TextView) mActivity.findViewById(R.id.quit_cancel_btn);
        mQuitButton = (TextView) mActivity.findViewById(R.id.quit_confirm_btn);

        mBoxAdsCardView = (CardView) mActivity.findViewById(R.id.box_ads_card);
        mAdView = (LinearLayout) mActivity.findViewById(R.id.box_ads_unit);
        mBoxChoiceSocial = (ViewGroup) mAdView.findViewById(R.id.box_choice_social_context);
        mAdChoiceIconBox = (ViewGroup) mAdView.findViewById(R.id.ad_choice_icon_box);
        mNativeAdIcon = (ImageView) mAdView.findViewById(R.id.native_ad_icon);
        mNativeAdTitle = (TextView) mAdView.findViewById(R.id.native_ad_title);
        mNativeAdBody = (TextView) mAdView.findViewById(R.id.native_ad_body);
        mNativeAdSocialContext = (TextView) mAdView.findViewById(R.id.native_ad_social_context);
        mNativeAdMedia = (MediaView) mAdView.findViewById(R.id.native_ad_media);
        mNativeBigImageView = (ImageView) mAdView.findViewById(R.id.native_ad_image);
        mNativeAdCallToAction = (TextView) mAdView.findViewById(R.id.native_ad_call_to_action);
        initButtonActions();
    }

    private void initButtonActions()
    {
        if (mQuitButton != null)
        {
            mQuitButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Posting the event and clearing the ad pool before finishing lets listeners
                    // learn of the quit and keeps these ads from being shown again.
                    notifyQuitApp();
                    mActivity.finish();
                }
            });
        }

        if (mCancelButton != null)
        {
            mCancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Cancel does not simply close the panel: hideQuitPanel finishes the activity
                    // once its fade-out ends.
                    hideQuitPanel();
                }
            });
        }

        if (mQuitPanel != null)
        {
            mQuitPanel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // consume clicks on the panel itself
                }
            });
        }
    }

    /**
     * Posts QuitConfirmEvent on the shared bus, then empties QuitPanelAdsSource so the pooled ads
     * are not shown again.
     */
    private void notifyQuitApp()
    {
        BusProvider.getInstance().post(new QuitConfirmEvent());
        QuitPanelAdsSource.getInstance().clearSource();
    }

    public boolean isShowing()
    {
        return mShowing;
    }

    /**
     * With no panel in the layout, or with neither ad, there is nothing to confirm with, so the
     * app quits immediately. A native ad wins over a promote model when both are given. Calls made
     * while an animation runs are ignored.
     */
    public void showQuitPanel(NativeAd nativeAd, PromoteModel promoteModel)
    {
        if (mQuitPanel == null)
        {
            notifyQuitApp();
            mActivity.finish();
            return;
        }

        if (mAnimating)
        {
            return;
        }

        if (nativeAd == null && promoteModel == null)
        {
            notifyQuitApp();
            mActivity.finish();
            return;
        }
        else if (nativeAd != null)
        {
            displayNativeAds(nativeAd);
        }
        else
        {
            displayPromoteAds(promoteModel);
        }

        mQuitPanel.setVisibility(View.VISIBLE);
        AnimatorUtils.animViewFadeIn(mQuitPanel, 200, 0, new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                mAnimating = true;
                mShowing = true;
            }
        });
        // The card animation finishes last (500 ms delay plus 500 ms), after the buttons (200 ms
        // delay plus 500 ms), so its end listener is where mAnimating is cleared.
        bounceUpQuitButtons();
        flyInAdsCard();
    }

    /**
     * Slides the button row from the dimension's offset below its rest position back to zero with
     * an overshoot, keeping it invisible until the animation starts so it does not appear at rest
     * first.
     */
    private void bounceUpQuitButtons()
    {
        mBoxQuitButtons.setVisibility(View.INVISIBLE);
        int translation = mActivity.getResources().getDimensionPixelSize(R.dimen.native_ui_quit_button_translation);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mBoxQuitButtons, "translationY", translation, 0f);
        objectAnimator.setInterpolator(new OvershootInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.setStartDelay(200);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                mBoxQuitButtons.setVisibility(View.VISIBLE);
            }
        });
    }

    private void flyInAdsCard()
    {
        mBoxAdsCardView.setVisibility(View.INVISIBLE);
        ObjectAnimator translationAnimator;
        Random random = new Random();
        // nextInt(3) gives 0, 1 or 2, one value per entry side.
        direction = random.nextInt(3);

        // Starting 1.2 screen widths away keeps the card fully off screen; on a 1080 px wide
        // screen that is 1296 px. The from-above case reuses this width-based distance.
        int distance = (int) (ScreenUtils.getScreenWidth(mActivity) *1.2);

        if (direction == 0)
        {
            translationAnimator = ObjectAnimator.ofFloat(mBoxAdsCardView, "translationX"
                    , distance, 0);
        }
        else if (direction == 1)
        {
            translationAnimator = ObjectAnimator.ofFloat(mBoxAdsCardView, "translationX"
                    , -distance, 0);
        }
        else
        {
            translationAnimator = ObjectAnimator.ofFloat(mBoxAdsCardView, "translationY"
                    , -distance, 0);
        }

        translationAnimator.setInterpolator(new OvershootInterpolator(1.0f));
        translationAnimator.setDuration(500);
        translationAnimator.setStartDelay(500);
        translationAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                mBoxAdsCardView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                mAnimating = false;
            }
        });
        translationAnimator.start();
    }

    /**
     * Reverses the show sequence: the card leaves toward its entry side, the buttons drop back by
     * the dimension offset, and the panel fades out. Each exit animator is built with only an end
     * value, so it starts from wherever the view currently is.
     */
    public void hideQuitPanel()
    {
        if (mAnimating || mQuitPanel == null)
        {
            return;
        }

        ObjectAnimator translationAnimator;
        int distance = (int) (ScreenUtils.getScreenWidth(mActivity) *1.2);
        if (direction == 0)
        {
            translationAnimator = ObjectAnimator.ofFloat(mBoxAdsCardView, "translationX", (float) distance);
        }
        else if (direction == 1)
        {
            translationAnimator = ObjectAnimator.ofFloat(mBoxAdsCardView, "translationX", (float)-distance);
        }
        else
        {
            // For the upward exit the distance becomes the screen height instead, so on a 1920 px
            // tall screen the card moves up 1920 px.
            distance = ScreenUtils.getScreenHeight(mActivity);
            translationAnimator = ObjectAnimator.ofFloat(mBoxAdsCardView, "translationY", (float)-distance);
        }
        translationAnimator.setInterpolator(new OvershootInterpolator(1.0f));
        translationAnimator.setDuration(300);
        translationAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                mAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
            }
        });
        translationAnimator.start();

        int translation = mActivity.getResources().getDimensionPixelSize(R.dimen.native_ui_quit_button_translation);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mBoxQuitButtons, "translationY", translation);
        objectAnimator.setInterpolator(new OvershootInterpolator());
        objectAnimator.setDuration(400);
        objectAnimator.start();

        final ObjectAnimator cardAnimator = translationAnimator;
        // Everything ends in the fade-out listener: the card animator is reversed to bring it back
        // to zero translation, the flags reset, and the activity finishes, so hiding also closes
        // the host activity.
        AnimatorUtils.animViewFadeOut(mQuitPanel, 300, 300, new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                mQuitPanel.setVisibility(View.GONE);
                cardAnimator.reverse();
                mAnimating = false;
                mShowing = false;
                mActivity.finish();
            }
        });
    }

    /**
     * Reconfigures the shared card for a Facebook ad. It clears any promote click listener, shows
     * the social box and media view, hides the big image, and blanks the icon so an earlier image
     * is not shown while the new one downloads.
     */
    private void displayNativeAds(final NativeAd nativeAd)
    {
        if (null != nativeAd)
        {
            mAdView.setOnClickListener(null);
            mBoxChoiceSocial.setVisibility(View.VISIBLE);
            mNativeAdIcon.setImageBitmap(null);
            mNativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            mNativeAdTitle.setText(nativeAd.getAdTitle());
            mNativeAdBody.setText(nativeAd.getAdBody());
            mNativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            mNativeBigImageView.setVisibility(View.GONE);
            mNativeAdMedia.setVisibility(View.VISIBLE);
            // Download and display the ad icon.
            NativeAd.Image adIcon = nativeAd.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, mNativeAdIcon);

            // Download and display the cover image.
            mNativeAdMedia.setNativeAd(nativeAd);

            // The card is reused, so the AdChoices box is emptied first; each call leaves exactly
            // one AdChoices view in it.
            mAdChoiceIconBox.removeAllViews();
            mAdChoiceIconBox.addView(new AdChoicesView(mActivity, nativeAd, true));
            // Registering hands clicks on the whole card to the ad SDK.
            nativeAd.registerViewForInteraction(mAdView);
        }
    }

    /**
     * Reconfigures the same card for a promote model. It hides the social box and media view,
     * clears both images before Picasso loads the icon and image URLs, and removes any AdChoices
     * view left by an earlier native ad.
     */
    private void displayPromoteAds(final PromoteModel promoteModel)
    {
        if (null != promoteModel)
        {
            mBoxChoiceSocial.setVisibility(View.GONE);
            mNativeAdIcon.setImageBitmap(null);
            mNativeBigImageView.setImageBitmap(null);

            mNativeAdCallToAction.setText(promoteModel.callToAction);
            mNativeAdTitle.setText(promoteModel.title);
            mNativeAdBody.setText(promoteModel.body);
            mNativeAdSocialContext.setText("");
            mNativeBigImageView.setVisibility(View.VISIBLE);
            mNativeAdMedia.setVisibility(View.GONE);
            // Download and display the ad icon.
            Picasso.with(mActivity).load(promoteModel.iconUrl).into(mNativeAdIcon);
            Picasso.with(mActivity).load(promoteModel.imageUrl).into(mNativeBigImageView);

            mAdChoiceIconBox.removeAllViews();
            // Clicks go to MatrixHelper with this model; displayNativeAds sets this listener back
            // to null.
            mAdView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MatrixHelper.handlePromoteAction(mActivity, promoteModel);
                }
            });
        }
    }
}

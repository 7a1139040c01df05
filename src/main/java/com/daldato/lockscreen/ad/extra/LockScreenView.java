/*
 * Builds a lock-screen ad card from a DuNativeAd. The ad constructor inflates the layout, sizes
 * the big image area from the screen width, fills in the title and call-to-action text, and starts
 * async loads of the icon and the big image. The big image load reports to ImageLoadCallback,
 * which reads this view's package-private context, bigImageBgView and bigImageView. registerView
 * then hands the whole card to the ad for click handling.
 */
package com.daldato.lockscreen.ad.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.lockscreen.R;
import com.duapps.ad.DuNativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LockScreenView extends FrameLayout {

    /**
     * Package-private so ImageLoadCallback can use it to convert its corner radius.
     */
    Context context;

    private DuNativeAd nativeAd;
    private ImageLoader imageLoader;
    private DisplayImageOptions smallImageOptions;
    private DisplayImageOptions bigImageOptions;

    private int adWidth;
    private int adHeight;
    private View rootView;
    private TextView titleView;
    private ImageView iconView;
    ImageView bigImageBgView;
    private TextView callToActionView;
    RoundedImageView bigImageView;
    private View bigImageLayout;

    public LockScreenView(Context context, DuNativeAd nativeAd) {
        // Chains to the private constructor for the FrameLayout setup. The fields are set only on
        // this path, so the XML constructors leave nativeAd and the loaders null.
        this(context);
        this.context = context;
        this.nativeAd = nativeAd;

        // 创建图片加载器
        imageLoader = ImageLoaderProvider.getImageLoader(this.context);

        // 创建图片加载选项，小Icon
        smallImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.screenlock_samll_icon_default)
            .showImageForEmptyUri(R.drawable.screenlock_samll_icon_default)
            .showImageOnFail(R.drawable.screenlock_samll_icon_default)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .decodingOptions(new BitmapFactory.Options())
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .build();

        // 创建图片加载选项，大图
        bigImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.screenlock_big_img_bg)
            .showImageForEmptyUri(R.drawable.screenlock_big_img_bg)
            .showImageOnFail(R.drawable.screenlock_big_img_bg)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .decodingOptions(new BitmapFactory.Options())
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .build();

        // 重新计算广告View高度
        adWidth  = this.context.getResources().getDisplayMetrics().widthPixels
                - (this.context.getResources().getDimensionPixelSize(R.dimen.sl_big_ad_margin) << 1);
        // adWidth is the screen width minus the margin on both sides (<< 1 doubles it). For
        // example, a 1080 px screen with a 24 px margin gives 1032, and 1032 / 1.9 truncates to
        // 543 for the height.
        adHeight = (int) (adWidth / 1.9);

        // 加载锁屏广告布局文件
        rootView = inflate(this.context, R.layout.view_screenlock_big, this);

        // 获取UI组件
        titleView = (TextView) rootView.findViewById(R.id.tv_ad_title);
        iconView = (ImageView) rootView.findViewById(R.id.ic_small);
        rootView.findViewById(R.id.ic_applock_big_ad);
        bigImageBgView = (ImageView) rootView.findViewById(R.id.ic_big_image_bg);
        callToActionView = (TextView) rootView.findViewById(R.id.btn_click);
        bigImageView = (RoundedImageView) rootView.findViewById(R.id.ic_big_image);
        bigImageLayout = rootView.findViewById(R.id.big_image_layout);

        // 修改大图区域高度
        ViewGroup.LayoutParams params = bigImageLayout.getLayoutParams();
        // Only the height is overridden; the width stays as the layout file sets it.
        params.height = adHeight;
        bigImageLayout.setLayoutParams(params);
        bigImageLayout.setVisibility(View.GONE);

        // 设置标题，引导文按钮和大图
        titleView.setText(nativeAd.getTitle());
        callToActionView.setText(nativeAd.getCallToAction());
        bigImageLayout.setVisibility(View.VISIBLE);

        // 加载小Icon和大图
        imageLoader.displayImage(nativeAd.getIconUrl(), iconView, smallImageOptions);
        // Only the big image gets a listener. Both option sets skip memory caching, decode to
        // RGB_565, and show a bundled drawable while loading, for an empty URL and on failure.
        imageLoader.displayImage(nativeAd.getImageUrl(), bigImageView, bigImageOptions,
                new ImageLoadCallback(this));
    }

    private LockScreenView(Context context) {
        super(context);
    }

    public LockScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 注册广告View，绑定onClick事件
     */
    public final void registerView() {
        // Needs nativeAd, so call it only on a view built with the ad constructor.
        nativeAd.registerViewForInteraction(this);
    }
}

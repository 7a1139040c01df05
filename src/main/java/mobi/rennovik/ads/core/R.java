package mobi.rennovik.ads.core;

public final class R {
	public static final class attr {
		public static final int adSize = 0x7f010007;
		public static final int adSizes = 0x7f010008;
		public static final int adUnitId = 0x7f010009;
		public static final int circleCrop = 0x7f010018;
		public static final int imageAspectRatio = 0x7f010017;
		public static final int imageAspectRatioAdjust = 0x7f010016;
	}
	public static final class id {
		public static final int adjust_height = 0x7f0e0006;
		public static final int adjust_width = 0x7f0e0007;
		public static final int none = 0x7f0e0008;
	}
	public static final class drawable {
	}
	public static final class string {
		public static final int common_google_play_services_unknown_issue = 0x7f070000;
		public static final int create_calendar_message = 0x7f0700e1;
		public static final int create_calendar_title = 0x7f0700e2;
		public static final int decline = 0x7f0700e4;
		public static final int store_picture_message = 0x7f0700f8;
		public static final int store_picture_title = 0x7f0700f9;
		public static final int accept = 0x7f0700da;
		public static final int auth_google_play_services_client_facebook_display_name = 0x7f0700dc;
		public static final int auth_google_play_services_client_google_display_name = 0x7f0700dd;
	}
	public static final class styleable {
		public static final int[] AdsAttrs = { 0x7f010007, 0x7f010008, 0x7f010009 };
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_circleCrop = 2;
		public static final int[] LoadingImageView = { 0x7f010016, 0x7f010017, 0x7f010018 };
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
	}
	public static final class style {
		public static final int Theme_IAPTheme = 0x7f0c0058;
	}
	public static final class integer {
		public static final int google_play_services_version = 0x7f0b0001;
	}
	public static final class color {
	}
}

package mobi.rennovik.nativeads.ui;

public final class R {
	
	public static final class color {
		public static final int black_alpha_20 = 0x7f0d000b;
		public static final int black_alpha_40 = 0x7f0d000c;
		public static final int black_alpha_70 = 0x7f0d000d;
		public static final int black_alpha_80 = 0x7f0d000e;
		public static final int blue_btn_bg_color = 0x7f0d000f;
		public static final int blue_btn_bg_pressed_color = 0x7f0d0010;
		public static final int button_text_color = 0x7f0d0011;
		public static final int float_transparent = 0x7f0d001b;
		public static final int gray_btn_bg_color = 0x7f0d001c;
		public static final int gray_btn_bg_pressed_color = 0x7f0d001d;
		public static final int red_btn_bg_color = 0x7f0d002b;
		public static final int red_btn_bg_pressed_color = 0x7f0d002c;
		public static final int sweet_dialog_bg_color = 0x7f0d002e;
		public static final int success_stroke_color = 0x7f0d002d;
		public static final int text_color = 0x7f0d002f;
		public static final int trans_success_stroke_color = 0x7f0d0031;
		public static final int white = 0x7f0d0035;
		public static final int warning_stroke_color = 0x7f0d0034;
		
		public static final int cardview_light_background = 0x7f0d0013;
		public static final int cardview_dark_background = 0x7f0d0012;
		public static final int cardview_shadow_end_color = 0x7f0d0014;
		public static final int cardview_shadow_start_color = 0x7f0d0015;
		public static final int error_stroke_color = 0x7f0d001a;
		public static final int material_blue_grey_80 = 0x7f0d0024;
		public static final int material_blue_grey_90 = 0x7f0d0025;
		public static final int material_blue_grey_95 = 0x7f0d0026;
		public static final int material_deep_teal_20 = 0x7f0d0027;
		public static final int material_deep_teal_50 = 0x7f0d0028;
		public static final int native_ui_md_blue = 0x7f0d0029;
		public static final int preview_shadow_color = 0x7f0d002a;
	}
	
	public static final class attr {
		public static final int adSize = 0x7f010007;
		public static final int adSizes = 0x7f010008;
	    public static final int adUnitId = 0x7f010009;
		
		public static final int cardBackgroundColor = 0x7f01000b;
		public static final int cardCornerRadius = 0x7f01000c;
		public static final int cardElevation = 0x7f01000d;
		public static final int cardMaxElevation = 0x7f01000e;
		public static final int cardPreventCornerOverlap = 0x7f010010;
		public static final int cardUseCompatPadding = 0x7f01000f;
		public static final int contentPadding = 0x7f010011;
		public static final int contentPaddingBottom = 0x7f010015;
		public static final int contentPaddingLeft = 0x7f010012;
		public static final int contentPaddingRight = 0x7f010013;
		public static final int contentPaddingTop = 0x7f010014;

		public static final int circleCrop = 0x7f010018;
		public static final int imageAspectRatio = 0x7f010017;
		public static final int imageAspectRatioAdjust = 0x7f010016;
		
		public static final int fromDeg = 0x7f010044;
		public static final int pivotX = 0x7f010046;
		public static final int pivotY = 0x7f010047;
		public static final int rollType = 0x7f010043;
		public static final int toDeg = 0x7f010045;

		public static final int matProg_barColor = 0x7f01002d;
		public static final int matProg_barSpinCycleTime = 0x7f010031;
		public static final int matProg_barWidth = 0x7f010034;
		public static final int matProg_circleRadius = 0x7f010032;
		public static final int matProg_fillRadius = 0x7f010033;
		public static final int matProg_linearProgress = 0x7f010035;
		public static final int matProg_progressIndeterminate = 0x7f01002c;
		public static final int matProg_rimColor = 0x7f01002e;
		public static final int matProg_rimWidth = 0x7f01002f;
		public static final int matProg_spinSpeed = 0x7f010030;
		
	}
	
	public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;

		public static final int[] AdsAttrs = {
				R.attr.adSize, R.attr.adSizes, R.attr.adUnitId

		};

		public static final int CardView_cardBackgroundColor = 0;
		public static final int CardView_cardCornerRadius = 1;
		public static final int CardView_cardElevation = 2;
		public static final int CardView_cardMaxElevation = 3;
		public static final int CardView_cardPreventCornerOverlap = 5;
		public static final int CardView_cardUseCompatPadding = 4;
		public static final int CardView_contentPadding = 6;
		public static final int CardView_contentPaddingBottom = 10;
		public static final int CardView_contentPaddingLeft = 7;
		public static final int CardView_contentPaddingRight = 8;
		public static final int CardView_contentPaddingTop = 9;
		public static final int[] CardView = { R.attr.cardBackgroundColor,
				R.attr.cardCornerRadius, R.attr.cardElevation,
				R.attr.cardMaxElevation, R.attr.cardUseCompatPadding,
				R.attr.cardPreventCornerOverlap, R.attr.contentPadding,
				R.attr.contentPaddingLeft, R.attr.contentPaddingRight,
				R.attr.contentPaddingTop, R.attr.contentPaddingBottom, };
		
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int[] LoadingImageView = { R.attr.imageAspectRatioAdjust,
				R.attr.imageAspectRatio, R.attr.circleCrop, };
		
		public static final int ProgressWheel_matProg_barColor = 1;
		public static final int ProgressWheel_matProg_barSpinCycleTime = 5;
		public static final int ProgressWheel_matProg_barWidth = 8;
		public static final int ProgressWheel_matProg_circleRadius = 6;
		public static final int ProgressWheel_matProg_fillRadius = 7;
		public static final int ProgressWheel_matProg_linearProgress = 9;
		public static final int ProgressWheel_matProg_progressIndeterminate = 0;
		public static final int ProgressWheel_matProg_rimColor = 2;
		public static final int ProgressWheel_matProg_rimWidth = 3;
		public static final int ProgressWheel_matProg_spinSpeed = 4;
		public static final int[] ProgressWheel = {R.attr.matProg_progressIndeterminate, R.attr.matProg_barColor,
		      R.attr.matProg_rimColor, R.attr.matProg_rimWidth, R.attr.matProg_spinSpeed,
		      R.attr.matProg_barSpinCycleTime, R.attr.matProg_circleRadius, R.attr.matProg_fillRadius,
		      R.attr.matProg_barWidth, R.attr.matProg_linearProgress,
		      0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
		      0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042,
		     };
		
		public static final int Rotate3dAnimation_fromDeg = 1;
		public static final int Rotate3dAnimation_pivotX = 3;
		public static final int Rotate3dAnimation_pivotY = 4;
		public static final int Rotate3dAnimation_rollType = 0;
		public static final int Rotate3dAnimation_toDeg = 2;
		public static final int[] Rotate3dAnimation = { R.attr.rollType,
				R.attr.fromDeg, R.attr.toDeg, R.attr.pivotX, R.attr.pivotY, };
		
	}
	
	public static final class drawable {
		public static final int ad_ic_placeholder = 0x7f020075;
		public static final int ad_img_placeholder = 0x7f020076;
        public static final int ads_border = 0x7f020077;

		public static final int blue_button_background = 0x7f0200e4;
		public static final int btn_white = 0x7f0200ec;
		public static final int btn_white_normal = 0x7f0200ed;
		public static final int btn_white_pressed = 0x7f0200ee;
		public static final int dialog_background = 0x7f0200fd;
		public static final int error_center_x = 0x7f020100;
		public static final int error_circle = 0x7f020101;

		public static final int gray_button_background = 0x7f020104;
		public static final int green_button_background = 0x7f02016b;
		public static final int native_ui_btn_blue_border = 0x7f02018a;
		public static final int progressbar_style = 0x7f0201a9;
		public static final int red_button_background = 0x7f0201aa;
		
		public static final int success_bow = 0x7f0201b7;
		public static final int success_circle = 0x7f0201b8;
		public static final int warning_circle = 0x7f0201d2;
		public static final int warning_sigh = 0x7f0201d3;
		public static final int white_button_background = 0x7f0201d4;
	}
	
	public static final class string {
		public static final int sponsored_ad = 0x7f0700f7;
		public static final int boosting = 0x7f0700de;
		public static final int current_ram_with_total = 0x7f0700e3;
		public static final int killing_tasks = 0x7f0700ea;

        public static final int app_name = 0x7f0700db;
		public static final int store_picture_title = 0x7f0700f9;
		public static final int store_picture_message = 0x7f0700f8;
		public static final int auth_google_play_services_client_facebook_display_name = 0x7f0700dc;
		public static final int accept = 0x7f0700da;
		public static final int decline = 0x7f0700e4;
		public static final int auth_google_play_services_client_google_display_name = 0x7f0700dd;
		public static final int create_calendar_title = 0x7f0700e2;
		public static final int create_calendar_message = 0x7f0700e1;
		public static final int default_progressbar = 0x7f0700e5;
		
		public static final int common_google_play_services_unknown_issue = 0x7f070000;
        public static final int quit_app_tips = 0x7f0700f3;
        public static final int quit_app_btn_cancel_text = 0x7f0700f1;
        public static final int quit_app_btn_text = 0x7f0700f2;

		public static final int progress_native_dialog_cancel = 0x7f0700ec;
        public static final int progress_native_dialog_done = 0x7f0700ed;
	}
	
	public static final class anim {
		public static final int error_frame_in = 0x7f040000;
		public static final int error_x_in = 0x7f040001;
		public static final int modal_in = 0x7f040004;
		public static final int modal_out = 0x7f040005;
		public static final int success_bow_roate = 0x7f040006;
		public static final int success_mask_layout = 0x7f040007;
	}
	
	public static final class style {
		public static final int CardView = 0x7f0c0041;
		public static final int CardView_Dark = 0x7f0c0042;
		public static final int CardView_Light = 0x7f0c0043;

		public static final int dialog_blue_button = 0x7f0c0066;
		public static final int dialog_cancel_button = 0x7f0c0067;
		public static final int dialog_exit_button = 0x7f0c0068;
		public static final int dialog_white_button = 0x7f0c0069;

		public static final int progress_native_ads_dialog = 0x7f0c006c;
		public static final int text_shadow_style = 0x7f0c006d;
        public static final int Theme_IAPTheme = 0x7f0c0058;
	}
	
	public static final class dimen {
		public static final int cardview_compat_inset_shadow = 0x7f090035;
		public static final int cardview_default_elevation = 0x7f090036;
		public static final int cardview_default_radius = 0x7f090037;
		
		public static final int common_circle_width = 0x7f090038;

		public static final int alert_width = 0x7f09002e;
		public static final int max_progress_dialog_width = 0x7f090041;
		public static final int native_ui_quit_button_translation = 0x7f090042;
		public static final int progress_circle_radius = 0x7f090043;
		public static final int progress_native_dialog_edge_margin = 0x7f090044;
	}
	
	public static final class layout {
		public static final int quit_ads_dialog = 0x7f030033;

		public static final int progress_native_ads_dialog = 0x7f030032;
        public static final int boost_result_progress_dialog = 0x7f030019;
		public static final int layout_fb_quit_ads = 0x7f030021;
		public static final int layout_native_ad = 0x7f030022;

		public static final int native_ui_activity_quit = 0x7f03002b;
		public static final int native_ui_layout_quit_panel = 0x7f03002c;
	}
	
	public static final class id {
		public static final int ad_choice_icon_box = 0x7f0e008c;
        public static final int box_choice_social = 0x7f0e0092;
		public static final int img_promote_ad = 0x7f0e0091;
		public static final int native_ad_body = 0x7f0e008b;
		public static final int native_ad_call_to_action = 0x7f0e008f;
		public static final int native_ad_container = 0x7f0e005d;
		public static final int native_ad_icon = 0x7f0e0089;
		public static final int native_ad_image = 0x7f0e008d;
		public static final int native_ad_media = 0x7f0e008e;
		public static final int native_ad_social_context = 0x7f0e0093;
		public static final int native_ad_title = 0x7f0e008a;
		public static final int ad_container = 0x7f0e0105;
		public static final int ad_unit = 0x7f0e0090;
		public static final int x = 0x7f0e000b;
		public static final int y = 0x7f0e000c;

		public static final int none = 0x7f0e0008;
		public static final int adjust_height = 0x7f0e0006;
        public static final int adjust_width = 0x7f0e0007;

		public static final int loading = 0x7f0e004b;
		public static final int custom_image = 0x7f0e004c;
		public static final int error_frame = 0x7f0e004d;
        public static final int error_x = 0x7f0e004e;
        public static final int success_frame = 0x7f0e0054;
        public static final int mask_right = 0x7f0e0055;
        public static final int mask_left = 0x7f0e0056;
        public static final int success_tick = 0x7f0e0057;
        public static final int warning_frame = 0x7f0e0058;
        public static final int progress_wheel = 0x7f0e005a;
        public static final int progress_dialog = 0x7f0e0059;
        public static final int title_text = 0x7f0e005b;
        public static final int content_text = 0x7f0e005c;
        public static final int cancel_button = 0x7f0e005e;
        public static final int confirm_button = 0x7f0e005f;
        public static final int clean_progress_bar = 0x7f0e0051;
        public static final int z = 0x7f0e000d;
        public static final int txt_boosting = 0x7f0e0050;
        public static final int txt_rest_ram = 0x7f0e0053;
        public static final int txt_kill_apps = 0x7f0e0052;
        public static final int box_progress_boost = 0x7f0e004f;
        public static final int box_quit_buttons = 0x7f0e00df;
        public static final int panel_quit = 0x7f0e00de;
        public static final int quit_cancel_btn = 0x7f0e00e0;
        public static final int quit_confirm_btn = 0x7f0e00e1;
        public static final int exit_button = 0x7f0e0106;
        public static final int box_ads_unit = 0x7f0e0088;
        public static final int box_ads_card = 0x7f0e00e2;
        public static final int box_choice_social_context = 0x7f0e00e3;
	}
	
	public static final class integer {
		public static final int google_play_services_version = 0x7f0b0001;
	}
}

package com.daldato.lockscreen;

public final class R {
    public static final class anim {
        public static final int fade_in = 0x7f040002;
        public static final int fade_out = 0x7f040003;
    }
    public static final class attr {
        public static final int isNormalStyle = 0x7f01000a;
        public static final int hintText = 0x7f0100a3;
        public static final int hintTextColor = 0x7f0100a4;
        public static final int hintTextSize = 0x7f0100a5;
        public static final int lsAutoResize = 0x7f0100a7;
        public static final int lsFontSize1 = 0x7f0100a8;
        public static final int lsFontSize2 = 0x7f0100a9;
        public static final int lsFontType = 0x7f0100a6;
        public static final int lsIsUseFontEver = 0x7f0100aa;
    }
    public static final class color {
        public static final int charge_current_time = 0x7f0d0017;
        public static final int lock_screen_charge_status = 0x7f0d0022;
        public static final int lock_screen_background_gradient_start = 0x7f0d0021;
        public static final int lock_screen_background_gradient_end = 0x7f0d0020;
        public static final int lock_screen_ad_gradient_start = 0x7f0d001f;
        public static final int lock_screen_ad_gradient_end = 0x7f0d001e;
        public static final int lock_screen_digital_time_text_color = 0x7f0d0023;
        public static final int charge_current_date = 0x7f0d0016;
    }
    public static final class dimen {
        public static final int charge_remain_time_margin_top = 0x7f090000;
        public static final int lock_screen_ads_area_cover = 0x7f090001;
        public static final int lock_screen_ads_area_margin_bottom = 0x7f090002;
        public static final int lock_screen_ads_area_margin_bottom_max = 0x7f090003;
        public static final int lock_screen_ads_area_shade = 0x7f090004;
        public static final int lock_screen_battery_margin_bottom = 0x7f090005;
        public static final int lock_screen_battery_margin_top = 0x7f090006;
        public static final int lock_screen_charge_content_margin_bottom = 0x7f090007;
        public static final int lock_screen_remain_time = 0x7f090008;
        public static final int lock_screen_remain_time_width_for_arabic = 0x7f090009;
        public static final int lock_screen_week_day = 0x7f09000a;
        public static final int lock_screen_boost_completed_img_margin_bottom = 0x7f090039;
        public static final int lock_screen_charging_time_margin_top = 0x7f090015;


        public static final int ad_btn_max_width = 0x7f09002c;
        public static final int ad_btn_min_width = 0x7f09002d;
        public static final int lock_screen_power_view_battery_height = 0x7f090017;
        public static final int lock_screen_power_view_battery_width = 0x7f090018;
        public static final int lock_screen_power_view_description_digital_text_size = 0x7f090019;
        public static final int lock_screen_power_view_description_sign_text_size = 0x7f09001a;
        public static final int lock_screen_ads_tips_margin_top = 0x7f090014;
        public static final int lock_screen_halo_radius_width = 0x7f090016;

        public static final int charge_guide_setting_lock_height = 0x7f09001c;
        public static final int lock_screen_week_day_margin_top = 0x7f090040;

        public static final int sl_big_ad_margin = 0x7f090049;
        public static final int sl_big_ad_padding_horiziton = 0x7f09004a;
        public static final int screenlock_card_btn_height = 0x7f090045;
        public static final int screenlock_card_ic_size = 0x7f090046;
        public static final int screenlock_card_icon_margin_left = 0x7f090047;
        public static final int screenlock_card_shortdes_margin_left = 0x7f090048;
        public static final int lock_screen_power_view_description_title_text_size = 0x7f090022;
        public static final int lock_screen_battery_view_outline_stroke_width = 0x7f090021;
        public static final int lock_screen_battery_view_outline_power_corner = 0x7f09001f;
        public static final int lock_screen_battery_view_outline_small_part_corner = 0x7f090020;
        public static final int lock_screen_ads_area_translation_y = 0x7f09001e;
        public static final int lock_screen_outer_radius_width = 0x7f09003f;
        public static final int lock_screen_outer_line_width = 0x7f09003e;
        public static final int lock_screen_middle_radius_width = 0x7f09003d;
        public static final int lock_screen_middle_line_width = 0x7f09003c;
        public static final int lock_screen_inner_radius_width = 0x7f09003b;
        public static final int lock_screen_inner_line_width = 0x7f09003a;

    }
    public static final class drawable {
        public static final int lock_screen_background = 0x7f020181;
        public static final int lock_screen_scan = 0x7f020182;
        public static final int lock_screen_setting_back_normal = 0x7f020183;
        public static final int lock_screen_setting_back_press = 0x7f020184;
        public static final int lockscreen_charge_complete_tv_bg = 0x7f020189;
        public static final int lock_screen_ads_shade = 0x7f020180;
        public static final int lock_screen_setting_switch_open = 0x7f020186;
        public static final int lock_screen_setting_switch_close = 0x7f020185;
        public static final int charge_setting_strong_press = 0x7f0200f2;
        public static final int charge_setting_weak_drawable_img = 0x7f0200f3;
        public static final int charge_setting_weak_img = 0x7f0200f4;
        public static final int lock_screensaver_setting_back_clecked = 0x7f020188;
        public static final int lock_screen_turbine = 0x7f020187;
        public static final int screenlock_big_btn_bg_press = 0x7f0201ad;
        public static final int screenlock_big_btn_bg = 0x7f0201ac;
        public static final int ic_ad_screenlock_big = 0x7f02016d;
        public static final int screenlock_big_bg = 0x7f0201ab;
        public static final int screenlock_big_img_bg = 0x7f0201ae;
        public static final int screenlock_samll_icon_default = 0x7f0201af;
        public static final int screenlock_small_btn_bg = 0x7f0201b0;

    }
    public static final class id {
        public static final int lock_screen_bottom_slide = 0x7f0e00a2;
        public static final int lock_screen_current_time = 0x7f0e0098;
        public static final int lock_screen_charge_status = 0x7f0e00a3;
        public static final int lock_screen_charge_time_left = 0x7f0e00a4;
        public static final int lock_screen_ads_area = 0x7f0e009d;
        public static final int lock_screen_ads_open = 0x7f0e009e;
        public static final int lock_screen_ads_delete = 0x7f0e009f;
        public static final int lock_screen_power_view = 0x7f0e009c;
        public static final int lock_screen_ads_area_drawer = 0x7f0e00a0;
        public static final int screen_lock_ad_item = 0x7f0e00a1;
        public static final int screen_lock_ad_gradient = 0x7f0e0094;
        public static final int screen_lock_ad_cover = 0x7f0e0095;
        public static final int page_content = 0x7f0e0096;
        public static final int pager = 0x7f0e0087;
        public static final int digital_time_text_hours = 0x7f0e007f;
        public static final int digital_time_text_hours_lable = 0x7f0e0080;
        public static final int digital_time_text_minutes = 0x7f0e0081;
        public static final int digital_time_text_minutes_lable = 0x7f0e0082;
        public static final int lockscreen_settings = 0x7f0e0097;
        public static final int lock_screen_week_day = 0x7f0e0099;
        public static final int charge_clean_view = 0x7f0e009b;
        public static final int charge_clean_complete_tv = 0x7f0e009a;
        public static final int lock_screen_background = 0x7f0e0123;
        public static final int light = 0x7f0e0018;
        public static final int thin = 0x7f0e0019;
        public static final int main_title = 0x7f0e00aa;
        public static final int charge_view = 0x7f0e00ac;
        public static final int battery_percent_wrapper = 0x7f0e00a5;
        public static final int battery_percent_cover_view = 0x7f0e00a6;
        public static final int battery_percent_view = 0x7f0e00a7;
        public static final int charging_status_text_hint = 0x7f0e00a8;
        public static final int setting_back = 0x7f0e00a9;
        public static final int setting_switch = 0x7f0e00ab;
        public static final int health_charge_slide_view = 0x7f0e00ad;
        public static final int charge_setting_view = 0x7f0e00ae;
        public static final int btn_click = 0x7f0e011c;
        public static final int ic_small = 0x7f0e011b;
        public static final int big_image_layout = 0x7f0e011e;
        public static final int tv_ad_title = 0x7f0e011d;
        public static final int ic_big_image = 0x7f0e011f;
        public static final int ic_big_image_bg = 0x7f0e0120;
        public static final int ic_applock_big_ad = 0x7f0e0121;
        public static final int tv_ad_desc = 0x7f0e0122;


    }
    public static final class layout {
        public static final int lock_screen_setting_view = 0x7f030027;
        public static final int lock_screen_layout = 0x7f030024;
        public static final int fragment_tab_activity = 0x7f03001f;
        public static final int lock_screen_layout_left_time = 0x7f030025;
        public static final int view_screenlock_big = 0x7f03003d;
        public static final int lock_screen_slide_layout = 0x7f030028;
        public static final int lock_screen_power_view_layout = 0x7f030026;
        public static final int digital_time_display = 0x7f03001d;
        public static final int lock_screen_empty_layout = 0x7f030023;

    }
    /** 定义全局String资源
     */
    public static final class string {
        public static final int lockscreen_charge_boost_time = 0x7f070009;
        public static final int screen_lock_charging_boosted_time = 0x7f07000a;

        public static final int lock_screen_switch = 0x7f0700b0;
        public static final int lock_screen_setting = 0x7f0700af;

        public static final int charging_screen_charging_complete = 0x7f070005;
        public static final int battery_info_remaining_charging_time = 0x7f070001;
        public static final int battery_info_remaining_discharging_time = 0x7f070002;
        public static final int charging_screen_ad_delete = 0x7f070003;
        public static final int charging_screen_slide_to_enter = 0x7f070006;
        public static final int charging_screen_ad_enter = 0x7f070004;
        public static final int common_time_hour = 0x7f070007;
        public static final int common_time_minute = 0x7f070008;
        public static final int common_time_hour_common = 0x7f0700df;
        public static final int common_time_minute_common = 0x7f0700e0;
    }
    public static final class raw {
        public static final int charging_profile = 0x7f060000;

    }
    public static final class styleable {
        public static final int[] BatteryPercentView = {0x7f01000a};
        public static final int BatteryPercentView_isNormalStyle = 0;
        public static final int[] SlideUnlockHintView = {0x7f0100a3, 0x7f0100a4, 0x7f0100a5};
        public static final int SlideUnlockHintView_hintText = 0;
        public static final int SlideUnlockHintView_hintTextColor = 1;
        public static final int SlideUnlockHintView_hintTextSize = 2;
        public static final int[] lsFontTextView = {0x7f0100a6, 0x7f0100a7, 0x7f0100a8, 0x7f0100a9, 0x7f0100aa};
        public static final int lsFontTextView_lsAutoResize = 1;
        public static final int lsFontTextView_lsFontSize1 = 2;
        public static final int lsFontTextView_lsFontSize2 = 3;
        public static final int lsFontTextView_lsFontType = 0;
        public static final int lsFontTextView_lsIsUseFontEver = 4;
    }
}

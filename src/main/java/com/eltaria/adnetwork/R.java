package com.eltaria.adnetwork;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int actionButtonGreen = 0x7f06001b;
        public static int colorButtonFocused = 0x7f060050;
        public static int colorButtonLightGreen = 0x7f060051;
        public static int colorPrimaryDark = 0x7f060053;
        public static int exploreButtonColor = 0x7f060093;
        public static int ratingbarYellow = 0x7f0603fa;
        public static int semitransparent_white = 0x7f060409;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int activity_horizontal_margin = 0x7f07034d;
        public static int activity_vertical_margin = 0x7f07034e;
        public static int ad_thumbnail_width = 0x7f07034f;
        public static int eltaria_bannerAd_margin = 0x7f070356;
        public static int eltaria_banner_adview_icon_size = 0x7f070357;
        public static int eltaria_banner_adview_panel_height = 0x7f070358;
        public static int buttons_stroke_width_focus = 0x7f07037c;
        public static int size_byte = 0x7f0707dd;
        public static int size_half_byte = 0x7f0707de;
        public static int size_text_primary = 0x7f0707df;
        public static int size_text_secondary = 0x7f0707e0;
        public static int size_word = 0x7f0707e1;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int eltaria_ad_cta_background = 0x7f08008f;
        public static int eltaria_banner_ad_panel_background = 0x7f080090;
        public static int button_background = 0x7f08010a;
        public static int close = 0x7f08011f;
        public static int selector = 0x7f0802a6;
    }

    public static final class id {
        private id() {
        }

        public static int activity_main = 0x7f0a004a;
        public static int eltaria_app_cta = 0x7f0a005b;
        public static int eltaria_app_desc = 0x7f0a005c;
        public static int eltaria_app_icon = 0x7f0a005d;
        public static int eltaria_app_price = 0x7f0a005e;
        public static int eltaria_app_rating = 0x7f0a005f;
        public static int eltaria_app_title = 0x7f0a0060;
        public static int eltaria_appbar = 0x7f0a0061;
        public static int eltaria_bannerAdView = 0x7f0a0062;
        public static int eltaria_bannerAd_app_icon = 0x7f0a0063;
        public static int eltaria_bannerAd_description = 0x7f0a0064;
        public static int eltaria_bannerAd_price = 0x7f0a0065;
        public static int eltaria_bannerAd_rating = 0x7f0a0066;
        public static int eltaria_bannerAd_rating_view = 0x7f0a0067;
        public static int eltaria_bannerAd_title = 0x7f0a0068;
        public static int eltaria_bannerAd_titleContainer = 0x7f0a0069;
        public static int eltaria_bannerFocusView = 0x7f0a006a;
        public static int eltaria_dialog_ad_app_icon = 0x7f0a006b;
        public static int eltaria_dialog_ad_asset_holder = 0x7f0a006c;
        public static int eltaria_dialog_ad_card_view = 0x7f0a006d;
        public static int eltaria_dialog_ad_cta = 0x7f0a006e;
        public static int eltaria_dialog_ad_description = 0x7f0a006f;
        public static int eltaria_dialog_ad_header_image = 0x7f0a0070;
        public static int eltaria_dialog_ad_price = 0x7f0a0071;
        public static int eltaria_dialog_ad_rating = 0x7f0a0072;
        public static int eltaria_dialog_ad_title = 0x7f0a0073;
        public static int eltaria_interstitial_adView = 0x7f0a0074;
        public static int eltaria_interstitial_ad_actionButton = 0x7f0a0075;
        public static int eltaria_interstitial_ad_button_close = 0x7f0a0076;
        public static int eltaria_interstitial_ad_desc = 0x7f0a0077;
        public static int eltaria_interstitial_ad_features = 0x7f0a0078;
        public static int eltaria_interstitial_ad_icon = 0x7f0a0079;
        public static int eltaria_interstitial_ad_rating = 0x7f0a007a;
        public static int eltaria_interstitial_ad_title = 0x7f0a007b;
        public static int eltaria_native_ad_app_icon = 0x7f0a007c;
        public static int eltaria_native_ad_cta = 0x7f0a007d;
        public static int eltaria_native_ad_description = 0x7f0a007e;
        public static int eltaria_native_ad_holder = 0x7f0a007f;
        public static int eltaria_native_ad_price = 0x7f0a0080;
        public static int eltaria_native_ad_rating = 0x7f0a0081;
        public static int eltaria_native_ad_title = 0x7f0a0082;
        public static int eltaria_toolbar = 0x7f0a0083;
        public static int card_view = 0x7f0a00d4;
        public static int recycler_view = 0x7f0a02b8;
    }

    public static final class layout {
        private layout() {
        }

        public static int eltaria_all_apps_activity = 0x7f0d002b;
        public static int eltaria_all_apps_fragment = 0x7f0d002c;
        public static int eltaria_app_list_item = 0x7f0d002d;
        public static int eltaria_banner_ad_view = 0x7f0d002e;
        public static int eltaria_dialog_ad_view = 0x7f0d002f;
        public static int eltaria_interstitial_ad = 0x7f0d0030;
        public static int eltaria_native_ad_view = 0x7f0d0031;
    }

    public static final class string {
        private string() {
        }

        public static int eltaria_ad_base_url = 0x7f13002a;
        public static int eltaria_apps_you_need_daily = 0x7f13002b;
        public static int eltaria_close = 0x7f13002c;
        public static int eltaria_iap_ad_title = 0x7f13002d;
        public static int eltaria_iap_details = 0x7f13002e;
        public static int eltaria_iap_dialog_get_it = 0x7f13002f;
        public static int eltaria_more_from_developer = 0x7f130030;
        public static int eltaria_rate_us_title = 0x7f130031;
        public static int eltaria_rating_dialog_experience = 0x7f130032;
        public static int eltaria_store_dev_base_url_web = 0x7f130033;
        public static int test = 0x7f1301f3;
    }

    public static final class style {
        private style() {
        }

        public static int MoreAppTheam_AppMoreApp = 0x7f140143;
        public static int MoreAppTheam_AppPopupOverlay = 0x7f140144;
        public static int MoreAppTheme = 0x7f140145;
    }

}

package com.ad.hardpromo;

public final class R {

    public static final class drawable {
        public static final int btn_market = 2130837506;
        public static final int mute_button = 2130837507;
        public static final int no_internet = 2130837508;
        public static final int remove_ads_round = 2130837509;
        public static final int timer_back_1 = 2130837511;
        public static final int unmute_button = 2130837512;
    }

    public static final class layout {
        public static final int activity_player = 2130903040;
        public static final int activity_start = 2130903041;
    }

    public static final class id {
        public static final int activity_start = 2131230727;
        public static final int remove_ads_button = 2131230730;
        public static final int start_activity_text = 2131230729;
        public static final int progressBar = 2131230728;
        public static final int activity_player = 2131230720;
        public static final int video_view = 2131230721;
        public static final int sound_button = 2131230722;
        public static final int video_downcounter = 2131230723;
        public static final int interstitial = 2131230724;
        public static final int imageView = 2131230725;
        public static final int close_cross_image = 2131230726;
    }

    public static final class string {
        public static final int remove_ads_button = 2131034112;
        public static final int start_activity_text = 2131034113;
        public static final int app_name = 2131034114;
    }

    public static final class dimen {
        public static final int ui_margin = 2131165186;
        public static final int activity_vertical_margin = 2131165185;
        public static final int activity_horizontal_margin = 2131165184;
    }
}

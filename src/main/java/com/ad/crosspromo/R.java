package com.ad.crosspromo;

public final class R {
	public static final class drawable {
		public static final int mute_button = 2130837507;
		public static final int remove_ads_round = 2130837509;
		public static final int rounded_button = 2130837510;
		public static final int timer_back_1 = 2130837511;
		public static final int unmute_button = 2130837512;
	}

	public static final class id {
		public static final int activity_player = 2131230720;
		public static final int close_cross_image = 2131230726;
		public static final int imageView = 2131230725;
		public static final int interstitial = 2131230724;
		public static final int removeadsbtn = 2131230731;
		public static final int sound_button = 2131230722;
		public static final int video_downcounter = 2131230723;
		public static final int video_view = 2131230721;
	}

	public static final class layout {
		public static final int interstitial_banner = 2130903042;
		public static final int video_banner = 2130903043;
	}

	public static final class string {
		public static final int app_name = 2131034114;
	}
}

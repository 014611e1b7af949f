package com.ad.vungle;

public final class R {

	/** Central registry of string resource identifiers. */
	public static final class string {
		
		public static final int app_name = 0x7f050002;
	}
}

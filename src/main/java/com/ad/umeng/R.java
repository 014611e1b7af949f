package com.ad.umeng;

public final class R {

    public static final class string {
        public static final int umengId = 2131034115;
        public static final int app_name = 2131034114;
    }

}

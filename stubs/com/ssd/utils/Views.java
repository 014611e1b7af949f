// Stand-in for the maker's shared SDK (not available): view helpers.
package com.ssd.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class Views {
    // Detaches the view from its parent; a null view or a view without a ViewGroup parent is left as is.
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}

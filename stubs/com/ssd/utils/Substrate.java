// Stand-in for the maker's shared SDK (not available): a RelativeLayout over the content view that
// places a view at a left/center/right and top/center/bottom position.
package com.ssd.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class Substrate extends RelativeLayout {

    public enum HPosition {
        LEFT, CENTER, RIGHT;

        // Unknown or null gives CENTER.
        public static HPosition detectPosition(String position) {
            if ("left".equalsIgnoreCase(position)) {
                return LEFT;
            } else if ("right".equalsIgnoreCase(position)) {
                return RIGHT;
            }
            return CENTER;
        }
    }

    public enum VPosition {
        TOP, CENTER, BOTTOM;

        // Unknown or null gives BOTTOM.
        public static VPosition detectPosition(String position) {
            if ("top".equalsIgnoreCase(position)) {
                return TOP;
            } else if ("center".equalsIgnoreCase(position)) {
                return CENTER;
            }
            return BOTTOM;
        }
    }

    public Substrate(Context context) {
        super(context);
    }

    // Fills the parent.
    @Override
    public RelativeLayout.LayoutParams generateDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // Keeps the view's own RelativeLayout params (else WRAP_CONTENT) and adds the alignment rules.
    public void addView(View view, HPosition hPosition, VPosition vPosition) {
        RelativeLayout.LayoutParams params;
        ViewGroup.LayoutParams current = view.getLayoutParams();
        if (current instanceof RelativeLayout.LayoutParams) {
            params = (RelativeLayout.LayoutParams) current;
        } else {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (hPosition == HPosition.LEFT) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (hPosition == HPosition.RIGHT) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        if (vPosition == VPosition.TOP) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (vPosition == VPosition.CENTER) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        addView(view, params);
    }
}

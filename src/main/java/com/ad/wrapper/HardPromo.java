/*
 * Static holder that forwards show to an optional HardPromoInterface; show does nothing until a
 * non-null one is set.
 */
package com.ad.wrapper;

public class HardPromo {
    private static HardPromoInterface hardPromoInterface;

    public static void show() {
        if (hardPromoInterface != null) {
            hardPromoInterface.show();
        }
    }

    public static void setHardPromoInterface (HardPromoInterface hardPromoInterface) {
        if (hardPromoInterface != null) {
            HardPromo.hardPromoInterface = hardPromoInterface;
        }
    }

    /**
     * Lets callers check whether show will reach an implementation.
     */
    public static boolean hasListener() {
        return hardPromoInterface != null;
    }
}

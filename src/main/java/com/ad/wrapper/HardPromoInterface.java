/*
 * Single show callback used by HardPromo.
 */
package com.ad.wrapper;

public interface HardPromoInterface {
    void show();
}

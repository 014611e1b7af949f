// Stand-in for the maker's shared SDK (not available): the app side that can switch ads off.
package com.ssd.events;

public interface DisableAdAppListener {
    boolean isAdDisabled();

    void disableAd(DisableAdListener disableAdListener);
}

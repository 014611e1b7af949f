// Stand-in for the maker's shared SDK (not available): callback handed to disableAd; the project uses no members.
package com.ssd.events;

public interface DisableAdListener {
}

// Stand-in for the maker's shared SDK (not available): callbacks an ad network adapter reports through.
package com.ssd.events;

public interface SdkListener {
    void request(String sdkName);

    void closed(String sdkName);

    void loaded(String sdkName);

    void failed(String sdkName);

    void shown(String sdkName);

    void clicked(String sdkName);
}

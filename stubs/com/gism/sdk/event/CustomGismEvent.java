// Stand-in for the UC Gism tracking SDK, which is not rebuilt here:
// the custom event built by GismEventBuilder.onCustomEvent().
package com.gism.sdk.event;

import java.util.Map;

public class CustomGismEvent extends GismEvent {

    public CustomGismEvent(Map<String, String> values) {
        super("custom", values);
    }
}

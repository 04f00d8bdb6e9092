// Stand-in for the UC Gism tracking SDK, which is not rebuilt here:
// the upgrade event built by GismEventBuilder.onUpgradeEvent().
package com.gism.sdk.event;

import java.util.Map;

public class UpgradeGismEvent extends GismEvent {

    public UpgradeGismEvent(Map<String, String> values) {
        super("upgrade", values);
    }
}

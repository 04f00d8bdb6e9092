// Stand-in for the UC Gism tracking SDK, which is not rebuilt here:
// the role event built by GismEventBuilder.onRoleEVent().
package com.gism.sdk.event;

import java.util.Map;

public class RoleGismEvent extends GismEvent {

    public RoleGismEvent(Map<String, String> values) {
        super("role", values);
    }
}

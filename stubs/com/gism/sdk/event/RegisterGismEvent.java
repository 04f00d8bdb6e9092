// Stand-in for the UC Gism tracking SDK, which is not rebuilt here:
// the register event built by GismEventBuilder.onRegisterEvent().
package com.gism.sdk.event;

import java.util.Map;

public class RegisterGismEvent extends GismEvent {

    public RegisterGismEvent(Map<String, String> values) {
        super("register", values);
    }
}

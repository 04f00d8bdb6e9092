// Stand-in for the UC Gism tracking SDK, which is not rebuilt here:
// an event built by GismEventBuilder: its name and the values given to the builder.
package com.gism.sdk.event;

import java.util.Map;

public class GismEvent {

    private final String mName;
    private final Map<String, String> mValues;

    public GismEvent(String name, Map<String, String> values) {
        mName = name;
        mValues = values;
    }

    @Override
    public String toString() {
        return mName + " " + mValues;
    }
}

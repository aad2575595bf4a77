// Stand-in for the game's rewards SDK (see GameSDK): the red-envelope settings, YolooConfig's entries.
package com.yoloogames.gaming.toolbox;

import java.util.HashMap;
import java.util.Map;

public class RedEnvelopeConfig {
    private final Map<String, Object> values;

    RedEnvelopeConfig(Map<String, Object> values) {
        this.values = new HashMap<>(values);
    }

    public Map<String, Object> getAll() {
        return values;
    }
}

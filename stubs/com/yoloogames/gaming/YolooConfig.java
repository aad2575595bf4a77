// Stand-in for the game's rewards SDK (see GameSDK): the settings GameSDK.initialize read.
package com.yoloogames.gaming;

import com.yoloogames.gaming.toolbox.Toolbox;

import java.util.HashMap;
import java.util.Map;

public class YolooConfig {
    public static Map<String, Object> getAll() {
        return new HashMap<>(Toolbox.current().config);
    }
}

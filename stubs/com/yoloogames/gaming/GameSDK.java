// Stand-in for the game's rewards SDK (com.yoloogames.gaming), which no registry serves: it keeps the
// account in memory and calls every listener at once. It is not that SDK and talks to no server.
package com.yoloogames.gaming;

import android.app.Application;
import android.os.Bundle;

import com.yoloogames.gaming.toolbox.Toolbox;

public class GameSDK {
    public interface InitializeListener {
        void onFinished();
    }

    /** Keeps the application and fills YolooConfig from its manifest meta-data. */
    public static void initialize(Application application, InitializeListener listener) {
        Toolbox account = Toolbox.getInstance(application);
        Bundle metaData = application.getApplicationInfo().metaData;
        account.config.clear();
        if (metaData != null) {
            for (String key : metaData.keySet()) {
                account.config.put(key, metaData.get(key));
            }
        }
        account.initialized = true;
        listener.onFinished();
    }

    public static boolean canShowInterstitial(String tag) {
        return Toolbox.current().initialized;
    }
}

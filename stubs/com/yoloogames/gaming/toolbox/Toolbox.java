// Stand-in for the game's rewards SDK (see GameSDK): the account of one application, kept in memory.
// A new application starts a new account.
package com.yoloogames.gaming.toolbox;

import android.app.ActivityThread;
import android.content.Context;

import com.yoloogames.gaming.toolbox.signin.SigninTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Toolbox {
    public interface LoginListener {
        void onSuccess(boolean isEnabled, int balance, RedEnvelopeConfig config);

        void onFailure(Exception error);
    }

    private static Toolbox instance;
    private final Context application;
    public final Map<String, Object> config = new HashMap<>();
    public boolean initialized;
    public boolean enabled;
    public int balance;
    public String wxOpenid;
    public SigninTools signin;
    final Map<String, Integer> toDouble = new HashMap<>();
    final Map<String, Integer> claimsByDay = new HashMap<>();
    final Set<String> claimedTypes = new HashSet<>();
    final List<RedEnvelopeWithdrawalRecord> records = new ArrayList<>();

    private Toolbox(Context application) {
        this.application = application;
    }

    public static synchronized Toolbox getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new Toolbox(application);
        }
        return instance;
    }

    /** The account of the running application, for the calls that are given no context. */
    public static Toolbox current() {
        return getInstance(ActivityThread.currentApplication());
    }

    public void login(LoginListener listener) {
        if (!initialized) {
            listener.onFailure(new Exception("GameSDK is not initialized"));
            return;
        }
        enabled = true;
        listener.onSuccess(true, balance, config.isEmpty() ? null : new RedEnvelopeConfig(config));
    }

    public int getAccountBalance() {
        return balance;
    }

    public boolean isWxLogined() {
        return wxOpenid != null;
    }

    public String getNickName() {
        return wxOpenid == null ? null : "wx_" + wxOpenid.substring(0, 8);
    }

    public int getSex() {
        return 0;
    }

    public String getHeadUrl() {
        return wxOpenid == null ? null : "https://avatar.invalid/" + wxOpenid + ".png";
    }
}

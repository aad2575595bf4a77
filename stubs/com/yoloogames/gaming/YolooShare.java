// Stand-in for the game's rewards SDK (see GameSDK): a WeChat sign-in that succeeds once GameSDK is
// initialized, with a new openid and token each time; no WeChat service is reached.
package com.yoloogames.gaming;

import com.yoloogames.gaming.toolbox.Toolbox;

import java.util.UUID;

public class YolooShare {
    public interface YolooWXLoginListener {
        void onLoginSuccess(String openid, int expire, String accessToken);

        void onLoginFailure(Exception e);
    }

    public static void requestLoginWechat(YolooWXLoginListener listener) {
        Toolbox account = Toolbox.current();
        if (!account.initialized) {
            listener.onLoginFailure(new Exception("GameSDK is not initialized"));
            return;
        }
        account.wxOpenid = UUID.randomUUID().toString().replace("-", "");
        listener.onLoginSuccess(account.wxOpenid, 7200, UUID.randomUUID().toString());
    }
}

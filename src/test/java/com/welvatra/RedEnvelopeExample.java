/*
 * Drives RedEnvelopeHelper through one game session under Robolectric and prints whatever reaches
 * the game, asserting nothing. One dynamic-proxy handler receives every RedEnvelopeListener
 * callback and prints the callback's name with its first argument, while the WeChat and sign-in
 * listeners print their own values. The order of calls matters: WeChat login and an envelope are
 * tried before initialize() and login to show the refused paths, and the same calls then succeed
 * after them. The second sign-in of the day shows the once-a-day refusal.
 */
package com.welvatra;

import android.app.Application;
import android.os.Bundle;

import com.umeng.commonsdk.UMConfigure;
import com.yoloogames.gaming.YolooShare;
import com.yoloogames.gaming.toolbox.signin.SigninTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

/**
 * Plays the game's part against RedEnvelopeHelper and prints what reaches the game:
 * mvn -B test -Dtest=RedEnvelopeExample
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeExample {
    @Test
    public void play() {
        // What the game's manifest and its Application set up.
        Application app = RuntimeEnvironment.getApplication();
        Bundle settings = new Bundle();
        settings.putString("withdraw_min", "30");
        settings.putInt("claims_a_day", 10);
        // Has to be in place before initialize(), which reads this meta-data and reports it as the
        // config JSON.
        app.getApplicationInfo().metaData = settings;
        // Supplies the channel that getUmengChannel prints at the end.
        UMConfigure.preInit(app, "example-app-key", "example-channel");

        RedEnvelopeHelper helper = new RedEnvelopeHelper(app, app);
        // Registering the listener before initialize() reports an empty config at once. Each
        // callback is taken to carry its JSON as its first argument.
        helper.initialize((RedEnvelopeListener) Proxy.newProxyInstance(
                RedEnvelopeListener.class.getClassLoader(), new Class<?>[] {RedEnvelopeListener.class},
                (proxy, method, args) -> {
                    System.out.println(method.getName() + ": " + args[0]);
                    return null;
                }));
        YolooShare.YolooWXLoginListener wechat = new YolooShare.YolooWXLoginListener() {
            @Override
            public void onLoginSuccess(String openid, int expire, String accessToken) {
                System.out.println("onLoginSuccess: openid " + openid + ", expires in " + expire);
            }

            @Override
            public void onLoginFailure(Exception e) {
                System.out.println("onLoginFailure: " + e.getMessage() + " (toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
        };
        SigninTools.SigninListener signin = new SigninTools.SigninListener() {
            @Override
            public void onSigninSuccess(int amount, int balance) {
                System.out.println("onSigninSuccess: amount " + amount + ", balance " + balance);
            }

            @Override
            public void onFailure(Exception error) {
                System.out.println("onFailure: " + error.getMessage());
            }
        };

        // Fails because initialize() has not run yet: onLoginFailure prints the error together
        // with the toast the helper showed.
        helper.requestLoginWechat(wechat);
        // Refused because there has been no login yet, so the callback prints
        // RedEnvelopeHelper.DISABLE_ERROR.
        helper.openRedEnvelope(0);
        helper.initialize();
        helper.RedEnvelopeToolsLogin();
        System.out.println("isEnabled: " + helper.isEnabled() + ", balance: " + helper.getAccountBalance());
        helper.openRedEnvelope(0);
        helper.openRedEnvelope(1);
        helper.doubleRedEnvelope(1);
        // Passing the current balance as myBalance keeps hasRe false in the reported claim.
        helper.claimMultipleRedEnvelope(0, 2, String.valueOf(helper.getAccountBalance()));
        helper.applyForWithdrawal("order-1", 1);
        // One more than the balance, so applyForWithdrawal receives an error object instead of the
        // order.
        helper.applyForWithdrawal("order-2", helper.getAccountBalance() + 1);
        helper.getAllWithdrawalRecords(1, 10);
        System.out.println("canShowInterstitial: " + helper.canShowInterstitial("level_end"));
        System.out.println("signin list: " + helper.getSigninList() + ", days: " + helper.getSigninDays()
                + ", allowSign: " + helper.allowSign());
        helper.completeSignin(signin);
        // Same day as the previous sign-in, so onFailure prints the refusal.
        helper.completeSignin(signin);
        // After initialize() the login succeeds, and the profile getters below then return values.
        helper.requestLoginWechat(wechat);
        System.out.println("isWxLogined: " + helper.isWxLogined() + ", nickname: " + helper.getNickName()
                + ", sex: " + helper.getSex() + ", headUrl: " + helper.getHeadUrl());
        System.out.println("umeng channel: " + helper.getUmengChannel() + ", sdk " + helper.getUmengSdkVersion());
    }
}

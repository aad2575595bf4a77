/*
 * Checks RedEnvelopeHelper under Robolectric by recording what reaches the game rather than
 * inspecting SDK state. RedEnvelopeListener callbacks land in results under their method name
 * through a dynamic proxy. Sign-in outcomes go to signins and WeChat outcomes to wechat; a failure
 * is stored as its Exception and a success as its values. setUp gives each test a new helper and
 * meta-data holding withdraw_min=30, and loggedIn() runs the order the red-envelope calls need:
 * register the listener, initialize, then log in.
 */
package com.welvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.umeng.commonsdk.UMConfigure;
import com.yoloogames.gaming.YolooShare;
import com.yoloogames.gaming.toolbox.signin.SigninTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeHelperTest {
    /** The last JSON each RedEnvelopeListener callback received, by the callback's name. */
    private final Map<String, String> results = new HashMap<>();
    /**
     * Only the latest JSON per callback is kept, because a later call to the same callback
     * overwrites it; for this reason the tests read a result right after the call that produced
     * it.
     */
    private final RedEnvelopeListener recorder = (RedEnvelopeListener) Proxy.newProxyInstance(
            RedEnvelopeListener.class.getClassLoader(), new Class<?>[] {RedEnvelopeListener.class},
            (proxy, method, args) -> results.put(method.getName(), (String) args[0]));
    /**
     * Entries arrive in call order: a success becomes an "amount/balance" string and a failure
     * becomes its Exception.
     */
    private final List<Object> signins = new ArrayList<>();
    private final SigninTools.SigninListener signinRecorder = new SigninTools.SigninListener() {
        @Override
        public void onSigninSuccess(int amount, int balance) {
            signins.add(amount + "/" + balance);
        }

        @Override
        public void onFailure(Exception error) {
            signins.add(error);
        }
    };
    /**
     * A success adds two entries, the openid at index 0 and the expiry at index 1. A failure adds
     * only the exception, at index 0.
     */
    private final List<Object> wechat = new ArrayList<>();
    private final YolooShare.YolooWXLoginListener wechatRecorder = new YolooShare.YolooWXLoginListener() {
        @Override
        public void onLoginSuccess(String openid, int expire, String accessToken) {
            wechat.add(openid);
            wechat.add(expire);
        }

        @Override
        public void onLoginFailure(Exception e) {
            wechat.add(e);
        }
    };
    private Application app;
    private RedEnvelopeHelper helper;

    @Before
    public void setUp() {
        // Robolectric makes a new Application for each test, so state kept per application starts
        // fresh. The sign-in tests depend on this, since they expect zero days at the start.
        app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().metaData = new Bundle();
        // Stored as a string, which is why the config JSON shows "30" in quotes.
        app.getApplicationInfo().metaData.putString("withdraw_min", "30");
        // The meta-data is read when initialize() runs, not here.
        // loginWithoutConfigNestsAnEmptyObject clears it after this line and still sees the
        // effect.
        helper = new RedEnvelopeHelper(app, app);
    }

    /**
     * If initialize() is left out, login fails with "GameSDK is not initialized". If the listener
     * is not registered first, nothing is recorded.
     */
    private void loggedIn() {
        helper.initialize(recorder);
        helper.initialize();
        helper.RedEnvelopeToolsLogin();
    }

    private JSONObject result(String callback) throws JSONException {
        return new JSONObject(results.get(callback));
    }

    /**
     * The first report is "{}" because the SDK has not yet loaded the config. The later
     * initialize() then reports the manifest entries to the listener registered earlier.
     */
    @Test
    public void initializeSendsTheManifestConfigToTheListener() {
        helper.initialize(recorder);
        assertEquals("{}", results.get("initializeListener_onFinished"));
        helper.initialize();
        assertEquals("{\"withdraw_min\":\"30\"}", results.get("initializeListener_onFinished"));
    }

    /**
     * In the reverse order, initialize() records nothing because no listener exists yet.
     * Registering afterwards reports the config that is already loaded.
     */
    @Test
    public void initializeWithListenerReportsTheConfigAtOnce() {
        helper.initialize();
        assertTrue(results.isEmpty());
        helper.initialize(recorder);
        assertEquals("{\"withdraw_min\":\"30\"}", results.get("initializeListener_onFinished"));
    }

    /**
     * The config arrives nested as a JSON string rather than as an object, hence the second parse.
     */
    @Test
    public void loginReportsEnabledBalanceAndConfigAsAString() throws JSONException {
        loggedIn();
        JSONObject login = result("redEnvelopeTools_onLogin");
        assertTrue(login.getBoolean("isEnabled"));
        assertEquals(0, login.getInt("balance"));
        assertEquals("30", new JSONObject(login.getString("config")).getString("withdraw_min"));
    }

    /**
     * Missing meta-data still nests the string "{}", rather than dropping the key or giving null.
     */
    @Test
    public void loginWithoutConfigNestsAnEmptyObject() throws JSONException {
        app.getApplicationInfo().metaData = null;
        loggedIn();
        assertEquals("{}", result("redEnvelopeTools_onLogin").getString("config"));
    }

    /**
     * The balance starts at 0, so after two openings it equals the sum of both amounts. For
     * example, 12 and 40 give a balance of 52; extraAmount stays an empty object.
     */
    @Test
    public void openRedEnvelopeAddsEachTypesAmountToTheBalance() throws JSONException {
        loggedIn();
        helper.openRedEnvelope(0);
        int ingame = result("openRedEnvelope").getInt("amount");
        helper.openRedEnvelope(1);
        JSONObject level = result("openRedEnvelope");
        assertTrue(ingame >= 1 && ingame <= 100);
        assertEquals(ingame + level.getInt("amount"), level.getInt("balance"));
        assertEquals(0, level.getJSONObject("extraAmount").length());
    }

    /**
     * Doubling adds the same amount a second time. Starting from 0, an opened amount of 37 leaves
     * a balance of 74.
     */
    @Test
    public void doubleRedEnvelopeAddsTheOpenedAmountAgain() throws JSONException {
        loggedIn();
        helper.openRedEnvelope(1);
        int amount = result("openRedEnvelope").getInt("amount");
        helper.doubleRedEnvelope(1);
        JSONObject doubled = result("doubleRedEnvelope");
        assertEquals(amount, doubled.getInt("amount"));
        assertEquals(2 * amount, doubled.getInt("balance"));
        assertEquals(0, doubled.getJSONObject("extraAmount").length());
    }

    /**
     * "0" matches the fresh balance, so hasRe is false, and a multiple of 3 makes the amount
     * divisible by 3. This is the first claim, leaving 9 of the day's 10. The balance equals the
     * amount because it started at 0.
     */
    @Test
    public void claimMultipleRedEnvelopeMapsTheClaim() throws JSONException {
        loggedIn();
        helper.claimMultipleRedEnvelope(0, 3, "0");
        JSONObject claim = result("claimMultipleRedEnvelope");
        assertFalse(claim.getBoolean("hasRe"));
        assertEquals(3, claim.getInt("multiple"));
        assertEquals(0, claim.getInt("amount") % 3);
        assertTrue(claim.getBoolean("isFirst"));
        assertEquals(9, claim.getInt("remaining"));
        assertEquals(claim.getInt("amount"), helper.getAccountBalance());
    }

    @Test
    public void balanceAndEnabledFollowTheAccount() throws JSONException {
        assertFalse(helper.isEnabled());
        loggedIn();
        assertTrue(helper.isEnabled());
        helper.openRedEnvelope(0);
        assertEquals(result("openRedEnvelope").getInt("balance"), helper.getAccountBalance());
    }

    /**
     * The callback echoes the withdrawn amount under the key "balance", not the amount left. The
     * envelope opened first guarantees at least 1 to withdraw.
     */
    @Test
    public void applyForWithdrawalEchoesTheOrderAndAmount() {
        loggedIn();
        helper.openRedEnvelope(0);
        int balance = helper.getAccountBalance();
        helper.applyForWithdrawal("order-1", 1);
        assertEquals("{\"orderId\":\"order-1\",\"balance\":1}", results.get("applyForWithdrawal"));
        assertEquals(balance - 1, helper.getAccountBalance());
    }

    /**
     * Two openings give at least 2, which is enough for two withdrawals of 1. The later withdrawal
     * comes first in the list, with status 0.
     */
    @Test
    public void withdrawalRecordsListTheWithdrawalsNewestFirst() throws JSONException {
        loggedIn();
        helper.openRedEnvelope(0);
        helper.openRedEnvelope(1);
        helper.applyForWithdrawal("first", 1);
        helper.applyForWithdrawal("second", 1);
        helper.getAllWithdrawalRecords(1, 10);
        JSONArray list = result("getAllWithdrawalRecords").getJSONArray("list");
        assertEquals(2, list.length());
        assertEquals("second", list.getJSONObject(0).getString("orderId"));
        assertEquals(1, list.getJSONObject(0).getInt("amount"));
        assertEquals(0, list.getJSONObject(0).getInt("status"));
        assertEquals("first", list.getJSONObject(1).getString("orderId"));
    }

    @Test
    public void canShowInterstitialOnceInitialized() {
        assertFalse(helper.canShowInterstitial("level_end"));
        helper.initialize();
        assertTrue(helper.canShowInterstitial("level_end"));
    }

    /**
     * The list holds seven rewards. From a zero balance, the first sign-in pays the first reward
     * and leaves a balance equal to it, e.g. "10/10", and sign-in is then refused for the rest of
     * the day.
     */
    @Test
    public void dailySigninPaysTheDaysReward() {
        assertEquals(7, helper.getSigninList().size());
        assertEquals(0, helper.getSigninDays());
        assertTrue(helper.allowSign());
        helper.completeSignin(signinRecorder);
        int reward = helper.getSigninList().get(0);
        assertEquals(reward + "/" + reward, signins.get(0));
        assertEquals(1, helper.getSigninDays());
        assertFalse(helper.allowSign());
    }

    /**
     * 7200 boxes to an Integer, so it equals the boxed expiry that the listener stored.
     */
    @Test
    public void requestLoginWechatHandsOnTheOpenid() {
        helper.initialize();
        helper.requestLoginWechat(wechatRecorder);
        assertNotNull(wechat.get(0));
        assertEquals(7200, wechat.get(1));
    }

    /**
     * The profile getters give null or false until a WeChat login succeeds; the sex reads 0
     * afterwards.
     */
    @Test
    public void wechatProfileAppearsAfterWechatLogin() {
        assertFalse(helper.isWxLogined());
        assertNull(helper.getNickName());
        helper.initialize();
        helper.requestLoginWechat(wechatRecorder);
        assertTrue(helper.isWxLogined());
        assertNotNull(helper.getNickName());
        assertEquals(0, helper.getSex());
        assertNotNull(helper.getHeadUrl());
    }

    @Test
    public void umengChannelIsTheOnePreInitWasGiven() {
        UMConfigure.preInit(app, "app-key", "test-channel");
        assertEquals("test-channel", helper.getUmengChannel());
        assertEquals("9.1.1", helper.getUmengSdkVersion());
    }

    /**
     * The SDK is initialized but there has been no login. Each refused call sends DISABLE_ERROR to
     * its own callback, and the assertion message names the callback that failed.
     */
    @Test
    public void redEnvelopeCallsAreRefusedBeforeLogin() {
        helper.initialize(recorder);
        helper.initialize();
        helper.openRedEnvelope(0);
        helper.doubleRedEnvelope(0);
        helper.claimMultipleRedEnvelope(0, 2, "0");
        helper.applyForWithdrawal("order-1", 1);
        helper.getAllWithdrawalRecords(1, 10);
        for (String callback : new String[] {"openRedEnvelope", "doubleRedEnvelope",
                "claimMultipleRedEnvelope", "applyForWithdrawal", "getAllWithdrawalRecords"}) {
            assertEquals(callback, RedEnvelopeHelper.DISABLE_ERROR, results.get(callback));
        }
    }

    /**
     * Login before initialize() reports an error object and leaves the helper disabled. After a
     * real login with a balance of 0, withdrawing 1 and doubling an unopened envelope both fail,
     * and the balance stays 0.
     */
    @Test
    public void sdkFailuresReachTheListenerAsErrorObjects() {
        helper.initialize(recorder);
        helper.RedEnvelopeToolsLogin();
        assertEquals("{\"error\":\"GameSDK is not initialized\"}", results.get("redEnvelopeTools_onLogin"));
        assertFalse(helper.isEnabled());

        helper.initialize();
        helper.RedEnvelopeToolsLogin();
        helper.applyForWithdrawal("order-1", 1);
        assertEquals("{\"error\":\"insufficient balance\"}", results.get("applyForWithdrawal"));
        helper.doubleRedEnvelope(0);
        assertEquals("{\"error\":\"no red envelope to double\"}", results.get("doubleRedEnvelope"));
        assertEquals(0, helper.getAccountBalance());
    }

    /**
     * The second sign-in on the same day fails, and the day count stays at 1.
     */
    @Test
    public void secondSigninOnOneDayFails() {
        helper.completeSignin(signinRecorder);
        helper.completeSignin(signinRecorder);
        assertEquals(2, signins.size());
        assertEquals("already signed in today", ((Exception) signins.get(1)).getMessage());
        assertEquals(1, helper.getSigninDays());
    }

    /**
     * The same message appears both in the toast and in the exception forwarded to the listener.
     */
    @Test
    public void wechatFailureShowsAToastAndForwardsTheError() {
        helper.requestLoginWechat(wechatRecorder);
        assertEquals("GameSDK is not initialized", ShadowToast.getTextOfLatestToast());
        assertEquals("GameSDK is not initialized", ((Exception) wechat.get(0)).getMessage());
    }

    /**
     * The test expects an out-of-range type to throw even though the helper was never initialized,
     * rather than being refused with DISABLE_ERROR.
     */
    @Test
    public void typeOutsideZeroToOneThrowsEvenWhenDisabled() {
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> helper.openRedEnvelope(2));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> helper.doubleRedEnvelope(-1));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> helper.claimMultipleRedEnvelope(2, 2, "0"));
    }
}

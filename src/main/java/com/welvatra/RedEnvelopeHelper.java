/*
 * Bridges a game layer to the red-envelope, sign-in, WeChat-login and interstitial checks of the
 * GameSDK, Toolbox, RedEnvelopeTools and SigninTools classes. Each red-envelope call except login
 * first checks that the feature is enabled. It then starts an SDK request and reports back by
 * passing one JSON string to the matching RedEnvelopeListener method. Failures arrive as an object
 * with an "error" key. The listener field is shared by all these callbacks: it starts as the no-op
 * RedEnvelopeListener.Default and is replaced by initialize(listener), so results of calls made
 * before that are dropped. The synchronous getters delegate to the SDK singletons.
 */
package com.welvatra;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.commonsdk.UMConfigure;
import com.yoloogames.gaming.GameSDK;
import com.yoloogames.gaming.YolooConfig;
import com.yoloogames.gaming.YolooShare;
import com.yoloogames.gaming.toolbox.RedEnvelopeConfig;
import com.yoloogames.gaming.toolbox.RedEnvelopeTools;
import com.yoloogames.gaming.toolbox.RedEnvelopeWithdrawalRecord;
import com.yoloogames.gaming.toolbox.Toolbox;
import com.yoloogames.gaming.toolbox.signin.SigninTools;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedEnvelopeHelper {
    private Context context;
    private Application application;
    static final String TAG = "RedEnvelopeHelper";
    final Gson gson = new Gson();
    private RedEnvelopeListener listener;
    /**
     * Points to the most recently constructed helper; the constructor overwrites it, so with
     * several instances only the last one is reachable here.
     */
    public static RedEnvelopeHelper Instance;
    /**
     * Maps the int type argument to the SDK's envelope type: 0 gives "ingame", 1 gives "level".
     * Any other index throws ArrayIndexOutOfBoundsException in the log line, before the enabled
     * check runs.
     */
    private static String[] RedEnvelopeTypes = { "ingame", "level" };
    /**
     * JSON_ERROR is sent when building a result object throws, and DISABLE_ERROR when the feature
     * is off. Both share the {"error": ...} shape that MakeErrorJson produces, so a receiver can
     * tell failure from success by that one key.
     */
    static final String JSON_ERROR = "{\"error\":\"JSONException\"}";
    static final String DISABLE_ERROR = "{\"error\":\"Red Envelope disable\"}";

    public RedEnvelopeHelper(Application application,Context context) {
        this.application = application;
        this.context = context;

        // The no-op default keeps listener non-null, so SDK callbacks that arrive before
        // initialize(listener) are swallowed instead of throwing.
        listener = RedEnvelopeListener.Default;

        Instance = this;
    }

    /**
     * Wraps a message as {"error": message}. An exception without a message gives
     * {"error":"unknown error"}, so the key is always there.
     */
    private String MakeErrorJson(String errorString) {
        try {
            JSONObject errorJson = new JSONObject();
            errorJson.put("error", errorString != null ? errorString : "unknown error");

            return errorJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return JSON_ERROR;
        }
    }

    /**
     * Starts the GameSDK. Once it reports finished, the full YolooConfig map, serialized by Gson,
     * goes to whatever listener is set at that moment; if initialize(listener) has not yet run,
     * that is the no-op default.
     */
    public void initialize() {
        GameSDK.initialize(application, new GameSDK.InitializeListener() {
            @Override
            public void onFinished() {
                Log.d(TAG, "GameSDK initialize Finished");
                
                if (listener != null) {
                    listener.initializeListener_onFinished( gson.toJson(YolooConfig.getAll()) );
                }
            }
        });
    }

    /**
     * Installs the listener used by every later callback and at once reports the current
     * YolooConfig values. It does not call GameSDK.initialize itself. A null listener throws on
     * the next line.
     */
    public void initialize(RedEnvelopeListener listener) {
        this.listener = listener;

        listener.initializeListener_onFinished( gson.toJson(YolooConfig.getAll()) );
    }

    //登录
    public void RedEnvelopeToolsLogin() {
        // Login skips the isEnabled check; instead its result carries the SDK's own flag, e.g.
        // {"isEnabled":true,"balance":120,"config":"{...}"}.
        Toolbox.getInstance(context).login(new Toolbox.LoginListener() {
            @Override
            public void onSuccess(boolean isEnabled, int balance, RedEnvelopeConfig config) {

                JSONObject result = new JSONObject();
                try {
                    result.put("isEnabled", isEnabled);
                    result.put("balance", balance);
                    if (config != null) {
                        // config is stored as a string holding JSON, not as a nested object, so
                        // the receiver must parse the "config" value a second time. A null config
                        // becomes the string "{}".
                        result.put("config", new JSONObject(config.getAll()).toString());
                    } else {
                        result.put("config","{}");
                    }
                    listener.redEnvelopeTools_onLogin(result.toString());
                } catch (JSONException e) {
                    listener.redEnvelopeTools_onLogin(JSON_ERROR);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Log.e(TAG, "RedEnvelopeToolsLogin onFailure: " + error.toString());
                // getMessage() may be null; MakeErrorJson then substitutes "unknown error".
                listener.redEnvelopeTools_onLogin( MakeErrorJson(error.getMessage()) );
            }
        });
    }
    //领取多个红包 args type multiple myBalance
    public void claimMultipleRedEnvelope(int type, int multiple, String myBalance) {
        // type indexes RedEnvelopeTypes, and myBalance is handed to the SDK unchanged. When the
        // feature is off, DISABLE_ERROR is sent and no request is made.
        Log.d(TAG, String.format("claimMultipleRedEnvelope ---------------- %s %d", RedEnvelopeTypes[type], multiple));
        if (RedEnvelopeTools.isEnabled() == false) {
            listener.claimMultipleRedEnvelope(DISABLE_ERROR);
            return;
        }

        RedEnvelopeTools.create(context, RedEnvelopeTypes[type])
                .claimMultipleRedEnvelope(multiple,
                        myBalance,
                        new RedEnvelopeTools.ClaimMultipleRedEnvelopeListener() {
                            @Override
                            public void onSuccess(boolean isChange, int amount, int multiple, boolean isFirst, int surplusCount) {

                                JSONObject result = new JSONObject();
                                try {
                                    // SDK names are renamed for the receiver: isChange becomes
                                    // "hasRe" and surplusCount becomes "remaining". "multiple" is
                                    // the value from the SDK callback, not the method argument.
                                    result.put("hasRe", isChange);
                                    result.put("amount", amount);
                                    result.put("multiple", multiple);
                                    result.put("isFirst", isFirst);
                                    result.put("remaining", surplusCount);
                                    listener.claimMultipleRedEnvelope(result.toString());
                                } catch (JSONException e) {
                                    listener.claimMultipleRedEnvelope(JSON_ERROR);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Exception error) {
                                error.printStackTrace();
                                Log.e(TAG, "claimMultipleRedEnvelope onFailure: " + error.toString());

                                listener.claimMultipleRedEnvelope( MakeErrorJson(error.getMessage()) );
                            }
                        });
    }

    /**
     * Synchronous reads go straight to the SDK singletons on each call; nothing is cached here.
     */
    public int getAccountBalance() {
        return Toolbox.getInstance(context).getAccountBalance();
    }

    /**
     * This is the same check that the asynchronous red-envelope methods make before sending any
     * request.
     */
    public boolean isEnabled() {
        return RedEnvelopeTools.isEnabled();
    }

    //打开红包 args type
    public void openRedEnvelope(int type) {
        // The disabled and invalid-type handling is the same as in claimMultipleRedEnvelope.
        Log.d(TAG, String.format("openRedEnvelope ---------------- %s", RedEnvelopeTypes[type]));
        if (RedEnvelopeTools.isEnabled() == false) {
            listener.openRedEnvelope(DISABLE_ERROR);
            return;
        }

        RedEnvelopeTools.create(context, RedEnvelopeTypes[type])
                .openRedEnvelope(
                        new RedEnvelopeTools.OpenRedEnvelopeListener() {
                            @Override
                            public void onSuccess(Integer amount,
                                                  Integer balance,
                                                  Map<String, Integer> extraInfo) {
                                JSONObject result = new JSONObject();
                                try {
                                    result.put("amount", amount);
                                    result.put("balance", balance);
                                    // org.json's put with a null value removes the key, so without
                                    // extra info "extraAmount" is simply absent, e.g.
                                    // {"amount":30,"balance":150}. A null amount or balance drops
                                    // its key the same way. Otherwise the map becomes a nested
                                    // object.
                                    result.put("extraAmount", extraInfo == null ? null : new JSONObject(extraInfo));
                                    Log.d(TAG, String.format("openRedEnvelope: %s", result.toString()));
                                    listener.openRedEnvelope(result.toString());
                                } catch (JSONException e) {
                                    listener.openRedEnvelope(JSON_ERROR);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Exception error) {
                                Log.d(TAG, String.format("openRedEnvelope Failure: %s", error.toString()));
                                listener.openRedEnvelope(MakeErrorJson(error.getMessage()));
                            }
                        });

    }

    //翻倍红包
    public void doubleRedEnvelope(int type) {
        Log.d(TAG, String.format("doubleRedEnvelope ---------------- %s", RedEnvelopeTypes[type]));
        if (RedEnvelopeTools.isEnabled() == false) {
            listener.doubleRedEnvelope(DISABLE_ERROR);
            return;
        }

        // Doubling goes through the SDK's multipleRedEnvelope and reports in the same shape as
        // openRedEnvelope, including the dropped "extraAmount" key when there is no extra info.
        RedEnvelopeTools.create(context, RedEnvelopeTypes[type])
                .multipleRedEnvelope(new RedEnvelopeTools.MultipleRedEnvelopeListener() {
                    @Override
                    public void onSuccess(Integer amount, Integer balance, Map<String, Integer> extraInfo) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("amount", amount);
                            result.put("balance", balance);
                            result.put("extraAmount", extraInfo == null ? null : new JSONObject(extraInfo));
                            listener.doubleRedEnvelope(result.toString());
                        } catch (JSONException e) {
                            listener.doubleRedEnvelope(JSON_ERROR);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Log.d(TAG, String.format("doubleRedEnvelope Failure: %s", error.toString()));
                        listener.doubleRedEnvelope(MakeErrorJson(error.getMessage()));
                    }
                });

    }

    //申请提现
    public void applyForWithdrawal(String orderCode, int amount) {
        // Takes no type argument, so neither the log line nor the type lookup applies here; only
        // the enabled check guards the request.
        if (RedEnvelopeTools.isEnabled() == false) {
            listener.applyForWithdrawal(DISABLE_ERROR);
            return;
        }

        // Withdrawals use the fixed type "pass" rather than RedEnvelopeTypes. The SDK takes amount
        // before orderCode, the reverse of this method's parameter order.
        RedEnvelopeTools.create(context, "pass").applyForWithdrawal(amount,
                orderCode,
                new RedEnvelopeTools.ApplyForWithdrawalListener() {
                    @Override
                    public void onSuccess(String orderCode) {
                        JSONObject result = new JSONObject();
                        try {
                            // orderCode here is the SDK callback's parameter, which shadows the
                            // method argument. "balance" carries the amount requested in this
                            // call, not a value returned by the SDK.
                            result.put("orderId", orderCode);
                            result.put("balance", amount);
                            listener.applyForWithdrawal(result.toString());
                        } catch (JSONException e) {
                            listener.applyForWithdrawal(JSON_ERROR);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Log.d(TAG, String.format("applyForWithdrawal Failure: %s", error.toString()));
                        listener.applyForWithdrawal(MakeErrorJson(error.getMessage()));
                    }
                });
    }

    //查询提现记录
    public void getAllWithdrawalRecords(int page, int pagesize) {
        if (RedEnvelopeTools.isEnabled() == false) {
            listener.getAllWithdrawalRecords(DISABLE_ERROR);
            return;
        }

        // page and pagesize are passed through unchanged, again under the fixed type "pass".
        RedEnvelopeTools.create(context, "pass").getAllWithdrawalRecords(page,
                pagesize,
                new RedEnvelopeTools.GetAllWithdrawalRecordsListener() {
                    @Override
                    public void onSuccess(List<RedEnvelopeWithdrawalRecord> records) {
                        try {
                            JSONArray arr = new JSONArray();
                            // Each record becomes one flat object in the array; an empty list
                            // yields {"list":[]}.
                            for (RedEnvelopeWithdrawalRecord r : records) {
                                JSONObject j = new JSONObject();
                                j.put("amount", r.getAmount());
                                j.put("describe", r.getDescribe());
                                j.put("orderId", r.getOrderId());
                                j.put("status", r.getStatus());
                                j.put("createTime", r.getCreateTime());
                                arr.put(j);
                            }
                            JSONObject json = new JSONObject();
                            json.put("list", arr);
                            listener.getAllWithdrawalRecords(json.toString());
                        } catch (JSONException e) {
                            listener.getAllWithdrawalRecords(JSON_ERROR);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Log.d(TAG, String.format("getAllWithdrawalRecords Failure: %s", error.toString()));

                        listener.getAllWithdrawalRecords(MakeErrorJson(error.getMessage()));
                    }
                });
    }

    /**
     * Direct pass-through to GameSDK with the tag unchanged; no enabled check applies.
     */
    public boolean canShowInterstitial(String tag) {
        return GameSDK.canShowInterstitial(tag);
    }

    //每日签到 返回 领取列表
    public List<Integer> getSigninList() {
        // Sign-in state is read from the SigninTools singleton on each call.
        return SigninTools.getInstance(context).getSigninList();
    }

    //已签到天数
    public int getSigninDays() {
        return SigninTools.getInstance(context).getSigninDays();
    }

    //是否允许领取
    public boolean allowSign() {
        return SigninTools.getInstance(context).allowSign();
    }

    //领取
    public void completeSignin(SigninTools.SigninListener listener) {
        // The parameter named listener shadows the RedEnvelopeListener field, so sign-in results
        // go only to the caller's SigninTools.SigninListener. The caller is told before the local
        // log line runs.
        SigninTools.getInstance(context).completeSignin(new SigninTools.SigninListener() {
            @Override
            public void onSigninSuccess(int amount, int balance) {
                listener.onSigninSuccess(amount, balance);
                Log.d(TAG, "onDailySuccess: amount: " + amount + " balance: " + balance);
            }

            @Override
            public void onFailure(Exception error) {
                listener.onFailure(error);
                error.printStackTrace();
                Log.e(TAG, "onFailure: " + error);
            }
        });
    }

    public void requestLoginWechat(final YolooShare.YolooWXLoginListener listener) {
        YolooShare.requestLoginWechat(new YolooShare.YolooWXLoginListener() {
            @Override
            public void onLoginSuccess(String openid, int expire, String accessToken) {
                listener.onLoginSuccess(openid, expire, accessToken);
            }

            @Override
            public void onLoginFailure(Exception e) {
                // On failure, a short toast with the exception message is shown with the stored
                // context before the caller's listener is told.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                listener.onLoginFailure(e);
            }
        });
    }

    /**
     * Profile values are read from Toolbox on every call, with no copy kept here.
     */
    public boolean isWxLogined() {
        return Toolbox.getInstance(context).isWxLogined();
    }

    public String getNickName() {
        return Toolbox.getInstance(context).getNickName();
    }

    public int getSex() {
        return Toolbox.getInstance(context).getSex();
    }

    public String getHeadUrl() {
        return Toolbox.getInstance(context).getHeadUrl();
    }

    public String getUmengChannel() {
        // Reads UMConfigure's static channel field directly.
        return UMConfigure.sChannel;
    }

    public String getUmengSdkVersion() {
        // Returns a fixed string literal rather than a value read from the SDK.
        return "9.1.1";
    }
}

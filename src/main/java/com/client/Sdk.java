/*
 * Adapts the channel SDK reached through SDKEntry to the calls gameClientSDK makes, turning each
 * channel answer into a success flag and text on the SdkCallback given to init. It is a lazily
 * created singleton. init stores the activity and callback that uploadInfo, login, pay, logout and
 * exit use afterwards, so init must run first. A successful login stores the uid, which pay adds
 * to every payment request. Lifecycle calls go to the SDK where it has a matching method, and the
 * rest are empty.
 */
package com.client;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.deepsea.login.LoginResult;
import com.deepsea.sdk.SDKEntry;
import com.deepsea.sdk.callback.ExitCallback;
import com.deepsea.sdk.callback.InitCallback;
import com.deepsea.sdk.callback.LoginCallback;
import com.deepsea.sdk.callback.PayCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 渠道SDK适配(gameClientSDK调用)
 */
public class Sdk {
    private static Sdk instance = null;
    private static String TAG = Sdk.class.getSimpleName();
    private SDKEntry sdk = SDKEntry.getSdkInstance();
    private Activity activity = null;
    private SdkCallback callback = null;
    /**
     * Null until a login succeeds; pay copies it into the request under the key uid.
     */
    private String uid;

    public static synchronized Sdk getInstance() {
        if (instance == null) {
            instance = new Sdk();
        }
        return instance;
    }

    /**
     * Failure and error both report false; only the channel's message text tells them apart.
     */
    public void init(Activity activity, final SdkCallback callback) {
        this.activity = activity;
        this.callback = callback;
        sdk.initSdk(activity, true, new InitCallback() {
            @Override
            public void onInitSuccess(int code, String _strMsg) {
                callback.onSdkInitCallback(true, _strMsg);
            }

            @Override
            public void onInitFailed(int code, String _strMsg) {
                callback.onSdkInitCallback(false, _strMsg);
            }

            @Override
            public void onInitError(String _strError) {
                callback.onSdkInitCallback(false, _strError);
            }
        }, true);
    }

    public void login() {
        sdk.login(activity, new LoginCallback() {
            @Override
            public void onLoginSuccess(int code, LoginResult loginResult) {
                uid = loginResult.getUid();
                JSONObject json = new JSONObject();
                try {
                    json.put("uid", uid);
                    json.put("token", loginResult.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success hands over JSON text such as {"uid":"guest42","token":"..."}, while the
                // failure paths below pass plain message text, so the receiver must check the flag
                // before parsing.
                callback.onSdkLoginCallback(true, json.toString());
            }

            @Override
            public void onLoginFailed(int code, String _strMsg) {
                callback.onSdkLoginCallback(false, _strMsg);
            }

            @Override
            public void onLoginError(String _strError) {
                callback.onSdkLoginCallback(false, _strError);
            }
        });
    }

    /**
     * Missing keys don't fail here: optInt gives 0 and optString gives an empty string. So
     * {"type":102,"role_id":"7"} uploads type 102, role id 7 and empty strings for the other seven
     * fields. Text that is not a JSON object is only logged, and nothing reaches the SDK.
     */
    public void uploadInfo(String roleInfo) {
        try {
            JSONObject json = new JSONObject(roleInfo);
            sdk.uploadUserInfo(json.optInt("type"), activity, json.optString("role_id"), json.optString("role_name"),
                    json.optString("role_level"), json.optString("server_id"), json.optString("server_name"),
                    json.optString("balance"), json.optString("vip"), json.optString("time"));
        } catch (JSONException e) {
            Log.e(TAG, "uploadInfo " + roleInfo, e);
        }
    }

    /**
     * Copies each top-level key of the page's JSON into the request map as a string. If parsing or
     * any key fails, the page gets false with "payInfo error" and the SDK is not called.
     */
    public void pay(String payInfo) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        try {
            JSONObject json = new JSONObject(payInfo);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                param.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            callback.onSdkPaymentCallback(false, "payInfo error");
            return;
        }
        // Added after the copy, so it replaces any uid the page sent. For example,
        // {"productId":"gem_1"} becomes {productId=gem_1, uid=<login uid>}, with a null uid before
        // any login.
        param.put("uid", uid);
        sdk.pay(param, new PayCallback() {
            @Override
            public void onPaySuccess(int code, String _strMsg) {
                callback.onSdkPaymentCallback(true, _strMsg);
            }

            @Override
            public void onPayFailed(int code, String _strMsg) {
                callback.onSdkPaymentCallback(false, _strMsg);
            }

            @Override
            public void onPayError(String _strError) {
                callback.onSdkPaymentCallback(false, _strError);
            }
        }, activity);
    }

    // 渠道没有分享接口，页面回调由gameClientSDK处理
    public void share(String shareInfo) {
        Log.d(TAG, "share " + shareInfo);
    }

    public void logout() {
        sdk.logOut();
        // Reports success at once, without waiting for any answer from the channel.
        callback.onSdkLogoutCallback(true, "logout");
    }

    public void exit() {
        sdk.exitGame(activity, new ExitCallback() {
            @Override
            public void onExit(boolean needExit) {
                // needExit is passed straight through as the success flag, always with the text
                // exit.
                callback.onSdkExitCallback(needExit, "exit");
            }
        });
    }

    public void onStart(Activity activity) {
        sdk.sdkOnStart(activity);
    }

    public void onStop(Activity activity) {
        sdk.sdkOnStop(activity);
    }

    public void onPause(Activity activity) {
        sdk.sdkOnPause(activity);
    }

    public void onDesotry(Activity activity) {
        sdk.sdkOnDestroy(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result code and data go to the channel unchanged.
        sdk.handleResult(requestCode, resultCode, data);
    }

    // 以下渠道无对应接口
    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}

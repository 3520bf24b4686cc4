// Stand-in for the channel SDK's entry point (a sign-in and billing service that is not served here).
// It signs in a local guest account, answers every payment unpaid unless a test's own call set it
// paid, and logs what the game hands it.
package com.deepsea.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.deepsea.login.LoginResult;
import com.deepsea.sdk.callback.ExitCallback;
import com.deepsea.sdk.callback.InitCallback;
import com.deepsea.sdk.callback.LoginCallback;
import com.deepsea.sdk.callback.PayCallback;

import java.util.HashMap;
import java.util.UUID;

public class SDKEntry {
    private static final String TAG = "SDKEntry";
    private static SDKEntry instance;
    private boolean inited;
    private boolean paid;
    private String uid;
    private String token;

    public static synchronized SDKEntry getSdkInstance() {
        if (instance == null) {
            instance = new SDKEntry();
        }
        return instance;
    }

    /** Only a test calls this: whether the billing stand-in answers paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void initSdk(Activity activity, boolean landscape, final InitCallback callback, boolean debug) {
        Log.i(TAG, "initSdk landscape=" + landscape + " debug=" + debug);
        inited = true;
        // Answered later on the main thread, as a round trip to the channel would be.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onInitSuccess(0, "init success");
            }
        });
    }

    public void login(Activity activity, LoginCallback callback) {
        if (!inited) {
            callback.onLoginFailed(-1, "sdk not initialised");
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = "guest" + Math.abs(UUID.randomUUID().getLeastSignificantBits() % 100000000L);
            prefs.edit().putString("uid", uid).apply();
        }
        token = UUID.randomUUID().toString();
        callback.onLoginSuccess(0, new LoginResult(uid, token));
    }

    public void logOut() {
        Log.i(TAG, "logOut " + uid);
        token = null;
    }

    public void uploadUserInfo(int type, Activity activity, String role_id, String role_name, String role_level,
                               String server_id, String server_name, String balance, String vip, String time) {
        Log.i(TAG, "uploadUserInfo type=" + type + " role_id=" + role_id + " role_name=" + role_name
                + " role_level=" + role_level + " server_id=" + server_id + " server_name=" + server_name
                + " balance=" + balance + " vip=" + vip + " time=" + time);
    }

    public void pay(HashMap<String, Object> param, PayCallback callback, Activity activity) {
        Log.i(TAG, "pay " + param + (paid ? " paid" : " unpaid"));
        if (paid) {
            callback.onPaySuccess(0, "paid");
        } else {
            callback.onPayFailed(-1, "unpaid");
        }
    }

    public void showUserCenter(Activity activity) {
        String text = token == null ? "nobody is signed in" : "uid=" + uid;
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    public void exitGame(Activity activity, final ExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExit(true);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExit(false);
                    }
                }).show();
    }

    public void sdkOnStart(Activity activity) {
        Log.i(TAG, "sdkOnStart " + activity);
    }

    public void sdkOnStop(Activity activity) {
        Log.i(TAG, "sdkOnStop " + activity);
    }

    public void sdkOnPause(Activity activity) {
        Log.i(TAG, "sdkOnPause " + activity);
    }

    public void sdkOnDestroy(Activity activity) {
        Log.i(TAG, "sdkOnDestroy " + activity);
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "handleResult " + requestCode + " " + resultCode + " " + data);
    }
}

/*
 * A singleton that links page scripts to the native Sdk. Methods marked @JavascriptInterface may
 * be called off the UI thread, so most of them repost their Sdk call onto the activity's UI
 * thread. The Sdk reports back through the SdkCallback methods, which call page functions by
 * loading javascript: URLs into the registered WebView. init sets the activity and setWebView sets
 * the view, and the other bridge and callback methods dereference one or both of them. The
 * lifecycle methods forward directly to the Sdk, so the host activity has to call them.
 */
package com.client.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.client.Sdk;
import com.client.SdkCallback;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class gameClientSDK implements SdkCallback {
    /**
     * Created lazily in getIntance and shared by every X5WebView.
     */
    private static gameClientSDK instance = null;
    private static String TAG = gameClientSDK.class.getSimpleName();
    private Sdk sdk = null;
    private WebView web = null;
    /**
     * Null until init runs; every bridge method except init, and every callback, dereferences it.
     */
    private Activity activity = null;

    private gameClientSDK() {
        sdk = Sdk.getInstance();
    }

    @JavascriptInterface
    public void init(Activity activity) {
        // Passes this object as the callback, so Sdk results come back to the onSdk methods below;
        // unlike the other bridge methods, this call runs on the caller's thread.
        sdk.init(activity, this);
        this.activity = activity;
    }

    @JavascriptInterface
    public void login() {
        Log.d(TAG, "login");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.login();
            }
        });

    }

    @JavascriptInterface
    public void uploadInfo(final String roleInfo) {
        Log.d(TAG, "uploadInfo");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.uploadInfo(roleInfo);
            }
        });
    }

    @JavascriptInterface
    public void pay(final String payInfo) {
        Log.d(TAG, "pay " + payInfo);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.pay(payInfo);
            }
        });
    }

    @JavascriptInterface
    public void share(final String shareInfo) {
        Log.d(TAG, "share " + shareInfo);
        // The permission is checked on the calling thread; if it is denied, only a toast is shown
        // and sdk.share is not called.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "请打开设置-应用程序-打开读写权限", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Creates a directory on external storage before sharing and ignores the
                    // result of mkdir.
                    File f = new File(Environment.getExternalStorageDirectory(), "Boohee");
                    if (!f.exists()) f.mkdir();
                    sdk.share(shareInfo);
                    // The page always gets these fixed labels, 6 seconds after sharing, whatever
                    // the Sdk reports.
                    final JSONObject json = new JSONObject();
                    try {
                        json.put("timeline", "朋友圈");
                        json.put("friend", "微信好友");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Created inside a UI-thread runnable, so the delayed callback also runs on
                    // the main thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // 6秒延时分享回调
                            shareCallback(json.toString());
                        }
                    }, 6000);
                }
            });
        }
    }

    @JavascriptInterface
    public void logout() {
        Log.d(TAG, "logout");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.logout();
            }
        });
    }

    @JavascriptInterface
    public void exit() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.exit();
            }
        });
    }

    public void setWebView(WebView webview) {
        web = webview;
    }

    public void initCallback(final String info) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote turns info into a JavaScript string literal, so for example a"b
                // arrives as "a\"b" and does not break the script.
                web.loadUrl("javascript:initCallback(" + JSONObject.quote(info) + ")");
            }
        });
    }

    public void loginCallback(final String info) {
        Log.i("SHLog","info = "+info);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:loginCallback(" + JSONObject.quote(info) + ")");
            }
        });
    }

    /**
     * Wraps info in a JSON text whose ret is success or fail, then quotes the whole text, so the
     * page receives a string rather than an object.
     */
    public void paymentCallback(boolean success, String info) {
        String json;
        if (success) {
            json = String.format("{\"ret\":\"success\",\"info\":\"%s\"}", info);
        } else {
            json = String.format("{\"ret\":\"fail\",\"info\":\"%s\"}", info);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:paymentCallback(" + JSONObject.quote(json) + ")");
            }
        });
    }

    public void logoutCallback(String info) {
        // This JSON is only written to the log; the page is reloaded instead of calling a script
        // function.
        final String json = String.format("{\"ret\":\"success\",\"info\":\"%s\"}", info);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("SHLog", "回调url = javascript:logoutCallback('" + json + "')");
                web.reload();
            }
        });
    }

    public void shareCallback(String info) {
        // info is quoted once inside the JSON and then the whole JSON is quoted again, so the page
        // must parse a string whose info field is itself JSON text.
        final String json = String.format("{\"ret\":\"success\",\"info\":%s}", JSONObject.quote(info));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:shareCallback(" + JSONObject.quote(json) + ")");
            }
        });
    }

    public void exitCallback(String info) {
        final String json = String.format("{\"ret\":\"success\",\"info\":\"%s\"}", info);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:exitCallback(" + JSONObject.quote(json) + ")");
            }
        });
    }

    /**
     * Lifecycle forwarders pass the call straight to the Sdk on the caller's thread.
     */
    public void onResume(Activity activity) {
        sdk.onResume(activity);
    }

    public void onStop(Activity activity) {
        sdk.onStop(activity);
    }

    public void onStart(Activity activity) {
        sdk.onStart(activity);
    }

    public void onPause(Activity activity) {
        sdk.onPause(activity);
    }

    public void onRestart(Activity activity) {
        sdk.onRestart(activity);
    }

    public void onDesotry(Activity activity) {
        sdk.onDesotry(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdk.onConfigurationChanged(newConfig);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        sdk.onNewIntent(activity, intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static gameClientSDK getIntance() {
        // Locks on the class so that concurrent first calls create only one instance.
        synchronized (gameClientSDK.class) {
            if (instance == null) {
                instance = new gameClientSDK();
            }
        }
        return instance;
    }

    /**
     * Init, login and logout failures are dropped without telling the page; payment results are
     * forwarded whether or not they succeeded.
     */
    public void onSdkInitCallback(boolean success, String info) {
        if (success) {
            initCallback(info);
        }
    }

    public void onSdkLoginCallback(boolean sucess, String info) {
        if (sucess) {
            loginCallback(info);
        }
    }

    public void onSdkPaymentCallback(boolean success, String info) {
        paymentCallback(success, info);
    }

    public void onSdkExitCallback(boolean success, String info) {
        if (success) {
            // A successful exit ends the process, so exitCallback is not reached from here.
            System.exit(0);
        }
    }

    public void onSdkLogoutCallback(boolean success, String info) {
        if (success) {
            logoutCallback(info);
        }
    }
}

/*
 * A WebView subclass that sets up scripting, storage and cache on construction and exposes the
 * shared game SDK bridge to page scripts under a Base64-decoded interface name. It checks whether
 * a remote page is reachable before loading it. loadUrl passes such URLs to getStatusMsg, which
 * stores the URL in urlStr and starts a thread that makes one HTTP request. That thread posts the
 * response code, after a delay, to a handler on the main looper. The handler then loads the page,
 * starts another check, or, once retries run out, shows a dialog that restarts the activity.
 * urlStr, networkError and reloadErrorTime are the state these steps share.
 */
package com.client.X5client;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;

import com.client.sdk.gameClientSDK;
import com.client.util.GameClientUtil;
import com.sgj.aligames.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class X5WebView extends WebView {
    private Context mContext;
    private HttpMsgHandler mHandler;
    private String httpMsg = "";
    /**
     * Decremented on each failed check in handleMessage, so with 3 a URL is checked up to four
     * times (the first check plus three retries) before the dialog appears. It is reset to 3 only
     * when that dialog is confirmed.
     */
    private int reloadErrorTime = 3;    //可重连接次数，默认3次
    /**
     * Used as the sendMessageDelayed delay, so each check result is handled 1.5 seconds after its
     * request ends.
     */
    private long reloadDelayMillis = 1500;  // 断网后延迟重新连接时间
    /**
     * Used as both the connect timeout and the read timeout of the check request.
     */
    private int timeoutDelayMillis = 4000;  //  超时连接时间
    /**
     * Written by getStatusMsg and read by the thread and the handler, so a new getStatusMsg call
     * replaces the URL for any check still running.
     */
    private String urlStr;   //网页加载地址(网络错误用)
    /**
     * Starts true, so the first remote load is always checked. A successful check sets it to
     * false, after which loadUrl loads directly.
     */
    private boolean networkError = true;   //是否需要检验网络错误
    /**
     * Passed through setDecrypt to get the name under which gameSdk is visible to page scripts.
     */
    private String gameClient = "ZHluYW1pY1NESw==";
    private X5WebChromeClient webChromeClient = null;
    private X5WebViewClient client = null;
    private gameClientSDK gameSdk;

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        webConfigurationInit(context);
    }

    public X5WebView(Context context) {
        super(context);
        webConfigurationInit(context);
    }

    private void webConfigurationInit(Context context) {
        mContext = context;
        gameSdk = gameClientSDK.getIntance();
        // The SDK is a singleton, so the view constructed last is the one its callbacks load
        // scripts into.
        gameSdk.setWebView(this);
        webChromeClient = new X5WebChromeClient();
        // The client must exist before setMessageHandler is called, because that method forwards
        // to it.
        client = new X5WebViewClient();
        setWebViewClient(client);
        setWebChromeClient(webChromeClient);

        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);

        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // App-private directories hold the app cache, the web databases and the geolocation data.
        String cacheDirPath = getContext().getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSetting.setAppCachePath(cacheDirPath);
        webSetting.setDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(getContext().getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());

        // 添加html接口
        addJavascriptInterface(gameSdk, setDecrypt(gameClient));
    }

    /**
     * The handler receives the page events that X5WebViewClient sends: 0 when a page starts, 1
     * when it finishes and 2 on an error.
     */
    public void setMessageHandler(Handler messageHandler) {
        client.setMessageHandler(messageHandler);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
    }

    @Override
    public void loadUrl(String url) {
        if (url.startsWith("javascript")) {
            super.loadUrl(url);
        } else if (url.startsWith("file:///")) {
            super.loadUrl(url);
        } else if (networkError) {
            getStatusMsg(url);
        } else {
            super.loadUrl(url);
        }
    }

    //直接加载网页
    void superLoadUrl(String url) {
        // Skips the check in loadUrl; the handler calls it once a check has succeeded.
        super.loadUrl(url);
    }

    //重新检查加载网页
    public void getStatusMsg(String url) {
        // Each call starts a new thread, and earlier threads are not stopped.
        this.urlStr = url;
        new checkUrlThread().start();
    }

    // base64解密
    public String setDecrypt(String word) {
        // Returns "" if UTF-8 is unsupported.
        String decode_words = "";
        try {
            decode_words = new String(Base64.decode(word, Base64.NO_WRAP), "utf-8");
            Log.i("Tag", "decode wrods = " + decode_words);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decode_words;
    }

    private class checkUrlThread extends Thread {

        @Override
        public void run() {
            Looper.prepare();
            // Stays 0 if the URL is malformed or the connection fails, and the handler treats 0 as
            // a settings error.
            int code = 0;
            try {
                URL url = new URL(urlStr);
                HttpURLConnection http = (HttpURLConnection) url.openConnection();
                http.setConnectTimeout(timeoutDelayMillis);
                http.setReadTimeout(timeoutDelayMillis);
                // Only 404 counts as a failure later, so for example a 500 response still leads to
                // the page being loaded.
                code = http.getResponseCode();
                http.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();

            }
            Looper mainLooper = Looper.getMainLooper();
            // Bound to the main looper, so handleMessage runs on the UI thread, where the view may
            // be touched.
            mHandler = new HttpMsgHandler(mainLooper);
            mHandler.removeMessages(0);
            Message msg = new Message();
            // msg.what stays 0; the response code travels in arg1.
            msg.arg1 = code;
            mHandler.sendMessageDelayed(msg, reloadDelayMillis);
        }
    }

    private class HttpMsgHandler extends Handler {
        public HttpMsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Requires that the view was created with an Activity context, otherwise the cast
            // fails.
            Activity context = (Activity) getContext();
            String confirm = context.getString(R.string.confirm);
            String hint = context.getString(R.string.hint);
            httpMsg = "";
            // A code of 0 gives the settings message, 404 gives the not-found message with the
            // code appended, and any other code leaves httpMsg empty, which counts as success.
            if (msg.arg1 == 0) {
                httpMsg = httpMsg + context.getText(R.string.setting_error);
            }
            if (msg.arg1 == HttpURLConnection.HTTP_NOT_FOUND) {
                httpMsg = context.getText(R.string.notfound_error) + "-code:" + msg.arg1;
            }
            if (httpMsg.equals("")) {
                networkError = false;
                superLoadUrl(urlStr);
            } else {
                // Sets networkError to true and starts another check of the same URL.
                if (reloadErrorTime > 0) {
                    networkError = true;
                    getStatusMsg(urlStr);
                    Log.e("SHLog", "getStatusMsg:-code:" + msg.arg1 + "-reloadErrorTime-" + reloadErrorTime);
                    reloadErrorTime--;
                } else {
                    // Confirming the dialog resets the retry count and restarts the activity by
                    // finishing it and launching it again with its own intent.
                    GameClientUtil.ShowAlertDialog(context, hint, httpMsg, confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            reloadErrorTime = 3;
                            if (mContext != null) {
                                Activity activity = (Activity) mContext;
                                activity.finish();
                                activity.startActivity(activity.getIntent());
                            }
                        }
                    });
                }
            }
        }
    }
}

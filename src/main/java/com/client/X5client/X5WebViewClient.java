package com.client.X5client;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 仅WEBVIEW管理类
 */
public class X5WebViewClient extends WebViewClient {
    private Handler messageHandler = null;

    public void setMessageHandler(Handler messageHandler) {
        this.messageHandler = messageHandler;
    }

    private void sendEmptyMessage(int what) {
        if (messageHandler == null)
            return;
        messageHandler.sendEmptyMessage(what);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Log.i("SHLog", "重定向" + url);
        webView.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        sendEmptyMessage(0);
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        Log.i("SHLog", "网页加载完成1");
        super.onPageFinished(webView, s);
        sendEmptyMessage(1);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        super.onReceivedError(webView, i, s, s1);
        sendEmptyMessage(2);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        sslErrorHandler.cancel();
    }
}

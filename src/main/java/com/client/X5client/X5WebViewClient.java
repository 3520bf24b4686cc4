/*
 * A WebViewClient that sends every navigation back through the view's own loadUrl and reports page
 * progress to an optional handler. The handler gets empty messages: 0 when a page starts, 1 when
 * it finishes and 2 on an error. SSL errors cancel the load without any message.
 */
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
    /**
     * Null until setMessageHandler is called; events that arrive before then are dropped by
     * sendEmptyMessage.
     */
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
        // With an X5WebView this goes through its reachability check, and returning true tells the
        // view the client has handled the navigation.
        webView.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        sendEmptyMessage(0);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Log.i("SHLog", "网页加载完成1");
        super.onPageFinished(webView, url);
        sendEmptyMessage(1);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        sendEmptyMessage(2);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling stops the load, and the handler gets no error message.
        sslErrorHandler.cancel();
    }
}

/*
 * Runs the web game inside an X5WebView and ties it to the gameClientSDK singleton. onCreate sets
 * a Handler that shows the loading view on message 0 and hides it on message 1. It then
 * initialises the SDK with this activity and loads the launch intent's data URI, or the game_url
 * string when there is none. Every other override passes its lifecycle, configuration, intent,
 * activity-result or permission event on to the same SDK object.
 */
package com.client;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.client.X5client.X5WebView;
import com.client.sdk.gameClientSDK;
import com.sgj.aligames.R;

/**
 * 网页游戏入口
 */
public class GameActivity extends Activity {
    /**
     * One shared instance; the tests reach the same object through getIntance to drive login, pay
     * and the rest.
     */
    private gameClientSDK gameSdk = gameClientSDK.getIntance();
    private X5WebView webView;
    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        webView = findViewById(R.id.web_view);
        loading = findViewById(R.id.loading);
        // X5WebViewClient: 0 网页开始加载, 1 网页加载完成
        webView.setMessageHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    loading.setVisibility(View.VISIBLE);
                } else if (msg.what == 1) {
                    loading.setVisibility(View.GONE);
                }
                // Returning true consumes every message, so values other than 0 and 1 are dropped
                // without changing the view.
                return true;
            }
        }));
        gameSdk.init(this);
        // 游戏地址: 启动Intent的data, 否则用game_url
        Uri data = getIntent().getData();
        // For example, the tests launch with an ACTION_VIEW intent whose data is the local server
        // URL, so that URL is loaded instead of game_url.
        webView.loadUrl(data != null ? data.toString() : getString(R.string.game_url));
    }

    @Override
    protected void onStart() {
        super.onStart();
        gameSdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameSdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameSdk.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        gameSdk.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        // Unlike the other callbacks, the SDK is told before super runs, while the activity is not
        // yet destroyed.
        gameSdk.onDesotry(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gameSdk.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        gameSdk.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gameSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        gameSdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}

/*
 * Five result callbacks, each carrying a success flag and info text; Sdk calls them when the
 * channel SDK answers init, login, pay, exit and logout.
 */
package com.client;

/**
 * 渠道SDK结果回调(gameClientSDK实现)
 */
public interface SdkCallback {
    void onSdkInitCallback(boolean success, String info);

    void onSdkLoginCallback(boolean success, String info);

    void onSdkPaymentCallback(boolean success, String info);

    void onSdkExitCallback(boolean success, String info);

    void onSdkLogoutCallback(boolean success, String info);
}

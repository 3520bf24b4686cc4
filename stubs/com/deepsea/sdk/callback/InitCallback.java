// Stand-in for the channel SDK's InitCallback (the channel's sign-in and billing service is not served here).
package com.deepsea.sdk.callback;

public interface InitCallback {
    void onInitSuccess(int code, String _strMsg);
    void onInitFailed(int code, String _strMsg);
    void onInitError(String _strError);
}

// Stand-in for the channel SDK's PayCallback (the channel's sign-in and billing service is not served here).
package com.deepsea.sdk.callback;

public interface PayCallback {
    void onPaySuccess(int code, String _strMsg);
    void onPayFailed(int code, String _strMsg);
    void onPayError(String _strError);
}

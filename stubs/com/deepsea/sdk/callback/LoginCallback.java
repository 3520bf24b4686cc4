// Stand-in for the channel SDK's LoginCallback (the channel's sign-in and billing service is not served here).
package com.deepsea.sdk.callback;

import com.deepsea.login.LoginResult;

public interface LoginCallback {
    void onLoginSuccess(int code, LoginResult loginResult);
    void onLoginFailed(int code, String _strMsg);
    void onLoginError(String _strError);
}

// Stand-in for the channel SDK's ExitCallback (the channel's sign-in and billing service is not served here).
package com.deepsea.sdk.callback;

public interface ExitCallback {
    void onExit(boolean needExit);
}

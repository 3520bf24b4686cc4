/*
 * Adds nothing to the Tencent X5 WebChromeClient, so every chrome callback keeps its default
 * behaviour.
 */
package com.client.X5client;

import com.tencent.smtt.sdk.WebChromeClient;

public class X5WebChromeClient extends WebChromeClient {
}

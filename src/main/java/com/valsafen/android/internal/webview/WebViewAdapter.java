/*
 * Declares the operations the player needs from any web view, covering script injection and
 * evaluation, view access, the user agent and the shared helper.
 */
package com.valsafen.android.internal.webview;

import android.view.View;
import android.webkit.ValueCallback;

import com.valsafen.android.internal.ViewDetachedException;

/**
 * WebView behaviour
 */
public interface WebViewAdapter {

    void addJavascriptInterface(Object object, String name);

    void evaluateJavascript(String code, ValueCallback<String> resultCallback);

    View getAsView() throws ViewDetachedException;

    String getUserAgentString();

    WebViewHelper getWebViewHelper();
}

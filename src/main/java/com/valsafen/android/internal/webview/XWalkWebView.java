/*
 * Stands in for the XWalk adapter, and its construction fails. Each remaining method either has an
 * empty body or returns a fixed value: true for isDestroyed, false for isHidden, and null for the
 * view, the user agent and the helper.
 */
package com.valsafen.android.internal.webview;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import com.valsafen.android.internal.util.interceptor.RequestInterceptor;

/**
 * Placeholder for the XWalk WebView; it is unavailable in this build and throws on construction.
 */
public class XWalkWebView implements WebViewAdapter {

    /**
     * WebViewHelper.createView reads this flag; while it is false, the Chrome version check is
     * skipped.
     */
    public static Boolean XWALK_IN_BUILD = false;

    /**
     * Because of this, any createView path that ends here, including devices below Lollipop, fails
     * with IllegalStateException.
     */
    public XWalkWebView(Context context, WebViewHelper webViewHelper, RequestInterceptor interceptor, boolean removeFocusability){
        throw new IllegalStateException("XWalk is not possible When using unifiedAndroid flavor, please use minapi16 flavor ");
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {

    }

    @Override
    public void evaluateJavascript(String code, ValueCallback<String> resultCallback) {

    }

    public boolean isDestroyed() {
        return true;
    }

    public void onDestroy() {

    }

    public void onResume() {

    }

    @Override
    public View getAsView() {
        return null;
    }

    @Override
    public String getUserAgentString() {
        return null;
    }

    @Override
    public WebViewHelper getWebViewHelper() {
        return null;
    }

    public void hide() {

    }

    public boolean isHidden() {
        return false;
    }

    public void loadDataWithBaseURL(String baseUrl, String playerAsString) {

    }

    public void loadUrl(String url) {

    }

    public void setChromeDebugEnabled(boolean enable) {

    }

    public void show() {

    }
}

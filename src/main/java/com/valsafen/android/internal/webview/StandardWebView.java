/*
 * Wraps an Android WebView as the adapter that hosts the player's web content. The constructor
 * configures the view in one pass: full-size layout, JavaScript and DOM storage on, playback
 * without a user gesture, no cache, file access off, focus blocked, a transparent hardware-layered
 * background, and cookies accepted, including third-party ones. Most calls that touch the view go
 * through requireWebView, which throws ViewDetachedException after onDestroy; the public wrappers
 * catch it, so the call becomes a no-op. ChromeClient sends page console output to logcat and
 * grants protected-media permission. ViewClient defers SSL trust and link handling to the shared
 * WebViewHelper and lets the RequestInterceptor replace responses.
 */
package com.valsafen.android.internal.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.valsafen.android.internal.ViewDetachedException;
import com.valsafen.android.internal.util.interceptor.RequestInterceptor;
import com.valsafen.android.internal.util.interceptor.RequestInterceptor.InterceptedRequest;
import com.valsafen.android.internal.util.interceptor.RequestInterceptor.InterceptedResponse;

import java.util.Arrays;

/**
 * A standard WebView implementation, based on the Android OS.
 */
public class StandardWebView implements WebViewAdapter {

    private static final String TAG = "CustomStdWebView";
    private final WebViewHelper webViewHelper;

    /**
     * Set to null by onDestroy; the destroyed flag is what guards later access.
     */
    private WebView webview;

    private final RequestInterceptor interceptor;

    /**
     * Once true it never becomes false again, so the adapter cannot be revived.
     */
    private boolean destroyed;

    public StandardWebView(Context context, WebViewHelper webViewHelper, RequestInterceptor interceptor, boolean allowMixedContent, boolean removeFocusability){
        // Built from the application context, so the view holds no reference to the caller's
        // activity.
        webview = new WebView(context.getApplicationContext());
        loadBlankPage(webview);

        this.interceptor = interceptor;

        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
        webview.setLayoutParams(params);
        this.webViewHelper = webViewHelper;
        // Hands this adapter to the helper before the clients and settings are applied.
        webViewHelper.init(this);

        webview.setWebChromeClient(new ChromeClient());
        webview.setWebViewClient(new ViewClient());

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setSupportZoom(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.getSettings().setAllowFileAccess(false);
        // When the flag is false, the WebView's default mixed-content mode is left untouched.
        if (allowMixedContent) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Focus is blocked in every case; the removeFocusability flag only controls willNotDraw
        // below.
        webview.setFocusable(false);
        webview.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // With the flag true, the view starts in the same non-drawing state that hide() sets,
        // until show() clears it.
        webview.setWillNotDraw(removeFocusability);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        // Third-party cookie acceptance is set on this WebView instance, while setAcceptCookie
        // applies to the process-wide CookieManager.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        try {
            requireWebView().addJavascriptInterface(object, name);
        } catch (ViewDetachedException ignore) {
            // Nothing to do
        }
    }

    @Override
    public void evaluateJavascript(String code, ValueCallback<String> resultCallback) {
        try {
            requireWebView().evaluateJavascript(code, resultCallback);
        } catch (ViewDetachedException ignore) {
            // Nothing to do
        }
    }

    /**
     * Unlike the other wrappers, this method throws instead of swallowing the error, so a caller
     * attaching the view learns that it was destroyed.
     */
    @Override
    public View getAsView() throws ViewDetachedException {
        if(isDestroyed()){
            throw new ViewDetachedException();
        }
        return webview;
    }

    @Override
    public String getUserAgentString() {
        return webview.getSettings().getUserAgentString();
    }

    @Override
    public WebViewHelper getWebViewHelper() {
        return webViewHelper;
    }

    /**
     * Hiding both removes the view from layout and stops it drawing; show() reverses both steps.
     */
    public void hide() {
        try {
            requireWebView().setVisibility(View.GONE);
            requireWebView().setWillNotDraw(true);
        } catch (ViewDetachedException ignore) {
            // Nothing to do
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Reports hidden for both GONE and INVISIBLE, and also once the view is destroyed.
     */
    public boolean isHidden() {
        try {
            return requireWebView().getVisibility() != View.VISIBLE;
        } catch (ViewDetachedException ignore) {
            // Nothing to do
        }
        return true;
    }

    /**
     * Passes null for the MIME type, the encoding and the history URL, leaving those to the
     * WebView's defaults.
     */
    public void loadDataWithBaseURL(String baseUrl, String playerAsString) {
        try {
            requireWebView().loadDataWithBaseURL(baseUrl, playerAsString, null, null, null);
        } catch (ViewDetachedException ignore) {
            // Nothing to do
        }
    }

    public void loadUrl(String url) {
        try {
            requireWebView().loadUrl(url);
        } catch (ViewDetachedException ignore) {
            // Nothing to do
        }
    }

    /**
     * Calling this again does nothing. The view is destroyed before its reference is dropped, so
     * destroy() still runs on a live object.
     */
    public void onDestroy() {
        if(!destroyed){
            webview.destroy();
            webview = null;
            destroyed = true;
        }
    }

    /**
     * Only resumes timers, which for WebView applies to all WebViews in the process.
     */
    public void onResume() {
        try {
            requireWebView().resumeTimers();
        } catch (ViewDetachedException ignore) {
            // Nothing to do
        }
    }

    public void setChromeDebugEnabled(boolean enable) {
        // Guards the static debugging switch, which exists only from KitKat on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WebView.setWebContentsDebuggingEnabled(enable);
        }
    }

    public void show() {
        try {
            requireWebView().setVisibility(View.VISIBLE);
            requireWebView().setWillNotDraw(false);
        } catch (ViewDetachedException ignore) {
            // Nothing to do
        }
    }

    private static void loadBlankPage(WebView webview){
        webview.loadUrl("");
    }

    /**
     * The single gate for view access: it returns the view while it is live and throws
     * ViewDetachedException once it is destroyed.
     */
    private WebView requireWebView() throws ViewDetachedException {
        if(isDestroyed()){
            throw new ViewDetachedException();
        }
        return webview;
    }

    class ChromeClient extends WebChromeClient {

        @Override
        public Bitmap getDefaultVideoPoster(){
            // Returns a fresh blank 10x10 bitmap as the poster for video elements.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage)
        {
            String message = consoleMessage.message();
            // Maps console levels to logcat: TIP to verbose, LOG to info, WARNING to warn, ERROR
            // to error, and DEBUG to debug. Returning true marks the message as handled.
            switch(consoleMessage.messageLevel()){
                case TIP:{
                    Log.v(WebViewHelper.LOG_TAG, message);
                    break;
                }
                case LOG:{
                    Log.i(WebViewHelper.LOG_TAG, message);
                    break;
                }
                case WARNING:{
                    Log.w(WebViewHelper.LOG_TAG, message);
                    break;
                }
                case ERROR:{
                    Log.e(WebViewHelper.LOG_TAG, message);
                    break;
                }
                case DEBUG:{
                    Log.d(WebViewHelper.LOG_TAG, message);
                    break;
                }
            }

            return true;
        }

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            // The loggable check is done once, so the logging below stays consistent for the whole
            // request.
            boolean isPermissionLoggable = Log.isLoggable("PERMISSION", Log.DEBUG);
            if (isPermissionLoggable) {
                Log.d("PERMISSION", "onPermissionRequest" + request + "RESOURCES:");
                for (String string : request.getResources()) {
                    Log.d("PERMISSION", "RES: " + string);
                }
            }
            // Only the protected-media resource is granted, even if other resources were requested
            // with it. Requests without it go to the default handler, which denies them.
            if (Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)) {
                request.grant(new String[]{PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
                if (isPermissionLoggable) {
                    Log.d("PERMISSION", "PERMISSION Granted");
                }
            } else {
                if (isPermissionLoggable) {
                    Log.d("PERMISSION", "PERMISSION request passed on");
                }
                super.onPermissionRequest(request);
            }
        }
    }

    class ViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
            // Proceeds only when the primary error is an untrusted issuer and the helper's key
            // store accepts the certificate. Any other primary error cancels, even for a
            // certificate in the key store.
            if(error.getPrimaryError() == SslError.SSL_UNTRUSTED && webViewHelper.isCertificateTrusted(error.getCertificate())){
                handler.proceed();
            }
            else{
                handler.cancel();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Copies the URL, method and headers into the interceptor's own request type.
            final InterceptedRequest interceptedRequest = new InterceptedRequest(
                request.getUrl(),
                request.getMethod(),
                request.getRequestHeaders());
            final InterceptedResponse response = interceptor.shouldInterceptRequest(interceptedRequest);
            // A null response from the interceptor returns null, and the WebView then loads the
            // resource itself.
            if (response != null) {
                return new WebResourceResponse(
                    response.getMimeType(),
                    response.getEncoding(),
                    response.getStatusCode(),
                    response.getReasonPhrase(),
                    response.getResponseHeaders(),
                    response.getInputStream());
            }
            return null;
        }

        /**
         * Both overloads delegate to the helper: this one serves the request-object callback and
         * the next one serves the older string callback.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return getWebViewHelper().shouldOverrideUrlLoading(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return getWebViewHelper().shouldOverrideUrlLoading(url);
        }
    }
}

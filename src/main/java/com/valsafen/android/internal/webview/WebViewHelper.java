/*
 * Chooses and builds the web view implementation, and serves as the JavaScript-facing object whose
 * callbacks signal that page scripts have reached certain points. createView returns
 * StandardWebView on Lollipop and later, unless an old Chrome is detected while XWalk is present,
 * a feature flag forces XWalk, or global settings force the custom view. Every other path
 * constructs XWalkWebView. Listeners added through the two add methods run once when their
 * JavaScript callback fires and are then cleared, and each list is guarded by its own lock. The
 * helper also checks untrusted SSL certificates against the app key store and sends http and https
 * navigation to an external activity.
 */
package com.valsafen.android.internal.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.valsafen.android.api.ValsaFenGlobal;
import com.valsafen.android.internal.util.FeatureFlags;
import com.valsafen.android.internal.util.interceptor.RequestInterceptor;
import com.valsafen.android.internal.util.security.KeyStoreManager;

import java.lang.reflect.Field;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewHelper{

    public static final String LOG_TAG = "ValsaFenView";
    private static final int XWALK_CHROMIUM_VERSION = 53;

    public static WebViewAdapter createView(final Context context, RequestInterceptor interceptor, final boolean allowMixedContent, final boolean removeFocusability){
        WebViewHelper webViewHelper = new WebViewHelper(context);
        boolean shouldUseXWalk = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            final Context applicationContext = context.getApplicationContext();
            if(XWalkWebView.XWALK_IN_BUILD) {
                // Takes the major Chrome version from the default user agent: "Chrome/49.0" gives
                // 49, which is below 53 and selects XWalk. With no match, the version becomes
                // MAX_VALUE, so the standard view is kept.
                Pattern pattern = Pattern.compile("Chrome/([0-9]*)");
                String userAgent = WebSettings.getDefaultUserAgent(applicationContext);
                Matcher matcher = pattern.matcher(userAgent);
                int version;
                if (matcher.find() && matcher.groupCount() >= 1) {
                    version = Integer.parseInt(matcher.group(1));
                } else {
                    version = Integer.MAX_VALUE;
                }
                shouldUseXWalk = version < XWALK_CHROMIUM_VERSION;

            }

            // Any one of the three conditions is enough to fall through to XWalkWebView.
            if(!shouldUseXWalk && !FeatureFlags.FORCE_XWALK
               && !ValsaFenGlobal.getSharedInstance(context).getWebViewSettings().isCustomWebViewForced()) {
                return new StandardWebView(context, webViewHelper, interceptor, allowMixedContent, removeFocusability);
            }
        }
        // Also reached on devices below Lollipop, where no version check is done.
        return new XWalkWebView(context, webViewHelper, interceptor, removeFocusability);

    }

    private final List<ScriptEventListener> onValsaFenCreatedInJsListeners = new ArrayList<>();
    private final List<ScriptEventListener> onUserScriptExecutedInJSListeners = new ArrayList<>();
    private final Context appContext;

    public WebViewHelper(Context context){
        this.appContext = context.getApplicationContext();
    }

    /**
     * Adds to the list that onValsaFenCreatedInJS runs and clears.
     */
    public void addOnLoadStoppedListener(ScriptEventListener listener){
        synchronized (onValsaFenCreatedInJsListeners) {
            onValsaFenCreatedInJsListeners.add(listener);
        }
    }

    public void addOnUserScriptExecutedListener(ScriptEventListener listener){
        synchronized (onUserScriptExecutedInJSListeners) {
            onUserScriptExecutedInJSListeners.add(listener);
        }
    }

    /**
     * Annotated for both bridge types. Listeners run while the lock is held and the list is being
     * iterated, so a listener must not add to this same list from inside handleEvent.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void onValsaFenCreatedInJS() {
        synchronized (onValsaFenCreatedInJsListeners) {
            for (ScriptEventListener l : onValsaFenCreatedInJsListeners) {
                l.handleEvent();
            }
            // Clearing makes each registration one-shot; listeners added after this wait for the
            // next call.
            onValsaFenCreatedInJsListeners.clear();
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void onUserScriptExecutedInJS() {
        synchronized (onUserScriptExecutedInJSListeners) {
            for (ScriptEventListener l : onUserScriptExecutedInJSListeners) {
                l.handleEvent();
            }
            onUserScriptExecutedInJSListeners.clear();
        }
    }

    /**
     * A hook with an empty body, called by StandardWebView during construction.
     */
    public void init(WebViewAdapter view) {}

    /**
     * Reads the X509 certificate from a private field of SslCertificate through reflection, then
     * checks it as a one-certificate chain with auth type "generic" against the key store's trust
     * manager. A missing or inaccessible field, a null certificate, or a CertificateException all
     * leave the result false.
     */
    boolean isCertificateTrusted(SslCertificate certificate){
        boolean trusted = false;
        X509Certificate x509Certificate;
        try {
            // ReflectionApiCall
            Field f = certificate.getClass().getDeclaredField("mX509Certificate");
            f.setAccessible(true);
            x509Certificate = (X509Certificate) f.get(certificate);
            if(x509Certificate != null){
                try{
                    X509Certificate[] certificates = {x509Certificate};
                    KeyStoreManager.getSharedInstance(appContext)
                            .getX509TrustManager().checkServerTrusted(certificates, "generic");
                    trusted = true;
                }
                // If certificate not trusted, do nothing
                catch (CertificateException ce){
                    // Do nothing, certificate isn't trusted;
                }
            }
        } catch (NoSuchFieldException|IllegalAccessException e){
            // no Such Field Exception, do nothing. Certificate isn't trusted
        }
        return trusted;
    }

    /**
     * The view is detached from its current parent first, since Android refuses to add a child
     * that already has one. Index 0 places it beneath the container's other children.
     */
    public void moveExoPlayerTo(ViewGroup containerView, View valsafenView) {
        ViewGroup currentParent = (ViewGroup) valsafenView.getParent();
        if (currentParent != null) {
            currentParent.removeView(valsafenView);
        }
        containerView.addView(valsafenView, 0);
    }

    /**
     * Opens http and https URLs in an external activity instead of the WebView.
     * @param url its url
     * @return url should be overridden
     */
    public boolean shouldOverrideUrlLoading(String url) {
        // Null and non-http(s) URLs return false, so the WebView loads them itself; a
        // custom-scheme URL, for example, stays inside.
        if (url == null || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the activity is started from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.appContext.startActivity(intent);
        return true;
    }
}

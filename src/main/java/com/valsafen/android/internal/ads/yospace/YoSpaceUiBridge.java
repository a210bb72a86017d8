/*
 * Links the YoSpace session with the web UI. The Java side shows or clears companion ad UI by
 * running script calls. Script reports ad clicks back through reportAdClick, and they are passed
 * to the session set by addSession.
 */
package com.valsafen.android.internal.ads.yospace;

import android.webkit.JavascriptInterface;

import com.valsafen.android.internal.util.json.Json;
import com.yospace.android.hls.analytic.Session;

import java.util.ArrayList;

public class YoSpaceUiBridge {

    private Session session;
    private final com.valsafen.android.internal.util.JavaScriptBridge javaScript;

    public YoSpaceUiBridge(com.valsafen.android.internal.util.JavaScriptBridge javaScript) {
        this.javaScript = javaScript;
    }

    public void addSession(Session session) {
        this.session = session;
    }
    public void clearAdUi() {
        javaScript.execute("yoSpaceUiBridge.removeAllAds();");
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void reportAdClick(String adType, String url) {
        // Clicks that arrive before addSession has set a session are dropped.
        if (session == null) {
            return;
        }

        // Any adType other than "nonlinear" counts as a linear click, and url is then ignored.
        if (adType.equals("nonlinear")) {
            session.onNonlinearClickThrough(url);
        } else {
            session.onLinearClickThrough();
        }
    }

    public void showAdUi(ArrayList<CompanionAdInfo> companions) {
        // The list is turned into JSON and placed directly into the script call as its argument.
        final String companionJSON = Json.toJson(companions);
        javaScript.execute("yoSpaceUiBridge.showUiFor(" + companionJSON + ")");
    }

}

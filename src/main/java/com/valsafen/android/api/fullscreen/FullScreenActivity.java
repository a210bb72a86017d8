/*
 * Takes the view registered in the shared FullScreenContext, detaches it from its layout and makes
 * it this activity's whole content. On destroy it puts the view back at the same parent, index and
 * layout params, then tells the view's full screen manager to exit. If no view is set in the
 * context, the activity finishes at once.
 */
package com.valsafen.android.api.fullscreen;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.internal.fullscreen.FullScreenContext;

/**
 * Shows a view's player in full screen. The view is moved here from its layout and put back when
 * the activity ends. Subclasses may add their own views over it.
 */
public class FullScreenActivity extends AppCompatActivity {

    /**
     * Where the view sat before full screen; set only when it had a parent, and read by onDestroy
     * to restore it.
     */
    private ValsaFenView valsaFenView;
    private ViewGroup originalParent;
    private int originalIndex;
    private ViewGroup.LayoutParams originalLayoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenContext context = FullScreenContext.fullScreenSharedContext();
        valsaFenView = context.getFullScreenView();
        // Registered before the null check, so even an activity that finishes at once stays the
        // context's activity until onDestroy clears it.
        context.setFullScreenActivity(this);
        if (valsaFenView == null) {
            finish();
            return;
        }
        if (context.isOrientationCoupled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
        originalParent = (ViewGroup) valsaFenView.getParent();
        if (originalParent != null) {
            originalIndex = originalParent.indexOfChild(valsaFenView);
            originalLayoutParams = valsaFenView.getLayoutParams();
            // Android refuses to add a view that still has a parent, so the view must be detached
            // before setContentView.
            originalParent.removeView(valsaFenView);
        }
        setContentView(valsaFenView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Leaving the activity (also by the back button) leaves full screen.
     */
    @Override
    protected void onDestroy() {
        FullScreenContext context = FullScreenContext.fullScreenSharedContext();
        // Cleared only while it still points here, so a newer full screen activity registered
        // meanwhile stays in place.
        if (context.getFullScreenActivity() == this) {
            context.setFullScreenActivity(null);
        }
        if (valsaFenView != null) {
            ViewGroup parent = (ViewGroup) valsaFenView.getParent();
            if (parent != null) {
                // Detached from this activity's content before being re-added, by the same
                // one-parent rule.
                parent.removeView(valsaFenView);
            }
            if (originalParent != null) {
                originalParent.addView(valsaFenView, originalIndex, originalLayoutParams);
            }
            valsaFenView.getFullScreenManager().exitFullScreen();
        }
        super.onDestroy();
    }

    public ValsaFenView getValsaFenView() {
        return valsaFenView;
    }
}

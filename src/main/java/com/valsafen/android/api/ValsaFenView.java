package com.valsafen.android.api;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valsafen.android.api.cast.Cast;
import com.valsafen.android.api.fullscreen.FullScreenManager;
import com.valsafen.android.api.pip.PiPManager;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.internal.ViewSettings;
import com.valsafen.android.internal.ViewWrapper;
import com.valsafen.android.internal.fullscreen.FullScreenManagerImpl;
import com.valsafen.android.internal.fullscreen.FullScreenOrientationCoupler;
import com.valsafen.android.internal.global.SharedGlobal;
import com.valsafen.android.internal.player.PlayerImpl;
import com.valsafen.android.internal.util.lifecycle.LifecycleManager;

/**
 * A view that plays video: it holds a {@link Player} and shows its picture. The activity that
 * shows it passes its onPause, onResume and onDestroy on.
 */
public class ValsaFenView extends FrameLayout {

    private final ViewWrapper viewWrapper;
    private final LifecycleManager lifecycleManager = new LifecycleManager();
    private final FullScreenManagerImpl fullScreenManager;
    private final FullScreenOrientationCoupler orientationCoupler;
    private final ViewSettings settings;
    private final PlayerImpl player;

    /**
     * Inflated from a layout; the player starts with the default configuration.
     */
    public ValsaFenView(Context context, AttributeSet attrs) {
        this(context, attrs, new ValsaFenConfig.Builder().build());
    }

    public ValsaFenView(Context context, ValsaFenConfig config) {
        this(context, null, config);
    }

    private ValsaFenView(Context context, AttributeSet attrs, ValsaFenConfig config) {
        super(context, attrs);
        SharedGlobal.getSharedInstance(context);
        viewWrapper = new ViewWrapper(this);
        fullScreenManager = new FullScreenManagerImpl(this);
        orientationCoupler = new FullScreenOrientationCoupler(fullScreenManager);
        viewWrapper.setOrientationHandler(orientationCoupler);
        settings = new ViewSettings(viewWrapper.getTHEOid(), orientationCoupler);
        player = new PlayerImpl(context, this, config, lifecycleManager);
    }

    public Player getPlayer() {
        return player;
    }

    public ValsaFenSettings getSettings() {
        return settings;
    }

    public FullScreenManager getFullScreenManager() {
        return fullScreenManager;
    }

    public Cast getCast() {
        return player.getCast();
    }

    /**
     * Picture-in-picture is not in this build.
     */
    public PiPManager getPiPManager() {
        return null;
    }

    /**
     * @return the number that tells this view apart from the application's other views.
     */
    public int getViewId() {
        return viewWrapper.getTHEOid();
    }

    /**
     * Turning the device enters or leaves full screen while full screen is coupled to the
     * orientation.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationCoupler.onSwitchToLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationCoupler.onSwitchToPortrait();
        }
    }

    public void onPause() {
        lifecycleManager.onPause();
    }

    public void onResume() {
        lifecycleManager.onResume();
    }

    public void onDestroy() {
        player.destroy();
        viewWrapper.onDestroy();
    }
}

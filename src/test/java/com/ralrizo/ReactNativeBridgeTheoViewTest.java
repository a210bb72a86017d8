/*
 * Checks the ReactNativeBridgeTheo view through its manager as React Native drives it. Setting the
 * channel prop must mount a HespLivePlayerView that plays, and a new channel must replace and
 * destroy the previous player. Once a polygon prop is set, location decides whether the player may
 * stay. setUp gives each test a HespLiveServer with live ch1 and ch2, the view as a host
 * activity's content, and a shadow LocationManager used to feed positions. Leaving the polygon, a
 * mock location and the unmountTheo command must each destroy the player, and the first and last
 * must also leave no location listener behind.
 */
package com.ralrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.valsafen.android.api.hesp.live.HespLivePlayerView;
import com.valsafen.android.api.hesp.live.HespLivePlayerViewTest;
import com.valsafen.android.internal.hesp.live.standin.HespLiveServer;
import com.valsafen.android.internal.license.standin.LicenseServers;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.function.BooleanSupplier;

import app.player.ui.PlayerUiModelRegistry;
import app.player.ui.PlayerUiViewModel;

/**
 * The view ReactNativeBridgeTheo as React Native joins it (the stand-in host): created by the manager of
 * ReactNativeBridgeTheoPackage on the host's activity, props set by name, the channel on the live stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeBridgeTheoViewTest {
    private HespLiveServer server;
    private LicenseServers licenseServers;
    private ReactNativeBridgeTheoManager manager;
    private ReactNativeBridgeTheoView view;
    /**
     * Shadow of the LocationManager reached through the themed context; tests push fixes through
     * it and check that its listener list ends up empty.
     */
    private ShadowLocationManager locations;

    @Before
    public void setUp() throws Exception {
        licenseServers = new LicenseServers();
        server = new HespLiveServer();
        // Both manifest paths are set live first, and each channel's JSON then points hespSrc at
        // its own manifest path.
        StartExample.startStreams(server);
        server.putChannel("ch1", StartExample.channel("/live/ch1/manifest.json"));
        server.putChannel("ch2", StartExample.channel("/live/ch2/manifest.json"));
        HespLivePlayerViewTest.HostActivity activity = Robolectric.buildActivity(HespLivePlayerViewTest.HostActivity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(activity.getApplication());
        reactContext.setCurrentActivity(activity);
        // The package's first view manager is taken as ReactNativeBridgeTheoManager.
        manager = (ReactNativeBridgeTheoManager) new ReactNativeBridgeTheoPackage().createViewManagers(reactContext).get(0);
        ThemedReactContext themedContext = new ThemedReactContext(reactContext, activity);
        view = manager.createView(themedContext);
        // Making the view the activity's content attaches the players it later mounts to a window.
        activity.setContentView(view);
        locations = shadowOf((LocationManager) themedContext.getSystemService(Context.LOCATION_SERVICE));
    }

    @After
    public void tearDown() {
        // Closes the channel server and stops the licence servers that setUp created, once per
        // test.
        server.close();
        licenseServers.stop();
    }

    /**
     * Polls up to 500 rounds, each idling the main looper and sleeping 10 ms, so it gives up after
     * at least about 5 seconds of sleep and then fails on the final assert.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The player in the view's n-th child. */
    private HespLivePlayerView player(int n) {
        // Each player sits inside a child ViewGroup of the view; n picks that child and the player
        // is found by its id within it.
        return ((ViewGroup) view.getChildAt(n)).findViewById(R.id.hespLivePlayer);
    }

    /** The channel plays: no play button, the controls of HespLiveConfig(channel, true). */
    private static boolean started(HespLivePlayerView player) {
        // Requires both engine state (a source set and not paused) and UI state; a null LiveData
        // value counts as not started because the checks compare with Boolean.FALSE and
        // Boolean.TRUE.
        PlayerUiViewModel.UiData ui = player.viewModel.data;
        return player.binding.valsaFenView.getPlayer().getSource() != null && !player.binding.valsaFenView.getPlayer().isPaused()
                && Boolean.FALSE.equals(ui.isPlayButtonVisible.getValue()) && Boolean.TRUE.equals(ui.areControlsVisible.getValue());
    }

    private static boolean destroyed(HespLivePlayerView player) {
        // A player counts as destroyed once its ValsaFenView is no longer a key in the
        // PlayerUiModelRegistry store map.
        return !PlayerUiModelRegistry.getInstance().storeMap.containsKey(player.binding.valsaFenView);
    }

    private HespLivePlayerView startedChannel(String channel, int n) throws Exception {
        // Sets the prop by name as React Native would, then blocks until the player in child n has
        // started.
        manager.updateProperty(view, "channel", channel);
        HespLivePlayerView player = player(n);
        await(() -> started(player));
        return player;
    }

    private void moveTo(double latitude, double longitude, long seconds, boolean mock) {
        // The shadow delivers the fix to its listeners, and the idle then runs any main-thread
        // work it causes, so checks made right after see the result.
        Location location = StartExample.at(latitude, longitude, seconds);
        location.setMock(mock);
        locations.simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void channelPropPlaysTheChannelAndASecondOneReplacesIt() throws Exception {
        HespLivePlayerView first = startedChannel("ch1", 0);
        assertEquals("ch1", first.getHespLivePlayer().getConfig().channelId);
        assertTrue(first.binding.valsaFenView.getSettings().isFullScreenOrientationCoupled());
        assertTrue(server.requests().contains("GET /prod//channels/ch1"));

        // The second channel is also looked up at child 0, so the new player takes the first
        // child's place while the first one must be destroyed.
        HespLivePlayerView second = startedChannel("ch2", 0);
        assertEquals("ch2", second.getHespLivePlayer().getConfig().channelId);
        assertTrue(destroyed(first));
        assertFalse(destroyed(second));
    }

    @Test
    public void leavingThePolygonUnmountsThePlayer() throws Exception {
        HespLivePlayerView player = startedChannel("ch1", 0);
        manager.updateProperty(view, "polygon", new ReadableArray(new JSONArray(StartExample.POLYGON)));

        // POLYGON spans latitude 50.80 to 50.90 and longitude 4.30 to 4.40, so 50.85, 4.35 lies
        // inside and the player stays mounted.
        moveTo(50.85, 4.35, 0, false);
        assertFalse(destroyed(player));

        // Latitude 51.20 is north of 50.90 and so outside the square; this fix is also stamped 20
        // seconds after the first one.
        moveTo(51.20, 4.35, 20, false);
        assertTrue(destroyed(player));
        // Unmounting because the device left the area must also remove the location listeners.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aMockLocationUnmountsThePlayer() throws Exception {
        HespLivePlayerView player = startedChannel("ch1", 0);
        manager.updateProperty(view, "polygon", new ReadableArray(new JSONArray(StartExample.POLYGON)));

        // The same inside point as the real fix in the previous test, but flagged as mock, and
        // that alone must unmount the player.
        moveTo(50.85, 4.35, 0, true);
        assertTrue(destroyed(player));
    }

    @Test
    public void unmountTheoCommandUnmountsThePlayer() throws Exception {
        HespLivePlayerView player = startedChannel("ch1", 0);
        manager.updateProperty(view, "polygon", new ReadableArray(new JSONArray(StartExample.POLYGON)));

        // The command takes no arguments; unmounting this way must also drop the location
        // listeners that the polygon prop brought in.
        manager.receiveCommand(view, "unmountTheo", null);
        assertTrue(destroyed(player));
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }
}

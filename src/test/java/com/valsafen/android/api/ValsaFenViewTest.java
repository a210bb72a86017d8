/*
 * Exercises ValsaFenView and the Player it creates on a Robolectric activity, with LicenseServers
 * running in every test so licence checks and error reports have a server to reach. Each test
 * listens to the player's events by name, collects its error events, sets a HESP or MP4 source,
 * and then uses await to run the main looper until the expected event or state appears. Between
 * them, the tests cover licensed and refused playback, calls queued before the source is ready,
 * tracks, integrations, the surface or VideoView the view shows, full screen, and teardown.
 */
package com.valsafen.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.widget.VideoView;

import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.api.event.player.ErrorEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.VolumeChangeEvent;
import com.valsafen.android.api.fullscreen.FullScreenActivity;
import com.valsafen.android.api.fullscreen.FullScreenChangeListener;
import com.valsafen.android.api.player.AspectRatio;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.api.player.PreloadType;
import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.core.sbggen.player.hesp.HespApiBridge;
import com.valsafen.android.internal.AspectRatioSurfaceView;
import com.valsafen.android.internal.BaseIntegration;
import com.valsafen.android.internal.ViewSettings;
import com.valsafen.android.internal.license.LicenseException;
import com.valsafen.android.internal.license.standin.LicenseServers;
import com.valsafen.android.internal.player.PlayerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The player as ValsaFenView joins it: PlayerImpl, its router and the core, on the engine
 * stand-in, behind the licence check, with reports sent to the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ValsaFenViewTest {

    /**
     * The source the licence admits; other hosts, such as the one in
     * sourceTheLicenceDoesNotAdmitEndsInError, are refused.
     */
    private static final String LICENSED_SRC = "https://cdn.valsafen.com/live/channel.json";

    private LicenseServers servers;
    private Activity activity;
    private ValsaFenView view;
    private Player player;
    /**
     * Names of the events heard, in order of arrival; the tests check only whether a name is
     * present.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Every error event received, in order; tests read index 0 for the first error.
     */
    private final List<ErrorEvent> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        servers = new LicenseServers();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ValsaFenView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(view);
        // The view's own player is the one listened to, unless a test builds another view and
        // calls listen on it.
        listen(view.getPlayer());
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Repoints the player field and adds listeners that feed the shared events and errors lists;
     * listeners already on an earlier player are not removed.
     */
    private void listen(Player player) {
        this.player = player;
        player.addEventListener(PlayerEventTypes.PLAY, e -> events.add("play"));
        player.addEventListener(PlayerEventTypes.PLAYING, e -> events.add("playing"));
        player.addEventListener(PlayerEventTypes.PAUSE, e -> events.add("pause"));
        player.addEventListener(PlayerEventTypes.TIMEUPDATE, e -> events.add("timeupdate"));
        player.addEventListener(PlayerEventTypes.SOURCECHANGE, e -> events.add("sourcechange"));
        player.addEventListener(PlayerEventTypes.ERROR, errors::add);
    }

    private static SourceDescription source(String src, SourceType type) {
        // Wraps one typed source of the given type and URL into a source description.
        return SourceDescription.Builder.sourceDescription(new TypedSource.Builder().type(type).src(src).build()).build();
    }

    /**
     * Runs the main thread until the condition holds; the licence and report tasks run on a
     * background thread.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 rounds, each idling the main looper and sleeping 10 ms, so the
        // background tasks get at least about 5 seconds before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void viewCreatesThePlayerWithItsSettingsAndHespApi() {
        assertTrue(player instanceof PlayerImpl);
        assertTrue(view.getSettings() instanceof ViewSettings);
        assertTrue(player.getHespApi() instanceof HespApiBridge);
        assertTrue(view.getChildAt(0) instanceof AspectRatioSurfaceView);
        // Before any source is set, the player is paused and getSrc returns an empty string, not
        // null.
        assertTrue(player.isPaused());
        assertEquals("", player.getSrc());
    }

    @Test
    public void licensedSourcePlaysThroughTheCore() throws Exception {
        player.setSource(source(LICENSED_SRC, SourceType.HESP));
        player.play();
        // After playing, the main looper's clock is advanced by a second so that time updates can
        // carry the current time to 1.0 or beyond.
        await(() -> events.contains("playing"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> player.getCurrentTime() >= 1.0);

        assertTrue(events.contains("sourcechange"));
        assertTrue(events.contains("timeupdate"));
        assertFalse(player.isPaused());
        assertEquals(LICENSED_SRC, player.getSrc());
        assertNull(player.getError());
        assertTrue(errors.isEmpty());
        // The HESP API reports the licensed source as live.
        assertTrue(player.getHespApi().isLive());

        player.pause();
        await(() -> events.contains("pause"));
        assertTrue(player.isPaused());
    }

    @Test
    public void sourceTheLicenceDoesNotAdmitEndsInError() throws Exception {
        // A host outside the licence makes the source fail with LICENSE_INVALID_SOURCE.
        player.setSource(source("https://cdn.example.org/live.json", SourceType.HESP));
        await(() -> !errors.isEmpty());

        assertEquals(ErrorCode.LICENSE_INVALID_SOURCE, errors.get(0).getErrorObject().getCode());
        assertNotNull(player.getError());
        // After the error, the surface is no longer the view's first child.
        assertFalse(view.getChildAt(0) instanceof AspectRatioSurfaceView);
        // the licence error is reported, and so is the player error
        await(() -> servers.getReports().size() >= 2);
        for (String report : servers.getReports()) {
            // Each report is URL-safe Base64 of UTF-8 JSON, decoded here so its text can be
            // searched for the invalid source error.
            String json = new String(java.util.Base64.getUrlDecoder().decode(report), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(json, json.contains("\"4.0.0\"") && json.contains(LicenseException.INVALID_SOURCE_ERROR));
        }

        // an invalid player checks no further licence and answers each source with its error
        player.setSource(source(LICENSED_SRC, SourceType.HESP));
        player.play();
        // errors.size() > 1 means the licensed source also produced an error; the loop then
        // requires every error so far to carry the same code.
        await(() -> errors.size() > 1);
        for (ErrorEvent error : errors) {
            assertEquals(ErrorCode.LICENSE_INVALID_SOURCE, error.getErrorObject().getCode());
        }
        assertFalse(events.contains("playing"));
    }

    @Test
    public void licenceServerRefusalEndsInLicenceError() throws Exception {
        // Built with a licence URL and with no source set, the new view's player must still report
        // an error, after exactly one request to the licence servers.
        ValsaFenView configured = new ValsaFenView(activity, new ValsaFenConfig.Builder().licenseUrl("https://validate.valsafen.com/1/key").build());
        // Cleared so that errors.get(0) belongs to the new view's player.
        errors.clear();
        listen(configured.getPlayer());
        await(() -> !errors.isEmpty());

        assertEquals(ErrorCode.LICENSE_ERROR, errors.get(0).getErrorObject().getCode());
        assertEquals(1, servers.getLicenseRequests());
    }

    @Test
    public void undecodableLicenceEndsInLicenceError() throws Exception {
        // A licence string that cannot be decoded fails without any request to the licence
        // servers.
        ValsaFenView configured = new ValsaFenView(activity, new ValsaFenConfig.Builder().license("not a licence").build());
        errors.clear();
        listen(configured.getPlayer());
        await(() -> !errors.isEmpty());

        assertEquals(ErrorCode.LICENSE_ERROR, errors.get(0).getErrorObject().getCode());
        assertEquals(0, servers.getLicenseRequests());
    }

    @Test
    public void callsBeforeTheSourceIsSetAreQueuedThenReplayed() throws Exception {
        player.setSource(source(LICENSED_SRC, SourceType.HESP));
        player.play();
        // Both calls come before the source is ready, so the player is still paused and no play
        // event has fired yet; they must run once it is ready.
        player.setCurrentTime(12);
        assertTrue(player.isPaused());
        assertFalse(events.contains("play"));

        await(() -> events.contains("playing"));
        assertFalse(player.isPaused());
        // The queued seek to 12 was applied once playback started.
        assertTrue(player.getCurrentTime() >= 12);

        // a new source drops what was queued for the previous one
        player.setSource(source(LICENSED_SRC, SourceType.HESP));
        // This seek is queued for the source just set; setting another source drops it, so the
        // time must stay below 30.
        player.setCurrentTime(30);
        player.setSource(source(LICENSED_SRC, SourceType.HESP));
        await(() -> player.getSource() != null);
        // The extra idle lets any replayed call run before the time is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getCurrentTime() < 30);
    }

    @Test
    public void trackListsFollowTheCoreAndAreClearedOnStop() throws Exception {
        // with the default preload nothing loads before playback is asked for
        player.setSource(source(LICENSED_SRC, SourceType.HESP));
        await(() -> player.getSource() != null);
        // Idles once more after the source is in place, so any loading would have shown up; with
        // the default preload there is still no video track.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.getVideoTracks().length());

        // With AUTO, setting the same source again loads its tracks without play: one video track
        // with one quality, one audio track and one text track.
        player.setPreload(PreloadType.AUTO);
        player.setSource(source(LICENSED_SRC, SourceType.HESP));
        await(() -> player.getVideoTracks().length() == 1);
        assertEquals(1, player.getAudioTracks().length());
        assertEquals(1, player.getTextTracks().length());
        assertEquals(1, player.getVideoTracks().getItem(0).getQualities().length());

        SourceDescription silent = SourceDescription.Builder.sourceDescription(
                new TypedSource.Builder().type(SourceType.HESP).src(LICENSED_SRC).disableAudio(true).build()).build();
        // disableAudio on the typed source drops the audio track while the video track stays.
        player.setSource(silent);
        await(() -> player.getVideoTracks().length() == 1);
        assertEquals(0, player.getAudioTracks().length());

        // stop must clear the source and empty every track list.
        player.stop();
        await(() -> player.getVideoTracks().length() == 0);
        assertNull(player.getSource());
        assertEquals(0, player.getTextTracks().length());
    }

    /**
     * An integration as an application hands it in: it records what the player asks of it.
     */
    private static class RecordingIntegration implements BaseIntegration {
        final String name;
        /**
         * Shared by both integrations, so the list records the order of calls across them.
         */
        final List<String> calls;
        /**
         * The value play() returns; the test sets it to true for the integration that takes play.
         */
        boolean takesPlay;

        RecordingIntegration(String name, List<String> calls) {
            this.name = name;
            this.calls = calls;
        }

        @Override
        public IntegrationType getType() {
            return IntegrationType.ANALYTICS;
        }

        @Override
        public void setup() {
        }

        @Override
        public void destroy() {
            calls.add(name + ".destroy");
        }

        @Override
        public void reset() {
        }

        @Override
        public void setSource(SourceDescription source, RequestCallback<SourceDescription> callback) {
            calls.add(name + ".setSource");
            // Completes at once with the source unchanged, so setSource goes on without waiting on
            // this integration.
            callback.handleResult(source);
        }

        @Override
        public boolean play() {
            calls.add(name + ".play");
            return takesPlay;
        }

        @Override
        public boolean pause() {
            return false;
        }

        @Override
        public boolean setCurrentTime(double currentTime) {
            return false;
        }

        @Override
        public double getCurrentTime() {
            return -1.0;
        }

        @Override
        public double getDuration() {
            return -1.0;
        }

        @Override
        public void setMuted(boolean muted) {
        }

        @Override
        public void setVolume(double volume) {
        }

        @Override
        public void onTPVActivityPause() {
            calls.add(name + ".pause-activity");
        }

        @Override
        public void onTPVActivityResume() {
        }
    }

    @Test
    public void integrationsSeeTheSourceLastAddedFirstAndMayTakePlay() throws Exception {
        List<String> calls = new ArrayList<>();
        RecordingIntegration first = new RecordingIntegration("first", calls);
        RecordingIntegration second = new RecordingIntegration("second", calls);
        first.takesPlay = true;
        player.addIntegration(first);
        player.addIntegration(second);

        // In the expected list, setSource reaches second, added last, before first, while play
        // reaches first and then second, even though first returns true.
        player.setSource(source(LICENSED_SRC, SourceType.HESP));
        player.play();
        await(() -> player.getSource() != null);
        // onPause on the view gives each integration its activity pause callback, in the order
        // they were added.
        view.onPause();
        // Removing an integration destroys it; first, still attached, gets no destroy.
        player.removeIntegration(second);

        assertEquals(List.of("second.setSource", "first.setSource", "first.play", "second.play",
                "first.pause-activity", "second.pause-activity", "second.destroy"), calls);
        assertTrue(player.isPaused());
    }

    @Test
    public void autoplayStartsPlaybackOnceTheSourceIsSet() throws Exception {
        // Setting autoplay alone fires no play event; playback must start only once a source is
        // set.
        player.setAutoplay(true);
        assertFalse(events.contains("play"));
        player.setSource(source(LICENSED_SRC, SourceType.HESP));
        await(() -> events.contains("playing"));
        assertFalse(player.isPaused());
    }

    @Test
    public void pictureKeepsTheVideoAspectRatioUnlessFilled() throws Exception {
        player.setSource(source(LICENSED_SRC, SourceType.HESP));
        player.play();
        // Waits until the video size is known, 1280 wide, before measuring.
        await(() -> player.getVideoWidth() == 1280);
        AspectRatioSurfaceView surface = (AspectRatioSurfaceView) view.getChildAt(0);
        // An exact spec of 1000 for both sides, within which the surface chooses its own size.
        int exactly1000 = android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY);

        surface.measure(exactly1000, exactly1000);
        // Keeping the video's ratio at 1000 wide gives a height of 562 rather than the full 1000.
        assertEquals(562, surface.getMeasuredHeight());

        player.setAspectRatio(AspectRatio.FILL);
        surface.measure(exactly1000, exactly1000);
        // With FILL the surface takes the whole 1000 by 1000.
        assertEquals(1000, surface.getMeasuredHeight());
    }

    @Test
    public void volumeAndMuteReachTheCoreAndItsEvents() throws Exception {
        List<Double> volumes = new ArrayList<>();
        // A typed listener that collects the volume each change event reports.
        player.addEventListener(PlayerEventTypes.VOLUMECHANGE, (VolumeChangeEvent e) -> volumes.add(e.getVolume()));
        player.setVolume(0.25);
        player.setMuted(true);
        // One event is expected for the volume and one for mute.
        await(() -> volumes.size() == 2);

        assertEquals(0.25, player.getVolume(), 0);
        assertTrue(player.isMuted());
    }

    @Test
    public void progressiveSourcesPlayInAVideoViewAndHespDoesNot() throws Exception {
        // Replacing .json with .mp4 gives an MP4 source at the same path.
        player.setSource(source(LICENSED_SRC.replace(".json", ".mp4"), SourceType.MP4));
        await(() -> player.getSource() != null);
        // The VideoView takes the first child's place and is the only child, and a progressive
        // source has no HESP API.
        assertTrue(view.getChildAt(0) instanceof VideoView);
        assertEquals(1, view.getChildCount());
        assertNull(player.getHespApi());

        player.play();
        await(() -> events.contains("play"));
        assertFalse(player.isPaused());

        // Switching back to HESP brings back the surface and the HESP API.
        player.setSource(source(LICENSED_SRC, SourceType.HESP));
        await(() -> player.getSource() != null);
        assertTrue(view.getChildAt(0) instanceof AspectRatioSurfaceView);
        assertNotNull(player.getHespApi());
    }

    @Test
    public void videoViewAppliesTheRateWhenPlayStartsAndReplaysFromTheEnd() throws Exception {
        player.setSource(source(LICENSED_SRC.replace(".json", ".mp4"), SourceType.MP4));
        await(() -> player.getSource() != null);
        List<Float> speeds = new ArrayList<>();
        // Records each speed passed to setPlaybackParams and reports no tracks, so the test
        // decides what this media player exposes.
        MediaPlayer mediaPlayer = new MediaPlayer() {
            @Override
            public void setPlaybackParams(PlaybackParams params) {
                speeds.add(params.getSpeed());
            }

            @Override
            public TrackInfo[] getTrackInfo() {
                return new TrackInfo[0];
            }
        };
        // The shadow exposes the listeners registered on the VideoView, so the test can fire
        // prepared and completion itself.
        ShadowVideoView video = shadowOf((VideoView) view.getChildAt(0));

        // a rate set before the media is prepared takes effect once play starts it
        player.setPlaybackRate(2);
        video.getOnPreparedListener().onPrepared(mediaPlayer);
        player.play();
        // Rate 2, set before the media was prepared, reaches setPlaybackParams exactly once, when
        // play starts.
        assertEquals(List.of(2f), speeds);

        // Completion marks the player ended, and a later play starts it again and clears ended.
        video.getOnCompletionListener().onCompletion(mediaPlayer);
        assertTrue(player.isEnded());
        player.play();
        assertFalse(player.isEnded());
    }

    @Test
    public void fullScreenOpensTheActivityAndTellsTheListeners() {
        List<Boolean> changes = new ArrayList<>();
        view.getFullScreenManager().addFullScreenChangeListener(new FullScreenChangeListener() {
            @Override
            public void onEnterFullScreen() {
                changes.add(true);
            }

            @Override
            public void onExitFullScreen() {
                changes.add(false);
            }
        });
        view.getFullScreenManager().requestFullScreen();
        // The view asks its activity to start FullScreenActivity; the intent is read back from the
        // shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), started.getComponent().getClassName());

        // the full screen activity shows the view, and gives it back when it ends
        ActivityController<FullScreenActivity> fullScreen = Robolectric.buildActivity(FullScreenActivity.class, started);
        // The theme is set before setup, so the activity is created with it.
        fullScreen.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        fullScreen.setup();
        assertSame(view, fullScreen.get().getValsaFenView());
        // The view has moved into the full screen activity's window.
        assertSame(fullScreen.get().getWindow().getDecorView(), view.getRootView());

        view.getFullScreenManager().exitFullScreen();
        // Exiting and then destroying the activity fires exit once and returns the view to the
        // original activity's window.
        fullScreen.destroy();
        assertEquals(List.of(true, false), changes);
        assertSame(activity.getWindow().getDecorView(), view.getRootView());

        // coupled to the orientation, turning the device enters and leaves full screen
        view.getSettings().setFullScreenOrientationCoupled(true);
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // While coupled, landscape enters full screen and portrait leaves it, adding true and then
        // false.
        view.dispatchConfigurationChanged(turned);
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        view.dispatchConfigurationChanged(turned);
        assertEquals(List.of(true, false, true, false), changes);

        view.getSettings().setFullScreenOrientationCoupled(false);
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        view.dispatchConfigurationChanged(turned);
        // Once uncoupled, turning to landscape no longer enters full screen.
        assertFalse(view.getFullScreenManager().isFullScreen());
    }

    @Test
    public void destroyTearsDownThePlayerOnce() throws Exception {
        player.setSource(source(LICENSED_SRC, SourceType.HESP));
        player.play();
        await(() -> events.contains("playing"));
        // The player is playing when destroyed; afterwards a second of main-looper time must bring
        // no timeupdate.
        view.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(events.contains("timeupdate"));
        // A second onDestroy must return without throwing for the test to pass.
        view.onDestroy();
    }
}

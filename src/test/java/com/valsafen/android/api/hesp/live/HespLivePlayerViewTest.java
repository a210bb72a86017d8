/*
 * Drives the live channel view end to end under Robolectric. Each test stores channel JSON on a
 * local HespLiveServer, attaches a HespLivePlayerView to a themed activity and sets a config. It
 * then checks the view model's LiveData, the widgets on screen, the underlying Player, and the
 * requests and analytics bodies the server recorded. Channel and analytics calls run on background
 * threads while UI work waits on the paused main looper, so the helpers alternate looper idling
 * with short real sleeps. Tests that count seconds move the looper clock forward instead of
 * waiting.
 */
package com.valsafen.android.api.hesp.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;
import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.api.error.ValsaFenException;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.internal.event.player.ErrorEventImpl;
import com.valsafen.android.internal.event.player.TimeUpdateEventImpl;
import com.valsafen.android.internal.hesp.live.standin.HespLiveServer;
import com.valsafen.android.internal.hesp.live.standin.HespLiveServer.StreamState;
import com.valsafen.android.internal.hesp.live.ui.CustomFullScreenActivity;
import com.valsafen.android.internal.license.standin.LicenseServers;
import com.valsafen.android.internal.player.PlayerImpl;
import com.valsafen.android.internal.track.mediatrack.VideoMediaTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.jalderix.analytics.HespLiveAnalytics;
import app.jalderix.live.HespLivePlayerImpl;
import app.player.ui.PlayerUiModelRegistry;
import app.player.ui.PlayerUiViewModel;

/**
 * The live channel screen as the app joins it: HespLivePlayerView on an AppCompat activity, its
 * ValsaFenView player on the engine stand-in behind the default licence, the channel API, stream
 * manifests and analytics collector on the local stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HespLivePlayerViewTest {

    /** Streams on a host of the default licence's domains, which the stand-in points at itself. */
    private static final String STREAM_HOST = HespLiveServer.STREAM_HOST;
    /**
     * Paths on STREAM_HOST: stream() turns them into URLs, and requests() matches them in the form
     * "GET " plus the path.
     */
    private static final String PRIMARY = "/live/primary/manifest.json";
    private static final String SECONDARY = "/live/secondary/manifest.json";

    /**
     * Fresh for each test: setUp creates them, and tearDown closes server and stops
     * licenseServers.
     */
    private HespLiveServer server;
    private LicenseServers licenseServers;
    private HostActivity activity;

    /** An activity with the screen's theme, as the app's activity has. */
    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that the activity's window and any views
            // added later use it.
            setTheme(R.style.HespLivePlayerTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Before
    public void setUp() throws Exception {
        licenseServers = new LicenseServers();
        server = new HespLiveServer();
        // The system creates the manifest's providers when the app starts; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() runs create, start and resume, so views passed to setContentView are attached to
        // a visible window at once.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, passed or failed, so no server is left running into
        // the next test.
        server.close();
        licenseServers.stop();
    }

    /**
     * Builds the channel API's JSON body. A null status becomes a JSON null, because Gson's
     * addProperty stores JsonNull; a null customization becomes an empty object; and a null
     * failoverId leaves the key out. mode is always production, which the locked case rewrites by
     * text replacement.
     */
    private static String channel(String status, String src, String failoverId, JsonObject customization) {
        JsonObject metadata = new JsonObject();
        metadata.addProperty("name", "Channel");
        metadata.add("customization", customization != null ? customization : new JsonObject());
        JsonObject channel = new JsonObject();
        channel.addProperty("status", status);
        channel.addProperty("mode", "production");
        channel.add("metadata", metadata);
        channel.addProperty("hespSrc", src);
        if (failoverId != null) {
            channel.addProperty("failoverId", failoverId);
        }
        return channel.toString();
    }

    private static String stream(String path) {
        return "https://" + STREAM_HOST + path;
    }

    private HespLivePlayerView show(HespLivePlayerView view) {
        // Replaces the activity's whole content, so each pass of a loop shows only its own new
        // view.
        activity.setContentView(view);
        return view;
    }

    private static void idle() {
        // Runs every message already due on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long seconds) {
        // Moves the looper clock forward and runs each message that falls due, so delayed posts
        // such as the 5 s UI hide fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main thread until the condition holds; requests run on background threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idling plus a 10 ms sleep, so a condition gets roughly five
        // seconds of real time before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets time pass a second at a time until the condition holds. */
    private static void awaitAdvancing(BooleanSupplier condition) throws InterruptedException {
        // Up to 90 simulated seconds; unlike await, this moves the looper clock, for conditions
        // that need timers to fire.
        for (int i = 0; i < 90 && !condition.getAsBoolean(); i++) {
            advance(1);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets time pass a second at a time. */
    private static void advance(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            // The real sleep after each simulated second gives background requests started by that
            // second's callbacks time to answer.
            idleFor(1);
            Thread.sleep(20);
        }
    }

    private long requests(String request) {
        // Counts exact matches in the server's request log. For example, requests("GET " +
        // PRIMARY) counts fetches of the primary manifest.
        return server.requests().stream().filter(request::equals).count();
    }

    /**
     * Sets the config and lets the release of the previous source finish before the channel
     * arrives.
     */
    private static void configure(HespLivePlayerView view, HespLiveConfig config) {
        view.getHespLivePlayer().setConfig(config);
        idle();
    }

    /** A shown view set to config, once channel ch1 (playing, on the primary stream) has set its source. */
    private HespLivePlayerView loadedCh1(HespLiveConfig config) throws InterruptedException {
        server.putChannel("ch1", channel("playing", stream(PRIMARY), null, null));
        HespLivePlayerView view = show(new HespLivePlayerView(activity));
        configure(view, config);
        // The channel is fetched on a background thread, so this waits until the player's source
        // equals the primary URL before handing the view back.
        await(() -> stream(PRIMARY).equals(src(view)));
        return view;
    }

    private static Player player(HespLivePlayerView view) {
        // Reads the Player held by the player view inside the view's binding.
        return view.binding.valsaFenView.getPlayer();
    }

    private static String src(HespLivePlayerView view) {
        // Returns null when no source is set or it lists no sources, so callers can compare with
        // equals before loading ends; otherwise it returns the first source's URL.
        List<TypedSource> sources = player(view).getSource() != null ? player(view).getSource().getSources() : null;
        return sources != null ? sources.get(0).getSrc() : null;
    }

    /** Callbacks that the class posted, waiting on the main looper. */
    private static int pending(Class<?> owner) {
        int[] count = {0};
        // The looper's dump prints each queued message with its callback. A lambda's class name is
        // the owning class plus $$Lambda, so counting matching lines counts that class's queued
        // lambdas. The one-element array holds the count because a lambda cannot assign a local.
        Looper.getMainLooper().dump(line -> count[0] += line.contains("callback=" + owner.getName() + "$$Lambda") ? 1 : 0, "");
        return count[0];
    }

    private static int iconRes(MaterialButton button) {
        // Robolectric's drawable shadow keeps the resource id an icon was loaded from, so icons
        // are compared by id.
        return shadowOf(button.getIcon()).getCreatedFromResId();
    }

    private String text(int res) {
        return activity.getString(res);
    }

    @Test
    public void xmlAttributesLoadTheChannelAndApplyItsCustomization() throws Exception {
        // secondary is not a valid colour, which lets the assertions below check the fallback to
        // the resource colour.
        JsonObject customization = JsonParser.parseString("{\"announcement\":\"Soon live\",\"targetLatency\":3.0,"
                + "\"logo\":\"" + server.url() + "/logo.png\","
                + "\"colors\":{\"primary\":\"#FF0000\",\"secondary\":\"not a colour\",\"tertiary\":\"#00FF00\"}}").getAsJsonObject();
        server.putChannel("ch1", channel("playing", stream(PRIMARY), null, customization));
        // channelId and controls given as XML attributes load the channel with no setConfig call.
        HespLivePlayerView view = show(new HespLivePlayerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.channelId, "ch1").addAttribute(R.attr.controls, "false").build()));
        PlayerUiViewModel.UiData ui = view.viewModel.data;
        // Checked before any idling: the loading message is already set once the view is
        // constructed.
        assertEquals(text(R.string.messageLoading), ui.message.getValue());
        idle();

        await(() -> stream(PRIMARY).equals(src(view)));
        idle();
        // The first request the server saw is the channel lookup for ch1.
        assertEquals("GET /prod//channels/ch1", server.requests().get(0));
        assertEquals("Soon live", ui.message.getValue());
        assertEquals(Boolean.FALSE, ui.isMessageVisible.getValue());
        assertEquals(server.url() + "/logo.png", ui.logo.getValue());
        assertEquals(Boolean.TRUE, ui.isLogoVisible.getValue());
        // targetLatency 3.0 from the customization reaches the player's HESP latency target.
        assertEquals(3.0, player(view).getHespApi().getLatency().getTarget(), 0);
        // #FF0000 equals Color.RED and #00FF00 equals Color.GREEN, so parsed colours compare with
        // the platform constants; the invalid secondary leaves the theme's resource colour on the
        // mute button.
        assertEquals(Color.RED, view.binding.ui.playButton.getIconTint().getDefaultColor());
        assertEquals(activity.getColor(R.color.hespLiveSecondary), view.binding.ui.controlsMuteButton.getIconTint().getDefaultColor());
        assertEquals(Color.GREEN, ui.tertiaryColor.getValue().getDefaultColor());
        assertTrue(player(view).isPaused());
        // Without autoplay the channel waits for the play button. LOADSTART sets the UI to buffering,
        // which hides the button: the player must not report it before loading starts.
        assertEquals("play button after the channel loaded (hidden by a LOADSTART that came before play?)",
                View.VISIBLE, view.binding.ui.playButton.getVisibility());

        // controls="false": playing shows no controls.
        view.binding.ui.playButton.performClick();
        // Playing reaches the view model through player events posted to the main looper, hence
        // await.
        await(() -> Boolean.TRUE.equals(ui.isPlaying.getValue()));
        assertFalse(player(view).isPaused());
        assertEquals(Boolean.FALSE, ui.isPlayButtonVisible.getValue());
        assertEquals(Boolean.FALSE, ui.areControlsVisible.getValue());
    }

    @Test
    public void channelWithDrmButNoWidevineEntryStillLoads() throws Exception {
        // Parses the built channel back to add a drmConfig that holds only a fairplay entry;
        // loading must still reach the primary source.
        JsonObject channel = JsonParser.parseString(channel("playing", stream(PRIMARY), null, null)).getAsJsonObject();
        channel.add("drmConfig", JsonParser.parseString("{\"integration\":\"custom\",\"fairplay\":{\"licenseUrl\":\"https://drm.example.org/fp\"}}"));
        server.putChannel("ch1", channel.toString());
        HespLivePlayerView view = show(new HespLivePlayerView(activity));
        configure(view, new HespLiveConfig("ch1"));
        await(() -> stream(PRIMARY).equals(src(view)));
    }

    @Test
    public void channelsThatCannotPlayShowTheirMessage() throws Exception {
        // The replace rewrites the mode value, the only place "production" appears, so this
        // channel is playing but locked.
        server.putChannel("locked", channel("playing", stream(PRIMARY), null, null).replace("production", "locked"));
        server.putChannel("deleted", channel("deleted", stream(PRIMARY), null, null));
        // An HTML page, an empty body and a null status join an id never stored ("missing"); all
        // of them must end as not found.
        server.putChannel("error-page", "<html>Bad gateway</html>");
        server.putChannel("empty", "");
        server.putChannel("no-status", channel(null, stream(PRIMARY), null, null));
        String[][] cases = {
                {"locked", text(R.string.messageChannelLocked)},
                {"deleted", text(R.string.messageChannelDeleted)},
                {"missing", text(R.string.messageChannelNotFound)},
                {"error-page", text(R.string.messageChannelNotFound)},
                {"empty", text(R.string.messageChannelNotFound)},
                {"no-status", text(R.string.messageChannelNotFound)},
        };
        // Each pass shows a new view and checks the message both in the view model and on screen,
        // with no source set on the player.
        for (String[] c : cases) {
            HespLivePlayerView view = show(new HespLivePlayerView(activity));
            configure(view, new HespLiveConfig(c[0]));
            await(() -> c[1].equals(view.viewModel.data.message.getValue()));
            idle();
            assertEquals(View.VISIBLE, view.binding.ui.message.getVisibility());
            assertEquals(c[1], view.binding.ui.message.getText().toString());
            assertNull(player(view).getSource());
        }
        // Analytics records a deleted or missing channel as deleted, and a locked one not at all.
        await(() -> server.analytics().size() >= 5);
        // The sleep after the count reaches five gives any extra body time to arrive, so the exact
        // count below means something.
        Thread.sleep(200);
        List<String> loads = server.analytics();
        // Six cases less the locked one give five bodies, each with status deleted.
        assertEquals(5, loads.size());
        for (String body : loads) {
            assertEquals("deleted", JsonParser.parseString(body).getAsJsonObject().get("channelStatus").getAsString());
        }
    }

    @Test
    public void playButtonAndControlsDriveThePlayer() throws Exception {
        HespLivePlayerView view = loadedCh1(new HespLiveConfig("ch1", true));
        PlayerUiViewModel.UiData ui = view.viewModel.data;

        view.binding.ui.playButton.performClick();
        await(() -> Boolean.TRUE.equals(ui.isPlaying.getValue()));
        idle();
        assertEquals(View.VISIBLE, view.binding.ui.playerControls.getVisibility());
        assertEquals(View.GONE, view.binding.ui.loadingSpinner.getVisibility());
        // Once playing, the control shows the pause icon; after a pause it shows the play arrow.
        assertEquals(R.drawable.ic_baseline_pause_24, iconRes(view.binding.ui.controlsPlayPauseButton));

        // Play/pause toggles through the HespLivePlayer.
        view.binding.ui.controlsPlayPauseButton.performClick();
        await(() -> Boolean.FALSE.equals(ui.isPlaying.getValue()));
        assertTrue(view.getHespLivePlayer().isPaused());
        assertEquals(R.drawable.ic_baseline_play_arrow_24, iconRes(view.binding.ui.controlsPlayPauseButton));
        view.binding.ui.controlsPlayPauseButton.performClick();
        await(() -> Boolean.TRUE.equals(ui.isPlaying.getValue()));

        // Mute follows the player's volume change.
        view.binding.ui.controlsMuteButton.performClick();
        await(() -> Boolean.TRUE.equals(ui.isMuted.getValue()));
        assertTrue(view.getHespLivePlayer().isMuted());
        assertEquals(R.drawable.ic_baseline_volume_off_24, iconRes(view.binding.ui.controlsMuteButton));

        // The UI hides 5 s after it was shown while playing; a tap on the overlay shows it again.
        idleFor(6);
        // Six seconds passes the 5 s timer; the play button's parent is the UI layer that hides.
        assertEquals(View.GONE, ((View) view.binding.ui.playButton.getParent()).getVisibility());
        // Each tap on the overlay toggles UI visibility, so two taps bring it back to hidden.
        view.getPlayerOverlay().performClick();
        assertEquals(Boolean.TRUE, ui.isUIVisible.getValue());
        view.getPlayerOverlay().performClick();
        assertEquals(Boolean.FALSE, ui.isUIVisible.getValue());
    }

    @Test
    public void debugOverlayShowsTheQualityAndLatencyOfThePlayingChannel() throws Exception {
        HespLivePlayerView view = loadedCh1(new HespLiveConfig("ch1"));
        view.getHespLivePlayer().play();
        PlayerUiViewModel.UiData ui = view.viewModel.data;
        // The debug values only appear as looper time passes, so time is advanced until both are
        // set.
        awaitAdvancing(() -> ui.debugCurrentQuality.getValue() != null && ui.debugCurrentLatency.getValue() != null);
        assertEquals("1280 x 720", ui.debugCurrentQuality.getValue());
        // The pattern needs digits with exactly two decimals after "latency: ", then a newline and
        // any further text; the value doubles as the failure message.
        assertTrue(ui.debugCurrentLatency.getValue(), ui.debugCurrentLatency.getValue().matches("latency: \\d+\\.\\d\\d\\n.*"));
    }

    @Test
    public void fullScreenOpensTheFullScreenActivityOnTheSameViewModel() throws Exception {
        HespLivePlayerView view = loadedCh1(new HespLiveConfig("ch1"));
        view.binding.ui.playButton.performClick();
        await(() -> Boolean.TRUE.equals(view.viewModel.data.isPlaying.getValue()));

        view.binding.ui.controlsFullScreenButton.performClick();
        idle();
        // Robolectric records the started intent instead of launching it, so the test builds
        // CustomFullScreenActivity from that intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomFullScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.drawable.ic_baseline_fullscreen_exit_24, iconRes(view.binding.ui.controlsFullScreenButton));

        CustomFullScreenActivity fullScreen = Robolectric.buildActivity(CustomFullScreenActivity.class, intent).setup().get();
        // Both screens share one view model and one player view, so a pause in full screen shows
        // in the embedded view's state.
        assertSame(view.viewModel, fullScreen.viewModel);
        assertSame(view.binding.valsaFenView, fullScreen.getValsaFenView());
        fullScreen.findViewById(R.id.controlsPlayPauseButton).performClick();
        await(() -> Boolean.FALSE.equals(view.viewModel.data.isPlaying.getValue()));
        assertTrue(player(view).isPaused());

        // Leaving full screen finishes that activity and restores the enter icon on the embedded
        // button.
        fullScreen.findViewById(R.id.controlsFullScreenButton).performClick();
        idle();
        assertTrue(fullScreen.isFinishing());
        assertEquals(Boolean.FALSE, view.viewModel.data.isFullScreen.getValue());
        assertEquals(R.drawable.ic_baseline_fullscreen_24, iconRes(view.binding.ui.controlsFullScreenButton));
    }

    @Test
    public void stoppedChannelsAreRecheckedEvery15SecondsAndAnEarlierPlayStartsTheLiveOne() throws Exception {
        // Both channels are stopped, with b as a's failover, so no source is set and the default
        // announcement shows.
        server.putChannel("a", channel("stopped", stream(PRIMARY), "b", null));
        server.putChannel("b", channel("stopped", stream(SECONDARY), null, null));
        HespLivePlayerView view = show(new HespLivePlayerView(activity));
        configure(view, new HespLiveConfig("a"));
        await(() -> text(R.string.messageDefaultAnnouncement).equals(view.viewModel.data.message.getValue()));
        assertEquals(Boolean.TRUE, view.viewModel.data.isMessageVisible.getValue());

        idleFor(14);
        Thread.sleep(100);
        // After 14 s no primary manifest has been fetched, so no recheck runs before the 15 s
        // mark.
        assertEquals(0, requests("GET " + PRIMARY));
        // The first recheck is seen as one request for the backup's manifest; while both channels
        // stay stopped, no source is set.
        awaitAdvancing(() -> requests("GET " + SECONDARY) == 1);
        assertNull(player(view).getSource());

        // Play pressed while no channel is live starts the one that comes live, with its controls.
        view.getHespLivePlayer().play();
        // Play was pressed before the backup's stream comes live; that earlier play must carry
        // over to it.
        server.setStream(SECONDARY, StreamState.LIVE);
        awaitAdvancing(() -> stream(SECONDARY).equals(src(view)));
        assertEquals(2, requests("GET " + PRIMARY));
        await(() -> Boolean.TRUE.equals(view.viewModel.data.isPlaying.getValue()));
        assertEquals(Boolean.TRUE, view.viewModel.data.areControlsVisible.getValue());
    }

    @Test
    public void autoplayAndFailoverToTheSecondaryWhenThePrimaryStalls() throws Exception {
        JsonObject autoplay = JsonParser.parseString("{\"autoplay\":true}").getAsJsonObject();
        server.putChannel("a", channel("playing", stream(PRIMARY), "b", autoplay));
        server.putChannel("b", channel("playing", stream(SECONDARY), null, null));
        HespLivePlayerView view = show(new HespLivePlayerView(activity));
        configure(view, new HespLiveConfig("a"));
        await(() -> Boolean.TRUE.equals(view.viewModel.data.isPlaying.getValue()));
        assertEquals(stream(PRIMARY), src(view));
        Thread.sleep(2100);
        idleFor(3);
        // More than 2 s of real time and 3 s of looper time pass during normal playback, and the
        // source stays on the primary.
        assertEquals(stream(PRIMARY), src(view));

        // The engine stand-in never stalls by itself: stop it, then report one last progress as a
        // stalling engine would. More than 2 s without progress switches to the other channel.
        player(view).pause();
        // The pause is run through first, so the time update below is the last progress before the
        // gap.
        idle();
        ((PlayerImpl) player(view)).dispatchEvent(new TimeUpdateEventImpl(new Date(), 3, null));
        Thread.sleep(2100);
        // Both the wall clock and the looper clock now move past the 2 s limit with no further
        // progress.
        idleFor(2);
        await(() -> stream(SECONDARY).equals(src(view)));
        // Playback resumes on the secondary. The count of one queued HespLivePlayerImpl lambda
        // that follows checks that the switch leaves a single stall check scheduled.
        await(() -> !player(view).isPaused());
        // One stall check loop runs on.
        assertEquals(1, pending(HespLivePlayerImpl.class));
    }

    @Test
    public void aNewConfigTakesNothingFromTheChannelBefore() throws Exception {
        JsonObject autoplay = JsonParser.parseString("{\"autoplay\":true}").getAsJsonObject();
        // A first channel with autoplay, which the next config must not inherit.
        server.putChannel("auto", channel("playing", stream(SECONDARY), null, autoplay));
        HespLivePlayerView view = show(new HespLivePlayerView(activity));
        configure(view, new HespLiveConfig("auto"));
        await(() -> Boolean.TRUE.equals(view.viewModel.data.isPlaying.getValue()));

        // A channel without autoplay waits for the play button.
        server.putChannel("ch1", channel("playing", stream(PRIMARY), null, null));
        // ch1 has no autoplay, so the play button shows and the player stays paused.
        configure(view, new HespLiveConfig("ch1"));
        await(() -> stream(PRIMARY).equals(src(view)));
        idle();
        assertEquals(View.VISIBLE, view.binding.ui.playButton.getVisibility());
        assertTrue(player(view).isPaused());

        // A config set while the old one's failover lookup runs gets nothing of the old channel.
        server.putChannel("a", channel("playing", stream(PRIMARY), "b", null));
        server.putChannel("b", channel("playing", stream(SECONDARY), null, null));
        configure(view, new HespLiveConfig("a"));
        // The request for b shows that a's failover lookup has started; the short sleep lets it
        // run before the next config arrives.
        await(() -> requests("GET /prod//channels/b") == 1);
        Thread.sleep(200);
        configure(view, new HespLiveConfig("missing"));
        await(() -> text(R.string.messageChannelNotFound).equals(view.viewModel.data.message.getValue()));
        idle();
        // Neither a nor b reaches the player once the missing channel's config is set.
        assertNull(player(view).getSource());
    }

    @Test
    public void networkErrorPollsTheManifestAndRestartsOnceTheStreamIsBack() throws Exception {
        HespLivePlayerView view = loadedCh1(new HespLiveConfig("ch1"));
        view.getHespLivePlayer().play();
        await(() -> Boolean.TRUE.equals(view.viewModel.data.isPlaying.getValue()));

        ((PlayerImpl) player(view)).dispatchEvent(new ErrorEventImpl(new Date(), new ValsaFenException(ErrorCode.NETWORK_ERROR, "lost")));
        // The dispatched network error ends playback, and the stopped message replaces the logo.
        await(() -> text(R.string.messageChannelStopped).equals(view.viewModel.data.message.getValue()));
        assertEquals(Boolean.FALSE, view.viewModel.data.isLogoVisible.getValue());

        // Back live: the first check only learns the stream's time, the next one sees it advance.
        server.setStream(PRIMARY, StreamState.LIVE);
        // The logo coming back marks the restart; awaitAdvancing lets the polling timer fire.
        awaitAdvancing(() -> Boolean.TRUE.equals(view.viewModel.data.isLogoVisible.getValue()));
        assertEquals(3, requests("GET " + PRIMARY));
        assertEquals(Boolean.FALSE, view.viewModel.data.isMessageVisible.getValue());
        await(() -> !player(view).isPaused());
        assertEquals(stream(PRIMARY), src(view));

        // A manifest without segments tells that the stream, not the channel, has stopped.
        server.setStream(PRIMARY, StreamState.NO_STREAM);
        ((PlayerImpl) player(view)).dispatchEvent(new ErrorEventImpl(new Date(), new ValsaFenException(ErrorCode.MEDIA_LOAD_ERROR, "lost")));
        await(() -> text(R.string.messageStreamStopped).equals(view.viewModel.data.message.getValue()));
    }

    @Test
    public void sourceOutsideTheLicenceDomainsShowsTheError() throws Exception {
        // server.url() is the local server's own address, not STREAM_HOST, so this source lies
        // outside the licence's domains.
        server.putChannel("ch1", channel("playing", server.url() + PRIMARY, null, null));
        HespLivePlayerView view = show(new HespLivePlayerView(activity));
        configure(view, new HespLiveConfig("ch1"));
        await(() -> player(view).getError() != null && !player(view).getError().isEmpty());
        await(() -> Boolean.TRUE.equals(view.viewModel.data.isMessageVisible.getValue()));
        // The player's own error text is shown unchanged as the message, and nothing plays.
        assertEquals(player(view).getError(), view.viewModel.data.message.getValue());
        assertTrue(player(view).isPaused());
    }

    @Test
    public void analyticsSendsTheLoadRequestThenBeaconsEvery30Seconds() throws Exception {
        server.putChannel("a", channel("playing", stream(PRIMARY), "b", null));
        server.putChannel("b", channel("playing", stream(SECONDARY), null, null));
        HespLivePlayerView view = show(new HespLivePlayerView(activity));
        configure(view, new HespLiveConfig("a"));
        // The load body is sent when the channel arrives, before any play. backup carries the
        // failover id, and autoplay is false because the channel sets none.
        await(() -> server.analytics().size() >= 1);
        JsonObject load = JsonParser.parseString(server.analytics().get(0)).getAsJsonObject();
        assertEquals("session", load.get("type").getAsString());
        assertEquals("a", load.get("channelId").getAsString());
        assertEquals("playing", load.get("channelStatus").getAsString());
        assertEquals("b", load.get("backup").getAsString());
        assertFalse(load.get("autoplay").getAsBoolean());

        await(() -> stream(PRIMARY).equals(src(view)));
        view.binding.ui.playButton.performClick();
        await(() -> Boolean.TRUE.equals(view.viewModel.data.isPlaying.getValue()));
        // The engine stand-in never switches quality: report a switch as the engine would.
        VideoMediaTrack track = (VideoMediaTrack) player(view).getVideoTracks().getItem(0);
        // Reports the active quality as newly active; the beacon's weighted bandwidth below is
        // built from such switches.
        track.activeQualityChanged(track.getActiveQuality());
        // 29 s brings nothing beyond the load body; the 30th second then sends the first beacon.
        idleFor(29);
        Thread.sleep(100);
        assertEquals(1, server.analytics().size());
        idleFor(1);
        await(() -> server.analytics().size() >= 2);
        JsonObject beacon = JsonParser.parseString(server.analytics().get(1)).getAsJsonObject();
        assertEquals("events", beacon.get("type").getAsString());
        assertEquals(load.get("sessionId"), beacon.get("sessionId"));
        assertEquals("a", beacon.get("channelId").getAsString());
        assertNotEquals("", beacon.get("userId").getAsString());
        assertFalse(beacon.get("paused").getAsBoolean());
        assertEquals(2000000, beacon.get("weightedAverageBandwidth").getAsLong());
        JsonArray events = beacon.getAsJsonArray("events");
        assertEquals("playing", events.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("beacon", events.get(events.size() - 1).getAsJsonObject().get("type").getAsString());

        // A pause stops listening; playing again listens anew, once.
        view.binding.ui.controlsPlayPauseButton.performClick();
        await(() -> Boolean.FALSE.equals(view.viewModel.data.isPlaying.getValue()));
        view.binding.ui.controlsPlayPauseButton.performClick();
        await(() -> Boolean.TRUE.equals(view.viewModel.data.isPlaying.getValue()));
        // The events since the last beacon must be the pause, one playing and the beacon; a second
        // "playing" would mean the listener was added twice.
        idleFor(30);
        await(() -> server.analytics().size() >= 3);
        JsonArray next = JsonParser.parseString(server.analytics().get(2)).getAsJsonObject().getAsJsonArray("events");
        assertEquals("[\"pause\",\"playing\",\"beacon\"]", types(next));
    }

    @Test
    public void analyticsBeaconsEvery30SecondsAfterARestartAndNoneAfterAStop() throws Exception {
        HespLivePlayerView view = loadedCh1(new HespLiveConfig("ch1"));
        view.getHespLivePlayer().play();
        await(() -> Boolean.TRUE.equals(view.viewModel.data.isPlaying.getValue()));
        // The analytics object is read from the implementation so the test can stop and start it
        // directly.
        HespLiveAnalytics analytics = ((HespLivePlayerImpl) view.getHespLivePlayer()).analytics;

        // Stopped and started again while a beacon is on its way.
        idleFor(30);
        // The load body, the beacon sent at 30 s and one beacon 30 s after the restart make three
        // within 40 s; any extra beacon raises the count.
        analytics.stop();
        analytics.start();
        advance(40);
        Thread.sleep(200);
        assertEquals(3, server.analytics().size());

        // Stopped while a beacon is on its way.
        awaitAdvancing(() -> server.analytics().size() >= 4);
        // After the fourth body, stopping must hold through 60 further seconds with no beacon.
        analytics.stop();
        advance(60);
        Thread.sleep(200);
        assertEquals(4, server.analytics().size());
    }

    /**
     * Collects each event's type into a JSON array string, such as ["pause","playing","beacon"],
     * for a single exact comparison.
     */
    private static String types(JsonArray events) {
        JsonArray types = new JsonArray();
        events.forEach(event -> types.add(event.getAsJsonObject().get("type")));
        return types.toString();
    }

    @Test
    public void playerCallsReachTheUnderlyingPlayer() throws Exception {
        // The config asks for RESIZE_ASPECT_FILL from the start.
        HespLivePlayerView view = loadedCh1(new HespLiveConfig("ch1", true, false, HespLiveVideoScaleType.RESIZE_ASPECT_FILL));
        HespLivePlayer live = view.getHespLivePlayer();
        live.play();
        await(() -> Boolean.TRUE.equals(view.viewModel.data.isPlaying.getValue()));

        // The config's scale type fills the view with the picture; RESIZE_ASPECT fits it.
        await(() -> player(view).getVideoWidth() == 1280);
        View picture = view.binding.valsaFenView.getChildAt(0);
        int exactly1000 = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        picture.measure(exactly1000, exactly1000);
        // Fill covers the 1000 x 1000 box with the 1280 x 720 picture: height 1000 gives width
        // 1000 x 1280 / 720 = 1777.8, measured as 1777.
        assertEquals(1777, picture.getMeasuredWidth());
        live.setVideoScaleType(HespLiveVideoScaleType.RESIZE_ASPECT);
        picture.measure(exactly1000, exactly1000);
        // Fit keeps width 1000, so height is 1000 x 720 / 1280 = 562.5, measured as 562.
        assertEquals(562, picture.getMeasuredHeight());

        live.setVolume(0.25);
        live.setMuted(true);
        assertEquals(0.25, live.getVolume(), 0);
        assertTrue(live.isMuted());

        live.pause();
        idleFor(5);
        double behind = player(view).getCurrentTime();
        // Five paused seconds leave the playhead behind live; goLive must jump it more than 4 s
        // forward.
        live.goLive();
        idle();
        assertTrue(player(view).getCurrentTime() > behind + 4);

        live.stop();
        idle();
        // stop clears the source and shows no message.
        assertNull(player(view).getSource());
        assertEquals(Boolean.FALSE, view.viewModel.data.isMessageVisible.getValue());

        view.onDestroy();
        // Destroying the view removes its player view's entry from the shared UI model registry.
        assertFalse(PlayerUiModelRegistry.getInstance().storeMap.containsKey(view.binding.valsaFenView));
    }
}

/*
 * Hosts a ValsaFenView inside a FrameLayout and connects it to a shared PlayerUiViewModel. Player
 * events update view-model state, overlay buttons call the player, and a PlayerUiController
 * instance lets the HespLivePlayerImpl drive messages, logo, colors and control visibility.
 * Construction reads channelId and controls from XML attributes when present, inflates the
 * binding, registers every listener, and only then creates the HespLivePlayer wrapper and applies
 * the config. The owning screen forwards onPause, onResume and onDestroy; onDestroy stops playback
 * and releases the view model.
 */
package com.valsafen.android.api.hesp.live;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.TimeUpdateEvent;
import com.valsafen.android.api.event.track.mediatrack.video.VideoTrackEventTypes;
import com.valsafen.android.api.event.track.mediatrack.video.list.AddTrackEvent;
import com.valsafen.android.api.event.track.mediatrack.video.list.VideoTrackListEventTypes;
import com.valsafen.android.api.fullscreen.FullScreenChangeListener;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.hesp.live.databinding.HespliveplayerViewBinding;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.api.player.ReadyState;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelMetadataCustomization;
import com.valsafen.android.internal.hesp.live.ui.CustomFullScreenActivity;

import app.jalderix.live.PlayerUiController;
import app.jalderix.live.HespLivePlayerImpl;
import app.player.ui.PlayerUiViewModel;
import app.player.ui.PlayerUiModelRegistry;

public class HespLivePlayerView extends FrameLayout {

    /**
     * Minimum gap in milliseconds between debug latency refreshes in onTimeUpdate, so refreshes
     * happen at most once per second.
     */
    public static final long DEBUG_UPATE_RATE = 1000;

    public HespliveplayerViewBinding binding;

    public HespApi hespApi;

    /**
     * Obtained from PlayerUiModelRegistry with the ValsaFenView as key, and released with the same
     * key in onDestroy.
     */
    public PlayerUiViewModel viewModel;

    public PlayerUiController controller;

    /**
     * Assigned at the end of initView, after all listeners and the controller exist.
     */
    public HespLivePlayer player;

    public HespLiveConfig hespLiveConfig;

    /**
     * Wall-clock time of the last debug refresh; starting at 0 lets the first TIMEUPDATE through.
     */
    public long debugPrevUpdate = 0;

    /**
     * Resource colors read once in initView and used by customizePlayerUI whenever a customization
     * lacks a color or gives one that cannot be parsed.
     */
    public ColorStateList defaultPrimaryColor;
    public ColorStateList defaultSecondaryColor;
    public ColorStateList defaultTertiaryColor;

    public HespLivePlayerView(Context context) {
        super(context);
        // Construction from code has no attributes, so no config is applied until setConfig is
        // called on the player.
        initView(null);
    }

    public HespLivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getConfig(context, attrs));
    }

    public HespLivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(getConfig(context, attrs));
    }

    /**
     * Obtain attributes from (XML) layout.
     * @param context Context.
     * @param attrs Attributes.
     * @return HespLiveConfig object.
     */
    private HespLiveConfig getConfig(Context context, AttributeSet attrs) {
        // The TypedArray is recycled right after both values are read and must not be used
        // afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HespLivePlayerView);
        final String channelId = a.getString(R.styleable.HespLivePlayerView_channelId);
        // A missing controls attribute means controls are shown.
        final boolean controls = a.getBoolean(R.styleable.HespLivePlayerView_controls, true);
        a.recycle();

        // Without channelId the result is null, so the controls attribute is dropped and initView
        // applies no config.
        if (channelId != null) {
            return new HespLiveConfig(channelId, controls);
        }
        return null;
    }

    /**
     * Init the view.
     * @param hespLiveConfig The HESP live configuration. Can be null.
     */
    private void initView(HespLiveConfig hespLiveConfig) {
        this.hespLiveConfig = hespLiveConfig;

        binding = HespliveplayerViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
        // The cast throws ClassCastException unless the context itself implements LifecycleOwner,
        // so the view must be created with such a context.
        binding.setLifecycleOwner((LifecycleOwner) getContext());

        viewModel = PlayerUiModelRegistry.getInstance().getViewModel(binding.valsaFenView);
        binding.setViewModel(viewModel);

        defaultPrimaryColor = ColorStateList.valueOf(getResources().getColor(R.color.hespLivePrimary));
        defaultSecondaryColor = ColorStateList.valueOf(getResources().getColor(R.color.hespLiveSecondary));
        defaultTertiaryColor = ColorStateList.valueOf(getResources().getColor(R.color.hespLiveTertiary));

        ValsaFenView playerView = binding.valsaFenView;

        playerView.getSettings().setFullScreenOrientationCoupled(false);
        // Full-screen mode opens CustomFullScreenActivity, and the listener below mirrors entering
        // and leaving it into the view model's full-screen flag.
        playerView.getFullScreenManager().setFullscreenActivity(CustomFullScreenActivity.class);
        playerView.getFullScreenManager().addFullScreenChangeListener(new FullScreenChangeListener() {
            @Override
            public void onEnterFullScreen() {
                viewModel.setIsFullScreen(true);
            }

            @Override
            public void onExitFullScreen() {
                viewModel.setIsFullScreen(false);
            }
        });

        Player fullPlayer = playerView.getPlayer();
        hespApi = fullPlayer.getHespApi();

        fullPlayer.addEventListener(PlayerEventTypes.LOADSTART, event -> viewModel.setBuffering());
        fullPlayer.addEventListener(PlayerEventTypes.PLAYING, event -> viewModel.setPlaying());
        fullPlayer.addEventListener(PlayerEventTypes.PAUSE, event -> viewModel.setPaused());
        // Mute state is read back from the player on every volume change, so mute toggles from the
        // button below also update the view model.
        fullPlayer.addEventListener(PlayerEventTypes.VOLUMECHANGE, event -> viewModel.setIsMuted(fullPlayer.isMuted()));
        fullPlayer.addEventListener(PlayerEventTypes.TIMEUPDATE, this::onTimeUpdate);
        fullPlayer.getVideoTracks().addEventListener(VideoTrackListEventTypes.ADDTRACK, this::onAddTrack);
        fullPlayer.addEventListener(PlayerEventTypes.READYSTATECHANGE, event -> {
            if (!player.isPaused()) {
                // While playback is not paused, any ready state declared before HAVE_FUTURE_DATA
                // in ReadyState shows buffering; the ordinal comparison depends on that enum's
                // declaration order.
                if (event.getReadyState().ordinal() < ReadyState.HAVE_FUTURE_DATA.ordinal()) {
                    viewModel.setBuffering();
                }
            }
        });
        binding.ui.playerClickableOverlay.setOnClickListener(v -> viewModel.toggleUI());
        // The first play goes straight to the full player, hides the start button and shows the
        // UI. Controls are shown only when a config exists with controls set to true, so a null
        // config leaves them hidden.
        binding.ui.playButton.setOnClickListener(v -> {
            fullPlayer.play();
            viewModel.setPlayButtonVisible(false);
            boolean hasControls = getHespLivePlayer().getConfig() != null && getHespLivePlayer().getConfig().controls;
            viewModel.setControlsVisible(hasControls);
            viewModel.setUIVisible(true);
        });
        binding.ui.controlsPlayPauseButton.setOnClickListener(v -> {
            // Toggles through the HespLivePlayer wrapper, using its isPaused state to pick the
            // action.
            if (player.isPaused()) {
                player.play();
            } else {
                player.pause();
            }
        });
        binding.ui.controlsFullScreenButton.setOnClickListener(v -> playerView.getFullScreenManager().requestFullScreen());
        binding.ui.controlsMuteButton.setOnClickListener(v -> fullPlayer.setMuted(!fullPlayer.isMuted()));

        // Each callback maps onto the view model or the full-screen manager, except
        // toggleWatermark and potentiallyShowWatermarkAtStartup, which do nothing.
        controller = new PlayerUiController() {

            @Override
            public void togglePlayerControls(boolean enabled) {
                viewModel.setControlsVisible(enabled);
            }

            @Override
            public void togglePlayerPlayButton(boolean visible) {
                viewModel.setPlayButtonVisible(visible);
            }

            @Override
            public void showMessage(int stringRes, boolean centered) {
                // Resolves the string resource and delegates to the String overload; neither
                // overload uses the centered flag.
                showMessage(getResources().getString(stringRes), centered);
            }

            @Override
            public void showMessage(String message, boolean centered) {
                viewModel.setAndShowMessage(message);
                // Showing a message also hides the rest of the player UI.
                viewModel.setUIVisible(false);
            }

            @Override
            public void hideMessage() {
                viewModel.hideMessage();
            }

            @Override
            public void startRenderingLogo() {
                viewModel.setLogoVisible(true);
            }

            @Override
            public void stopRenderingLogo() {
                viewModel.setLogoVisible(false);
            }

            @Override
            public void toggleWatermark(boolean visible) {
                // Do nothing, unsupported.
            }

            @Override
            public void resetPlayerUI() {
                viewModel.resetUI();
            }


            @Override
            public void requestFullScreen() {
                binding.valsaFenView.getFullScreenManager().requestFullScreen();
            }

            @Override
            public void setLogo(String logoUrl) {
                viewModel.setLogo(logoUrl);
            }

            @Override
            public void setAudioDisabled(boolean disabled) {
                viewModel.setAudioDisabled(disabled);
            }

            @Override
            public void potentiallyShowWatermarkAtStartup() {
                // Do nothing, unsupported.
            }

            @Override
            public void customizePlayerUI(ChannelMetadataCustomization customization) {

                // Starts from the default announcement and colors and overrides each piece only
                // when the customization supplies it, so a null customization applies the
                // defaults. An empty logo leaves the current logo unchanged rather than clearing
                // it.
                String announcement = getResources().getString(R.string.messageDefaultAnnouncement);
                ColorStateList primary = defaultPrimaryColor;
                ColorStateList secondary = defaultSecondaryColor;
                ColorStateList tertiary = defaultTertiaryColor;
                if (customization != null) {
                    // Announcement (by default we show the default one).
                    if (!TextUtils.isEmpty(customization.announcement)) {
                        announcement = customization.announcement;
                    }
                    // Logo.
                    if (!TextUtils.isEmpty(customization.logo)) {
                        viewModel.setLogo(customization.logo);
                    }
                    // Colors, if available.
                    if (customization.colors != null) {
                        // Each color falls back on its own: with a malformed primary and a valid
                        // secondary, only primary reverts to defaultPrimaryColor.
                        primary = parseColor(customization.colors.primary, defaultPrimaryColor);
                        secondary = parseColor(customization.colors.secondary, defaultSecondaryColor);
                        tertiary = parseColor(customization.colors.tertiary, defaultTertiaryColor);
                    }
                }

                viewModel.setColors(primary, secondary, tertiary);
                // Calls the controller's own showMessage, so the announcement replaces the visible
                // UI just as any other message does.
                showMessage(announcement, false);
            }

        };
        // Created after every listener is registered; the READYSTATECHANGE listener and the
        // play-pause button both read this field.
        player = new HespLivePlayerImpl(fullPlayer, controller);
        if (this.hespLiveConfig != null) {
            player.setConfig(this.hespLiveConfig);
        }
    }

    private void onAddTrack(AddTrackEvent event) {
        // The track may have no active quality yet when it is added; later changes arrive through
        // the listener registered below.
        final VideoQuality quality = event.getTrack().getActiveQuality();
        if (quality != null) {
            viewModel.setDebugCurrentQuality(quality.getWidth(), quality.getHeight());
        }
        MediaTrack<?> track = event.getTrack();
        track.addEventListener(VideoTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT, qualityChange -> {
            VideoQuality activeQuality = qualityChange.getQuality();
            viewModel.setDebugCurrentQuality(activeQuality.getWidth(), activeQuality.getHeight());
        });
    }

    private void onTimeUpdate(TimeUpdateEvent event) {
        final long now = System.currentTimeMillis();
        // Example: with the last refresh at 5000 ms, an event at 5600 ms is skipped and one at
        // 6000 ms refreshes the latency values.
        if (now - debugPrevUpdate < DEBUG_UPATE_RATE) {
            return;
        }
        debugPrevUpdate = now;
        // Latency is shown only when the player returned a HESP API.
        if (hespApi != null) {
            viewModel.setDebugCurrentLatency(hespApi.getCurrentLatency(), hespApi.getCurrentServerLiveTime());
        }
    }

    /**
     * Parse hex color to ColorStateList, falling back to the given default color.
     *
     * @param hexColor Hex value of the color.
     * @param defaultColor Default color in case of hexColor is invalid.
     * @return ColorStateList object.
     */
    private ColorStateList parseColor(String hexColor, ColorStateList defaultColor) {
        try {
            // Any exception from parsing, such as one caused by a malformed or missing value,
            // yields defaultColor instead of failing the whole customization.
            return ColorStateList.valueOf(android.graphics.Color.parseColor(hexColor));
        } catch (Exception ignored) {
            return defaultColor;
        }
    }

    /**
     * Get the player.
     *
     * @return HespLivePlayer interface for this player.
     */
    public HespLivePlayer getHespLivePlayer() {
        // Not null once a constructor has returned, since initView always creates it.
        return player;
    }

    /**
     * Get the player overlay.
     *
     * @return FrameLayout for the overlay.
     */
    public FrameLayout getPlayerOverlay() {
        // Clicks on this overlay already toggle the UI through the view model.
        return binding.ui.playerClickableOverlay;
    }

    /**
     * Stops the player and destroys the underlying player view.
     */
    public void onDestroy() {
        if (player != null) {
            // Playback is stopped before the player view is destroyed and its view model is
            // released from the registry.
            player.stop();
        }
        if (binding != null) {
            binding.valsaFenView.onDestroy();
            PlayerUiModelRegistry.getInstance().destroyModel(binding.valsaFenView);
        }
    }

    /**
     * Forwards onPause to the underlying player view.
     */
    public void onPause() {
        if (binding != null) {
            // Pause and resume only forward to the ValsaFenView; the HESP wrapper is not paused
            // here.
            binding.valsaFenView.onPause();
        }
    }

    /**
     * Forwards onResume to the underlying player view.
     */
    public void onResume() {
        if (binding != null) {
            binding.valsaFenView.onResume();
        }
    }

}

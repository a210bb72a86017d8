/*
 * Callbacks through which HespLivePlayerImpl drives the messages, spinner, logo, watermark, play
 * button and controls, leaving all view work to the implementer.
 */
package app.jalderix.live;

import androidx.annotation.Nullable;

import com.valsafen.android.internal.hesp.live.model.channel.ChannelMetadataCustomization;

public interface PlayerUiController {
    void requestFullScreen();

    /**
     * Takes ready text, such as a player error message; the int overload takes a string resource
     * ID.
     */
    void showMessage(String message, boolean showLargeSpinner);

    void showMessage(int res, boolean showLargeSpinner);

    void hideMessage();

    void setLogo(String logo);

    void toggleWatermark(boolean showWatermark);

    void startRenderingLogo();

    void stopRenderingLogo();

    void togglePlayerPlayButton(boolean showPlayButton);

    void togglePlayerControls(boolean showControls);

    void setAudioDisabled(boolean disabled);

    void resetPlayerUI();

    void customizePlayerUI(@Nullable ChannelMetadataCustomization customization);

    void potentiallyShowWatermarkAtStartup();
}

package app.player.ui;

import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.squareup.picasso.Picasso;
import com.valsafen.android.api.hesp.HespLatencyConfiguration;

import java.util.Locale;

/**
 * The ViewModel to hold the UI data and provide methods to manipulate it.
 */
public class PlayerUiViewModel extends ViewModel
{
    /**
     * Both delays are milliseconds passed to Handler.postDelayed: 500 ms before the spinner shows,
     * and 5000 ms before the UI auto-hides.
     */
    public static final int SHOW_SPINNER_DELAY = 500;
    public static final int AUTO_HIDE_CONTROLS_DELAY = 5 * 1000;
    public static class UiData {
        // UI data.
        public final MutableLiveData<Boolean> isBuffering = new MutableLiveData<>();
        public final MutableLiveData<Boolean> isUIVisible = new MutableLiveData<>();
        public final MutableLiveData<Boolean> isPlaying = new MutableLiveData<>();
        public final MutableLiveData<Boolean> isFullScreen = new MutableLiveData<>();
        public final MutableLiveData<Boolean> isAudioDisabled = new MutableLiveData<>();
        public final MutableLiveData<Boolean> areControlsVisible = new MutableLiveData<>();
        public final MutableLiveData<Boolean> isPlayButtonVisible = new MutableLiveData<>();
        public final MutableLiveData<Boolean> isMuted = new MutableLiveData<>();
        public final MutableLiveData<Boolean> isMessageVisible = new MutableLiveData<>();
        public final MutableLiveData<String> message = new MutableLiveData<>();
        public final MutableLiveData<String> logo = new MutableLiveData<>();
        public final MutableLiveData<Boolean> isLogoVisible = new MutableLiveData<>();
        public final MutableLiveData<ColorStateList> primaryColor = new MutableLiveData<>();
        public final MutableLiveData<ColorStateList> secondaryColor = new MutableLiveData<>();
        public final MutableLiveData<ColorStateList> tertiaryColor = new MutableLiveData<>();
        /**
         * Only this field starts with a value. The others start null, and the Boolean.FALSE.equals
         * checks below treat null as "not false".
         */
        public final MutableLiveData<Boolean> debugShowOverlay = new MutableLiveData<>(false);
        public final MutableLiveData<String> debugCurrentQuality = new MutableLiveData<>();
        public final MutableLiveData<String> debugCurrentLatency = new MutableLiveData<>();
        public final MutableLiveData<String> debugLatencyConfig = new MutableLiveData<>();
    }

    /**
     * Sets the source URL of a visual resource in the given image view.
     */
    public static void setImageViewResource(ImageView imageView, String imageRef) {
        if (!TextUtils.isEmpty(imageRef)) {
            Picasso.get().load(imageRef).into(imageView);
        } else {
            // An empty or null ref clears the view to transparent, so a previous image does not
            // linger.
            imageView.setImageResource(android.R.color.transparent);
        }
    }

    // The UI data.
    public final UiData data = new UiData();

    // Runnable to run after the buffer animation delay.
    public final Runnable bufferRunnable = () -> data.isBuffering.setValue(true);
    // Runnable to run after the hide controls delay.
    public final Runnable hideControlsRunnable = () -> {
        // postValue is used here, so the change is delivered on the main thread. The UI hides only
        // if it is still playing without buffering when the timer fires.
        if (isPlayingAndNotBuffering()) {
            data.isUIVisible.postValue(false);
        }
    };

    // Handler to manage the show/hide animation delays.
    public final Handler handler = new Handler(Looper.getMainLooper());

    // --------------------------------------------------- //
    // "set" methods to update all the Live Data variables //
    // --------------------------------------------------- //

    /**
     * Hide the current full-sized message.
     */
    public void hideMessage() {
        data.isMessageVisible.setValue(false);
    }

    /**
     * Reset all the UI properties to their default values.
     */
    public void resetUI() {
        // This drops the pending spinner and auto-hide callbacks so neither fires after the reset.
        handler.removeCallbacksAndMessages(null);
        // This sets the value directly rather than through setUIVisible, so no auto-hide timer is
        // scheduled by a reset.
        data.isUIVisible.setValue(true);
        data.isPlayButtonVisible.setValue(false);
        data.areControlsVisible.setValue(false);
        data.isPlaying.setValue(false);
        data.isMuted.setValue(false);
        // This also sets isBuffering to false. setSpinnerVisible(true) schedules the spinner only
        // from that exact false value.
        setSpinnerVisible(false);
        data.message.setValue("");
        data.isMessageVisible.setValue(false);
        data.logo.setValue(null);
        data.isLogoVisible.setValue(false);
        data.isAudioDisabled.setValue(false);
    }

    /**
     * Set and immediately show the message to display full-sized in the UI.
     */
    public void setAndShowMessage(String message) {
        // The spinner is cleared first. setBuffering will not bring it back while the message is
        // visible.
        setSpinnerVisible(false);
        data.message.setValue(message);
        showMessage();
    }

    /**
     * Show the message to display full-sized in the UI.
     * It needs to be set first.
     */
    public void showMessage() {
        data.isMessageVisible.setValue(true);
    }

    /**
     * Set the stream audio as disabled or enabled.
     */
    public void setAudioDisabled(boolean disabled) {
        data.isAudioDisabled.setValue(disabled);
    }

    /**
     * Set the UI to buffering state.
     */
    public void setBuffering() {
        setPlayButtonVisible(false);
        // The spinner is requested only when the message is known to be hidden. A message flag
        // that was never set also suppresses it.
        if (Boolean.FALSE.equals(data.isMessageVisible.getValue())) {
            setSpinnerVisible(true);
        }
    }

    /**
     * Set the custom colors for the UI.
     */
    public void setColors(ColorStateList primaryColor, ColorStateList secondaryColor, ColorStateList tertiaryColor) {
        data.primaryColor.setValue(primaryColor);
        data.secondaryColor.setValue(secondaryColor);
        data.tertiaryColor.setValue(tertiaryColor);
    }

    /**
     * Show or hide the controls.
     */
    public void setControlsVisible(boolean visible) {
        data.areControlsVisible.setValue(visible);
    }

    /**
     * Set the latency debugging variables.
     */
    public void setDebugCurrentLatency(Double currentLatency, Double serverLiveTime) {
        // For example, 1.234 and null give "latency: 1.23" and "serverLiveTime: N/A".
        data.debugCurrentLatency.setValue(
                "latency: " + formatLatency(currentLatency) +
                "\nserverLiveTime: " + formatLatency(serverLiveTime));
    }

    public final String formatLatency(Double latency) {
        // Locale.US keeps '.' as the decimal separator whatever the device locale is.
        return latency != null ? String.format(Locale.US, "%.2f", latency) : "N/A";
    }

    /**
     * Set the quality debugging variables.
     */
    public void setDebugCurrentQuality(int width, int height) {
        // For example, "1920 x 1080".
        data.debugCurrentQuality.setValue(width + " x " + height);
    }

    /**
     * Set the latency configuration debugging variables.
     */
    public void setDebugLatencyConfig(HespLatencyConfiguration config) {
        data.debugLatencyConfig.setValue(
                "tgt lat: " + config.getTarget() +
                "\nwnd: [" + config.getWindowStart() + " - " + config.getWindowEnd() + "]" +
                "\nmax:" + config.getMaxOffset());
    }

    /**
     * Set the full screen state.
     */
    public void setIsFullScreen(boolean fullScreen) {
        data.isFullScreen.setValue(fullScreen);
    }

    /**
     * Set the stream muted or not.
     */
    public void setIsMuted(boolean muted) {
        data.isMuted.setValue(muted);
    }

    /**
     * Set the main channel logo. Can be null.
     */
    public void setLogo(String logo) {
        data.logo.setValue(logo);
    }

    /**
     * Set the main channel logo visible or not
     * regardless if there is one set.
     */
    public void setLogoVisible(boolean visible) {
        data.isLogoVisible.setValue(visible);
    }

    /**
     * Set the UI to a paused or stopped state.
     */
    public void setPaused() {
        data.isPlaying.setValue(false);
        setUIVisible(true);
    }

    /**
     * Show or hide the play buttons.
     */
    public void setPlayButtonVisible(boolean visible) {
        data.isPlayButtonVisible.setValue(visible);
        // Showing the play button also shows the UI and restarts the auto-hide timer. Hiding it
        // leaves UI visibility unchanged.
        if (visible) {
            setUIVisible(true);
        }
    }

    /**
     * Set the UI to a playing state.
     */
    public void setPlaying() {
        setPlayButtonVisible(false);
        setSpinnerVisible(false);
        data.isPlaying.setValue(true);
        // Removing before posting keeps at most one hide timer pending. Each call restarts the 5 s
        // countdown.
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, AUTO_HIDE_CONTROLS_DELAY);
    }

    /**
     * Show or hide all the player UI components.
     */
    public void setUIVisible(boolean visible) {
        if (visible) {
            data.isUIVisible.setValue(true);
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, AUTO_HIDE_CONTROLS_DELAY);
        } else {
            // Hiding does not cancel a pending hideControlsRunnable. If it still fires, it only
            // posts false again.
            data.isUIVisible.setValue(false);
        }
    }

    /**
     * Simple toggle method to show or hide the UI.
     */
    public void toggleUI() {
        // The UI shows when it is hidden or when it is not actively playing. It hides only when it
        // is visible and playing without buffering. A null visibility counts as visible.
        setUIVisible(Boolean.FALSE.equals(data.isUIVisible.getValue()) || !isPlayingAndNotBuffering());
    }

    // ------------------------------------------------------------------- //
    // "get" methods to expose all the Live Data variables as read-only.   //
    // ------------------------------------------------------------------- //

    public LiveData<Boolean> getAreControlsVisible() {
        return data.areControlsVisible;
    }

    public LiveData<String> getDebugCurrentLatency() {
        return data.debugCurrentLatency;
    }

    public LiveData<String> getDebugCurrentQuality() {
        return data.debugCurrentQuality;
    }

    public LiveData<String> getDebugLatencyConfig() {
        return data.debugLatencyConfig;
    }

    public LiveData<Boolean> getDebugShowOverlay() {
        return data.debugShowOverlay;
    }

    public LiveData<Boolean> getIsAudioDisabled() {
        return data.isAudioDisabled;
    }

    public LiveData<Boolean> getIsBuffering() {
        return data.isBuffering;
    }

    public LiveData<Boolean> getIsFullScreen() {
        return data.isFullScreen;
    }

    public LiveData<Boolean> getIsLogoVisible() {
        return data.isLogoVisible;
    }

    public LiveData<Boolean> getIsMessageVisible() {
        return data.isMessageVisible;
    }

    public LiveData<Boolean> getIsMuted() {
        return data.isMuted;
    }

    public LiveData<Boolean> getIsPlayButtonVisible() {
        return data.isPlayButtonVisible;
    }

    public LiveData<Boolean> getIsPlaying() {
        return data.isPlaying;
    }

    public LiveData<Boolean> getIsUIVisible() {
        return data.isUIVisible;
    }

    public LiveData<String> getLogo() {
        return data.logo;
    }

    public LiveData<String> getMessage() {
        return data.message;
    }

    public LiveData<ColorStateList> getPrimaryColor() {
        return data.primaryColor;
    }

    public LiveData<ColorStateList> getSecondaryColor() {
        return data.secondaryColor;
    }

    public LiveData<ColorStateList> getTertiaryColor() {
        return data.tertiaryColor;
    }

    // ---------------- //
    // Helper methods.  //
    // ---------------- //

    public final boolean isPlayingAndNotBuffering() {
        // An unset isBuffering (null) makes this false, so auto-hide and toggling treat it as not
        // playing.
        return Boolean.TRUE.equals(data.isPlaying.getValue()) && Boolean.FALSE.equals(data.isBuffering.getValue());
    }

    // Show or hide the buffer spinner animation.
    // The spinner will show after a delay; it will hide immediately.
    public final void setSpinnerVisible(boolean visible) {
        // The delayed show is scheduled only when isBuffering is exactly false. Every other case
        // cancels the pending show and sets it to false.
        if (visible && Boolean.FALSE.equals(data.isBuffering.getValue())) {
            handler.removeCallbacks(bufferRunnable);
            handler.postDelayed(bufferRunnable, SHOW_SPINNER_DELAY);
        } else {
            handler.removeCallbacks(bufferRunnable);
            data.isBuffering.setValue(false);
        }
    }
}

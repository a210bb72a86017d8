/*
 * Full-screen activity that inflates a data-bound player UI and binds it to the view model
 * registered for its player view. It then wires the UI buttons to that view's player and
 * full-screen manager.
 */
package com.valsafen.android.internal.hesp.live.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valsafen.android.api.fullscreen.FullScreenActivity;
import com.valsafen.android.api.fullscreen.FullScreenManager;
import com.valsafen.android.api.hesp.live.databinding.HespliveplayerFullscreenBinding;
import com.valsafen.android.api.player.Player;

import app.player.ui.PlayerUiModelRegistry;
import app.player.ui.PlayerUiViewModel;

public class CustomFullScreenActivity extends FullScreenActivity {

    public Player valsaFen;
    public FullScreenManager theoFullScreenManager;
    public PlayerUiViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The delegate's view factory is installed and the delegate's onCreate runs before
        // super.onCreate; the content view is later added through the same delegate.
        this.getDelegate().installViewFactory();
        this.getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        HespliveplayerFullscreenBinding binding = HespliveplayerFullscreenBinding.inflate(LayoutInflater.from(this), null,false);
        // The view model is looked up in the registry by the player view, so this UI shares state
        // with the view model already registered for that view.
        viewModel = PlayerUiModelRegistry.getInstance().getViewModel(getValsaFenView());
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(this);

        this.getDelegate().addContentView(binding.getRoot(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        // The click handlers below read these fields, so they are assigned before any listener can
        // fire.
        valsaFen = getValsaFenView().getPlayer();
        theoFullScreenManager = getValsaFenView().getFullScreenManager();

        // set click listeners
        binding.ui.playerClickableOverlay.setOnClickListener(v -> viewModel.toggleUI());

        // Starting playback hides the large play button and shows the controls.
        binding.ui.playButton.setOnClickListener(view -> {
            valsaFen.play();
            viewModel.setPlayButtonVisible(false);
            viewModel.setUIVisible(true);
        });

        // Chooses play or pause from the player's paused state at the moment of the click.
        binding.ui.controlsPlayPauseButton.setOnClickListener(view -> {
            if (valsaFen.isPaused()) {
                valsaFen.play();
            } else {
                valsaFen.pause();
            }
        });

        // This button can only leave full screen, and the mute button flips the player's current
        // muted state.
        binding.ui.controlsFullScreenButton.setOnClickListener(view -> theoFullScreenManager.exitFullScreen());

        binding.ui.controlsMuteButton.setOnClickListener(view -> valsaFen.setMuted(!valsaFen.isMuted()));
    }
}

/*
 * Holds the player UI layout's views and a PlayerUiViewModel variable. The views are three control
 * buttons, a play button, a loading spinner, a message text, a debug overlay, a clickable overlay
 * and the control bar. The constructor only stores the references it is handed, and setViewModel
 * is left to a concrete subclass. The fullscreen and view bindings each hold one of these as their
 * nested ui and push their own view model into it during binding. Every static inflate and bind
 * overload ends in inflateInternal or bind with the player UI layout. Overloads without a
 * component use DataBindingUtil's default one.
 */
package com.valsafen.android.api.hesp.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.valsafen.android.api.hesp.live.R;

import app.player.ui.PlayerUiViewModel;

/**
 * The parent bindings call setViewModel on their nested instance from executeBindings whenever
 * their view-model or invalidate-all bit is dirty.
 */
public abstract class HespliveplayerUiBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton controlsFullScreenButton;

  @NonNull
  public final MaterialButton controlsMuteButton;

  @NonNull
  public final MaterialButton controlsPlayPauseButton;

  @NonNull
  public final LinearLayout debugOverlay;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final TextView message;

  @NonNull
  public final MaterialButton playButton;

  @NonNull
  public final FrameLayout playerClickableOverlay;

  @NonNull
  public final LinearLayout playerControls;

  /**
   * getViewModel reads this field directly; it is declared nullable, so callers must handle no
   * model being set.
   */
  @Bindable
  public PlayerUiViewModel mViewModel;

  public HespliveplayerUiBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton controlsFullScreenButton, MaterialButton controlsMuteButton,
      MaterialButton controlsPlayPauseButton, LinearLayout debugOverlay,
      ProgressBar loadingSpinner, TextView message, MaterialButton playButton,
      FrameLayout playerClickableOverlay, LinearLayout playerControls) {
    super(_bindingComponent, _root, _localFieldCount);
    this.controlsFullScreenButton = controlsFullScreenButton;
    this.controlsMuteButton = controlsMuteButton;
    this.controlsPlayPauseButton = controlsPlayPauseButton;
    this.debugOverlay = debugOverlay;
    this.loadingSpinner = loadingSpinner;
    this.message = message;
    this.playButton = playButton;
    this.playerClickableOverlay = playerClickableOverlay;
    this.playerControls = playerControls;
  }

  public abstract void setViewModel(@Nullable PlayerUiViewModel viewModel);

  @Nullable
  public PlayerUiViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static HespliveplayerUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component; attachToRoot decides
    // whether the tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HespliveplayerUiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HespliveplayerUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HespliveplayerUiBinding>inflateInternal(inflater, R.layout.hespliveplayer_ui, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HespliveplayerUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root element's layout parameters are not resolved against any container.
    return ViewDataBinding.<HespliveplayerUiBinding>inflateInternal(inflater, R.layout.hespliveplayer_ui, null, false, component);
  }

  public static HespliveplayerUiBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HespliveplayerUiBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the framework returning the binding class mapped to the player UI layout
    // for this view.
    return (HespliveplayerUiBinding)bind(component, view, R.layout.hespliveplayer_ui);
  }
}

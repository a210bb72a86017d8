/*
 * Binding for the fullscreen player layout. It holds the nested UI binding for the included player
 * controls and a PlayerUiViewModel variable. A concrete subclass supplies setViewModel and the
 * rebinding logic. Every static inflate and bind overload ends in the framework's inflateInternal
 * or bind with the fullscreen layout resource. Overloads that take no component pass
 * DataBindingUtil's default component.
 */
package com.valsafen.android.api.hesp.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsafen.android.api.hesp.live.R;

import app.player.ui.PlayerUiViewModel;

public abstract class HespliveplayerFullscreenBinding extends ViewDataBinding {
  @NonNull
  public final HespliveplayerUiBinding ui;

  @Bindable
  public PlayerUiViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observed local fields to track; the Impl passes
   * 1, for ui as field 0.
   */
  public HespliveplayerFullscreenBinding(Object _bindingComponent, View _root,
      int _localFieldCount, HespliveplayerUiBinding ui) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ui = ui;
    // Marks the included binding as contained by this one, so the framework treats it as part of
    // this binding's hierarchy instead of a standalone root.
    setContainedBinding(this.ui);
  }

  public abstract void setViewModel(@Nullable PlayerUiViewModel viewModel);

  @Nullable
  public PlayerUiViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static HespliveplayerFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HespliveplayerFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HespliveplayerFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root or only uses it for layout
    // parameters.
    return ViewDataBinding.<HespliveplayerFullscreenBinding>inflateInternal(inflater, R.layout.hespliveplayer_fullscreen, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HespliveplayerFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root element's layout parameters are not resolved against
    // any container.
    return ViewDataBinding.<HespliveplayerFullscreenBinding>inflateInternal(inflater, R.layout.hespliveplayer_fullscreen, null, false, component);
  }

  public static HespliveplayerFullscreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HespliveplayerFullscreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the framework returning the binding class mapped to this layout for the
    // given view.
    return (HespliveplayerFullscreenBinding)bind(component, view, R.layout.hespliveplayer_fullscreen);
  }
}

/*
 * Binding for the player view layout. It pairs a ValsaFenView with the nested player UI binding
 * and carries a PlayerUiViewModel variable. The concrete subclass implements setViewModel and
 * forwards the model to ui during binding. valsaFenView is only stored here, with no expression
 * bound to it. Inflate and bind overloads reach the framework with the player view layout, using
 * DataBindingUtil's default component when none is passed.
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

import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.api.hesp.live.R;

import app.player.ui.PlayerUiViewModel;

public abstract class HespliveplayerViewBinding extends ViewDataBinding {
  @NonNull
  public final ValsaFenView valsaFenView;

  @NonNull
  public final HespliveplayerUiBinding ui;

  @Bindable
  public PlayerUiViewModel mViewModel;

  /**
   * In the Impl, valsaFenView comes from mapped slot 3 and ui from slot 2.
   */
  public HespliveplayerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ValsaFenView valsaFenView, HespliveplayerUiBinding ui) {
    super(_bindingComponent, _root, _localFieldCount);
    this.valsaFenView = valsaFenView;
    this.ui = ui;
    // Registers ui as contained by this binding; valsaFenView is a plain view and needs no such
    // link.
    setContainedBinding(this.ui);
  }

  public abstract void setViewModel(@Nullable PlayerUiViewModel viewModel);

  @Nullable
  public PlayerUiViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static HespliveplayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HespliveplayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HespliveplayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root or only uses it for layout
    // parameters.
    return ViewDataBinding.<HespliveplayerViewBinding>inflateInternal(inflater, R.layout.hespliveplayer_view, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HespliveplayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HespliveplayerViewBinding>inflateInternal(inflater, R.layout.hespliveplayer_view, null, false, component);
  }

  public static HespliveplayerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HespliveplayerViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the framework returning the binding class mapped to the player view
    // layout.
    return (HespliveplayerViewBinding)bind(component, view, R.layout.hespliveplayer_view);
  }
}

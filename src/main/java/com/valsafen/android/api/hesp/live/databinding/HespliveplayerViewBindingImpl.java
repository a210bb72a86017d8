/*
 * Concrete binding for the player view layout, using the same dirty-flag scheme as the fullscreen
 * one. setViewModel sets 0x2, invalidateAll resets the flags to 0x4, and a whole-object change of
 * the included UI binding sets 0x1. executeBindings snapshots and clears the flags under the lock,
 * forwards the view model to ui when 0x2 or 0x4 is set, then flushes ui's own pending work. It
 * maps four slots instead of two: an inner FrameLayout hosts the include, and the ValsaFenView is
 * found by id.
 */
package com.valsafen.android.api.hesp.live.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.hesp.live.BR;

public class HespliveplayerViewBindingImpl extends HespliveplayerViewBinding {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Four slots: 0 is the root FrameLayout, 1 the inner FrameLayout holding the include, 2 the ui
    // binding, and 3 valsaFenView.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
    // The include sits under slot 1, the inner FrameLayout, not the root, and its binding lands in
    // slot 2.
    sIncludes.setIncludes(1, 
        new String[] {"hespliveplayer_ui"},
        new int[] {2},
        new int[] {com.valsafen.android.api.hesp.live.R.layout.hespliveplayer_ui});
    sViewsWithIds = new android.util.SparseIntArray();
    // valsaFenView has an id but no expression, so it is fetched by id into slot 3.
    sViewsWithIds.put(com.valsafen.android.api.hesp.live.R.id.valsaFenView, 3);
  }
  // views
  @NonNull
  public final android.widget.FrameLayout mboundView0;
  @NonNull
  public final android.widget.FrameLayout mboundView1;

  public HespliveplayerViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills the 4-entry array from the include and id tables above; the next
    // constructor casts each slot to its type.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  public HespliveplayerViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 1 covers only ui, observed as field 0 in onFieldChange.
    super(bindingComponent, root, 1
        , (com.valsafen.android.api.ValsaFenView) bindings[3]
        , (com.valsafen.android.api.hesp.live.databinding.HespliveplayerUiBinding) bindings[2]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.FrameLayout) bindings[1];
    // The inner container's mapping tag is cleared as well, as with the root.
    this.mboundView1.setTag(null);
    setRootTag(root);
    // Leaves the flags at 0x4 and requests a rebind, so the first pass calls ui.setViewModel even
    // with a null model.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    // ui is invalidated before the request, so its next pass rebinds all of its own views too.
    ui.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in ui counts, since executeBindings always runs it.
    if (ui.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      // A value of another type makes this cast throw ClassCastException.
      setViewModel((app.player.ui.PlayerUiViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable app.player.ui.PlayerUiViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    // Observers of this binding's viewModel property are told before the rebind is scheduled.
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner on so ui uses the same lifecycle owner as this binding.
    ui.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeUi((com.valsafen.android.api.hesp.live.databinding.HespliveplayerUiBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeUi(com.valsafen.android.api.hesp.live.databinding.HespliveplayerUiBinding Ui, int fieldId) {
    // Only a whole-object change marks bit 0x1; other field ids return false.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Clearing first lets changes made during this pass schedule another one.
      mDirtyFlags = 0;
    }
    app.player.ui.PlayerUiViewModel viewModel = mViewModel;
    // After setViewModel, flags are 0x2 and 0x2 & 0x6 = 0x2, so ui gets the model. With only 0x1
    // set, the result is 0 and the call is skipped.
    if ((dirtyFlags & 0x6L) != 0) {

      this.ui.setViewModel(viewModel);
    }
    // Runs regardless of flags, so ui's pending bindings are applied in this pass.
    executeBindingsOn(ui);
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): ui
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): invalidate all
    flag mapping end*/
}

/*
 * Concrete fullscreen binding that forwards its view model into the included UI binding. The bit
 * field mDirtyFlags records what changed. setViewModel and invalidateAll set bits and request a
 * rebind. executeBindings snapshots and clears the field under the lock, then pushes the view
 * model to ui when bit 0x2 or 0x4 is set. Last, it runs the nested binding's own pending work.
 * Whole-object changes reported by the included binding set bit 0x1 through onFieldChange.
 */
package com.valsafen.android.api.hesp.live.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.hesp.live.BR;

public class HespliveplayerFullscreenBindingImpl extends HespliveplayerFullscreenBinding {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Two slots: 0 is the root FrameLayout and 1 the included ui binding, which is attached under
    // slot 0.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(2);
    sIncludes.setIncludes(0, 
        new String[] {"hespliveplayer_ui"},
        new int[] {1},
        new int[] {com.valsafen.android.api.hesp.live.R.layout.hespliveplayer_ui});
    // No view here is looked up by id alone, so there is no id table.
    sViewsWithIds = null;
  }
  // views
  @NonNull
  public final android.widget.FrameLayout mboundView0;

  public HespliveplayerFullscreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree and fills a 2-entry array in the slot order set up above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  public HespliveplayerFullscreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (com.valsafen.android.api.hesp.live.databinding.HespliveplayerUiBinding) bindings[1]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Clears the tag the framework used to locate this view while mapping.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Starting dirty means the first executeBindings pushes the current view model to ui, even a
    // null one.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assignment replaces any other pending bits with 0x4, which the 0x6 mask in
        // executeBindings still catches (0x4 & 0x6 = 0x4).
        mDirtyFlags = 0x4L;
    }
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
    // Pending work in the included binding counts too, since executeBindings runs it.
    if (ui.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((app.player.ui.PlayerUiViewModel) variable);
    }
    else {
      // False tells the caller this binding has no variable with that id.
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
    // Notifies observers of this binding's own bindable viewModel property before the rebind is
    // scheduled.
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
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
    // Only a whole-object change of the included binding marks bit 0x1; any other field id is
    // ignored and reported as unhandled.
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
      // Clearing before acting lets changes made during this pass be caught by the next one.
      mDirtyFlags = 0;
    }
    app.player.ui.PlayerUiViewModel viewModel = mViewModel;
    // Mask 0x6 covers view-model and invalidate-all; with only 0x1 set, 0x1 & 0x6 = 0, so the view
    // model is not re-sent.
    if ((dirtyFlags & 0x6L) != 0) {

      this.ui.setViewModel(viewModel);
    }
    // Runs whatever the flags, so pending bindings inside ui are applied in the same pass.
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

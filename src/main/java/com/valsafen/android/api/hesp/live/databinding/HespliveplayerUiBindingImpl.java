/*
 * Keeps a video player overlay in step with a PlayerUiViewModel by reading its LiveData values and
 * pushing them into the views. These values drive visibility of the logo, spinner, message, play
 * button, controls and debug panel, the play/pause, mute and fullscreen icons, three tint colours
 * and three debug texts. A new view model or a changed LiveData sets bits in the shared
 * mDirtyFlags word under synchronized(this) and asks for a rebind. executeBindings then takes and
 * clears those bits, re-reads only the affected LiveData, re-registers observers on them, and
 * updates only the views tied to those bits.
 */
package com.valsafen.android.api.hesp.live.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.hesp.live.BR;
import com.valsafen.android.api.hesp.live.R;

/**
 * Each of the 19 observed LiveData values owns one dirty bit, numbered 0 to 18, plus one bit for
 * the view model itself and one for a full refresh, as listed in the flag mapping at the end. The
 * same number is used three times: as the slot id in updateLiveDataRegistration, as the case in
 * onFieldChange, and as the bit tested in executeBindings.
 */
public class HespliveplayerUiBindingImpl extends HespliveplayerUiBinding  {

    /**
     * Always null, because this layout pulls no other layout in through include tags with
     * bindings.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its index in the bindings array for views that have an id but no binding
     * expression. Here only playerClickableOverlay is listed, at index 14.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Index 14 is the last of the 15 slots that mapBindings fills, and the second constructor
        // passes it to the superclass as the clickable overlay.
        sViewsWithIds.put(R.id.playerClickableOverlay, 14);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;
    /**
     * Views with bound expressions but no id of their own, so the base binding has no field for
     * them and they are kept here by their bindings index: 0 is the root, 1 is the logo image, 5
     * to 7 are the debug texts and 8 is a container.
     */
    @NonNull
    public final android.widget.ImageView mboundView1;
    @NonNull
    public final android.widget.TextView mboundView5;
    @NonNull
    public final android.widget.TextView mboundView6;
    @NonNull
    public final android.widget.TextView mboundView7;
    @NonNull
    public final android.widget.RelativeLayout mboundView8;

    /**
     * Finds the 15 views under root, indices 0 to 14, then hands the array to the constructor
     * below, which casts each slot to its view type.
     */
    public HespliveplayerUiBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    public HespliveplayerUiBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 19 is the number of LiveData slots this binding observes, matching cases 0 to 18 in
        // onFieldChange. The bindings indices passed here must match the order the superclass
        // constructor expects, or the casts will fail or wire the wrong view.
        super(bindingComponent, root, 19
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (com.google.android.material.button.MaterialButton) bindings[12]
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[10]
            );
        // Clears the tag each bound view carried while mapBindings located it. The overlay at
        // index 14 has a real id and is left alone.
        this.controlsFullScreenButton.setTag(null);
        this.controlsMuteButton.setTag(null);
        this.controlsPlayPauseButton.setTag(null);
        this.debugOverlay.setTag(null);
        this.loadingSpinner.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.RelativeLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.message.setTag(null);
        this.playButton.setTag(null);
        this.playerControls.setTag(null);
        // The root is tagged with this binding so the binding can later be found again from its
        // root view.
        setRootTag(root);
        // Must run last, after every view field is assigned, because it schedules an
        // executeBindings that reads them all.
        invalidateAll();
    }

    /**
     * Replaces every pending bit with bit 20 alone. Each mask in executeBindings includes bit 20
     * (0x100000), so the next pass re-reads and re-applies everything.
     */
    @Override
    public void invalidateAll() {
        // mDirtyFlags is written from LiveData callbacks, setViewModel and executeBindings, so
        // every access takes this object's monitor.
        synchronized(this) {
                mDirtyFlags = 0x100000L;
        }
        // Only schedules a pass; views are not touched until executeBindings runs.
        requestRebind();
    }

    /**
     * Returns true while any bit is still set, which happens between a change being recorded and
     * executeBindings clearing the word.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * viewModel is the only variable this layout declares. Any other id leaves the binding
     * unchanged and returns false instead of throwing, so callers can tell that the variable is
     * unknown.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            // The cast throws ClassCastException if a value of another type is passed under the
            // viewModel id.
            setViewModel((app.player.ui.PlayerUiViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the new model, which may be null, then sets bit 19 (0x80000). Every mask in
     * executeBindings includes that bit, so all 19 LiveData are fetched again from the new model.
     * Their observers move from the old LiveData objects to the new ones, and every view is
     * refreshed.
     */
    @Override
    public void setViewModel(@Nullable app.player.ui.PlayerUiViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        // Tells anyone observing this binding's own viewModel property, separately from the rebind
        // requested next.
        notifyPropertyChanged(BR.viewModel);
        // Called directly on the superclass, so the rebind does not depend on any override of
        // requestRebind.
        super.requestRebind();
    }

    /**
     * Receives change callbacks from the observers registered in executeBindings. localFieldId is
     * the slot number given to updateLiveDataRegistration, so case N must set bit N. Returning
     * true asks the base class to schedule a rebind. An unknown slot returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLogo((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelDebugLatencyConfig((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelMessage((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelDebugShowOverlay((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelIsFullScreen((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelIsLogoVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelPrimaryColor((androidx.lifecycle.LiveData<android.content.res.ColorStateList>) object, fieldId);
            case 7 :
                return onChangeViewModelIsUIVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeViewModelTertiaryColor((androidx.lifecycle.LiveData<android.content.res.ColorStateList>) object, fieldId);
            case 9 :
                return onChangeViewModelIsPlayButtonVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 10 :
                return onChangeViewModelDebugCurrentLatency((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewModelAreControlsVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 12 :
                return onChangeViewModelIsBuffering((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 13 :
                return onChangeViewModelSecondaryColor((androidx.lifecycle.LiveData<android.content.res.ColorStateList>) object, fieldId);
            case 14 :
                return onChangeViewModelIsMessageVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 15 :
                return onChangeViewModelIsPlaying((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 16 :
                return onChangeViewModelIsAudioDisabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 17 :
                return onChangeViewModelIsMuted((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 18 :
                return onChangeViewModelDebugCurrentQuality((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler sets only its own bit and only for BR._all. Any other field id returns false
     * and schedules nothing, so the change would not reach the views.
     */
    private boolean onChangeViewModelLogo(androidx.lifecycle.LiveData<java.lang.String> ViewModelLogo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0. In executeBindings it matches mask 0x180001, so only the logo image
                    // source is recomputed.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDebugLatencyConfig(androidx.lifecycle.LiveData<java.lang.String> ViewModelDebugLatencyConfig, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMessage(androidx.lifecycle.LiveData<java.lang.String> ViewModelMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDebugShowOverlay(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelDebugShowOverlay, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsFullScreen(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsFullScreen, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 4 feeds only the fullscreen icon, through mask 0x180010.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsLogoVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsLogoVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPrimaryColor(androidx.lifecycle.LiveData<android.content.res.ColorStateList> ViewModelPrimaryColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsUIVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsUIVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTertiaryColor(androidx.lifecycle.LiveData<android.content.res.ColorStateList> ViewModelTertiaryColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsPlayButtonVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsPlayButtonVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDebugCurrentLatency(androidx.lifecycle.LiveData<java.lang.String> ViewModelDebugCurrentLatency, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAreControlsVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelAreControlsVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsBuffering(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsBuffering, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSecondaryColor(androidx.lifecycle.LiveData<android.content.res.ColorStateList> ViewModelSecondaryColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 13 is the one colour that reaches several views: icon tints of all three
                    // control buttons and the spinner tint, through mask 0x182000.
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsMessageVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsMessageVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsPlaying(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsPlaying, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsAudioDisabled(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsAudioDisabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 16 controls only whether the mute button is shown. The icon on that
                    // button comes from bit 17 instead.
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsMuted(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsMuted, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDebugCurrentQuality(androidx.lifecycle.LiveData<java.lang.String> ViewModelDebugCurrentQuality, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in two phases. First, for each dirty slot it fetches the LiveData from the model,
     * moves the observer onto it and computes the view value. Second, it applies each value under
     * the same mask. For example, a change to isMuted sets 0x20000. 0x20000 & 0x1a0000 is
     * non-zero, so the mute icon is recomputed and set, while 0x20000 & 0x190000 is zero, so the
     * mute button's visibility is left as it was.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies the bits and clears the shared word under the lock, then binds without holding
        // it. A change that arrives mid-pass sets fresh bits and leads to another pass instead of
        // being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // All locals start as null, false or 0. With a null model or a null LiveData, texts and
        // tints are set to null, and the flag-driven views fall back to GONE, or VISIBLE for the
        // mute button.
        android.graphics.drawable.Drawable viewModelIsFullScreenGetValueControlsFullScreenButtonGetContextDrawableIcBaselineFullscreenExit24ControlsFullScreenButtonGetContextDrawableIcBaselineFullscreen24 = null;
        java.lang.String viewModelLogoGetValue = null;
        androidx.lifecycle.LiveData<android.content.res.ColorStateList> viewModelSecondaryColor = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelLogo = null;
        int viewModelIsAudioDisabledGetValueViewGONEViewVISIBLE = 0;
        int viewModelIsLogoVisibleGetValueViewVISIBLEViewGONE = 0;
        int viewModelIsPlayButtonVisibleGetValueViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<android.content.res.ColorStateList> viewModelTertiaryColor = null;
        android.graphics.drawable.Drawable viewModelIsMutedGetValueControlsMuteButtonGetContextDrawableIcVolumeOff24ControlsMuteButtonGetContextDrawableIcVolumeUp24 = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelDebugCurrentLatency = null;
        androidx.lifecycle.LiveData<android.content.res.ColorStateList> viewModelPrimaryColor = null;
        android.graphics.drawable.Drawable viewModelIsPlayingGetValueControlsPlayPauseButtonGetContextDrawableIcBaselinePause24ControlsPlayPauseButtonGetContextDrawableIcBaselinePlayArrow24 = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelDebugLatencyConfig = null;
        int viewModelDebugShowOverlayGetValueViewVISIBLEViewGONE = 0;
        java.lang.String viewModelMessageGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelMessage = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsPlaying = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelDebugCurrentQuality = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsLogoVisible = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsBuffering = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelAreControlsVisible = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsPlayButtonVisible = null;
        java.lang.String viewModelDebugLatencyConfigGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsUIVisible = null;
        int viewModelIsMessageVisibleGetValueViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsFullScreen = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsAudioDisabled = null;
        int viewModelAreControlsVisibleGetValueViewVISIBLEViewGONE = 0;
        java.lang.String viewModelDebugCurrentLatencyGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsMessageVisible = null;
        // The model is read once into a local, so a setViewModel call during this pass cannot mix
        // values from two models.
        app.player.ui.PlayerUiViewModel viewModel = mViewModel;
        int viewModelIsBufferingGetValueViewVISIBLEViewGONE = 0;
        int viewModelIsUIVisibleGetValueViewVISIBLEViewGONE = 0;
        java.lang.String viewModelDebugCurrentQualityGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelDebugShowOverlay = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsMuted = null;
        java.lang.Boolean viewModelDebugShowOverlayGetValue = null;
        java.lang.Boolean viewModelIsFullScreenGetValue = null;
        java.lang.Boolean viewModelIsLogoVisibleGetValue = null;
        java.lang.Boolean viewModelIsUIVisibleGetValue = null;
        java.lang.Boolean viewModelIsPlayButtonVisibleGetValue = null;
        java.lang.Boolean viewModelAreControlsVisibleGetValue = null;
        java.lang.Boolean viewModelIsBufferingGetValue = null;
        java.lang.Boolean viewModelIsMessageVisibleGetValue = null;
        java.lang.Boolean viewModelIsPlayingGetValue = null;
        java.lang.Boolean viewModelIsAudioDisabledGetValue = null;
        java.lang.Boolean viewModelIsMutedGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelDebugShowOverlayGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsFullScreenGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsLogoVisibleGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsUIVisibleGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsPlayButtonVisibleGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelAreControlsVisibleGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsBufferingGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsMessageVisibleGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsPlayingGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsAudioDisabledGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsMutedGetValue = false;
        android.content.res.ColorStateList viewModelPrimaryColor_1 = null;
        android.content.res.ColorStateList viewModelTertiaryColor_1 = null;
        android.content.res.ColorStateList viewModelSecondaryColor_1 = null;

        // 0x1fffff covers bits 0 to 20, the full set of tracked flags. If none are set, the read
        // phase is skipped and every apply test below also fails.
        if ((dirtyFlags & 0x1fffffL) != 0) {


            // Each mask is the slot's own bit ORed with 0x180000 (bits 19 and 20). A block
            // therefore runs when its LiveData changed, when the model was replaced, or after
            // invalidateAll.
            if ((dirtyFlags & 0x180001L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.logo
                        viewModelLogo = viewModel.getLogo();
                    }
                    // Runs even when the model is null. Passing null removes the observer from the
                    // old LiveData, so a dropped model stops triggering rebinds.
                    updateLiveDataRegistration(0, viewModelLogo);


                    // getValue is the current value at bind time. It may be null before anything
                    // is posted to the LiveData.
                    if (viewModelLogo != null) {
                        // read ViewModel.logo.getValue()
                        viewModelLogoGetValue = viewModelLogo.getValue();
                    }
            }
            if ((dirtyFlags & 0x180002L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.debugLatencyConfig
                        viewModelDebugLatencyConfig = viewModel.getDebugLatencyConfig();
                    }
                    updateLiveDataRegistration(1, viewModelDebugLatencyConfig);


                    if (viewModelDebugLatencyConfig != null) {
                        // read ViewModel.debugLatencyConfig.getValue()
                        viewModelDebugLatencyConfigGetValue = viewModelDebugLatencyConfig.getValue();
                    }
            }
            if ((dirtyFlags & 0x180004L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.message
                        viewModelMessage = viewModel.getMessage();
                    }
                    updateLiveDataRegistration(2, viewModelMessage);


                    if (viewModelMessage != null) {
                        // read ViewModel.message.getValue()
                        viewModelMessageGetValue = viewModelMessage.getValue();
                    }
            }
            if ((dirtyFlags & 0x180008L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.debugShowOverlay
                        viewModelDebugShowOverlay = viewModel.getDebugShowOverlay();
                    }
                    updateLiveDataRegistration(3, viewModelDebugShowOverlay);


                    if (viewModelDebugShowOverlay != null) {
                        // read ViewModel.debugShowOverlay.getValue()
                        viewModelDebugShowOverlayGetValue = viewModelDebugShowOverlay.getValue();
                    }
                    // safeUnbox turns a null Boolean into false, so an unset flag hides the debug
                    // overlay rather than throwing on unboxing.
                    androidxDatabindingViewDataBindingSafeUnboxViewModelDebugShowOverlayGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDebugShowOverlayGetValue);
                    // The higher bits set here exist only in this local copy. They record which
                    // branch was chosen and are never written back to mDirtyFlags.
                    dirtyFlags |= androidxDatabindingViewDataBindingSafeUnboxViewModelDebugShowOverlayGetValue ? 0x100000000L : 0x80000000L;


                    // read safeUnbox(ViewModel.debugShowOverlay.getValue()) ? View.VISIBLE : View.GONE
                    viewModelDebugShowOverlayGetValueViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelDebugShowOverlayGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x180010L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isFullScreen
                        viewModelIsFullScreen = viewModel.getIsFullScreen();
                    }
                    updateLiveDataRegistration(4, viewModelIsFullScreen);


                    // A true value shows the exit-fullscreen icon and false shows the enter icon.
                    // The drawable is loaded with the button's own context, so the button's theme
                    // is used.
                    if (viewModelIsFullScreen != null) {
                        // read ViewModel.isFullScreen.getValue()
                        viewModelIsFullScreenGetValue = viewModelIsFullScreen.getValue();
                    }
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsFullScreenGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsFullScreenGetValue);
                    dirtyFlags |= androidxDatabindingViewDataBindingSafeUnboxViewModelIsFullScreenGetValue ? 0x1000000L : 0x800000L;


                    // read safeUnbox(ViewModel.isFullScreen.getValue()) ? androidx.appcompat.content.res.AppCompatResources.getDrawable(controlsFullScreenButton.getContext(), R.drawable.ic_baseline_fullscreen_exit_24) : androidx.appcompat.content.res.AppCompatResources.getDrawable(controlsFullScreenButton.getContext(), R.drawable.ic_baseline_fullscreen_24)
                    viewModelIsFullScreenGetValueControlsFullScreenButtonGetContextDrawableIcBaselineFullscreenExit24ControlsFullScreenButtonGetContextDrawableIcBaselineFullscreen24 = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsFullScreenGetValue) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(controlsFullScreenButton.getContext(), R.drawable.ic_baseline_fullscreen_exit_24)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(controlsFullScreenButton.getContext(), R.drawable.ic_baseline_fullscreen_24)));
            }
            if ((dirtyFlags & 0x180020L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isLogoVisible
                        viewModelIsLogoVisible = viewModel.getIsLogoVisible();
                    }
                    updateLiveDataRegistration(5, viewModelIsLogoVisible);


                    if (viewModelIsLogoVisible != null) {
                        // read ViewModel.isLogoVisible.getValue()
                        viewModelIsLogoVisibleGetValue = viewModelIsLogoVisible.getValue();
                    }
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsLogoVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLogoVisibleGetValue);
                    dirtyFlags |= androidxDatabindingViewDataBindingSafeUnboxViewModelIsLogoVisibleGetValue ? 0x1000000000L : 0x800000000L;


                    // read safeUnbox(ViewModel.isLogoVisible.getValue()) ? View.VISIBLE : View.GONE
                    viewModelIsLogoVisibleGetValueViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsLogoVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x180040L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.primaryColor
                        viewModelPrimaryColor = viewModel.getPrimaryColor();
                    }
                    updateLiveDataRegistration(6, viewModelPrimaryColor);


                    // Colour values pass straight through without conversion, and a null here
                    // clears the play button's icon tint.
                    if (viewModelPrimaryColor != null) {
                        // read ViewModel.primaryColor.getValue()
                        viewModelPrimaryColor_1 = viewModelPrimaryColor.getValue();
                    }
            }
            if ((dirtyFlags & 0x180080L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isUIVisible
                        viewModelIsUIVisible = viewModel.getIsUIVisible();
                    }
                    updateLiveDataRegistration(7, viewModelIsUIVisible);


                    if (viewModelIsUIVisible != null) {
                        // read ViewModel.isUIVisible.getValue()
                        viewModelIsUIVisibleGetValue = viewModelIsUIVisible.getValue();
                    }
                    // Drives the container at index 8. When its value is false or unset, that
                    // container is GONE with everything inside it.
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsUIVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsUIVisibleGetValue);
                    dirtyFlags |= androidxDatabindingViewDataBindingSafeUnboxViewModelIsUIVisibleGetValue ? 0x400000L : 0x200000L;


                    // read safeUnbox(ViewModel.isUIVisible.getValue()) ? View.VISIBLE : View.GONE
                    viewModelIsUIVisibleGetValueViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsUIVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x180100L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.tertiaryColor
                        viewModelTertiaryColor = viewModel.getTertiaryColor();
                    }
                    updateLiveDataRegistration(8, viewModelTertiaryColor);


                    if (viewModelTertiaryColor != null) {
                        // read ViewModel.tertiaryColor.getValue()
                        viewModelTertiaryColor_1 = viewModelTertiaryColor.getValue();
                    }
            }
            // Shown only when the value is true. A null or false value gives GONE, so the play
            // button stays hidden until the model posts true.
            if ((dirtyFlags & 0x180200L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isPlayButtonVisible
                        viewModelIsPlayButtonVisible = viewModel.getIsPlayButtonVisible();
                    }
                    updateLiveDataRegistration(9, viewModelIsPlayButtonVisible);


                    if (viewModelIsPlayButtonVisible != null) {
                        // read ViewModel.isPlayButtonVisible.getValue()
                        viewModelIsPlayButtonVisibleGetValue = viewModelIsPlayButtonVisible.getValue();
                    }
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsPlayButtonVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsPlayButtonVisibleGetValue);
                    dirtyFlags |= androidxDatabindingViewDataBindingSafeUnboxViewModelIsPlayButtonVisibleGetValue ? 0x400000000L : 0x200000000L;


                    // read safeUnbox(ViewModel.isPlayButtonVisible.getValue()) ? View.VISIBLE : View.GONE
                    viewModelIsPlayButtonVisibleGetValueViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsPlayButtonVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x180400L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.debugCurrentLatency
                        viewModelDebugCurrentLatency = viewModel.getDebugCurrentLatency();
                    }
                    updateLiveDataRegistration(10, viewModelDebugCurrentLatency);


                    if (viewModelDebugCurrentLatency != null) {
                        // read ViewModel.debugCurrentLatency.getValue()
                        viewModelDebugCurrentLatencyGetValue = viewModelDebugCurrentLatency.getValue();
                    }
            }
            if ((dirtyFlags & 0x180800L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.areControlsVisible
                        viewModelAreControlsVisible = viewModel.getAreControlsVisible();
                    }
                    updateLiveDataRegistration(11, viewModelAreControlsVisible);


                    if (viewModelAreControlsVisible != null) {
                        // read ViewModel.areControlsVisible.getValue()
                        viewModelAreControlsVisibleGetValue = viewModelAreControlsVisible.getValue();
                    }
                    androidxDatabindingViewDataBindingSafeUnboxViewModelAreControlsVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAreControlsVisibleGetValue);
                    dirtyFlags |= androidxDatabindingViewDataBindingSafeUnboxViewModelAreControlsVisibleGetValue ? 0x4000000000L : 0x2000000000L;


                    // read safeUnbox(ViewModel.areControlsVisible.getValue()) ? View.VISIBLE : View.GONE
                    viewModelAreControlsVisibleGetValueViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelAreControlsVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x181000L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isBuffering
                        viewModelIsBuffering = viewModel.getIsBuffering();
                    }
                    updateLiveDataRegistration(12, viewModelIsBuffering);


                    if (viewModelIsBuffering != null) {
                        // read ViewModel.isBuffering.getValue()
                        viewModelIsBufferingGetValue = viewModelIsBuffering.getValue();
                    }
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsBufferingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsBufferingGetValue);
                    dirtyFlags |= androidxDatabindingViewDataBindingSafeUnboxViewModelIsBufferingGetValue ? 0x40000000L : 0x20000000L;


                    // read safeUnbox(ViewModel.isBuffering.getValue()) ? View.VISIBLE : View.GONE
                    viewModelIsBufferingGetValueViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsBufferingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x182000L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.secondaryColor
                        viewModelSecondaryColor = viewModel.getSecondaryColor();
                    }
                    updateLiveDataRegistration(13, viewModelSecondaryColor);


                    if (viewModelSecondaryColor != null) {
                        // read ViewModel.secondaryColor.getValue()
                        viewModelSecondaryColor_1 = viewModelSecondaryColor.getValue();
                    }
            }
            if ((dirtyFlags & 0x184000L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isMessageVisible
                        viewModelIsMessageVisible = viewModel.getIsMessageVisible();
                    }
                    updateLiveDataRegistration(14, viewModelIsMessageVisible);


                    if (viewModelIsMessageVisible != null) {
                        // read ViewModel.isMessageVisible.getValue()
                        viewModelIsMessageVisibleGetValue = viewModelIsMessageVisible.getValue();
                    }
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsMessageVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsMessageVisibleGetValue);
                    dirtyFlags |= androidxDatabindingViewDataBindingSafeUnboxViewModelIsMessageVisibleGetValue ? 0x10000000000L : 0x8000000000L;


                    // read safeUnbox(ViewModel.isMessageVisible.getValue()) ? View.VISIBLE : View.GONE
                    viewModelIsMessageVisibleGetValueViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsMessageVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x188000L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isPlaying
                        viewModelIsPlaying = viewModel.getIsPlaying();
                    }
                    updateLiveDataRegistration(15, viewModelIsPlaying);


                    if (viewModelIsPlaying != null) {
                        // read ViewModel.isPlaying.getValue()
                        viewModelIsPlayingGetValue = viewModelIsPlaying.getValue();
                    }
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsPlayingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsPlayingGetValue);
                    dirtyFlags |= androidxDatabindingViewDataBindingSafeUnboxViewModelIsPlayingGetValue ? 0x10000000L : 0x8000000L;


                    // read safeUnbox(ViewModel.isPlaying.getValue()) ? androidx.appcompat.content.res.AppCompatResources.getDrawable(controlsPlayPauseButton.getContext(), R.drawable.ic_baseline_pause_24) : androidx.appcompat.content.res.AppCompatResources.getDrawable(controlsPlayPauseButton.getContext(), R.drawable.ic_baseline_play_arrow_24)
                    viewModelIsPlayingGetValueControlsPlayPauseButtonGetContextDrawableIcBaselinePause24ControlsPlayPauseButtonGetContextDrawableIcBaselinePlayArrow24 = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsPlayingGetValue) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(controlsPlayPauseButton.getContext(), R.drawable.ic_baseline_pause_24)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(controlsPlayPauseButton.getContext(), R.drawable.ic_baseline_play_arrow_24)));
            }
            // This is the only Boolean with the mapping inverted: true gives GONE and false or
            // unset gives VISIBLE. A model that has not posted anything yet therefore still shows
            // the mute button.
            if ((dirtyFlags & 0x190000L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isAudioDisabled
                        viewModelIsAudioDisabled = viewModel.getIsAudioDisabled();
                    }
                    updateLiveDataRegistration(16, viewModelIsAudioDisabled);


                    if (viewModelIsAudioDisabled != null) {
                        // read ViewModel.isAudioDisabled.getValue()
                        viewModelIsAudioDisabledGetValue = viewModelIsAudioDisabled.getValue();
                    }
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsAudioDisabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsAudioDisabledGetValue);
                    dirtyFlags |= androidxDatabindingViewDataBindingSafeUnboxViewModelIsAudioDisabledGetValue ? 0x40000000000L : 0x20000000000L;


                    // read safeUnbox(ViewModel.isAudioDisabled.getValue()) ? View.GONE : View.VISIBLE
                    viewModelIsAudioDisabledGetValueViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsAudioDisabledGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // true shows the volume-off icon and false or unset shows volume-up, loaded with the
            // mute button's context.
            if ((dirtyFlags & 0x1a0000L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isMuted
                        viewModelIsMuted = viewModel.getIsMuted();
                    }
                    updateLiveDataRegistration(17, viewModelIsMuted);


                    if (viewModelIsMuted != null) {
                        // read ViewModel.isMuted.getValue()
                        viewModelIsMutedGetValue = viewModelIsMuted.getValue();
                    }
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsMutedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsMutedGetValue);
                    dirtyFlags |= androidxDatabindingViewDataBindingSafeUnboxViewModelIsMutedGetValue ? 0x4000000L : 0x2000000L;


                    // read safeUnbox(ViewModel.isMuted.getValue()) ? androidx.appcompat.content.res.AppCompatResources.getDrawable(controlsMuteButton.getContext(), R.drawable.ic_baseline_volume_off_24) : androidx.appcompat.content.res.AppCompatResources.getDrawable(controlsMuteButton.getContext(), R.drawable.ic_baseline_volume_up_24)
                    viewModelIsMutedGetValueControlsMuteButtonGetContextDrawableIcVolumeOff24ControlsMuteButtonGetContextDrawableIcVolumeUp24 = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsMutedGetValue) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(controlsMuteButton.getContext(), R.drawable.ic_baseline_volume_off_24)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(controlsMuteButton.getContext(), R.drawable.ic_baseline_volume_up_24)));
            }
            if ((dirtyFlags & 0x1c0000L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.debugCurrentQuality
                        viewModelDebugCurrentQuality = viewModel.getDebugCurrentQuality();
                    }
                    updateLiveDataRegistration(18, viewModelDebugCurrentQuality);


                    if (viewModelDebugCurrentQuality != null) {
                        // read ViewModel.debugCurrentQuality.getValue()
                        viewModelDebugCurrentQualityGetValue = viewModelDebugCurrentQuality.getValue();
                    }
            }
        }

        // Bit 13 tints all three control buttons and the spinner from one colour. The same value
        // goes to every view, so a null colour clears all of their tints at once.
        if ((dirtyFlags & 0x182000L) != 0) {

            this.controlsFullScreenButton.setIconTint(viewModelSecondaryColor_1);
            this.controlsMuteButton.setIconTint(viewModelSecondaryColor_1);
            this.controlsPlayPauseButton.setIconTint(viewModelSecondaryColor_1);
            // setIndeterminateTintList exists only from API 21, so on older devices the spinner
            // keeps its default colour.
            if(getBuildSdkInt() >= 21) {
                this.loadingSpinner.setIndeterminateTintList(viewModelSecondaryColor_1);
            }
        }
        if ((dirtyFlags & 0x180010L) != 0) {

            this.controlsFullScreenButton.setIcon(viewModelIsFullScreenGetValueControlsFullScreenButtonGetContextDrawableIcBaselineFullscreenExit24ControlsFullScreenButtonGetContextDrawableIcBaselineFullscreen24);
        }
        // Visibility and icon of the mute button are set in separate blocks with different masks,
        // so either can change without the other being recomputed.
        if ((dirtyFlags & 0x190000L) != 0) {

            this.controlsMuteButton.setVisibility(viewModelIsAudioDisabledGetValueViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x1a0000L) != 0) {

            this.controlsMuteButton.setIcon(viewModelIsMutedGetValueControlsMuteButtonGetContextDrawableIcVolumeOff24ControlsMuteButtonGetContextDrawableIcVolumeUp24);
        }
        if ((dirtyFlags & 0x188000L) != 0) {

            this.controlsPlayPauseButton.setIcon(viewModelIsPlayingGetValueControlsPlayPauseButtonGetContextDrawableIcBaselinePause24ControlsPlayPauseButtonGetContextDrawableIcBaselinePlayArrow24);
        }
        if ((dirtyFlags & 0x180008L) != 0) {

            this.debugOverlay.setVisibility(viewModelDebugShowOverlayGetValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x181000L) != 0) {

            this.loadingSpinner.setVisibility(viewModelIsBufferingGetValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x180020L) != 0) {

            this.mboundView1.setVisibility(viewModelIsLogoVisibleGetValueViewVISIBLEViewGONE);
        }
        // The logo text is handed to a static helper on the view model, which sets the image; its
        // handling of a null value is up to that helper.
        if ((dirtyFlags & 0x180001L) != 0) {

            app.player.ui.PlayerUiViewModel.setImageViewResource(this.mboundView1, viewModelLogoGetValue);
        }
        if ((dirtyFlags & 0x1c0000L) != 0) {

            // The three debug texts go through TextViewBindingAdapter.setText rather than
            // TextView.setText directly, so a null value is passed along as is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelDebugCurrentQualityGetValue);
        }
        if ((dirtyFlags & 0x180400L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelDebugCurrentLatencyGetValue);
        }
        if ((dirtyFlags & 0x180002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelDebugLatencyConfigGetValue);
        }
        if ((dirtyFlags & 0x180080L) != 0) {

            this.mboundView8.setVisibility(viewModelIsUIVisibleGetValueViewVISIBLEViewGONE);
        }
        // Text and visibility of the message view come from slots 2 and 14. A message can be
        // updated while the view stays hidden.
        if ((dirtyFlags & 0x180004L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.message, viewModelMessageGetValue);
        }
        if ((dirtyFlags & 0x184000L) != 0) {

            this.message.setVisibility(viewModelIsMessageVisibleGetValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x180040L) != 0) {

            this.playButton.setIconTint(viewModelPrimaryColor_1);
        }
        if ((dirtyFlags & 0x180200L) != 0) {

            this.playButton.setVisibility(viewModelIsPlayButtonVisibleGetValueViewVISIBLEViewGONE);
        }
        // setBackgroundTintList also needs API 21, so below that the controls background keeps its
        // layout tint.
        if ((dirtyFlags & 0x180100L) != 0) {

            if(getBuildSdkInt() >= 21) {
                this.playerControls.setBackgroundTintList(viewModelTertiaryColor_1);
            }
        }
        // Hides or shows the whole controls row. The buttons inside keep their own visibility,
        // icon and tint values.
        if ((dirtyFlags & 0x180800L) != 0) {

            this.playerControls.setVisibility(viewModelAreControlsVisibleGetValueViewVISIBLEViewGONE);
        }
    }
    /**
     * Starts with every bit set, so a binding that has been constructed but not yet bound reports
     * pending work. The constructor's invalidateAll then narrows it to bit 20. Bits 21 and above
     * never get set in this field.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.logo
        flag 1 (0x2L): viewModel.debugLatencyConfig
        flag 2 (0x4L): viewModel.message
        flag 3 (0x8L): viewModel.debugShowOverlay
        flag 4 (0x10L): viewModel.isFullScreen
        flag 5 (0x20L): viewModel.isLogoVisible
        flag 6 (0x40L): viewModel.primaryColor
        flag 7 (0x80L): viewModel.isUIVisible
        flag 8 (0x100L): viewModel.tertiaryColor
        flag 9 (0x200L): viewModel.isPlayButtonVisible
        flag 10 (0x400L): viewModel.debugCurrentLatency
        flag 11 (0x800L): viewModel.areControlsVisible
        flag 12 (0x1000L): viewModel.isBuffering
        flag 13 (0x2000L): viewModel.secondaryColor
        flag 14 (0x4000L): viewModel.isMessageVisible
        flag 15 (0x8000L): viewModel.isPlaying
        flag 16 (0x10000L): viewModel.isAudioDisabled
        flag 17 (0x20000L): viewModel.isMuted
        flag 18 (0x40000L): viewModel.debugCurrentQuality
        flag 19 (0x80000L): viewModel
        flag 20 (0x100000L): null
    flag mapping end*/
}

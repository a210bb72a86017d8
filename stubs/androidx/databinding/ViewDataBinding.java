// Stand-in for the androidx data-binding runtime (not served by any registry): the base of the
// generated binding classes. It finds the bound views of an inflated layout by their tags
// ("layout/<name>_0" on the root, "binding_N" on bound views, ids for id-only views, included
// layouts by their root tag), observes the LiveData that the bindings register, and runs the
// bindings on the main looper after a change.
package androidx.databinding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {
    /** Binding of each bound root view. */
    private static final Map<View, ViewDataBinding> bindingsByRoot = new WeakHashMap<>();
    /** Field id that tells a binding that a whole observed object changed (BR._all). */
    private static final int ALL_FIELDS = 0;

    private final View root;
    private final LiveDataField[] localFields;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable rebind = this::executePendingBindings;
    private ViewDataBinding containingBinding;
    private LifecycleOwner lifecycleOwner;
    private boolean pendingRebind;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.localFields = new LiveDataField[localFieldCount];
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public View getRoot() {
        return root;
    }

    /** Observed LiveData deliver to this owner's lifecycle; without an owner nothing is observed. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (owner == lifecycleOwner) {
            return;
        }
        for (LiveDataField field : localFields) {
            if (field != null) {
                field.liveData.removeObserver(field);
            }
        }
        lifecycleOwner = owner;
        for (LiveDataField field : localFields) {
            if (field != null) {
                field.observe();
            }
        }
    }

    /** Runs the pending bindings now; an included binding runs through the one that includes it. */
    public void executePendingBindings() {
        if (containingBinding != null) {
            containingBinding.executePendingBindings();
            return;
        }
        runPendingBindings();
    }

    private void runPendingBindings() {
        mainHandler.removeCallbacks(rebind);
        pendingRebind = false;
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.runPendingBindings();
    }

    /** Schedules one run of the bindings on the main looper. */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        if (!pendingRebind) {
            pendingRebind = true;
            mainHandler.post(rebind);
        }
    }

    /** Nothing registers property callbacks with these bindings, so there is no one to tell. */
    public void notifyPropertyChanged(int fieldId) {
    }

    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.containingBinding = this;
        }
    }

    protected void setRootTag(View view) {
        bindingsByRoot.put(view, this);
    }

    static ViewDataBinding getBinding(View view) {
        return view == null ? null : bindingsByRoot.get(view);
    }

    /** Observes liveData under the local field id; returns whether the registration changed. */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> liveData) {
        LiveDataField current = localFields[localFieldId];
        if (current != null && current.liveData == liveData) {
            return false;
        }
        if (current != null) {
            current.liveData.removeObserver(current);
            localFields[localFieldId] = null;
        }
        if (liveData != null) {
            localFields[localFieldId] = new LiveDataField(localFieldId, liveData);
            localFields[localFieldId].observe();
        }
        return true;
    }

    protected static int getBuildSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    protected static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        int childrenBefore = attachToParent && parent != null ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        View layoutRoot = attachToParent && parent != null ? parent.getChildAt(childrenBefore) : view;
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, layoutRoot, layoutId);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    /**
     * The views of a layout by binding index: the root and the views tagged "binding_N", the
     * id-only views of viewsWithIds, and the bindings of the layouts included in bound views.
     */
    protected static Object[] mapBindings(DataBindingComponent component, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        collectBindings(component, root, true, bindings, includes, viewsWithIds);
        return bindings;
    }

    private static void collectBindings(DataBindingComponent component, View view, boolean isRoot,
            Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        if (getBinding(view) != null) {
            return;
        }
        int index = tagIndex(view.getTag(), isRoot);
        boolean tagged = index >= 0;
        if (!tagged && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int include = tagged && includes != null ? includes.find(index, child.getTag(), bindings) : -1;
            if (include >= 0) {
                bindings[includes.indexes[index][include]] =
                        DataBindingUtil.bind(component, child, includes.layoutIds[index][include]);
            } else {
                collectBindings(component, child, false, bindings, includes, viewsWithIds);
            }
        }
    }

    /** The index in "layout/<name>_N" (root only) or "binding_N", else -1. */
    private static int tagIndex(Object tag, boolean isRoot) {
        if (!(tag instanceof String)) {
            return -1;
        }
        String text = (String) tag;
        String number;
        if (isRoot && text.startsWith("layout/")) {
            number = text.substring(text.lastIndexOf('_') + 1);
        } else if (text.startsWith("binding_")) {
            number = text.substring("binding_".length());
        } else {
            return -1;
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The layouts included in each bound view, by the index of that view. */
    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }

        /** The first include of the view at parentIndex whose root carries tag and is not bound yet. */
        int find(int parentIndex, Object tag, Object[] bindings) {
            if (layouts[parentIndex] == null || !(tag instanceof String) || !((String) tag).startsWith("layout/")
                    || !((String) tag).endsWith("_0")) {
                return -1;
            }
            String tagText = (String) tag;
            String name = tagText.substring("layout/".length(), tagText.length() - 2);
            for (int i = 0; i < layouts[parentIndex].length; i++) {
                if (layouts[parentIndex][i].equals(name) && bindings[indexes[parentIndex][i]] == null) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** One observed LiveData: a change marks its field and schedules the bindings. */
    private class LiveDataField implements Observer<Object> {
        final int localFieldId;
        final LiveData<?> liveData;

        LiveDataField(int localFieldId, LiveData<?> liveData) {
            this.localFieldId = localFieldId;
            this.liveData = liveData;
        }

        @SuppressWarnings("unchecked")
        void observe() {
            if (lifecycleOwner != null) {
                ((LiveData<Object>) liveData).observe(lifecycleOwner, this);
            }
        }

        @Override
        public void onChanged(Object value) {
            if (onFieldChange(localFieldId, liveData, ALL_FIELDS)) {
                requestRebind();
            }
        }
    }
}

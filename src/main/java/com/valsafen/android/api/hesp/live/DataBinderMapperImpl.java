/*
 * Resolves a data binding object for three player layouts. A layout resource id is mapped to a
 * local id from 1 to 3, the view's tag is checked against the expected string for that layout, and
 * the matching binding class is built. getLayoutId runs the reverse lookup from tag to layout
 * resource id, and convertBrIdToString turns a property id back into its name. collectDependencies
 * adds the base adapters mapper so that its bindings are resolved too.
 */
package com.valsafen.android.api.hesp.live;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valsafen.android.api.hesp.live.databinding.HespliveplayerFullscreenBindingImpl;
import com.valsafen.android.api.hesp.live.databinding.HespliveplayerUiBindingImpl;
import com.valsafen.android.api.hesp.live.databinding.HespliveplayerViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not one of these.
   */
  public static final int LAYOUT_HESPLIVEPLAYERFULLSCREEN = 1;

  public static final int LAYOUT_HESPLIVEPLAYERUI = 2;

  public static final int LAYOUT_HESPLIVEPLAYERVIEW = 3;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hespliveplayer_fullscreen, LAYOUT_HESPLIVEPLAYERFULLSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hespliveplayer_ui, LAYOUT_HESPLIVEPLAYERUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hespliveplayer_view, LAYOUT_HESPLIVEPLAYERVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout without a tag cannot be matched, so this throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_HESPLIVEPLAYERFULLSCREEN: {
          // Example: for R.layout.hespliveplayer_ui the lookup gives 2, the tag must equal
          // layout/hespliveplayer_ui_0, and a HespliveplayerUiBindingImpl is returned; any other
          // tag throws.
          if ("layout/hespliveplayer_fullscreen_0".equals(tag)) {
            return new HespliveplayerFullscreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hespliveplayer_fullscreen is invalid. Received: " + tag);
        }
        case  LAYOUT_HESPLIVEPLAYERUI: {
          if ("layout/hespliveplayer_ui_0".equals(tag)) {
            return new HespliveplayerUiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hespliveplayer_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_HESPLIVEPLAYERVIEW: {
          if ("layout/hespliveplayer_view_0".equals(tag)) {
            return new HespliveplayerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hespliveplayer_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout this overload only requires the first view to carry a tag and then
    // returns null, the same result as for an unknown layout.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives 0, the same value returned for a null tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for any id other than 0 or 1.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/hespliveplayer_fullscreen_0", R.layout.hespliveplayer_fullscreen);
      sKeys.put("layout/hespliveplayer_ui_0", R.layout.hespliveplayer_ui);
      sKeys.put("layout/hespliveplayer_view_0", R.layout.hespliveplayer_view);
    }
  }
}

/*
 * Maps layout resource ids to their generated data binding classes for the Android data binding
 * library. A layout id is first translated through layoutIdsByViewId into a small local constant.
 * The root view's tag is then checked against the one expected "layout/<name>_0" string before the
 * matching binding is built. getLayoutId runs the other way, turning such a tag back into a
 * resource id. collectDependencies adds the library's base adapters mapper, and lookups that match
 * nothing yield null or 0 instead of throwing.
 */
package com.mivedor.hotplace;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.util.ActDormantBinding;
import app.util.DlgPermissionBoxBinding;
import app.util.FragmentHomeBinding;
import app.util.FragmentMagazine2Binding;
import app.util.PhoneVerifyBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean the layout is not one of these five.
   */
  private static final int LAYOUT_ACT_DORMANT = 1;

  private static final int LAYOUT_ACT_DORMANT_USER = 2;

  private static final int LAYOUT_DLG_PERMISSION_BOX = 3;

  private static final int LAYOUT_FRAGMENT_HOME = 4;

  private static final int LAYOUT_FRAGMENT_MAGAZINE2 = 5;

  /**
   * Keys are layout resource ids, not view ids, despite the name; values are the local constants
   * above.
   */
  private static final SparseIntArray layoutIdsByViewId = new SparseIntArray(5);

  static {
    layoutIdsByViewId.put(R.layout.act_dormant, LAYOUT_ACT_DORMANT);
    layoutIdsByViewId.put(R.layout.act_dormant_user, LAYOUT_ACT_DORMANT_USER);
    layoutIdsByViewId.put(R.layout.dlg_permission_box, LAYOUT_DLG_PERMISSION_BOX);
    layoutIdsByViewId.put(R.layout.fragment_home, LAYOUT_FRAGMENT_HOME);
    layoutIdsByViewId.put(R.layout.fragment_magazine2, LAYOUT_FRAGMENT_MAGAZINE2);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds exactly one mapper, the library's base adapters mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 ("_all") is registered, so any other id returns null from SparseArray.get.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id maps to 0, skips the whole block and ends in a null return.
    int localizedLayoutId = layoutIdsByViewId.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a known layout the tag is required because it is what confirms which layout variant
      // was inflated; a missing tag throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the "_0" tag, so for example "layout/fragment_home_1" on a
      // fragment_home root throws IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACT_DORMANT: {
          if("layout/act_dormant_0".equals(tag)) {
            return new ActDormantBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for act_dormant is invalid. Received: " + tag);
        }
        // This layout is bound with PhoneVerifyBinding, not a class named after the layout.
        case  LAYOUT_ACT_DORMANT_USER: {
          if("layout/act_dormant_user_0".equals(tag)) {
            return new PhoneVerifyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for act_dormant_user is invalid. Received: " + tag);
        }
        case  LAYOUT_DLG_PERMISSION_BOX: {
          if("layout/dlg_permission_box_0".equals(tag)) {
            return new DlgPermissionBoxBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dlg_permission_box is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENT_HOME: {
          if("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENT_MAGAZINE2: {
          if("layout/fragment_magazine2_0".equals(tag)) {
            return new FragmentMagazine2Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_magazine2 is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root overload: a null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdsByViewId.get(layoutId);
    // No layout here has a multi-root binding, so a known layout only has its first view's tag
    // checked, which throws if missing, and the method still returns null.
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
    // A null tag and an unmatched tag both give 0, for example "layout/fragment_home_0" gives
    // R.layout.fragment_home while "layout/other_0" gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * As a nested holder class, its map is filled the first time getLayoutId touches sKeys, not when
   * the outer class loads.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/act_dormant_0", R.layout.act_dormant);
      sKeys.put("layout/act_dormant_user_0", R.layout.act_dormant_user);
      sKeys.put("layout/dlg_permission_box_0", R.layout.dlg_permission_box);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_magazine2_0", R.layout.fragment_magazine2);
    }
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }
}

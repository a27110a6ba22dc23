/*
 * Turns a layout resource id and an inflated root view into the matching generated binding object,
 * and maps layout tags and binding-variable ids back the other way. A lookup table first converts
 * the layout id into a small local code. The root view's tag must then equal the expected
 * "layout/<name>_0" string before the binding is built. Unknown layouts yield null or 0 rather
 * than an error, and the base-adapters mapper is reported as a dependency.
 */
package com.belmemex.fenlabex.tv;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belmemex.fenlabex.tv.databinding.DialogLoadingBindingImpl;
import com.belmemex.fenlabex.tv.databinding.DialogLoadingTextBindingImpl;
import com.belmemex.fenlabex.tv.databinding.LayoutLocalHtmlBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_DIALOGLOADING = 1;

  private static final int LAYOUT_DIALOGLOADINGTEXT = 2;

  private static final int LAYOUT_LAYOUTLOCALHTML = 3;

  /**
   * Maps R.layout ids to the local codes 1 to 3; any other id reads back as 0, which the callers
   * treat as not handled.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_loading, LAYOUT_DIALOGLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_loading_text, LAYOUT_DIALOGLOADINGTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_local_html, LAYOUT_LAYOUTLOCALHTML);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For example, R.layout.dialog_loading gives 1 and takes the first case, while an id not in
    // the table gives 0 and the method returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag cannot be matched to its expected layout, so it fails here instead of
      // falling through to null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGLOADING: {
          if("layout/dialog_loading_0".equals(tag)) {
            return new DialogLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLOADINGTEXT: {
          if("layout/dialog_loading_text_0".equals(tag)) {
            return new DialogLoadingTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_loading_text is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOCALHTML: {
          if("layout/layout_local_html_0".equals(tag)) {
            return new LayoutLocalHtmlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_local_html is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only the first view's tag is checked, and the switch below has no cases, so even a tagged
    // array reaches null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverses the tag check above: "layout/dialog_loading_0" returns R.layout.dialog_loading,
    // while an unknown tag returns 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns "_all" for 0 and null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Held in a nested class so the table is built only when that class is first used.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/dialog_loading_0", com.belmemex.fenlabex.tv.R.layout.dialog_loading);
      sKeys.put("layout/dialog_loading_text_0", com.belmemex.fenlabex.tv.R.layout.dialog_loading_text);
      sKeys.put("layout/layout_local_html_0", com.belmemex.fenlabex.tv.R.layout.layout_local_html);
    }
  }
}

// Written by hand in the form view binding generates for res/layout/layout_qr_loading.xml.
package com.belmemex.fenlabex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.belmemex.fenlabex.tv.R;

/**
 * Binds layout_qr_loading through its FrameLayout root only; it has no child view fields.
 */
public final class LayoutQrLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutQrLoadingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutQrLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent and no attach leaves the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutQrLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added with addView only when attachToParent is true; that case
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_qr_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutQrLoadingBinding bind(@NonNull View rootView) {
    // Guards against a null root even though @NonNull is only a compile-time hint; the cast below
    // throws ClassCastException for a non-FrameLayout root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutQrLoadingBinding((FrameLayout) rootView);
  }
}

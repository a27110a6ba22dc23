// Written by hand in the form view binding generates for res/layout/layout_local_html.xml.
package com.belmemex.fenlabex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.belmemex.fenlabex.tv.R;

/**
 * Binds layout_local_html: a ScrollView root with one required TextView, tv_content, exposed as
 * the final field tvContent.
 */
public final class LayoutLocalHtmlBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView tvContent;

  private LayoutLocalHtmlBinding(@NonNull ScrollView rootView, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLocalHtmlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLocalHtmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_local_html, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLocalHtmlBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives failure a single exit. A found tv_content returns from inside it,
    // and only a missing one breaks out to the exception below.
    missingId: {
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }
      // The root cast throws ClassCastException if the layout root is not a ScrollView.
      return new LayoutLocalHtmlBinding((ScrollView) rootView, tvContent);
    }
    // getResourceName gives the id's full package:type/name form, so the message ends in
    // "id/tv_content".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

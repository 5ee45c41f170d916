/*
 * Wraps a popup layout whose LinearLayout root holds one ListView found by id, built either by
 * inflating the layout or by binding an existing view.
 */
package com.fenrovio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.login.R;

public final class PopupLinePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvLines;

  private PopupLinePickerBinding(@NonNull LinearLayout rootView, @NonNull ListView lvLines) {
    this.rootView = rootView;
    this.lvLines = lvLines;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLinePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLinePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; parent only shapes the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.popup_line_picker, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLinePickerBinding bind(@NonNull View rootView) {
    int id;
    // With a single required view, a break here always means lv_lines is missing, and its resource
    // name is put in the exception.
    missingId: {
      id = R.id.lv_lines;
      ListView lvLines = ViewBindings.findChildViewById(rootView, id);
      if (lvLines == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new PopupLinePickerBinding((LinearLayout) rootView, lvLines);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

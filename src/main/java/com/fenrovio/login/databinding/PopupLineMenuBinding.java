/*
 * Wraps a popup menu layout whose root is a LinearLayout holding three LinearLayout rows found by
 * id. Both inflate methods end in bind, which checks every required row before the private
 * constructor stores the root and rows as final fields.
 */
package com.fenrovio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.login.R;

public final class PopupLineMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llMenuClearCache;

  @NonNull
  public final LinearLayout llMenuNetDiag;

  @NonNull
  public final LinearLayout llMenuRefresh;

  private PopupLineMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llMenuClearCache,
      @NonNull LinearLayout llMenuNetDiag, @NonNull LinearLayout llMenuRefresh) {
    this.rootView = rootView;
    this.llMenuClearCache = llMenuClearCache;
    this.llMenuNetDiag = llMenuNetDiag;
    this.llMenuRefresh = llMenuRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout parameters are not resolved against any container and
   * nothing is attached.
   */
  @NonNull
  public static PopupLineMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLineMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so parent only supplies layout parameters to the inflated
    // root.
    View root = inflater.inflate(R.layout.popup_line_menu, parent, false);
    // The root is added by hand only when asked, and parent must then be non-null because addView
    // is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLineMenuBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing
    int id;
    // Lookups run in order and stop at the first gap, so if ll_menu_net_diag is absent,
    // ll_menu_refresh is never searched and the exception names ll_menu_net_diag.
    missingId: {
      id = R.id.ll_menu_clear_cache;
      LinearLayout llMenuClearCache = ViewBindings.findChildViewById(rootView, id);
      if (llMenuClearCache == null) {
        break missingId;
      }

      id = R.id.ll_menu_net_diag;
      LinearLayout llMenuNetDiag = ViewBindings.findChildViewById(rootView, id);
      if (llMenuNetDiag == null) {
        break missingId;
      }

      id = R.id.ll_menu_refresh;
      LinearLayout llMenuRefresh = ViewBindings.findChildViewById(rootView, id);
      if (llMenuRefresh == null) {
        break missingId;
      }

      // Reached only when all three rows were found; the cast throws ClassCastException if the
      // given root is not a LinearLayout.
      return new PopupLineMenuBinding((LinearLayout) rootView, llMenuClearCache, llMenuNetDiag,
          llMenuRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

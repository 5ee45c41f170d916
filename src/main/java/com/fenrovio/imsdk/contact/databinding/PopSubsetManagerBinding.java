/*
 * Wraps the pop_subset_manager layout: a LinearLayout root holding two text views, one for cancel
 * and one for the manage action. Both inflate overloads build the view tree and hand its root to
 * bind. bind finds both children by id and throws at once if either is absent, so a returned
 * binding never holds a null view.
 */
package com.fenrovio.imsdk.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.imsdk.contact.R;

public final class PopSubsetManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btCancel;

  @NonNull
  public final TextView btManager;

  private PopSubsetManagerBinding(@NonNull LinearLayout rootView, @NonNull TextView btCancel,
      @NonNull TextView btManager) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btManager = btManager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopSubsetManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopSubsetManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching happens only through addView below, so a true attachToParent
    // with a null parent fails there.
    View root = inflater.inflate(R.layout.pop_subset_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopSubsetManagerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order and stop at the first null. The id left in id is turned into its full
    // resource name, ending in id/bt_cancel or id/bt_manager, for the NullPointerException
    // message.
    missingId: {
      id = R.id.bt_cancel;
      TextView btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.bt_manager;
      TextView btManager = ViewBindings.findChildViewById(rootView, id);
      if (btManager == null) {
        break missingId;
      }

      return new PopSubsetManagerBinding((LinearLayout) rootView, btCancel, btManager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

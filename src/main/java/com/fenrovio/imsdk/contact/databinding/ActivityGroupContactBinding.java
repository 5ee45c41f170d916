/*
 * Binds the activity_group_contact layout to final fields: a nested HeaderContactActionBarBinding
 * for the view under area_action_bar, a search field, a clear icon and a RecyclerView, all under a
 * LinearLayout root. bind resolves them in order and throws NullPointerException naming the first
 * absent id.
 */
package com.fenrovio.imsdk.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenrovio.imsdk.contact.R;

public final class ActivityGroupContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a binding object rather than a view; the header's own views are reached through it.
   */
  @NonNull
  public final HeaderContactActionBarBinding areaActionBar;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final EditText contactSearchEdt;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityGroupContactBinding(@NonNull LinearLayout rootView,
      @NonNull HeaderContactActionBarBinding areaActionBar,
      @NonNull ImageView clearIv,
      @NonNull EditText contactSearchEdt,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.areaActionBar = areaActionBar;
    this.clearIv = clearIv;
    this.contactSearchEdt = contactSearchEdt;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_group_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupContactBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.area_action_bar;
      // Found as a plain View, since only its presence is checked here before it is bound on its
      // own.
      View areaActionBar = ViewBindings.findChildViewById(rootView, id);
      if (areaActionBar == null) {
        break missingId;
      }
      // The found view is passed to HeaderContactActionBarBinding.bind; any exception from that
      // call leaves this method before the search field, clear icon and list are looked up.
      HeaderContactActionBarBinding binding_areaActionBar = HeaderContactActionBarBinding.bind(areaActionBar);

      id = R.id.contact_search_edt;
      EditText contactSearchEdt = ViewBindings.findChildViewById(rootView, id);
      if (contactSearchEdt == null) {
        break missingId;
      }

      id = R.id.clear_iv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The nested binding, not the raw header view, is stored; the root is cast to LinearLayout.
      return new ActivityGroupContactBinding((LinearLayout) rootView, binding_areaActionBar, clearIv, contactSearchEdt, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown so a caller never gets a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

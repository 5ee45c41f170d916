/*
 * Binds the activity_contact_invite layout, a LinearLayout root holding a search field, a clear
 * icon, a RecyclerView and a SideBarLayout, to final fields. inflate loads the layout and hands
 * its root to bind, which looks up all four views and throws NullPointerException naming the first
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
import com.fenrovio.imsdk.contact.view.sidebar.SideBarLayout;

public final class ActivityContactInviteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final EditText contactSearchEdt;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SideBarLayout sidebarView;

  private ActivityContactInviteBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView clearIv,
      @NonNull EditText contactSearchEdt,
      @NonNull RecyclerView recyclerView,
      @NonNull SideBarLayout sidebarView) {
    this.rootView = rootView;
    this.clearIv = clearIv;
    this.contactSearchEdt = contactSearchEdt;
    this.recyclerView = recyclerView;
    this.sidebarView = sidebarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent passed here only supplies layout params; attaching is done by addView below so
    // that bind receives the layout root.
    View root = inflater.inflate(R.layout.activity_contact_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactInviteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search field is checked first, so its id is the one reported when the layout has none
      // of these views.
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

      id = R.id.sidebar_view;
      // A view under sidebar_view that is not a SideBarLayout fails with ClassCastException on
      // this assignment, not with the missing-view error.
      SideBarLayout sidebarView = ViewBindings.findChildViewById(rootView, id);
      if (sidebarView == null) {
        break missingId;
      }

      // The cast to LinearLayout fails with ClassCastException if the layout root is some other
      // type.
      return new ActivityContactInviteBinding((LinearLayout) rootView, clearIv, contactSearchEdt, recyclerView, sidebarView);
    }
    // id still holds the id whose lookup came back null when control leaves the labeled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

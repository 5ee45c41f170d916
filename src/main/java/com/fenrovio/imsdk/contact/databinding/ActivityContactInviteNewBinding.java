/*
 * Binds the activity_contact_invite_new layout to final fields: a LinearLayout root, a search
 * field, a LinearLayout under area_select_rv, and three RecyclerViews found under rv_selected,
 * rec_list and rec_list_search. bind looks them up one by one and throws NullPointerException
 * naming the first absent id.
 */
package com.fenrovio.imsdk.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenrovio.imsdk.contact.R;

public final class ActivityContactInviteNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout areaSelectRv;

  @NonNull
  public final EditText contactSearchEdt;

  /**
   * recList and recListSearch are separate RecyclerView instances; the binding sets no adapter or
   * visibility on either.
   */
  @NonNull
  public final RecyclerView recList;

  @NonNull
  public final RecyclerView recListSearch;

  @NonNull
  public final RecyclerView rvSelected;

  private ActivityContactInviteNewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout areaSelectRv,
      @NonNull EditText contactSearchEdt,
      @NonNull RecyclerView recList,
      @NonNull RecyclerView recListSearch,
      @NonNull RecyclerView rvSelected) {
    this.rootView = rootView;
    this.areaSelectRv = areaSelectRv;
    this.contactSearchEdt = contactSearchEdt;
    this.recList = recList;
    this.recListSearch = recListSearch;
    this.rvSelected = rvSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactInviteNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, giving a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactInviteNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root that bind expects; a true flag
    // would return the parent instead.
    View root = inflater.inflate(R.layout.activity_contact_invite_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactInviteNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // area_select_rv is looked up first, then rv_selected, the search field and the two lists;
      // the first absent one stops the checks and is the id reported.
      id = R.id.area_select_rv;
      LinearLayout areaSelectRv = ViewBindings.findChildViewById(rootView, id);
      if (areaSelectRv == null) {
        break missingId;
      }

      id = R.id.rv_selected;
      RecyclerView rvSelected = ViewBindings.findChildViewById(rootView, id);
      if (rvSelected == null) {
        break missingId;
      }

      id = R.id.contact_search_edt;
      EditText contactSearchEdt = ViewBindings.findChildViewById(rootView, id);
      if (contactSearchEdt == null) {
        break missingId;
      }

      id = R.id.rec_list;
      RecyclerView recList = ViewBindings.findChildViewById(rootView, id);
      if (recList == null) {
        break missingId;
      }

      id = R.id.rec_list_search;
      RecyclerView recListSearch = ViewBindings.findChildViewById(rootView, id);
      if (recListSearch == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; a different root type fails on this cast after all five
      // lookups have passed.
      return new ActivityContactInviteNewBinding((LinearLayout) rootView, areaSelectRv, contactSearchEdt, recList, recListSearch, rvSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined with the resource name, so a missing rec_list gives
    // the prefix followed by its package:id/rec_list name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds direct references to the eight views of the search screen, from the input row to the
 * result list and its empty state. inflate builds the tree and optionally attaches it; bind then
 * looks up every child by id in a fixed order and either returns a fully populated instance or
 * throws, so no field is left null.
 */
package com.fenrovio.imsdk.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenrovio.imsdk.contact.R;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final ImageView ivLeftBack;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final RecyclerView rvData;

  @NonNull
  public final EditText search;

  @NonNull
  public final ImageView searchIv;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vStatus;

  /**
   * Private, so instances come from bind, which passes only views it has found.
   */
  private ActivitySearchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView clearIv,
      @NonNull ImageView ivLeftBack,
      @NonNull LinearLayout llEmpty,
      @NonNull RecyclerView rvData,
      @NonNull EditText search,
      @NonNull ImageView searchIv,
      @NonNull TextView tvTitle,
      @NonNull View vStatus) {
    this.rootView = rootView;
    this.clearIv = clearIv;
    this.ivLeftBack = ivLeftBack;
    this.llEmpty = llEmpty;
    this.rvData = rvData;
    this.search = search;
    this.searchIv = searchIv;
    this.tvTitle = tvTitle;
    this.vStatus = vStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; attaching is done by the next lines, which need a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run top to bottom from v_status to rv_data; each assigns id before testing, so a
    // break leaves id set to the first missing child and later children are not looked up.
    missingId: {
      id = R.id.v_status;
      // vStatus is typed as plain View, so any view type carrying this id is accepted.
      View vStatus = ViewBindings.findChildViewById(rootView, id);
      if (vStatus == null) {
        break missingId;
      }

      id = R.id.iv_left_back;
      ImageView ivLeftBack = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftBack == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.clear_iv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.search_iv;
      ImageView searchIv = ViewBindings.findChildViewById(rootView, id);
      if (searchIv == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.rv_data;
      RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
      if (rvData == null) {
        break missingId;
      }

      // Constructor arguments follow field order, not lookup order; the root must be a
      // LinearLayout or the cast throws ClassCastException.
      return new ActivitySearchBinding((LinearLayout) rootView, clearIv, ivLeftBack, llEmpty, rvData, search, searchIv, tvTitle, vStatus);
    }
    // getResourceName turns the numeric id into its package:type/name form for the error message,
    // which is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

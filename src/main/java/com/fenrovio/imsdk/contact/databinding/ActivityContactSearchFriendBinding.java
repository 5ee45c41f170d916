/*
 * Binds the activity_contact_search_friend layout, whose LinearLayout root holds a search field
 * with delete and search icons, a row under ll_code with a text view and an image, two further
 * text views and a RecyclerView. inflate loads the layout and passes its root to bind, which
 * resolves nine required views in a fixed order. The first id that is absent stops the lookups and
 * is named in the NullPointerException, so a successful bind always yields nine non-null views.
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

public final class ActivityContactSearchFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contactSearchFriendDeleteIv;

  @NonNull
  public final EditText contactSearchFriendEdt;

  @NonNull
  public final RecyclerView contactSearchFriendRv;

  @NonNull
  public final TextView contactSearchFriendUserIsMeTv;

  @NonNull
  public final TextView contactSearchFriendUserNotExistTv;

  @NonNull
  public final ImageView imgCode;

  @NonNull
  public final LinearLayout llCode;

  @NonNull
  public final ImageView searchIv;

  @NonNull
  public final TextView tvUserId;

  /**
   * The constructor takes the views in alphabetical field order, not in the order bind finds them.
   */
  private ActivityContactSearchFriendBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView contactSearchFriendDeleteIv,
      @NonNull EditText contactSearchFriendEdt,
      @NonNull RecyclerView contactSearchFriendRv,
      @NonNull TextView contactSearchFriendUserIsMeTv,
      @NonNull TextView contactSearchFriendUserNotExistTv,
      @NonNull ImageView imgCode,
      @NonNull LinearLayout llCode,
      @NonNull ImageView searchIv,
      @NonNull TextView tvUserId) {
    this.rootView = rootView;
    this.contactSearchFriendDeleteIv = contactSearchFriendDeleteIv;
    this.contactSearchFriendEdt = contactSearchFriendEdt;
    this.contactSearchFriendRv = contactSearchFriendRv;
    this.contactSearchFriendUserIsMeTv = contactSearchFriendUserIsMeTv;
    this.contactSearchFriendUserNotExistTv = contactSearchFriendUserNotExistTv;
    this.imgCode = imgCode;
    this.llCode = llCode;
    this.searchIv = searchIv;
    this.tvUserId = tvUserId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactSearchFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for inflation without a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactSearchFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_contact_search_friend, parent, false);
    // Needs a non-null parent; the view is added after inflation because inflate was told not to
    // attach, which keeps the returned view the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactSearchFriendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup first stores its id so that a break leaves id on the view that was missing.
      id = R.id.contact_search_friend_edt;
      EditText contactSearchFriendEdt = ViewBindings.findChildViewById(rootView, id);
      if (contactSearchFriendEdt == null) {
        break missingId;
      }

      id = R.id.contact_search_friend_delete_iv;
      ImageView contactSearchFriendDeleteIv = ViewBindings.findChildViewById(rootView, id);
      if (contactSearchFriendDeleteIv == null) {
        break missingId;
      }

      id = R.id.search_iv;
      ImageView searchIv = ViewBindings.findChildViewById(rootView, id);
      if (searchIv == null) {
        break missingId;
      }

      id = R.id.ll_code;
      // ll_code is required as a LinearLayout; a missing one ends the checks before tv_user_id,
      // img_code and the rest are looked up.
      LinearLayout llCode = ViewBindings.findChildViewById(rootView, id);
      if (llCode == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.img_code;
      ImageView imgCode = ViewBindings.findChildViewById(rootView, id);
      if (imgCode == null) {
        break missingId;
      }

      // Both of these text views are required like the others; bind does not set their text or
      // visibility.
      id = R.id.contact_search_friend_user_is_me_tv;
      TextView contactSearchFriendUserIsMeTv = ViewBindings.findChildViewById(rootView, id);
      if (contactSearchFriendUserIsMeTv == null) {
        break missingId;
      }

      id = R.id.contact_search_friend_user_not_exist_tv;
      TextView contactSearchFriendUserNotExistTv = ViewBindings.findChildViewById(rootView, id);
      if (contactSearchFriendUserNotExistTv == null) {
        break missingId;
      }

      id = R.id.contact_search_friend_rv;
      RecyclerView contactSearchFriendRv = ViewBindings.findChildViewById(rootView, id);
      if (contactSearchFriendRv == null) {
        break missingId;
      }

      // Nine views plus the root go to the constructor, with the root cast to LinearLayout.
      return new ActivityContactSearchFriendBinding((LinearLayout) rootView, contactSearchFriendDeleteIv, contactSearchFriendEdt, contactSearchFriendRv, contactSearchFriendUserIsMeTv, contactSearchFriendUserNotExistTv, imgCode, llCode, searchIv, tvUserId);
    }
    // Runs only after a break; the resource name of the missing id is built into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

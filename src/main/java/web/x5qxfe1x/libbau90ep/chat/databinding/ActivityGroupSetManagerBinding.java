/*
 * Inflates activity_group_set_manager and keeps typed references to its root LinearLayout and four
 * descendants: two LinearLayouts, a TextView and a RecyclerView. Both inflate overloads pass the
 * root to bind, which resolves the four in field order and builds the instance only when all are
 * present.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.activity_group_set_manager. bind throws when a listed view is absent.
 */
public final class ActivityGroupSetManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout groupChangeMasterLayout;

  @NonNull
  public final LinearLayout groupChangeAdminLayout;

  @NonNull
  public final TextView groupAdminList;

  @NonNull
  public final RecyclerView adminRv;

  private ActivityGroupSetManagerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout groupChangeMasterLayout,
      @NonNull LinearLayout groupChangeAdminLayout,
      @NonNull TextView groupAdminList,
      @NonNull RecyclerView adminRv) {
    this.rootView = rootView;
    this.groupChangeMasterLayout = groupChangeMasterLayout;
    this.groupChangeAdminLayout = groupChangeAdminLayout;
    this.groupAdminList = groupAdminList;
    this.adminRv = adminRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupSetManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is detached and has no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupSetManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so bind receives the inflated LinearLayout; attachToParent
    // true needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_group_set_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupSetManagerBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so a break leaves it on the first missing view; if
    // group_admin_list is absent, the two layouts are found, id holds the group_admin_list id and
    // admin_rv is never searched.
    missingId: {
      id = R.id.group_change_master_layout;
      LinearLayout groupChangeMasterLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupChangeMasterLayout == null) {
        break missingId;
      }

      id = R.id.group_change_admin_layout;
      LinearLayout groupChangeAdminLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupChangeAdminLayout == null) {
        break missingId;
      }

      id = R.id.group_admin_list;
      TextView groupAdminList = ViewBindings.findChildViewById(rootView, id);
      if (groupAdminList == null) {
        break missingId;
      }

      id = R.id.admin_rv;
      RecyclerView adminRv = ViewBindings.findChildViewById(rootView, id);
      if (adminRv == null) {
        break missingId;
      }

      return new ActivityGroupSetManagerBinding((LinearLayout) rootView, groupChangeMasterLayout, groupChangeAdminLayout, groupAdminList, adminRv);
    }
    // getResourceName converts the failing id to "<package>:id/<entry>" for the message, and the
    // failure surfaces as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

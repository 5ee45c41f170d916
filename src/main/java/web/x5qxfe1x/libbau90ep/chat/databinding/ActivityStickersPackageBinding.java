/*
 * Binds the sticker package layout to two text views, a recycler list and an add control. inflate
 * creates the tree from the layout resource and passes its root to bind. bind looks up tv_name,
 * tv_description, rv and bt_add in that order and throws a NullPointerException naming the first
 * id it cannot find. If all four are found, the private constructor stores them together with the
 * root cast to LinearLayout.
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
 * View binding for R.layout.activity_stickers_package. bind throws when a listed view is absent.
 */
public final class ActivityStickersPackageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final RecyclerView rv;

  /**
   * Typed as TextView, so a Button in the layout under bt_add would also match, since Button
   * extends TextView.
   */
  @NonNull
  public final TextView btAdd;

  private ActivityStickersPackageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvName,
      @NonNull TextView tvDescription,
      @NonNull RecyclerView rv,
      @NonNull TextView btAdd) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvDescription = tvDescription;
    this.rv = rv;
    this.btAdd = btAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStickersPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStickersPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; a non-null parent only provides layout params, and
    // the root is added below when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_stickers_package, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStickersPackageBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the code after this block, where id still holds the failing id; for
    // example, a layout missing only rv reports a name ending in id/rv.
    missingId: {
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.bt_add;
      TextView btAdd = ViewBindings.findChildViewById(rootView, id);
      if (btAdd == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the LinearLayout cast can still fail if the
      // root is another type.
      return new ActivityStickersPackageBinding((LinearLayout) rootView, tvName, tvDescription, rv, btAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

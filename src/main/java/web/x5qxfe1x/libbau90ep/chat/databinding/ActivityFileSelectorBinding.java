/*
 * Binds activity_file_selector: under a LinearLayout root it finds an included header, a send
 * TextView and a RecyclerView, rv. The header view is wrapped in its own
 * LayoutFileSelectorHeaderBinding. inflate always inflates detached, adds the root to the parent
 * only when asked, and then calls bind.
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
 * View binding for R.layout.activity_file_selector. bind throws when a listed view is absent.
 */
public final class ActivityFileSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding over the view with id area_header; its own fields come from
   * LayoutFileSelectorHeaderBinding.bind.
   */
  @NonNull
  public final LayoutFileSelectorHeaderBinding areaHeader;

  /**
   * Looked up from the root by its own id rather than through the header binding.
   */
  @NonNull
  public final TextView headerBtSend;

  @NonNull
  public final RecyclerView rv;

  private ActivityFileSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutFileSelectorHeaderBinding areaHeader,
      @NonNull TextView headerBtSend,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.areaHeader = areaHeader;
    this.headerBtSend = headerBtSend;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_file_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileSelectorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.area_header;
      View areaHeader = ViewBindings.findChildViewById(rootView, id);
      if (areaHeader == null) {
        break missingId;
      }
      // The header is bound as soon as it is found, so a view missing inside the header fails in
      // that nested bind before header_bt_send or rv is checked.
      LayoutFileSelectorHeaderBinding binding_areaHeader = LayoutFileSelectorHeaderBinding.bind(areaHeader);

      id = R.id.header_bt_send;
      TextView headerBtSend = ViewBindings.findChildViewById(rootView, id);
      if (headerBtSend == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws.
      return new ActivityFileSelectorBinding((LinearLayout) rootView, binding_areaHeader, headerBtSend, rv);
    }
    // id names the last lookup that failed at this level; failures inside the header are raised by
    // the nested bind instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

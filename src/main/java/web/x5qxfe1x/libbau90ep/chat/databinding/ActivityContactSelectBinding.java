/*
 * Binds activity_contact_select: under a LinearLayout root it finds a search EditText, the
 * LinearLayout area_select_rv and three RecyclerViews, rv_selected, rec_list and rec_list_search.
 * inflate always inflates detached, adds the root to the parent only when asked, then calls bind.
 * bind looks the views up in field order and stops at the first one it cannot find.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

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
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.activity_contact_select. bind throws when a listed view is absent.
 */
public final class ActivityContactSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText contactSearchEdt;

  /**
   * Looked up as a LinearLayout in bind, so the layout must give this id a LinearLayout-compatible
   * view.
   */
  @NonNull
  public final LinearLayout areaSelectRv;

  @NonNull
  public final RecyclerView rvSelected;

  @NonNull
  public final RecyclerView recList;

  @NonNull
  public final RecyclerView recListSearch;

  private ActivityContactSelectBinding(@NonNull LinearLayout rootView,
      @NonNull EditText contactSearchEdt,
      @NonNull LinearLayout areaSelectRv,
      @NonNull RecyclerView rvSelected,
      @NonNull RecyclerView recList,
      @NonNull RecyclerView recListSearch) {
    this.rootView = rootView;
    this.contactSearchEdt = contactSearchEdt;
    this.areaSelectRv = areaSelectRv;
    this.rvSelected = rvSelected;
    this.recList = recList;
    this.recListSearch = recListSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached makes the root, not the parent, the view that bind receives. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_contact_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves the labeled block with id set to the view that failed, skipping
    // the constructor call.
    missingId: {
      id = R.id.contact_search_edt;
      EditText contactSearchEdt = ViewBindings.findChildViewById(rootView, id);
      if (contactSearchEdt == null) {
        break missingId;
      }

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

      // The root must be a LinearLayout, or the cast throws.
      return new ActivityContactSelectBinding((LinearLayout) rootView, contactSearchEdt, areaSelectRv, rvSelected, recList, recListSearch);
    }
    // For example, if rec_list is absent, the message names rec_list, and rec_list_search is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

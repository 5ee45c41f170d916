/*
 * Gives typed access to the views of the activity_point_record layout. The two inflate overloads
 * create the view tree and then hand its root to bind. Callers may also call bind directly on a
 * root they inflated themselves. Either way, bind looks up six required children by id and passes
 * them to the private constructor. The fields are final, so the object keeps the views found at
 * bind time and is not updated if the tree changes afterwards.
 */
package web.x5qxfe1x.libbau90ep.mine.databinding;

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

import com.fenrovio.base.databinding.ActionBarBinding;

import web.app.lib.mine.R;

/**
 * Binding for R.layout.activity_point_record, whose root must be a LinearLayout.
 */
public final class ActivityPointRecordBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a LinearLayout, the type bind casts the root to before
   * construction.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btCalendar;

  /**
   * Holds the binding built over the included action bar view rather than the view itself, so that
   * layout's own children are reached through it.
   */
  @NonNull
  public final ActionBarBinding flActionBar;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvCalendar;

  @NonNull
  public final TextView tvPointGet;

  @NonNull
  public final TextView tvPointUsed;

  private ActivityPointRecordBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btCalendar, @NonNull ActionBarBinding flActionBar, @NonNull RecyclerView rv, @NonNull TextView tvCalendar, @NonNull TextView tvPointGet, @NonNull TextView tvPointUsed) {
    this.rootView = rootView;
    this.btCalendar = btCalendar;
    this.flActionBar = flActionBar;
    this.rv = rv;
    this.tvCalendar = tvCalendar;
    this.tvPointGet = tvPointGet;
    this.tvPointUsed = tvPointUsed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPointRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no container to build layout params against and the
    // root's own layout attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPointRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here and the view is added by hand below; when
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_point_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPointRecordBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its id before searching, so a break leaves id naming the first missing
    // view and skips the remaining lookups.
    missingId: {
      id = R.id.bt_calendar;
      LinearLayout btCalendar = ViewBindings.findChildViewById(rootView, id);
      if (btCalendar == null) {
        break missingId;
      }

      id = R.id.fl_action_bar;
      View flActionBar = ViewBindings.findChildViewById(rootView, id);
      if (flActionBar == null) {
        break missingId;
      }
      ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tv_calendar;
      TextView tvCalendar = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendar == null) {
        break missingId;
      }

      id = R.id.tv_point_get;
      TextView tvPointGet = ViewBindings.findChildViewById(rootView, id);
      if (tvPointGet == null) {
        break missingId;
      }

      id = R.id.tv_point_used;
      TextView tvPointUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvPointUsed == null) {
        break missingId;
      }

      return new ActivityPointRecordBinding((LinearLayout) rootView, btCalendar, binding_flActionBar, rv, tvCalendar, tvPointGet, tvPointUsed);
    }
    // getResourceName gives the full name in package:type/entry form, so a missing tv_point_get
    // ends the message with id/tv_point_get after its package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the activity_chat_history layout in a view binding. bind checks for the tab layout, view
 * pager, divider and action bar container in that order, throws an exception naming the first one
 * missing, and wraps the action bar container in an ActionBarBinding.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.fenrovio.base.databinding.ActionBarBinding;
import com.fenrovio.base.view.rtlviewpager.RtlViewPager;

import web.x5qxfe1x.libbau90ep.chat.R;

public final class ActivityChatHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding built from the view with id fl_action_bar, not the view itself.
   */
  @NonNull
  public final ActionBarBinding flActionBar;

  @NonNull
  public final TabLayout chatHistoryTab;

  @NonNull
  public final RtlViewPager chatHistoryVp;

  @NonNull
  public final View divider;

  /**
   * The parameters come in a different order from the field declarations, and bind passes them in
   * this constructor order.
   */
  private ActivityChatHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout chatHistoryTab, @NonNull RtlViewPager chatHistoryVp,
      @NonNull View divider, @NonNull ActionBarBinding flActionBar) {
    this.rootView = rootView;
    this.chatHistoryTab = chatHistoryTab;
    this.chatHistoryVp = chatHistoryVp;
    this.divider = divider;
    this.flActionBar = flActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives the layout's own root. The root is added to
    // parent afterwards only when attachToParent is true, which then requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.activity_chat_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chat_history_tab;
      TabLayout chatHistoryTab = ViewBindings.findChildViewById(rootView, id);
      if (chatHistoryTab == null) {
        break missingId;
      }

      id = R.id.chat_history_vp;
      RtlViewPager chatHistoryVp = ViewBindings.findChildViewById(rootView, id);
      if (chatHistoryVp == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fl_action_bar;
      // The action bar view is checked last, so the tab, pager and divider have all been found
      // before ActionBarBinding.bind is called.
      View flActionBar = ViewBindings.findChildViewById(rootView, id);
      if (flActionBar == null) {
        break missingId;
      }
      ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityChatHistoryBinding((ConstraintLayout) rootView, chatHistoryTab,
          chatHistoryVp, divider, binding_flActionBar);
    }
    // getResourceName turns the numeric id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

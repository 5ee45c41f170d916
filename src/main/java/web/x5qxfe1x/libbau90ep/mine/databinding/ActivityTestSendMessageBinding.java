/*
 * Gives typed access to six required views of the activity_test_send_message layout: two
 * EditTexts, a TextView, a RadioGroup, a Button and a nested binding for the included action bar.
 * Inflation ends in bind. bind finds the views by id in field order, throws naming the first one
 * missing, and otherwise builds the instance through the private constructor.
 */
package web.x5qxfe1x.libbau90ep.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.base.databinding.ActionBarBinding;

import web.app.lib.mine.R;

/**
 * Binding for R.layout.activity_test_send_message, whose root must be a LinearLayout.
 */
public final class ActivityTestSendMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding over the included action bar view, created in bind after that view is found.
   */
  @NonNull
  public final ActionBarBinding flActionBar;

  @NonNull
  public final EditText idEdt;

  @NonNull
  public final EditText numEdt;

  @NonNull
  public final TextView resultTv;

  @NonNull
  public final RadioGroup rg;

  @NonNull
  public final Button sendBtn;

  /**
   * The two EditText parameters share a type, so their order here must match the call in bind.
   */
  private ActivityTestSendMessageBinding(@NonNull LinearLayout rootView, @NonNull ActionBarBinding flActionBar, @NonNull EditText idEdt, @NonNull EditText numEdt, @NonNull TextView resultTv, @NonNull RadioGroup rg, @NonNull Button sendBtn) {
    this.rootView = rootView;
    this.flActionBar = flActionBar;
    this.idEdt = idEdt;
    this.numEdt = numEdt;
    this.resultTv = resultTv;
    this.rg = rg;
    this.sendBtn = sendBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestSendMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false); the root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestSendMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens below, not in the inflater; with attachToParent true, a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.activity_test_send_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestSendMessageBinding bind(@NonNull View rootView) {
    int id;
    // Before each search, id is set to the id being searched, so a break carries the missing id to
    // the error path.
    missingId: {
      id = R.id.fl_action_bar;
      View flActionBar = ViewBindings.findChildViewById(rootView, id);
      if (flActionBar == null) {
        break missingId;
      }
      ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

      id = R.id.id_edt;
      EditText idEdt = ViewBindings.findChildViewById(rootView, id);
      if (idEdt == null) {
        break missingId;
      }

      id = R.id.num_edt;
      EditText numEdt = ViewBindings.findChildViewById(rootView, id);
      if (numEdt == null) {
        break missingId;
      }

      id = R.id.result_tv;
      TextView resultTv = ViewBindings.findChildViewById(rootView, id);
      if (resultTv == null) {
        break missingId;
      }

      id = R.id.rg;
      RadioGroup rg = ViewBindings.findChildViewById(rootView, id);
      if (rg == null) {
        break missingId;
      }

      id = R.id.send_btn;
      Button sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; a root that is not a LinearLayout fails here
      // with ClassCastException.
      return new ActivityTestSendMessageBinding((LinearLayout) rootView, binding_flActionBar, idEdt, numEdt, resultTv, rg, sendBtn);
    }
    // getResourceName maps the id back to its package:id/name form, so a missing send_btn gives a
    // message ending in id/send_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

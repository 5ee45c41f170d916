/*
 * Gives the create-team screen typed access to its seven id'd views, plus static entry points that
 * inflate or bind that layout. Each inflate and bind overload without a component argument fetches
 * DataBindingUtil's default component and forwards to the deprecated overload, which does the
 * work. The instance returned is an ActivityCreateTeamBindingImpl built through the app's binder
 * mapper.
 */
package cn.fenrovio.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.fenrovio.im.R;

/**
 * Holds one final reference to each view with an id in R.layout.activity_create_team.
 */
public abstract class ActivityCreateTeamBinding extends ViewDataBinding {
  @NonNull
  public final TextView btSave;

  @NonNull
  public final EditText createTeamCodeEdt;

  @NonNull
  public final TextView createTeamCodeTipsTv;

  @NonNull
  public final EditText createTeamNameEdt;

  @NonNull
  public final TextView createTeamRandomTv;

  @NonNull
  public final SwitchCompat createTeamTopSwitch;

  @NonNull
  public final ImageView ivLeftBack;

  /**
   * Parameters follow the fields' alphabetical order, not the order of the views in the layout.
   * The Impl passes its bindings array slots to match, so reordering parameters here breaks that
   * call.
   */
  public ActivityCreateTeamBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btSave, EditText createTeamCodeEdt, TextView createTeamCodeTipsTv, EditText createTeamNameEdt, TextView createTeamRandomTv, SwitchCompat createTeamTopSwitch, ImageView ivLeftBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btSave = btSave;
    this.createTeamCodeEdt = createTeamCodeEdt;
    this.createTeamCodeTipsTv = createTeamCodeTipsTv;
    this.createTeamNameEdt = createTeamNameEdt;
    this.createTeamRandomTv = createTeamRandomTv;
    this.createTeamTopSwitch = createTeamTopSwitch;
    this.ivLeftBack = ivLeftBack;
  }

  @NonNull
  public static ActivityCreateTeamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCreateTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the root's layout params from the XML are not
    // resolved against any parent.
    return (ActivityCreateTeamBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_create_team, null, false, component);
  }

  @NonNull
  public static ActivityCreateTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCreateTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityCreateTeamBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_create_team, root, attachToRoot, component);
  }

  public static ActivityCreateTeamBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCreateTeamBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Goes through the binder mapper, which throws if view lacks the activity_create_team root
    // tag. The cast relies on the mapper returning this layout's Impl.
    return (ActivityCreateTeamBinding)bind(component, view, R.layout.activity_create_team);
  }
}

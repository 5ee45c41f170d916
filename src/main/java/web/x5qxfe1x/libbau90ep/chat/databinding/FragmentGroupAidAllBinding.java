package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * Data binding for R.layout.fragment_group_aid_all; each public field is one view with an id in that layout.
 */
public abstract class FragmentGroupAidAllBinding extends ViewDataBinding {
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout bottomLl;

  @NonNull
  public final LinearLayout checkboxLl;

  @NonNull
  public final ImageView checkBox;

  @NonNull
  public final TextView refuseBtn;

  @NonNull
  public final TextView agreeBtn;

  public FragmentGroupAidAllBinding(Object _bindingComponent, View _root, int _localFieldCount, SmartRefreshLayout refreshLayout, RecyclerView rv, View divider, LinearLayout bottomLl, LinearLayout checkboxLl, ImageView checkBox, TextView refuseBtn, TextView agreeBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.rv = rv;
    this.divider = divider;
    this.bottomLl = bottomLl;
    this.checkboxLl = checkboxLl;
    this.checkBox = checkBox;
    this.refuseBtn = refuseBtn;
    this.agreeBtn = agreeBtn;
  }

  @NonNull
  public static FragmentGroupAidAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentGroupAidAllBinding>inflateInternal(inflater, R.layout.fragment_group_aid_all, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentGroupAidAllBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<FragmentGroupAidAllBinding>inflateInternal(inflater, R.layout.fragment_group_aid_all, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentGroupAidAllBinding bind(@NonNull View view) {
    return (FragmentGroupAidAllBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_group_aid_all);
  }
}

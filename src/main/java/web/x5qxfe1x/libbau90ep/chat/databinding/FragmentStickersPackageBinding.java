package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Data binding for R.layout.fragment_stickers_package; each public field is one view with an id in that layout.
 */
public abstract class FragmentStickersPackageBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final SmartRefreshLayout srl;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView btDelete;

  public FragmentStickersPackageBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvTitle, SmartRefreshLayout srl, RecyclerView rv, TextView btDelete) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
    this.srl = srl;
    this.rv = rv;
    this.btDelete = btDelete;
  }

  @NonNull
  public static FragmentStickersPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentStickersPackageBinding>inflateInternal(inflater, R.layout.fragment_stickers_package, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentStickersPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<FragmentStickersPackageBinding>inflateInternal(inflater, R.layout.fragment_stickers_package, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentStickersPackageBinding bind(@NonNull View view) {
    return (FragmentStickersPackageBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_stickers_package);
  }
}

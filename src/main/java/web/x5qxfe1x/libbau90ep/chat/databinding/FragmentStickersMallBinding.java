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
 * Data binding for R.layout.fragment_stickers_mall; each public field is one view with an id in that layout.
 */
public abstract class FragmentStickersMallBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final SmartRefreshLayout srl;

  @NonNull
  public final RecyclerView rv;

  public FragmentStickersMallBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvTitle, SmartRefreshLayout srl, RecyclerView rv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
    this.srl = srl;
    this.rv = rv;
  }

  @NonNull
  public static FragmentStickersMallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentStickersMallBinding>inflateInternal(inflater, R.layout.fragment_stickers_mall, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentStickersMallBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<FragmentStickersMallBinding>inflateInternal(inflater, R.layout.fragment_stickers_mall, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentStickersMallBinding bind(@NonNull View view) {
    return (FragmentStickersMallBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_stickers_mall);
  }
}

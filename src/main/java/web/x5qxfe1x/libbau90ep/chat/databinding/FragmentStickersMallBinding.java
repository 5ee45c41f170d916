/*
 * Holds final references to the list, refresh container and title of
 * R.layout.fragment_stickers_mall, which the subclass constructor sets once. The static inflate
 * overloads create the layout and its binding together, while bind wraps a view that was already
 * inflated. All three use the default DataBindingComponent.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * Data binding for R.layout.fragment_stickers_mall: one field per view with an id.
 */
public abstract class FragmentStickersMallBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rv;

  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout srl;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * The three views are taken in the order the subclass casts them from slots 1 to 3.
   */
  protected FragmentStickersMallBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView rv, com.scwang.smartrefresh.layout.SmartRefreshLayout srl, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rv = rv;
    this.srl = srl;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static FragmentStickersMallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentStickersMallBinding>inflateInternal(inflater, R.layout.fragment_stickers_mall, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentStickersMallBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<FragmentStickersMallBinding>inflateInternal(inflater, R.layout.fragment_stickers_mall, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id passed along tells the data binding mapper which binding class to build for the
   * view, and the result is cast to this type.
   */
  public static FragmentStickersMallBinding bind(@NonNull View view) {
    return (FragmentStickersMallBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_stickers_mall);
  }
}

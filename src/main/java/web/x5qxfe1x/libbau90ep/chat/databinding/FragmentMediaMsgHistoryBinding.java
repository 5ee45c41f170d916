/*
 * Declares typed, final references to the seven id-bearing views of
 * R.layout.fragment_media_msg_history, which a subclass constructor fills once. Callers get an
 * instance either by inflating the layout through one of the inflate overloads or by wrapping an
 * already inflated view with bind. Both paths go through the default DataBindingComponent, so the
 * data binding mapper picks the concrete class, not this code.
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
 * Data binding for R.layout.fragment_media_msg_history: one field per view with an id.
 */
public abstract class FragmentMediaMsgHistoryBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView chatHistoryMediaRv;

  @NonNull
  public final android.widget.ImageView ivArrow;

  @NonNull
  public final android.widget.LinearLayout llFilter;

  @NonNull
  public final android.widget.LinearLayout llSelectUser;

  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout srlRefresh;

  @NonNull
  public final android.widget.TextView tvReset;

  @NonNull
  public final android.widget.TextView tvTipsMore;

  /**
   * _localFieldCount is the number of observable fields the subclass watches. The view arguments
   * must arrive in the order the subclass reads them from its bindings array.
   */
  protected FragmentMediaMsgHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView chatHistoryMediaRv, android.widget.ImageView ivArrow, android.widget.LinearLayout llFilter, android.widget.LinearLayout llSelectUser, com.scwang.smartrefresh.layout.SmartRefreshLayout srlRefresh, android.widget.TextView tvReset, android.widget.TextView tvTipsMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatHistoryMediaRv = chatHistoryMediaRv;
    this.ivArrow = ivArrow;
    this.llFilter = llFilter;
    this.llSelectUser = llSelectUser;
    this.srlRefresh = srlRefresh;
    this.tvReset = tvReset;
    this.tvTipsMore = tvTipsMore;
  }

  @NonNull
  public static FragmentMediaMsgHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentMediaMsgHistoryBinding>inflateInternal(inflater, R.layout.fragment_media_msg_history, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMediaMsgHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so the root's layout
    // parameters are not resolved against any container.
    return ViewDataBinding.<FragmentMediaMsgHistoryBinding>inflateInternal(inflater, R.layout.fragment_media_msg_history, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMediaMsgHistoryBinding bind(@NonNull View view) {
    return (FragmentMediaMsgHistoryBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_media_msg_history);
  }
}

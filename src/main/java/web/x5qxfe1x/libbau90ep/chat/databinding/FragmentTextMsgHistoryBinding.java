/*
 * Gives typed, final access to the ten id-bearing views of R.layout.fragment_text_msg_history,
 * among them an EditText, several icons, two filter rows and a list inside a refresh container. A
 * subclass constructor fills every field once from the inflated tree. Callers reach it through
 * inflate, which creates the layout and binding together, or through bind, which wraps a view that
 * already holds this layout. All paths use the default DataBindingComponent.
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
 * Data binding for R.layout.fragment_text_msg_history: one field per view with an id.
 */
public abstract class FragmentTextMsgHistoryBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.EditText chatHistorySearchEdt;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView chatHistoryTextRv;

  @NonNull
  public final android.widget.ImageView clearIv;

  @NonNull
  public final android.widget.ImageView ivArrow;

  @NonNull
  public final android.widget.LinearLayout llFilter;

  @NonNull
  public final android.widget.LinearLayout llSelectUser;

  @NonNull
  public final android.widget.ImageView searchIv;

  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout srlRefresh;

  @NonNull
  public final android.widget.TextView tvReset;

  @NonNull
  public final android.widget.TextView tvTipsMore;

  /**
   * Parameters follow slots 1 to 10 of the subclass's bindings array, so reordering them here
   * means reordering the casts there as well.
   */
  protected FragmentTextMsgHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.EditText chatHistorySearchEdt, androidx.recyclerview.widget.RecyclerView chatHistoryTextRv, android.widget.ImageView clearIv, android.widget.ImageView ivArrow, android.widget.LinearLayout llFilter, android.widget.LinearLayout llSelectUser, android.widget.ImageView searchIv, com.scwang.smartrefresh.layout.SmartRefreshLayout srlRefresh, android.widget.TextView tvReset, android.widget.TextView tvTipsMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatHistorySearchEdt = chatHistorySearchEdt;
    this.chatHistoryTextRv = chatHistoryTextRv;
    this.clearIv = clearIv;
    this.ivArrow = ivArrow;
    this.llFilter = llFilter;
    this.llSelectUser = llSelectUser;
    this.searchIv = searchIv;
    this.srlRefresh = srlRefresh;
    this.tvReset = tvReset;
    this.tvTipsMore = tvTipsMore;
  }

  @NonNull
  public static FragmentTextMsgHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentTextMsgHistoryBinding>inflateInternal(inflater, R.layout.fragment_text_msg_history, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentTextMsgHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the inflated root is not attached, and its layout parameters are
    // not resolved against a container.
    return ViewDataBinding.<FragmentTextMsgHistoryBinding>inflateInternal(inflater, R.layout.fragment_text_msg_history, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentTextMsgHistoryBinding bind(@NonNull View view) {
    // Uses the default component's mapper, keyed by this layout id, to build the binding, then
    // casts it to this type.
    return (FragmentTextMsgHistoryBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_text_msg_history);
  }
}

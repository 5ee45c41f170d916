package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * Data binding for R.layout.fragment_text_msg_history; each public field is one view with an id in that layout.
 */
public abstract class FragmentTextMsgHistoryBinding extends ViewDataBinding {
  @NonNull
  public final EditText chatHistorySearchEdt;

  @NonNull
  public final ImageView searchIv;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final LinearLayout llFilter;

  @NonNull
  public final LinearLayout llSelectUser;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvTipsMore;

  @NonNull
  public final SmartRefreshLayout srlRefresh;

  @NonNull
  public final RecyclerView chatHistoryTextRv;

  public FragmentTextMsgHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText chatHistorySearchEdt, ImageView searchIv, ImageView clearIv, LinearLayout llFilter, LinearLayout llSelectUser, ImageView ivArrow, TextView tvReset, TextView tvTipsMore, SmartRefreshLayout srlRefresh, RecyclerView chatHistoryTextRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatHistorySearchEdt = chatHistorySearchEdt;
    this.searchIv = searchIv;
    this.clearIv = clearIv;
    this.llFilter = llFilter;
    this.llSelectUser = llSelectUser;
    this.ivArrow = ivArrow;
    this.tvReset = tvReset;
    this.tvTipsMore = tvTipsMore;
    this.srlRefresh = srlRefresh;
    this.chatHistoryTextRv = chatHistoryTextRv;
  }

  @NonNull
  public static FragmentTextMsgHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentTextMsgHistoryBinding>inflateInternal(inflater, R.layout.fragment_text_msg_history, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentTextMsgHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<FragmentTextMsgHistoryBinding>inflateInternal(inflater, R.layout.fragment_text_msg_history, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentTextMsgHistoryBinding bind(@NonNull View view) {
    return (FragmentTextMsgHistoryBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_text_msg_history);
  }
}

/*
 * Holds typed references to the views of the activity_base_chat layout, so callers use fields
 * instead of findViewById lookups. The class is abstract: its constructor only stores the views it
 * is handed. The static inflate and bind methods go through the data binding library, which builds
 * the generated subclass and fills these fields. Callers use inflate to create a new view tree
 * from the layout, or bind to wrap a tree that already exists. The overloads without a component
 * pass DataBindingUtil's default component.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.base.view.custom.LoadingView;
import com.fenrovio.base.view.custom.expandablelayout.ExpandableLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.library.chat.view.ChatBottomBar;

public abstract class ActivityBaseChatBinding extends ViewDataBinding {
  @NonNull
  public final ExpandableLayout areaCallPanel;

  @NonNull
  public final LinearLayout areaGroupNotice;

  @NonNull
  public final LinearLayout areaLink;

  @NonNull
  public final LinearLayout bottomMultiLl;

  @NonNull
  public final ImageView btGroupNoticeClose;

  @NonNull
  public final ImageView btLinkAdd;

  @NonNull
  public final ImageView btLinkSetting;

  @NonNull
  public final ChatBottomBar chatBottomBar;

  @NonNull
  public final TextView deleteTv;

  @NonNull
  public final FrameLayout flMultiple;

  @NonNull
  public final ImageView headerLeftBackIv;

  @NonNull
  public final ImageView ivBaseChatMsgTop;

  @NonNull
  public final ImageView ivChatSchedule;

  @NonNull
  public final ImageView ivChatSetting;

  @NonNull
  public final ImageView ivGroupNotice;

  /**
   * Typed as a plain View rather than an ImageView, so only View methods such as setVisibility can
   * be called on it without a cast.
   */
  @NonNull
  public final View ivOnline;

  @NonNull
  public final LinearLayout llChatMsgTop;

  @NonNull
  public final LinearLayout llManage;

  @NonNull
  public final LinearLayout llTopButton;

  @NonNull
  public final LinearLayout llTopName;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView mergeForwardTv;

  @NonNull
  public final ConstraintLayout rlChatContentListRoot;

  @NonNull
  public final RecyclerView rvChatMsgTop;

  @NonNull
  public final RecyclerView rvChatMsgTopIndicator;

  @NonNull
  public final RecyclerView rvLink;

  @NonNull
  public final RecyclerView rvMsgData;

  /**
   * This is a CardView, not an ImageView, so ImageView calls such as setImageResource do not apply
   * to it.
   */
  @NonNull
  public final CardView scrollBottomIv;

  @NonNull
  public final TextView singleForwardTv;

  @NonNull
  public final SmartRefreshLayout srlMsg;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvChatMsgTopUp;

  @NonNull
  public final TextView tvGroupNotice;

  @NonNull
  public final TextView tvIp;

  @NonNull
  public final TextView tvMultiple;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final View vLine;

  @NonNull
  public final View vLine2;

  @NonNull
  public final View viewLinkHolder;

  /**
   * Receives the views in a fixed positional order, and a subclass must pass them in exactly this
   * order. Swapping two arguments of the same type, such as two TextViews, still compiles but
   * wires the wrong view into a field.
   */
  public ActivityBaseChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExpandableLayout areaCallPanel, LinearLayout areaGroupNotice, LinearLayout areaLink,
      LinearLayout bottomMultiLl, ImageView btGroupNoticeClose, ImageView btLinkAdd,
      ImageView btLinkSetting, ChatBottomBar chatBottomBar, TextView deleteTv,
      FrameLayout flMultiple, ImageView headerLeftBackIv, ImageView ivBaseChatMsgTop,
      ImageView ivChatSchedule, ImageView ivChatSetting, ImageView ivGroupNotice, View ivOnline,
      LinearLayout llChatMsgTop, LinearLayout llManage, LinearLayout llTopButton,
      LinearLayout llTopName, LoadingView loadingView, TextView mergeForwardTv,
      ConstraintLayout rlChatContentListRoot, RecyclerView rvChatMsgTop,
      RecyclerView rvChatMsgTopIndicator, RecyclerView rvLink, RecyclerView rvMsgData,
      CardView scrollBottomIv, TextView singleForwardTv, SmartRefreshLayout srlMsg,
      TextView tvCancel, TextView tvChatMsgTopUp, TextView tvGroupNotice, TextView tvIp,
      TextView tvMultiple, TextView tvNickname, TextView tvTips, View vLine, View vLine2,
      View viewLinkHolder) {
    // _localFieldCount tells the base class how many observable fields to listen to; the generated
    // subclass in this package passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.areaCallPanel = areaCallPanel;
    this.areaGroupNotice = areaGroupNotice;
    this.areaLink = areaLink;
    this.bottomMultiLl = bottomMultiLl;
    this.btGroupNoticeClose = btGroupNoticeClose;
    this.btLinkAdd = btLinkAdd;
    this.btLinkSetting = btLinkSetting;
    this.chatBottomBar = chatBottomBar;
    this.deleteTv = deleteTv;
    this.flMultiple = flMultiple;
    this.headerLeftBackIv = headerLeftBackIv;
    this.ivBaseChatMsgTop = ivBaseChatMsgTop;
    this.ivChatSchedule = ivChatSchedule;
    this.ivChatSetting = ivChatSetting;
    this.ivGroupNotice = ivGroupNotice;
    this.ivOnline = ivOnline;
    this.llChatMsgTop = llChatMsgTop;
    this.llManage = llManage;
    this.llTopButton = llTopButton;
    this.llTopName = llTopName;
    this.loadingView = loadingView;
    this.mergeForwardTv = mergeForwardTv;
    this.rlChatContentListRoot = rlChatContentListRoot;
    this.rvChatMsgTop = rvChatMsgTop;
    this.rvChatMsgTopIndicator = rvChatMsgTopIndicator;
    this.rvLink = rvLink;
    this.rvMsgData = rvMsgData;
    this.scrollBottomIv = scrollBottomIv;
    this.singleForwardTv = singleForwardTv;
    this.srlMsg = srlMsg;
    this.tvCancel = tvCancel;
    this.tvChatMsgTopUp = tvChatMsgTopUp;
    this.tvGroupNotice = tvGroupNotice;
    this.tvIp = tvIp;
    this.tvMultiple = tvMultiple;
    this.tvNickname = tvNickname;
    this.tvTips = tvTips;
    this.vLine = vLine;
    this.vLine2 = vLine2;
    this.viewLinkHolder = viewLinkHolder;
  }

  /**
   * Inflates a new view tree with the default component. root supplies layout parameters and, when
   * attachToRoot is true, also becomes the parent.
   */
  @NonNull
  public static ActivityBaseChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that lets a caller pass an explicit binding component instead of the
   * default one.
   */
  @Deprecated
  @NonNull
  public static ActivityBaseChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the activity_base_chat resource through DataBindingUtil and returns
    // the binding the library creates for that layout, typed as this class.
    return ViewDataBinding.<ActivityBaseChatBinding>inflateInternal(inflater, R.layout.activity_base_chat, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBaseChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root view's layout_ attributes are not resolved against a parent
    // and nothing is attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBaseChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the returned tree stands alone until the caller adds it somewhere,
    // for example through setContentView.
    return ViewDataBinding.<ActivityBaseChatBinding>inflateInternal(inflater, R.layout.activity_base_chat, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from activity_base_chat instead of inflating a new one.
   */
  public static ActivityBaseChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBaseChatBinding bind(@NonNull View view, @Nullable Object component) {
    // The base class bind looks up the binding for the given layout id and returns it as a
    // ViewDataBinding; the cast narrows it to this type.
    return (ActivityBaseChatBinding)bind(component, view, R.layout.activity_base_chat);
  }
}

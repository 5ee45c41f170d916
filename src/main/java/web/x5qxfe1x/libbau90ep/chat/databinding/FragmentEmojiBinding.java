package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * Data binding for R.layout.fragment_emoji; each public field is one view with an id in that layout.
 */
public abstract class FragmentEmojiBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final ImageView ivDelete;

  public FragmentEmojiBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rvContent, ImageView ivDelete) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvContent = rvContent;
    this.ivDelete = ivDelete;
  }

  @NonNull
  public static FragmentEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentEmojiBinding>inflateInternal(inflater, R.layout.fragment_emoji, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<FragmentEmojiBinding>inflateInternal(inflater, R.layout.fragment_emoji, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentEmojiBinding bind(@NonNull View view) {
    return (FragmentEmojiBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_emoji);
  }
}

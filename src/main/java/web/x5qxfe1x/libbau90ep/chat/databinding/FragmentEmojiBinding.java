/*
 * Abstract data-binding class for the emoji layout, exposing a delete image and a content recycler
 * list. The static inflate and bind methods pass this layout's id and the default binding
 * component to ViewDataBinding. The concrete subclass supplies the two views through the protected
 * constructor.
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
 * Data binding for R.layout.fragment_emoji: one field per view with an id.
 */
public abstract class FragmentEmojiBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivDelete;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvContent;

  /**
   * _localFieldCount goes straight to the base class; the subclass passes 0.
   */
  protected FragmentEmojiBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivDelete, androidx.recyclerview.widget.RecyclerView rvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDelete = ivDelete;
    this.rvContent = rvContent;
  }

  @NonNull
  public static FragmentEmojiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the caller's parent and attach flag to inflateInternal, so attaching is done by the
    // data-binding runtime rather than by this class.
    return ViewDataBinding.<FragmentEmojiBinding>inflateInternal(inflater, R.layout.fragment_emoji, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<FragmentEmojiBinding>inflateInternal(inflater, R.layout.fragment_emoji, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an already inflated view by passing this layout's id to ViewDataBinding.bind and casting
   * the result to this type.
   */
  public static FragmentEmojiBinding bind(@NonNull View view) {
    return (FragmentEmojiBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_emoji);
  }
}

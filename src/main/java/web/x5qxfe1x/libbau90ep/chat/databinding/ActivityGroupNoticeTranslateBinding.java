/*
 * Inflates activity_group_notice_translate and keeps its root LinearLayout together with a
 * TextView, a RecyclerView and a second TextView found beneath it. bind resolves them by id in
 * that order and throws on the first one missing, so every public field of a constructed instance
 * is non-null.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.activity_group_notice_translate. bind throws when a listed view is absent.
 */
public final class ActivityGroupNoticeTranslateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOriginal;

  @NonNull
  public final RecyclerView recList;

  @NonNull
  public final TextView noticePublish;

  private ActivityGroupNoticeTranslateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvOriginal,
      @NonNull RecyclerView recList,
      @NonNull TextView noticePublish) {
    this.rootView = rootView;
    this.tvOriginal = tvOriginal;
    this.recList = recList;
    this.noticePublish = noticePublish;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupNoticeTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root lacks parent layout params and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupNoticeTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value the layout's own root for bind;
    // addView needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_group_notice_translate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupNoticeTranslateBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the constructor and falls through to the error, with id still holding the id
    // that failed, e.g. rec_list when tv_original was found but no rec_list exists.
    missingId: {
      id = R.id.tv_original;
      TextView tvOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginal == null) {
        break missingId;
      }

      id = R.id.rec_list;
      RecyclerView recList = ViewBindings.findChildViewById(rootView, id);
      if (recList == null) {
        break missingId;
      }

      id = R.id.notice_publish;
      TextView noticePublish = ViewBindings.findChildViewById(rootView, id);
      if (noticePublish == null) {
        break missingId;
      }

      return new ActivityGroupNoticeTranslateBinding((LinearLayout) rootView, tvOriginal, recList, noticePublish);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

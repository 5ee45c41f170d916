/*
 * Inflates activity_group_notice and keeps typed references to its root LinearLayout and nine
 * descendants: an EditText, several TextViews and three LinearLayouts. bind searches for them by
 * id one at a time and constructs the binding only after every lookup succeeds, so all fields stay
 * non-null for the life of the instance. The two inflate overloads differ only in whether the root
 * gets a parent; both hand it to bind.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.activity_group_notice. bind throws when a listed view is absent.
 */
public final class ActivityGroupNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText noticeInput;

  @NonNull
  public final TextView noticeCount;

  @NonNull
  public final LinearLayout llTranslate;

  @NonNull
  public final LinearLayout llTranslateChannel;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final LinearLayout llTranslateLanguage;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvPublishOriginal;

  @NonNull
  public final TextView tvSubmitTranslate;

  private ActivityGroupNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull EditText noticeInput,
      @NonNull TextView noticeCount,
      @NonNull LinearLayout llTranslate,
      @NonNull LinearLayout llTranslateChannel,
      @NonNull TextView tvChannel,
      @NonNull LinearLayout llTranslateLanguage,
      @NonNull TextView tvLanguage,
      @NonNull TextView tvPublishOriginal,
      @NonNull TextView tvSubmitTranslate) {
    this.rootView = rootView;
    this.noticeInput = noticeInput;
    this.noticeCount = noticeCount;
    this.llTranslate = llTranslate;
    this.llTranslateChannel = llTranslateChannel;
    this.tvChannel = tvChannel;
    this.llTranslateLanguage = llTranslateLanguage;
    this.tvLanguage = tvLanguage;
    this.tvPublishOriginal = tvPublishOriginal;
    this.tvSubmitTranslate = tvSubmitTranslate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is detached and has no parent layout params; attaching it is left
    // to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately keeps root the inflated LinearLayout
    // rather than the parent; attachToParent true with a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_group_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupNoticeBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any missing view jump straight to the error path; id is reassigned
    // before every lookup, so it names the first absent view in field order, and later views are
    // not searched.
    missingId: {
      id = R.id.notice_input;
      EditText noticeInput = ViewBindings.findChildViewById(rootView, id);
      if (noticeInput == null) {
        break missingId;
      }

      id = R.id.notice_count;
      TextView noticeCount = ViewBindings.findChildViewById(rootView, id);
      if (noticeCount == null) {
        break missingId;
      }

      id = R.id.ll_translate;
      // The generic result takes the declared local type, so a view with this id but of another
      // class throws ClassCastException instead of taking the missing-view path.
      LinearLayout llTranslate = ViewBindings.findChildViewById(rootView, id);
      if (llTranslate == null) {
        break missingId;
      }

      id = R.id.ll_translate_channel;
      LinearLayout llTranslateChannel = ViewBindings.findChildViewById(rootView, id);
      if (llTranslateChannel == null) {
        break missingId;
      }

      id = R.id.tv_channel;
      TextView tvChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannel == null) {
        break missingId;
      }

      id = R.id.ll_translate_language;
      LinearLayout llTranslateLanguage = ViewBindings.findChildViewById(rootView, id);
      if (llTranslateLanguage == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_publish_original;
      TextView tvPublishOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishOriginal == null) {
        break missingId;
      }

      id = R.id.tv_submit_translate;
      TextView tvSubmitTranslate = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitTranslate == null) {
        break missingId;
      }

      // The root cast comes after all nine lookups, so a missing child is reported before a root
      // that is not a LinearLayout would raise ClassCastException.
      return new ActivityGroupNoticeBinding((LinearLayout) rootView, noticeInput, noticeCount, llTranslate, llTranslateChannel, tvChannel, llTranslateLanguage, tvLanguage, tvPublishOriginal, tvSubmitTranslate);
    }
    // getResourceName gives the package:type/entry form, so the message reads like "Missing
    // required view with ID: <package>:id/notice_input".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

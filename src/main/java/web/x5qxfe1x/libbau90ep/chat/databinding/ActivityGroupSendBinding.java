/*
 * Inflates activity_group_send and keeps typed references to its root LinearLayout and twenty
 * descendants: four LinearLayouts, a RecyclerView, two EditTexts, a RadioGroup, two RadioButtons,
 * four ImageViews, five TextViews and one plain View. Both inflate overloads hand the inflated
 * root to bind, which searches for the children by id in field order and builds the instance only
 * when all twenty are present. The references are final, so a binding describes one fixed view
 * tree; inflating again gives a new binding rather than updating this one.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.activity_group_send. bind throws when a listed view is absent.
 */
public final class ActivityGroupSendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llTopTip;

  @NonNull
  public final RecyclerView memberRv;

  @NonNull
  public final EditText labelEdt;

  /**
   * typeRg, textRb and attachRb are bound separately; bind does not check that the two buttons sit
   * inside this group, only that each id exists somewhere below the root.
   */
  @NonNull
  public final RadioGroup typeRg;

  @NonNull
  public final RadioButton textRb;

  @NonNull
  public final RadioButton attachRb;

  @NonNull
  public final EditText textEdt;

  @NonNull
  public final TextView inputNumTv;

  @NonNull
  public final LinearLayout addAttachLl;

  @NonNull
  public final ImageView addAttachIv;

  @NonNull
  public final LinearLayout imageVideoLayout;

  @NonNull
  public final ImageView attachIv;

  @NonNull
  public final ImageView videoPlayIv;

  /**
   * Declared as plain View, so the lookup accepts any widget with this id; subclass methods need a
   * cast.
   */
  @NonNull
  public final View attachReselect;

  @NonNull
  public final LinearLayout fileLayout;

  @NonNull
  public final ImageView fileIv;

  @NonNull
  public final TextView fileSuffixTv;

  @NonNull
  public final TextView fileNameTv;

  @NonNull
  public final TextView fileSizeTv;

  @NonNull
  public final TextView sendTv;

  private ActivityGroupSendBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llTopTip,
      @NonNull RecyclerView memberRv,
      @NonNull EditText labelEdt,
      @NonNull RadioGroup typeRg,
      @NonNull RadioButton textRb,
      @NonNull RadioButton attachRb,
      @NonNull EditText textEdt,
      @NonNull TextView inputNumTv,
      @NonNull LinearLayout addAttachLl,
      @NonNull ImageView addAttachIv,
      @NonNull LinearLayout imageVideoLayout,
      @NonNull ImageView attachIv,
      @NonNull ImageView videoPlayIv,
      @NonNull View attachReselect,
      @NonNull LinearLayout fileLayout,
      @NonNull ImageView fileIv,
      @NonNull TextView fileSuffixTv,
      @NonNull TextView fileNameTv,
      @NonNull TextView fileSizeTv,
      @NonNull TextView sendTv) {
    this.rootView = rootView;
    this.llTopTip = llTopTip;
    this.memberRv = memberRv;
    this.labelEdt = labelEdt;
    this.typeRg = typeRg;
    this.textRb = textRb;
    this.attachRb = attachRb;
    this.textEdt = textEdt;
    this.inputNumTv = inputNumTv;
    this.addAttachLl = addAttachLl;
    this.addAttachIv = addAttachIv;
    this.imageVideoLayout = imageVideoLayout;
    this.attachIv = attachIv;
    this.videoPlayIv = videoPlayIv;
    this.attachReselect = attachReselect;
    this.fileLayout = fileLayout;
    this.fileIv = fileIv;
    this.fileSuffixTv = fileSuffixTv;
    this.fileNameTv = fileNameTv;
    this.fileSizeTv = fileSizeTv;
    this.sendTv = sendTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupSendBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflate(inflater, null, false): the root is detached and has no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root the inflated LinearLayout, which bind casts; attaching happens
    // afterwards through addView, so attachToParent true with a null parent throws
    // NullPointerException before bind runs.
    View root = inflater.inflate(R.layout.activity_group_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupSendBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order with id reassigned before each one, so a break leaves id on the
    // first absent view. If attach_iv and file_iv are both missing, the first eleven lookups
    // succeed, id holds the attach_iv id, and file_iv is never searched.
    missingId: {
      // findChildViewById scans rootView's children in order and searches each subtree, so a
      // duplicate id resolves to the copy in the earliest child subtree and the root's own id is
      // not matched.
      id = R.id.ll_top_tip;
      LinearLayout llTopTip = ViewBindings.findChildViewById(rootView, id);
      if (llTopTip == null) {
        break missingId;
      }

      id = R.id.member_rv;
      RecyclerView memberRv = ViewBindings.findChildViewById(rootView, id);
      if (memberRv == null) {
        break missingId;
      }

      id = R.id.label_edt;
      EditText labelEdt = ViewBindings.findChildViewById(rootView, id);
      if (labelEdt == null) {
        break missingId;
      }

      id = R.id.type_rg;
      // Each local is typed by its declaration, so a view with this id but a different class
      // throws ClassCastException here instead of taking the missing-view path.
      RadioGroup typeRg = ViewBindings.findChildViewById(rootView, id);
      if (typeRg == null) {
        break missingId;
      }

      id = R.id.text_rb;
      RadioButton textRb = ViewBindings.findChildViewById(rootView, id);
      if (textRb == null) {
        break missingId;
      }

      id = R.id.attach_rb;
      RadioButton attachRb = ViewBindings.findChildViewById(rootView, id);
      if (attachRb == null) {
        break missingId;
      }

      id = R.id.text_edt;
      EditText textEdt = ViewBindings.findChildViewById(rootView, id);
      if (textEdt == null) {
        break missingId;
      }

      id = R.id.input_num_tv;
      TextView inputNumTv = ViewBindings.findChildViewById(rootView, id);
      if (inputNumTv == null) {
        break missingId;
      }

      id = R.id.add_attach_ll;
      LinearLayout addAttachLl = ViewBindings.findChildViewById(rootView, id);
      if (addAttachLl == null) {
        break missingId;
      }

      id = R.id.add_attach_iv;
      ImageView addAttachIv = ViewBindings.findChildViewById(rootView, id);
      if (addAttachIv == null) {
        break missingId;
      }

      id = R.id.image_video_layout;
      LinearLayout imageVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageVideoLayout == null) {
        break missingId;
      }

      id = R.id.attach_iv;
      ImageView attachIv = ViewBindings.findChildViewById(rootView, id);
      if (attachIv == null) {
        break missingId;
      }

      id = R.id.video_play_iv;
      ImageView videoPlayIv = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayIv == null) {
        break missingId;
      }

      id = R.id.attach_reselect;
      View attachReselect = ViewBindings.findChildViewById(rootView, id);
      if (attachReselect == null) {
        break missingId;
      }

      id = R.id.file_layout;
      LinearLayout fileLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileLayout == null) {
        break missingId;
      }

      id = R.id.file_iv;
      ImageView fileIv = ViewBindings.findChildViewById(rootView, id);
      if (fileIv == null) {
        break missingId;
      }

      id = R.id.file_suffix_tv;
      TextView fileSuffixTv = ViewBindings.findChildViewById(rootView, id);
      if (fileSuffixTv == null) {
        break missingId;
      }

      id = R.id.file_name_tv;
      TextView fileNameTv = ViewBindings.findChildViewById(rootView, id);
      if (fileNameTv == null) {
        break missingId;
      }

      id = R.id.file_size_tv;
      TextView fileSizeTv = ViewBindings.findChildViewById(rootView, id);
      if (fileSizeTv == null) {
        break missingId;
      }

      id = R.id.send_tv;
      TextView sendTv = ViewBindings.findChildViewById(rootView, id);
      if (sendTv == null) {
        break missingId;
      }

      // The root cast runs only once all twenty children are found; a root that is not a
      // LinearLayout then fails with ClassCastException.
      return new ActivityGroupSendBinding((LinearLayout) rootView, llTopTip, memberRv, labelEdt, typeRg, textRb, attachRb, textEdt, inputNumTv, addAttachLl, addAttachIv, imageVideoLayout, attachIv, videoPlayIv, attachReselect, fileLayout, fileIv, fileSuffixTv, fileNameTv, fileSizeTv, sendTv);
    }
    // getResourceName renders the id as "<package>:id/<entry>", giving messages like "Missing
    // required view with ID: <package>:id/send_tv"; the unchecked NullPointerException is not
    // declared by bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the translation settings layout to its root and thirteen child views: a nested scroll
 * view, paired row layouts and text views for a channel and a language, a second paired set for
 * sending, and two custom switches. inflate creates the tree and passes the root to bind. bind
 * looks up each id in a fixed order and throws a NullPointerException naming the first one absent.
 * Only when every lookup succeeds is the binding built, with the root cast to LinearLayout, so
 * every public field is non-null.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenrovio.base.view.custom.button.SwitchButton;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.activity_translate_setting. bind throws when a listed view is absent.
 */
public final class ActivityTranslateSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id like the other children; the lookup searches the subtree below the root, so it
   * does not matter how deep the scroll view sits.
   */
  @NonNull
  public final NestedScrollView nsvContent;

  /**
   * Row containers and their text views come in pairs, channel first and then language; the fields
   * ending in Send repeat the same pattern as a separate set.
   */
  @NonNull
  public final LinearLayout llTranslateSettingChannel;

  @NonNull
  public final TextView tvTranslateSettingChannel;

  @NonNull
  public final LinearLayout llTranslateSettingLanguage;

  @NonNull
  public final TextView tvTranslateSettingLanguage;

  @NonNull
  public final LinearLayout llSwitch;

  /**
   * Assigned from an unchecked generic lookup in bind, so a view of another type under
   * sb_auto_translate throws ClassCastException when bind runs.
   */
  @NonNull
  public final SwitchButton sbAutoTranslate;

  @NonNull
  public final LinearLayout llTranslateSettingChannelSend;

  @NonNull
  public final TextView tvTranslateSettingChannelSend;

  @NonNull
  public final LinearLayout llTranslateSettingLanguageSend;

  @NonNull
  public final TextView tvTranslateSettingLanguageSend;

  /**
   * Holds the second switch row; its switch, sbAutoTranslateRealtime, is the last id bind checks.
   */
  @NonNull
  public final LinearLayout llSwitchRealtime;

  @NonNull
  public final SwitchButton sbAutoTranslateRealtime;

  private ActivityTranslateSettingBinding(@NonNull LinearLayout rootView,
      @NonNull NestedScrollView nsvContent,
      @NonNull LinearLayout llTranslateSettingChannel,
      @NonNull TextView tvTranslateSettingChannel,
      @NonNull LinearLayout llTranslateSettingLanguage,
      @NonNull TextView tvTranslateSettingLanguage,
      @NonNull LinearLayout llSwitch,
      @NonNull SwitchButton sbAutoTranslate,
      @NonNull LinearLayout llTranslateSettingChannelSend,
      @NonNull TextView tvTranslateSettingChannelSend,
      @NonNull LinearLayout llTranslateSettingLanguageSend,
      @NonNull TextView tvTranslateSettingLanguageSend,
      @NonNull LinearLayout llSwitchRealtime,
      @NonNull SwitchButton sbAutoTranslateRealtime) {
    // Called only from bind after all thirteen lookups returned non-null values.
    this.rootView = rootView;
    this.nsvContent = nsvContent;
    this.llTranslateSettingChannel = llTranslateSettingChannel;
    this.tvTranslateSettingChannel = tvTranslateSettingChannel;
    this.llTranslateSettingLanguage = llTranslateSettingLanguage;
    this.tvTranslateSettingLanguage = tvTranslateSettingLanguage;
    this.llSwitch = llSwitch;
    this.sbAutoTranslate = sbAutoTranslate;
    this.llTranslateSettingChannelSend = llTranslateSettingChannelSend;
    this.tvTranslateSettingChannelSend = tvTranslateSettingChannelSend;
    this.llTranslateSettingLanguageSend = llTranslateSettingLanguageSend;
    this.tvTranslateSettingLanguageSend = tvTranslateSettingLanguageSend;
    this.llSwitchRealtime = llSwitchRealtime;
    this.sbAutoTranslateRealtime = sbAutoTranslateRealtime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTranslateSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root has no parent-generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTranslateSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent, if given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_translate_setting, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; attachToParent true with a null parent throws a
      // NullPointerException here.
      parent.addView(root);
    }
    // bind runs in both cases, so a layout missing an id fails at inflate time.
    return bind(root);
  }

  @NonNull
  public static ActivityTranslateSettingBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, which is the one reported if that lookup returns
    // null.
    int id;
    // Each failed lookup breaks out of this labelled block to the error path below; falling off
    // the end of the block never happens, because the block ends with a return.
    missingId: {
      // nsv_content is checked first, so a layout missing both it and ll_switch reports
      // nsv_content.
      id = R.id.nsv_content;
      NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
      if (nsvContent == null) {
        break missingId;
      }

      id = R.id.ll_translate_setting_channel;
      LinearLayout llTranslateSettingChannel = ViewBindings.findChildViewById(rootView, id);
      if (llTranslateSettingChannel == null) {
        break missingId;
      }

      id = R.id.tv_translate_setting_channel;
      TextView tvTranslateSettingChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslateSettingChannel == null) {
        break missingId;
      }

      id = R.id.ll_translate_setting_language;
      LinearLayout llTranslateSettingLanguage = ViewBindings.findChildViewById(rootView, id);
      if (llTranslateSettingLanguage == null) {
        break missingId;
      }

      id = R.id.tv_translate_setting_language;
      TextView tvTranslateSettingLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslateSettingLanguage == null) {
        break missingId;
      }

      id = R.id.ll_switch;
      LinearLayout llSwitch = ViewBindings.findChildViewById(rootView, id);
      if (llSwitch == null) {
        break missingId;
      }

      id = R.id.sb_auto_translate;
      SwitchButton sbAutoTranslate = ViewBindings.findChildViewById(rootView, id);
      if (sbAutoTranslate == null) {
        break missingId;
      }

      id = R.id.ll_translate_setting_channel_send;
      LinearLayout llTranslateSettingChannelSend = ViewBindings.findChildViewById(rootView, id);
      if (llTranslateSettingChannelSend == null) {
        break missingId;
      }

      id = R.id.tv_translate_setting_channel_send;
      TextView tvTranslateSettingChannelSend = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslateSettingChannelSend == null) {
        break missingId;
      }

      id = R.id.ll_translate_setting_language_send;
      LinearLayout llTranslateSettingLanguageSend = ViewBindings.findChildViewById(rootView, id);
      if (llTranslateSettingLanguageSend == null) {
        break missingId;
      }

      id = R.id.tv_translate_setting_language_send;
      TextView tvTranslateSettingLanguageSend = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslateSettingLanguageSend == null) {
        break missingId;
      }

      id = R.id.ll_switch_realtime;
      LinearLayout llSwitchRealtime = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchRealtime == null) {
        break missingId;
      }

      id = R.id.sb_auto_translate_realtime;
      SwitchButton sbAutoTranslateRealtime = ViewBindings.findChildViewById(rootView, id);
      if (sbAutoTranslateRealtime == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups, so a wrong root type shows
      // up as a ClassCastException.
      return new ActivityTranslateSettingBinding((LinearLayout) rootView, nsvContent, llTranslateSettingChannel, tvTranslateSettingChannel, llTranslateSettingLanguage, tvTranslateSettingLanguage, llSwitch, sbAutoTranslate, llTranslateSettingChannelSend, tvTranslateSettingChannelSend, llTranslateSettingLanguageSend, tvTranslateSettingLanguageSend, llSwitchRealtime, sbAutoTranslateRealtime);
    }
    // Resolves the failing id to its package:type/entry name for the message; an id that cannot be
    // resolved makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

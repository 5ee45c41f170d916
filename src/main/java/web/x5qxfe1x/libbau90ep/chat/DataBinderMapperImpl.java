package web.x5qxfe1x.libbau90ep.chat;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityBaseChatBindingImpl;
import web.x5qxfe1x.libbau90ep.chat.databinding.FragmentEmojiBindingImpl;
import web.x5qxfe1x.libbau90ep.chat.databinding.FragmentFileMsgHistoryBindingImpl;
import web.x5qxfe1x.libbau90ep.chat.databinding.FragmentGroupAidAllBindingImpl;
import web.x5qxfe1x.libbau90ep.chat.databinding.FragmentMediaMsgHistoryBindingImpl;
import web.x5qxfe1x.libbau90ep.chat.databinding.FragmentStickersMallBindingImpl;
import web.x5qxfe1x.libbau90ep.chat.databinding.FragmentStickersPackageBindingImpl;
import web.x5qxfe1x.libbau90ep.chat.databinding.FragmentTextMsgHistoryBindingImpl;

/**
 * Data-binding mapper of the chat module: the chat screen and the chat fragments' layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYBASECHAT = 1;

  private static final int LAYOUT_FRAGMENTEMOJI = 2;

  private static final int LAYOUT_FRAGMENTFILEMSGHISTORY = 3;

  private static final int LAYOUT_FRAGMENTGROUPAIDALL = 4;

  private static final int LAYOUT_FRAGMENTMEDIAMSGHISTORY = 5;

  private static final int LAYOUT_FRAGMENTSTICKERSMALL = 6;

  private static final int LAYOUT_FRAGMENTSTICKERSPACKAGE = 7;

  private static final int LAYOUT_FRAGMENTTEXTMSGHISTORY = 8;

  public static final SparseIntArray LAYOUT_IDS = new SparseIntArray(8);

  static {
    LAYOUT_IDS.put(R.layout.activity_base_chat, LAYOUT_ACTIVITYBASECHAT);
    LAYOUT_IDS.put(R.layout.fragment_emoji, LAYOUT_FRAGMENTEMOJI);
    LAYOUT_IDS.put(R.layout.fragment_file_msg_history, LAYOUT_FRAGMENTFILEMSGHISTORY);
    LAYOUT_IDS.put(R.layout.fragment_group_aid_all, LAYOUT_FRAGMENTGROUPAIDALL);
    LAYOUT_IDS.put(R.layout.fragment_media_msg_history, LAYOUT_FRAGMENTMEDIAMSGHISTORY);
    LAYOUT_IDS.put(R.layout.fragment_stickers_mall, LAYOUT_FRAGMENTSTICKERSMALL);
    LAYOUT_IDS.put(R.layout.fragment_stickers_package, LAYOUT_FRAGMENTSTICKERSPACKAGE);
    LAYOUT_IDS.put(R.layout.fragment_text_msg_history, LAYOUT_FRAGMENTTEXTMSGHISTORY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBASECHAT: {
          if ("layout/activity_base_chat_0".equals(tag)) {
            return new ActivityBaseChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_base_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMOJI: {
          if ("layout/fragment_emoji_0".equals(tag)) {
            return new FragmentEmojiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_emoji is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILEMSGHISTORY: {
          if ("layout/fragment_file_msg_history_0".equals(tag)) {
            return new FragmentFileMsgHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_file_msg_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPAIDALL: {
          if ("layout/fragment_group_aid_all_0".equals(tag)) {
            return new FragmentGroupAidAllBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_aid_all is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEDIAMSGHISTORY: {
          if ("layout/fragment_media_msg_history_0".equals(tag)) {
            return new FragmentMediaMsgHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_media_msg_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTICKERSMALL: {
          if ("layout/fragment_stickers_mall_0".equals(tag)) {
            return new FragmentStickersMallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_stickers_mall is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTICKERSPACKAGE: {
          if ("layout/fragment_stickers_package_0".equals(tag)) {
            return new FragmentStickersPackageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_stickers_package is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTEXTMSGHISTORY: {
          if ("layout/fragment_text_msg_history_0".equals(tag)) {
            return new FragmentTextMsgHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_text_msg_history is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.fenrovio.base.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/activity_base_chat_0", R.layout.activity_base_chat);
      sKeys.put("layout/fragment_emoji_0", R.layout.fragment_emoji);
      sKeys.put("layout/fragment_file_msg_history_0", R.layout.fragment_file_msg_history);
      sKeys.put("layout/fragment_group_aid_all_0", R.layout.fragment_group_aid_all);
      sKeys.put("layout/fragment_media_msg_history_0", R.layout.fragment_media_msg_history);
      sKeys.put("layout/fragment_stickers_mall_0", R.layout.fragment_stickers_mall);
      sKeys.put("layout/fragment_stickers_package_0", R.layout.fragment_stickers_package);
      sKeys.put("layout/fragment_text_msg_history_0", R.layout.fragment_text_msg_history);
    }
  }
}

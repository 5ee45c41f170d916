/*
 * Maps the chat module's seven fragment layouts to their data-binding classes. getDataBinder first
 * turns the resource layout id into a local constant through INTERNAL_LAYOUT_ID_LOOKUP. It then
 * checks the view's tag against the expected "layout/<name>_0" string before it builds the
 * binding. getLayoutId goes the other way, from tag to resource id, through InnerLayoutIdLookup.
 * Layouts missing from the tables give null or 0, and collectDependencies adds the base adapters
 * mapper.
 */
package web.app.lib.chat;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data-binding mapper of the chat parts: the fragment layouts (emoji panel, stickers, history,
 * group apply list).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * treats only values above 0 as known layouts.
   */
  private static final int LAYOUT_FRAGMENT_EMOJI = 1;

  private static final int LAYOUT_FRAGMENT_STICKERS_PACKAGE = 2;

  private static final int LAYOUT_FRAGMENT_STICKERS_MALL = 3;

  private static final int LAYOUT_FRAGMENT_GROUP_AID_ALL = 4;

  private static final int LAYOUT_FRAGMENT_FILE_MSG_HISTORY = 5;

  private static final int LAYOUT_FRAGMENT_MEDIA_MSG_HISTORY = 6;

  private static final int LAYOUT_FRAGMENT_TEXT_MSG_HISTORY = 7;

  /**
   * The initial capacity of 7 matches the seven layouts registered below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(web.x5qxfe1x.libbau90ep.chat.R.layout.fragment_emoji, LAYOUT_FRAGMENT_EMOJI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(web.x5qxfe1x.libbau90ep.chat.R.layout.fragment_stickers_package, LAYOUT_FRAGMENT_STICKERS_PACKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(web.x5qxfe1x.libbau90ep.chat.R.layout.fragment_stickers_mall, LAYOUT_FRAGMENT_STICKERS_MALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(web.x5qxfe1x.libbau90ep.chat.R.layout.fragment_group_aid_all, LAYOUT_FRAGMENT_GROUP_AID_ALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(web.x5qxfe1x.libbau90ep.chat.R.layout.fragment_file_msg_history, LAYOUT_FRAGMENT_FILE_MSG_HISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(web.x5qxfe1x.libbau90ep.chat.R.layout.fragment_media_msg_history, LAYOUT_FRAGMENT_MEDIA_MSG_HISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(web.x5qxfe1x.libbau90ep.chat.R.layout.fragment_text_msg_history, LAYOUT_FRAGMENT_TEXT_MSG_HISTORY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id missing from the table gives 0, skips the switch and falls through to return
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // A known layout whose root view has no tag cannot be matched to its variant, so this throws
      // instead of returning null.
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its "_0" tag. Any other tag on a view of that layout throws
      // IllegalArgumentException, which names the tag received.
      switch (localizedLayoutId) {
        case LAYOUT_FRAGMENT_EMOJI: {
          if ("layout/fragment_emoji_0".equals(tag)) {
            return new web.x5qxfe1x.libbau90ep.chat.databinding.FragmentEmojiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_emoji is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENT_STICKERS_PACKAGE: {
          if ("layout/fragment_stickers_package_0".equals(tag)) {
            return new web.x5qxfe1x.libbau90ep.chat.databinding.FragmentStickersPackageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_stickers_package is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENT_STICKERS_MALL: {
          if ("layout/fragment_stickers_mall_0".equals(tag)) {
            return new web.x5qxfe1x.libbau90ep.chat.databinding.FragmentStickersMallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_stickers_mall is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENT_GROUP_AID_ALL: {
          if ("layout/fragment_group_aid_all_0".equals(tag)) {
            return new web.x5qxfe1x.libbau90ep.chat.databinding.FragmentGroupAidAllBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_aid_all is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENT_FILE_MSG_HISTORY: {
          if ("layout/fragment_file_msg_history_0".equals(tag)) {
            return new web.x5qxfe1x.libbau90ep.chat.databinding.FragmentFileMsgHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_file_msg_history is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENT_MEDIA_MSG_HISTORY: {
          if ("layout/fragment_media_msg_history_0".equals(tag)) {
            return new web.x5qxfe1x.libbau90ep.chat.databinding.FragmentMediaMsgHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_media_msg_history is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENT_TEXT_MSG_HISTORY: {
          if ("layout/fragment_text_msg_history_0".equals(tag)) {
            return new web.x5qxfe1x.libbau90ep.chat.databinding.FragmentTextMsgHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_text_msg_history is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts missing from the table, because every local id put into it has a
    // case above.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null is returned for a null, empty or non-empty array alike, so no layout here is bound from
    // several root views.
    if (views == null || views.length == 0) {
      return null;
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without reading the map.
    if (tag == null) {
      return 0;
    }
    // The map sits in a nested class, so it is built only when getLayoutId first runs, following
    // Java class-initialisation rules.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 maps to "_all"; every other id gives null.
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The base adapters mapper is the only dependency, hence the capacity of 1.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Tag-to-resource table, the inverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by the same tag strings
   * that getDataBinder checks.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/fragment_emoji_0", web.x5qxfe1x.libbau90ep.chat.R.layout.fragment_emoji);
      sKeys.put("layout/fragment_stickers_package_0", web.x5qxfe1x.libbau90ep.chat.R.layout.fragment_stickers_package);
      sKeys.put("layout/fragment_stickers_mall_0", web.x5qxfe1x.libbau90ep.chat.R.layout.fragment_stickers_mall);
      sKeys.put("layout/fragment_group_aid_all_0", web.x5qxfe1x.libbau90ep.chat.R.layout.fragment_group_aid_all);
      sKeys.put("layout/fragment_file_msg_history_0", web.x5qxfe1x.libbau90ep.chat.R.layout.fragment_file_msg_history);
      sKeys.put("layout/fragment_media_msg_history_0", web.x5qxfe1x.libbau90ep.chat.R.layout.fragment_media_msg_history);
      sKeys.put("layout/fragment_text_msg_history_0", web.x5qxfe1x.libbau90ep.chat.R.layout.fragment_text_msg_history);
    }
  }
}

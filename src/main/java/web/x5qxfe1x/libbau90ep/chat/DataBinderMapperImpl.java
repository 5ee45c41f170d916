/*
 * Maps the chat screen's layout resource and its root tag to the generated binding class for the
 * data-binding runtime. getDataBinder turns a layout id into a local index through LAYOUT_IDS and
 * checks the root view's tag before it builds ActivityBaseChatBindingImpl. getLayoutId goes the
 * other way, from tag to layout id. collectDependencies hands the runtime one further mapper,
 * which it also searches for layouts.
 */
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

/**
 * Data-binding mapper of the chat screen's layout (the chat fragments' layouts are in
 * web.app.lib.chat.DataBinderMapperImpl).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYBASECHAT = 1;

  public static final SparseIntArray LAYOUT_IDS = new SparseIntArray(1);

  static {
    LAYOUT_IDS.put(R.layout.activity_base_chat, LAYOUT_ACTIVITYBASECHAT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so any layout not listed here skips to the
    // final null.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A view of a listed layout without a tag cannot be matched to a layout variant, so this
        // is an error rather than a null result.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBASECHAT: {
          // Only the "_0" variant of the tag is accepted; any other tag on this layout throws.
          if ("layout/activity_base_chat_0".equals(tag)) {
            return new ActivityBaseChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_base_chat is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array of roots gives null without a lookup.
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
    // Even when the tag is present, no binding is built from several roots for this layout.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      // A null tag gives 0, the same result as an unknown tag.
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0, "_all", is known; any other id returns null.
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
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_base_chat_0", R.layout.activity_base_chat);
    }
  }
}

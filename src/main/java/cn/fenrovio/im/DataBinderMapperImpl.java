/*
 * Maps this module's layout resources to their binding classes and back. A layout id is first
 * turned into a small local index through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then checks the
 * root view's tag against the expected "layout/<name>_0" string before constructing the matching
 * Impl. getLayoutId goes the other way, from such a tag to the layout id, through
 * InnerLayoutIdLookup, and convertBrIdToString turns a variable id into its name through
 * InnerBrLookup. collectDependencies returns the base-adapters library's mapper alongside this
 * one.
 */
package cn.fenrovio.im;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.fenrovio.im.databinding.ActivityCreateTeamBindingImpl;
import cn.fenrovio.im.databinding.ActivityMainBindingImpl;
import cn.fenrovio.im.databinding.ActivitySplashBindingImpl;
import cn.fenrovio.im.databinding.ActivityTeamDetailBindingImpl;
import cn.fenrovio.im.databinding.ActivityTeamHomeBindingImpl;
import cn.fenrovio.im.databinding.ActivityTeamMemberListBindingImpl;
import cn.fenrovio.im.databinding.FragmentConversationBindingImpl;
import cn.fenrovio.im.databinding.FragmentDiscoverBindingImpl;
import cn.fenrovio.im.databinding.FragmentMeBindingImpl;

import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app module's binding mapper: the app's layouts by id and tag. The modules' mappers are named
 * beside it in androidx.databinding.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 means
   * "not one of this module's layouts". The indices must stay distinct and positive for the test
   * and switch in getDataBinder to work.
   */
  private static final int LAYOUT_ACTIVITYCREATETEAM = 1;
  private static final int LAYOUT_ACTIVITYMAIN = 2;
  private static final int LAYOUT_ACTIVITYSPLASH = 3;
  private static final int LAYOUT_ACTIVITYTEAMDETAIL = 4;
  private static final int LAYOUT_ACTIVITYTEAMHOME = 5;
  private static final int LAYOUT_ACTIVITYTEAMMEMBERLIST = 6;
  private static final int LAYOUT_FRAGMENTCONVERSATION = 7;
  private static final int LAYOUT_FRAGMENTDISCOVER = 8;
  private static final int LAYOUT_FRAGMENTME = 9;

  /**
   * Capacity 9 matches the nine layouts registered below. Adding a layout needs a new constant, a
   * put here, a case in getDataBinder and an entry in InnerLayoutIdLookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.fenrovio.im.R.layout.activity_create_team, LAYOUT_ACTIVITYCREATETEAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.fenrovio.im.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.fenrovio.im.R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.fenrovio.im.R.layout.activity_team_detail, LAYOUT_ACTIVITYTEAMDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.fenrovio.im.R.layout.activity_team_home, LAYOUT_ACTIVITYTEAMHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.fenrovio.im.R.layout.activity_team_member_list, LAYOUT_ACTIVITYTEAMMEMBERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.fenrovio.im.R.layout.fragment_conversation, LAYOUT_FRAGMENTCONVERSATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.fenrovio.im.R.layout.fragment_discover, LAYOUT_FRAGMENTDISCOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.fenrovio.im.R.layout.fragment_me, LAYOUT_FRAGMENTME);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.fragment_me gives 9 and reaches the LAYOUT_FRAGMENTME case. A layout
    // id from outside this table gives 0, and the method returns null without reading the tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is the layout-name marker on each layout's root. For a known layout, a root with
      // no tag is treated as an error, not as a miss.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCREATETEAM: {
          // Only the _0 variant is accepted for each layout. Any other tag, for instance from a
          // view that is not this layout's root, throws IllegalArgumentException naming the tag
          // received.
          if ("layout/activity_create_team_0".equals(tag)) {
            return new ActivityCreateTeamBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_team is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTEAMDETAIL: {
          if ("layout/activity_team_detail_0".equals(tag)) {
            return new ActivityTeamDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_team_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTEAMHOME: {
          if ("layout/activity_team_home_0".equals(tag)) {
            return new ActivityTeamHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_team_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTEAMMEMBERLIST: {
          if ("layout/activity_team_member_list_0".equals(tag)) {
            return new ActivityTeamMemberListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_team_member_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONVERSATION: {
          if ("layout/fragment_conversation_0".equals(tag)) {
            return new FragmentConversationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_conversation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDISCOVER: {
          if ("layout/fragment_discover_0".equals(tag)) {
            return new FragmentDiscoverBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_discover is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTME: {
          if ("layout/fragment_me_0".equals(tag)) {
            return new FragmentMeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_me is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not among the nine registered here.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; a known layout without it throws, as in the
      // single-view overload.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so once the tag check passes, every layout id still ends at the
      // null return below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both map to 0, the same not-found value the resource lookup uses. For
    // example, "layout/activity_main_0" returns R.layout.activity_main.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id it lacks, so only 0 resolves, to "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 for the single dependency; a new mapper instance is built on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeping the name table in a nested class means it is built only on first read; only the entry
   * for id 0 exists.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Inverse of the tag check in getDataBinder, built on first read. Each key is exactly the string
   * compared there, so a renamed layout must be changed in both places.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_create_team_0", cn.fenrovio.im.R.layout.activity_create_team);
      sKeys.put("layout/activity_main_0", cn.fenrovio.im.R.layout.activity_main);
      sKeys.put("layout/activity_splash_0", cn.fenrovio.im.R.layout.activity_splash);
      sKeys.put("layout/activity_team_detail_0", cn.fenrovio.im.R.layout.activity_team_detail);
      sKeys.put("layout/activity_team_home_0", cn.fenrovio.im.R.layout.activity_team_home);
      sKeys.put("layout/activity_team_member_list_0", cn.fenrovio.im.R.layout.activity_team_member_list);
      sKeys.put("layout/fragment_conversation_0", cn.fenrovio.im.R.layout.fragment_conversation);
      sKeys.put("layout/fragment_discover_0", cn.fenrovio.im.R.layout.fragment_discover);
      sKeys.put("layout/fragment_me_0", cn.fenrovio.im.R.layout.fragment_me);
    }
  }
}

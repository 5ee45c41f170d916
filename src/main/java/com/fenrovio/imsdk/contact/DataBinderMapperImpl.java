/*
 * Tells the data-binding runtime which binding class to build for each of the four contact
 * fragment layouts. layoutIds turns a layout resource id into a local index from 1 to 4.
 * getDataBinder switches on that index, checks the root view's tag and constructs the matching
 * binding. InnerLayoutIdLookup goes the other way, from tag string to resource id, for
 * getLayoutId. collectDependencies returns the mappers of the modules this one depends on, so ids
 * unknown here can be resolved by them.
 */
package com.fenrovio.imsdk.contact;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenrovio.imsdk.contact.databinding.FragmentContactBindingImpl;
import com.fenrovio.imsdk.contact.databinding.FragmentContactTabFriendBindingImpl;
import com.fenrovio.imsdk.contact.databinding.FragmentContactTabGroupBindingImpl;
import com.fenrovio.imsdk.contact.databinding.FragmentContactTabSubsetBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keys are layout resource ids and values are local indexes. SparseIntArray.get returns 0 for
     * an absent key, which is why the indexes start at 1 and getDataBinder tests for a value above
     * 0.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(4);

    static {
        layoutIds.put(R.layout.fragment_contact, 1);
        layoutIds.put(R.layout.fragment_contact_tab_friend, 2);
        layoutIds.put(R.layout.fragment_contact_tab_group, 3);
        layoutIds.put(R.layout.fragment_contact_tab_subset, 4);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int resId) {
        // For example, R.layout.fragment_contact_tab_group gives 3, while a layout of another
        // module gives 0 and falls through to null so that a dependency mapper can handle it.
        int localizedLayoutId = layoutIds.get(resId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A known layout whose root view carries no tag cannot be matched to a binding, so it
            // throws rather than returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1: {
                    // Only the "_0" tag is accepted for each layout; any other tag on a view of a
                    // known layout throws instead of building a binding over the wrong view tree.
                    if ("layout/fragment_contact_0".equals(tag)) {
                        return new FragmentContactBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_contact is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/fragment_contact_tab_friend_0".equals(tag)) {
                        return new FragmentContactTabFriendBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_contact_tab_friend is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/fragment_contact_tab_group_0".equals(tag)) {
                        return new FragmentContactTabGroupBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_contact_tab_group is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/fragment_contact_tab_subset_0".equals(tag)) {
                        return new FragmentContactTabSubsetBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_contact_tab_subset is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int resId) {
        // No case here builds a binding from several root views: a known layout whose first view
        // has no tag throws, and every other input returns null.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(resId);
        if (localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if (tag == null) {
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
        // For example, "layout/fragment_contact_0" gives R.layout.fragment_contact; a null or
        // unknown tag gives 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 is registered, as "_all", so SparseArray.get returns null for every other id.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Each call creates new instances of the six dependency mappers, and the initial capacity
        // of 6 matches that count.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        result.add(new com.fenrovio.base.DataBinderMapperImpl());
        result.add(new com.fenrovio.login.DataBinderMapperImpl());
        result.add(new com.fenrovio.mediapick.DataBinderMapperImpl());
        result.add(new com.dradario.network.DataBinderMapperImpl());
        return result;
    }

    /**
     * Table from binding variable id to name, read by convertBrIdToString; it holds a single
     * entry.
     */
    public static class InnerBrLookup {
        public static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    /**
     * Reverse of layoutIds, keyed by tag string. Its keys must stay identical to the strings
     * compared in getDataBinder, or getLayoutId and getDataBinder would disagree about a layout.
     */
    public static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

        static {
            sKeys.put("layout/fragment_contact_0", R.layout.fragment_contact);
            sKeys.put("layout/fragment_contact_tab_friend_0", R.layout.fragment_contact_tab_friend);
            sKeys.put("layout/fragment_contact_tab_group_0", R.layout.fragment_contact_tab_group);
            sKeys.put("layout/fragment_contact_tab_subset_0", R.layout.fragment_contact_tab_subset);
        }
    }
}

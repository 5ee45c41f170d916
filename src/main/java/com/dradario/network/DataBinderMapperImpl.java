/*
 * Supplies the data-binding framework with this module's lookup tables, which are empty apart from
 * one default binding-resource entry. getDataBinder returns null for every layout and getLayoutId
 * returns 0 for any tag it does not find. collectDependencies gives the framework the
 * base-adapters mapper, so that mapper's bindings are consulted as well.
 */
package com.dradario.network;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Created empty, and SparseIntArray.get returns 0 for a missing key, so no layout reaches the
     * tag check in either getDataBinder.
     */
    public static final SparseIntArray tagRequiredLayouts = new SparseIntArray(0);

    public static class InnerLayoutIdLookup {
        public static final HashMap layoutIdMap = new HashMap(0);
    }

    public static class InnerBrLookup {
        /**
         * Holds only id 0, mapped to "_all"; any other id looks up to null.
         */
        public static final SparseArray brIdToName;

        static {
            SparseArray sparseArray = new SparseArray(1);
            brIdToName = sparseArray;
            sparseArray.put(0, "_all");
        }
    }

    @Override // androidx.databinding.DataBinderMapper
    public List collectDependencies() {
        // Sized for its single entry, the base-adapters mapper that the framework also queries.
        ArrayList result = new ArrayList(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int tagId = tagRequiredLayouts.get(layoutId);
        if (tagId > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
            return null;
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Guards the views[0] access below; a null or empty array returns null.
        if (views == null || views.length == 0) {
            return null;
        }
        int tagId = tagRequiredLayouts.get(layoutId);
        if (tagId > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
            return null;
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // A null tag, or one missing from the map, falls through to 0.
        if (tag != null && (tmpVal = (Integer) InnerLayoutIdLookup.layoutIdMap.get(tag)) != null) {
            return tmpVal.intValue();
        }
        return 0;
    }

    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int id) {
        String tmpVal = (String) InnerBrLookup.brIdToName.get(id);
        return tmpVal;
    }
}

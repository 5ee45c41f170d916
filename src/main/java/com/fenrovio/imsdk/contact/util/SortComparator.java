package com.fenrovio.imsdk.contact.util;

import com.fenrovio.imsdk.contact.adapter.ContactSubsetAdapter;

/**
 * The jimsdk comparator (contacts and groups by jianpin) extended to the subset list's ChildVO
 * rows, which are ordered by their contact.
 */
public class SortComparator extends com.fenrovio.jimsdk.utils.SortComparator {

    @Override
    public int compare(Object o1, Object o2) {
        if (o1 instanceof ContactSubsetAdapter.ChildVO) {
            return super.compare(((ContactSubsetAdapter.ChildVO) o1).getContact(),
                    ((ContactSubsetAdapter.ChildVO) o2).getContact());
        }
        return super.compare(o1, o2);
    }
}

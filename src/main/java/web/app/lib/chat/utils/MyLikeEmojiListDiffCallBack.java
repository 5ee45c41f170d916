/*
 * Tells DiffUtil how two lists of StickersBean items changed. An item keeps its identity when its
 * id matches, and its contents count as unchanged only when both the id and the content URL match.
 * A null list is treated as empty, and every element must be a StickersBean or the casts throw.
 */
package web.app.lib.chat.utils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;

public class MyLikeEmojiListDiffCallBack extends DiffUtil.Callback {
    public final List oldList, newList;

    public MyLikeEmojiListDiffCallBack(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        StickersBean oldBean = oldList != null ? (StickersBean) oldList.get(oldItemPosition) : null;
        StickersBean newBean = newList != null ? (StickersBean) newList.get(newItemPosition) : null;

        // Objects.equals treats two null ids as equal, so beans without ids match each other.
        return Objects.equals(oldBean != null ? oldBean.getId() : null, newBean != null ? newBean.getId() : null);

    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        StickersBean oldBean = oldList != null ? (StickersBean) oldList.get(oldItemPosition) : null;
        StickersBean newBean = newList != null ? (StickersBean) newList.get(newItemPosition) : null;

        return Objects.equals(oldBean != null ? oldBean.getId() : null, newBean != null ? newBean.getId() : null)
                &&  Objects.equals(oldBean != null ? oldBean.getContentUrl() : null, newBean != null ? newBean.getContentUrl() : null)
                ;
    }
}

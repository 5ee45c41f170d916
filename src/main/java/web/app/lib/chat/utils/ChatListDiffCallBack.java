/*
 * Tells RecyclerView's DiffUtil how two message lists differ, so only changed rows are redrawn. A
 * null list counts as size 0, which means DiffUtil never asks about its positions. Rows are paired
 * by client sequence, and a paired row counts as changed when its server message id or status
 * differs.
 */
package web.app.lib.chat.utils;

import androidx.recyclerview.widget.DiffUtil;

import com.fenrovio.jimsdk.jetim.model.MessageModel;

import java.util.Objects;

import java.util.List;

public class ChatListDiffCallBack extends DiffUtil.Callback {
    public final List oldList;
    public final List newList;

    public ChatListDiffCallBack(List oldmessageModelList, List newMessageModelList) {
        this.oldList = oldmessageModelList;
        this.newList = newMessageModelList;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    /**
     * Matching on client sequence keeps a message in its row while its server id or status
     * changes, so DiffUtil reports an update rather than a removal and insertion.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        MessageModel oldItem = oldList != null ? (MessageModel) oldList.get(oldItemPosition) : null;
        MessageModel newItem = newList != null ? (MessageModel) newList.get(newItemPosition) : null;
        return Objects.equals(oldItem.getClientSeq(), newItem.getClientSeq());
    }

    /**
     * Compares only client sequence, server message id and status; a change to any other field of
     * a message does not refresh its row.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        MessageModel oldItem = oldList != null ? (MessageModel) oldList.get(oldItemPosition) : null;
        MessageModel newItem = newList != null ? (MessageModel) newList.get(newItemPosition) : null;
        return Objects.equals(oldItem.getClientSeq(), newItem.getClientSeq())&&
                Objects.equals(oldItem.getsMsgId(),newItem.getsMsgId())&&
                oldItem.getMsgStatus()==newItem.getMsgStatus();
    }
}

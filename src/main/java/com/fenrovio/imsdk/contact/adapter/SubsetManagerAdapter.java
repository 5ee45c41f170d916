/*
 * Lists the user's subsets in one of two modes fixed at construction. Edit mode shows an editable
 * name, a delete button and a drag handle. Normal mode shows a read-only name and a check mark on
 * the selected uuid. In edit mode the draggable module reorders rows by the handle and, on drop,
 * reports the source, the target and a neighbouring reference item to the listener, which handles
 * all deletes, renames and moves. After a drop reaches onItemMoved, the dragging flag stays true
 * until setDragging(false) is called, and further drag starts are ignored until then.
 */
package com.fenrovio.imsdk.contact.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.jimsdk.db.entity.SubsetEntity;


/**
 * 子集管理列表：编辑模式下可拖动排序、删除、改名；普通模式下显示选中标记。
 */
public class SubsetManagerAdapter extends BaseQuickAdapter<SubsetEntity, BaseViewHolder> implements DraggableModule {

    /**
     * Read only when rows are bound and in the constructor; dragging is set up only if it is true
     * at construction.
     */
    public boolean editMode;
    /**
     * Uuid of the subset that gets the check mark in normal mode; null marks none.
     */
    public String selectedUgUuid;
    public OnManagerActionListener actionListener;
    /**
     * True from drag start until cleared; it blocks overlapping drags.
     */
    public boolean dragging = false;

    public SubsetManagerAdapter(boolean editMode, String selectedUgUuid, OnManagerActionListener actionListener) {
        super(R.layout.item_ac_subset_manager_rv);
        this.editMode = editMode;
        this.selectedUgUuid = selectedUgUuid;
        this.actionListener = actionListener;

        if (editMode) {
            getDraggableModule().setDragEnabled(true);
            // Long press is turned off, so a drag can start only from the handle.
            getDraggableModule().setDragOnLongPressEnabled(false);
            // 仅允许通过拖动手柄 (bt_move) 触发拖动
            getDraggableModule().setToggleViewId(R.id.bt_move);

            getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
                private SubsetEntity dragItem;
                private int dragFromPosition;
                private boolean dragStarted;

                @Override
                public void onItemDragStart(RecyclerView.ViewHolder holder, int pos) {
                    // A second start while a drag is active, or an invalid position, is ignored.
                    if (dragging || pos < 0) return;
                    setDragging(true);
                    dragItem = getItem(pos);
                    dragFromPosition = pos;
                    dragStarted = true;
                }

                @Override
                public void onItemDragMoving(RecyclerView.ViewHolder from, int fromPos, RecyclerView.ViewHolder to, int toPos) {
                    // 拖动过程中无需处理
                }

                @Override
                public void onItemDragEnd(RecyclerView.ViewHolder holder, int pos) {
                    // Ends without a matching start are ignored.
                    if (!dragging || !dragStarted) return;
                    dragStarted = false;
                    // A drop on the starting position or at an invalid position reports nothing
                    // and just clears the flag.
                    if (dragFromPosition == pos || pos < 0) {
                        setDragging(false);
                        return;
                    }
                    // Without a listener the move is not reported, and the flag is cleared.
                    OnManagerActionListener listener = actionListener;
                    if (listener == null) {
                        setDragging(false);
                        return;
                    }
                    // 参照项：向上拖取落点下方一项，向下拖取落点上方一项
                    SubsetEntity dropTarget = dragFromPosition > pos 
                            ? getItem(pos + 1) 
                            : getItem(pos - 1);
                            
                    // For example, moving from 3 up to 1 passes getItem(2) as the reference, and
                    // moving from 1 down to 3 also passes getItem(2). The first and last flags
                    // tell the listener when no item lies on the far side.
                    boolean isLastPos = pos == getData().size() - 1;
                    boolean isFirstPos = pos == 0;
                    
                    // The dragging flag is not cleared on this path; the item passed is the one
                    // recorded at drag start.
                    listener.onItemMoved(dragFromPosition, dragItem, pos, dropTarget, isFirstPos, isLastPos);
                }
            });
        }
    }

    @Override
    public BaseDraggableModule addDraggableModule(BaseQuickAdapter adapter) {
        // Delegates to the interface's default, which creates the draggable module used by
        // getDraggableModule.
        return DraggableModule.super.addDraggableModule(adapter);
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public void convert(BaseViewHolder helper, SubsetEntity item) {
        if (editMode) {
            bindEditItem(helper, item);
        } else {
            bindNormalItem(helper, item);
        }
    }

    public final void bindEditItem(BaseViewHolder helper, SubsetEntity item) {
        // Edit mode hides the plain name and check mark and shows the editor and the handle; the
        // default subset gets no delete button.
        helper.setGone(R.id.tv, true);
        helper.setGone(R.id.iv_selected, true);
        helper.setGone(R.id.et, false);
        helper.setGone(R.id.bt_move, false);
        helper.setVisible(R.id.bt_delete, !item.isDefaultSubset());
        // A default subset with an empty name shows the localized default name instead.
        String displayName = item.isDefaultSubset() && TextUtils.isEmpty(item.getUgName())
                ? StringUtils.getString(R.string.contact_subset_default_name)
                : item.getUgName();
        helper.setText(R.id.et, displayName);

        // View.setForeground exists only from API 23, hence the version check.
        helper.getView(R.id.area).setBackground(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            helper.getView(R.id.area).setForeground(null);
        }

        // Delete and focus handlers are attached only when a listener exists.
        if (actionListener != null) {

            ClickUtils.applySingleDebouncing(helper.getView(R.id.bt_delete), v -> {
                // The position is looked up at click time from the item, so it reflects any
                // reordering since binding.
                int pos = getItemPosition(item);
                actionListener.onDeleteClicked(pos, item);
            });

            EditText editText = helper.getView(R.id.et);
            // Gaining focus reports onEditFocused; losing it reports the field's current text as
            // the new name, even if unchanged.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        actionListener.onEditFocused(getItemPosition(item), item, editText);
                    } else {
                        actionListener.onNameChanged(getItemPosition(item), item, editText, editText.getText().toString());
                    }
                }
            });

        }
    }

    public final void bindNormalItem(BaseViewHolder helper, SubsetEntity item) {
        // Edit controls are made invisible here rather than gone.
        helper.setVisible(R.id.et, false);
        helper.setVisible(R.id.bt_move, false);
        helper.setVisible(R.id.bt_delete, false);
        helper.setGone(R.id.tv, false);
        // The check mark shows only when the item's uuid equals selectedUgUuid.
        helper.setGone(R.id.iv_selected, !(selectedUgUuid != null && selectedUgUuid.equals(item.getUgUuid())));
        String displayName = item.isDefaultSubset() && TextUtils.isEmpty(item.getUgName())
                ? StringUtils.getString(R.string.contact_subset_default_name)
                : item.getUgName();
        helper.setText(R.id.tv, displayName);
    }

    /**
     * Callbacks for drop, delete, edit focus and name change, all given the item's current
     * position.
     */
    public interface OnManagerActionListener {
        void onItemMoved(int fromPosition, SubsetEntity fromItem, int toPosition, SubsetEntity toItem, boolean isFirst, boolean isLast);
        void onDeleteClicked(int position, SubsetEntity item);
        void onEditFocused(int position, SubsetEntity item, EditText editText);
        void onNameChanged(int position, SubsetEntity item, EditText editText, String newName);
    }
}

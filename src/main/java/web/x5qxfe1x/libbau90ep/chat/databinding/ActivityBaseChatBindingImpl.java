/*
 * Concrete data binding for activity_base_chat. It maps the inflated view tree into an array once,
 * hands each slot to the parent constructor, and keeps a dirty-flag word that tracks whether a
 * rebind is pending. The layout declares no variables or observable fields, so setVariable,
 * onFieldChange and executeBindings have nothing to evaluate, and executeBindings only clears the
 * flags. The constructor calls invalidateAll, which sets the flag and asks the library to schedule
 * a rebind.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import web.x5qxfe1x.libbau90ep.chat.R;

public class ActivityBaseChatBindingImpl extends ActivityBaseChatBinding {

    /**
     * Null because the layout has no included layouts to bind separately.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root, which
     * has no entry here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers must match the bindings[] indexes used in the private constructor. For
        // example, R.id.srl_msg goes to slot 19, and bindings[19] is cast to SmartRefreshLayout
        // and becomes srlMsg.
        sViewsWithIds.put(R.id.v_line, 1);
        sViewsWithIds.put(R.id.header_left_back_iv, 2);
        sViewsWithIds.put(R.id.ll_manage, 3);
        sViewsWithIds.put(R.id.ll_top_name, 4);
        sViewsWithIds.put(R.id.tv_nickname, 5);
        sViewsWithIds.put(R.id.tv_ip, 6);
        sViewsWithIds.put(R.id.iv_online, 7);
        sViewsWithIds.put(R.id.tv_tips, 8);
        sViewsWithIds.put(R.id.ll_top_button, 9);
        sViewsWithIds.put(R.id.iv_chat_schedule, 10);
        sViewsWithIds.put(R.id.iv_chat_setting, 11);
        sViewsWithIds.put(R.id.tv_cancel, 12);
        sViewsWithIds.put(R.id.area_link, 13);
        sViewsWithIds.put(R.id.rv_link, 14);
        sViewsWithIds.put(R.id.view_link_holder, 15);
        sViewsWithIds.put(R.id.bt_link_add, 16);
        sViewsWithIds.put(R.id.bt_link_setting, 17);
        sViewsWithIds.put(R.id.rl_chat_content_list_root, 18);
        sViewsWithIds.put(R.id.srl_msg, 19);
        sViewsWithIds.put(R.id.rv_msg_data, 20);
        sViewsWithIds.put(R.id.loading_view, 21);
        sViewsWithIds.put(R.id.area_group_notice, 22);
        sViewsWithIds.put(R.id.iv_group_notice, 23);
        sViewsWithIds.put(R.id.tv_group_notice, 24);
        sViewsWithIds.put(R.id.bt_group_notice_close, 25);
        sViewsWithIds.put(R.id.ll_chat_msg_top, 26);
        sViewsWithIds.put(R.id.rv_chat_msg_top_indicator, 27);
        sViewsWithIds.put(R.id.rv_chat_msg_top, 28);
        sViewsWithIds.put(R.id.tv_chat_msg_top_up, 29);
        sViewsWithIds.put(R.id.iv_base_chat_msg_top, 30);
        sViewsWithIds.put(R.id.area_call_panel, 31);
        sViewsWithIds.put(R.id.scroll_bottom_iv, 32);
        sViewsWithIds.put(R.id.fl_multiple, 33);
        sViewsWithIds.put(R.id.v_line2, 34);
        sViewsWithIds.put(R.id.tv_multiple, 35);
        sViewsWithIds.put(R.id.chat_bottom_bar, 36);
        sViewsWithIds.put(R.id.bottom_multi_ll, 37);
        sViewsWithIds.put(R.id.merge_forward_tv, 38);
        sViewsWithIds.put(R.id.single_forward_tv, 39);
        sViewsWithIds.put(R.id.delete_tv, 40);
    }
    /**
     * The layout's root LinearLayout, taken from slot 0 of the mapped array.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * -1 sets every bit, so hasPendingBindings reports true from construction until
     * executeBindings runs; invalidateAll narrows the value to 0x1.
     */
    private  long mDirtyFlags = -1L;

    public ActivityBaseChatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 41 is the array size: slot 0 for the root plus the 40 ids registered in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    private ActivityBaseChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields means there are no observables to register, which is why onFieldChange
        // never has any work to do.
        super(bindingComponent, root, 0
            , (com.fenrovio.base.view.custom.expandablelayout.ExpandableLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (web.app.library.chat.view.ChatBottomBar) bindings[36]
            , (android.widget.TextView) bindings[40]
            , (android.widget.FrameLayout) bindings[33]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[23]
            , (android.view.View) bindings[7]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (com.fenrovio.base.view.custom.LoadingView) bindings[21]
            , (android.widget.TextView) bindings[38]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[28]
            , (androidx.recyclerview.widget.RecyclerView) bindings[27]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (androidx.cardview.widget.CardView) bindings[32]
            , (android.widget.TextView) bindings[39]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[19]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[34]
            , (android.view.View) bindings[15]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that layout inflation placed on the root for mapping, now that the array
        // has been built.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that DataBindingUtil.getBinding and bind can
        // return it for that view later.
        setRootTag(root);
        // Marks the binding dirty and schedules its first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locks on this binding so that flag reads and writes from different threads do not
        // interleave.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Asks the base class to schedule a pending rebind rather than running executeBindings
        // immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is pending. For example, right after construction the
            // word is 0x1, so this returns true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored and the method returns true
        // whatever variableId is passed.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, running the bindings only resets the flags, after
            // which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}

/*
 * Base screen for group calls, adding a member tile list and an enlarged single-member area on top
 * of CallParentActivity. Member add, delete and status callbacks update the adapter data and the
 * enlarged area. Deletions first refresh the member's view, then remove it on the main thread one
 * second later. Tapping a tile moves that member into the enlarged area and swaps any previous one
 * back into the list. Tapping the enlarged area returns its member to the list. Each change ends
 * in resolveGroupMemberRvLayoutManager, which picks a horizontal list or a 2- or 3-column grid
 * with matching item sizes, decoration and gravity.
 */
package com.fenrovio.call.activityex

import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.fenrovio.base.utils.ToastUtil
import com.fenrovio.base.view.custom.GridSpaceItemExDecoration
import com.fenrovio.base.view.custom.RecycleViewDivider
import com.fenrovio.call.CallManager
import com.fenrovio.call.R
import com.fenrovio.call.adapter.GroupCallRvExAdapter
import com.fenrovio.call.databinding.ActivityCallParentGroupBinding
import com.fenrovio.call.entity.CallMemberExEntity
import com.fenrovio.jimsdk.imageloader.ImageLoader
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmField

abstract class CallParentGroupActivity<T : ViewBinding> : CallParentActivity<T>() {

    /**
     * Inflated in initView and inserted into areaGroup; it is null before then, so every use goes
     * through safe calls.
     */
    @JvmField
    protected var mBindingGroupParent: ActivityCallParentGroupBinding? = null

    /**
     * Example: a 1080px-wide screen at density 3 gives 1080 - 24 = 1056px.
     */
    val rvTotalSize: Int by lazy { ScreenUtils.getScreenWidth() - SizeUtils.dp2px(8f) }
    val rvDividerSize: Int by lazy { SizeUtils.dp2px(4f) }
    /**
     * With 1056px total and a 12px divider, integer division gives (1056 - 12) / 2 = 522px here
     * and (1056 - 24) / 3 = 344px for the small size.
     */
    val itemSizeGridLarge: Int by lazy { (rvTotalSize - rvDividerSize) / 2 }
    val itemSizeGridSmall: Int by lazy { (rvTotalSize - rvDividerSize * 2) / 3 }
    val itemSizeLinear: Int by lazy { SizeUtils.dp2px(84f) }

    var groupRvAdapter: GroupCallRvExAdapter? = null
    /**
     * Member shown in the enlarged area; while set, showLargeMemberArea has taken it out of the
     * adapter data.
     */
    var largeMember: CallMemberExEntity? = null

    override fun initView() {
        super.initView()
        // Hidden until onCallStart shows it.
        mBinding.btAdd.visibility = View.GONE
        mBindingGroupParent = ActivityCallParentGroupBinding.inflate(layoutInflater)
        // Index 0 places the group layout before the other children of areaGroup.
        mBinding?.areaGroup?.addView(mBindingGroupParent?.root, 0)

        // The item click listener in onEvent is attached through a safe call, so it is only set if
        // the adapter already exists at that point.
        initAdapter()
    }

    private fun initAdapter() {
        groupRvAdapter = GroupCallRvExAdapter(CallManager.isVideo())
        mBindingGroupParent?.rv?.adapter = groupRvAdapter
    }

    override fun onEvent() {
        super.onEvent()

        click(mBinding.btAdd) {
            jump2AddGroupMemberPage()
        }

        groupRvAdapter?.setOnItemClickListener { _, _, position ->
            groupRvAdapter?.data?.getOrNull(position)?.let {
                showLargeMemberArea(position, it)
            }
        }

        mBindingGroupParent?.areaLarge?.btArea?.let { btArea ->
            click(btArea) {
                hideLargeMemberArea()
            }
        }
    }

    private fun jump2AddGroupMemberPage() {
        // Ids of everyone in the call are collected; at 20 or more a limit toast is shown and the
        // picker is not opened.
        val ids = arrayListOf<String>()
        for (item in CallManager.callMembers) {
            ids.add(item.id)
        }
        if (ids.size >= 20) {
            ToastUtil.showToast(StringUtils.getString(R.string.contact_group_call_num))
            return
        }

        val intent = Intent("com.fenrovio.imsdk.contact.activity.ContactRemoveActivity")
        // The action string is resolved only inside this app's own package.
        intent.setPackage(packageName)
        intent.putExtra("mChatId", CallManager.chatId)
        intent.putExtra("mCallId", CallManager.callId)
        intent.putExtra("isGroupCall", true)
        intent.putExtra("isGroupCallAddMember", true)
        intent.putExtra("invitedContactIds", ids)
        startActivity(intent)
    }

    override fun onCallStart() {
        super.onCallStart()
        mBinding.btAdd.visibility = View.VISIBLE
    }

    override fun onCallMemberAdd(members: List<CallMemberExEntity>) {
        onActiveMembersAdd(members)
    }

    override fun onCallMemberDel(member: CallMemberExEntity) {
        onActiveMembersDel(member)
    }

    override fun onCallMemberStatusUpdate(member: CallMemberExEntity) {
        freshMemberStatus(member)
    }

    private fun freshMemberStatus(member: CallMemberExEntity) {
        // 大屏
        if (largeMember != null && largeMember == member) {
            freshLargeMember()
            return
        }

        // 小屏
        groupRvAdapter?.data?.forEachIndexed { index, callMemberEntity ->
            if (callMemberEntity == member) {
                groupRvAdapter?.notifyItemChanged(index)
            }
        }
    }

    private fun onActiveMembersAdd(members: List<CallMemberExEntity>) {
        val preCount = groupRvAdapter?.data?.size ?: 0
        groupRvAdapter?.addData(members)
        resolveGroupMemberRvLayoutManager(preCount)
    }

    /**
     * 成员被移除时先刷新状态，1s后再从界面移除
     */
    private fun onActiveMembersDel(member: CallMemberExEntity) {
        // Both branches refresh the view first, so the new status stays visible during the
        // one-second wait before removal.
        if (largeMember != null && largeMember == member) {
            freshLargeMember()
            removeActiveMembersDelay(largeMember!!)
        } else {
            // The list is not changed inside this loop; the actual removal happens later in the
            // coroutine.
            groupRvAdapter?.data?.forEachIndexed { index, callMemberEntity ->
                if (callMemberEntity == member) {
                    groupRvAdapter?.notifyItemChanged(index)
                    removeActiveMembersDelay(callMemberEntity)
                }
            }
        }
    }

    private fun removeActiveMembersDelay(member: CallMemberExEntity) {
        // The IO dispatcher only hosts the delay; UI work switches to Main, and lifecycleScope
        // drops the pending removal if the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(1000)
            withContext(Dispatchers.Main) {
               // largeMember is checked again when the delay ends, because the user may have moved
               // this member into or out of the enlarged area in the meantime.
               if (largeMember != null && largeMember == member) {
                   hideLargeMemberArea(true)
               } else {
                   // The size before removal lets the layout step tell whether the grid crosses a
                   // column threshold.
                   val preCount = groupRvAdapter?.data?.size ?: 0
                   groupRvAdapter?.remove(member)
                   resolveGroupMemberRvLayoutManager(preCount)
               }
            }
        }
    }

    /**
     * @param isRemoveForce 是否是从容器中移除的，不是移除到小窗
     */
    fun hideLargeMemberArea(isRemoveForce: Boolean = false) {
        // When not forced, the member returns to the end of the list; forced means the member is
        // leaving, so it is dropped.
        if (!isRemoveForce) {
            largeMember?.let { groupRvAdapter?.addData(it) }
        }

        largeMember = null
        mBindingGroupParent?.areaLarge?.root?.visibility = View.GONE

        val size = groupRvAdapter?.data?.size ?: 0
        resolveGroupMemberRvLayoutManager(size)
    }

    private fun showLargeMemberArea(position: Int,memberItem: CallMemberExEntity) {
        if (largeMember != null) {
            // Swap: data [A, B, C] with large X and a tap on B at 1 becomes [A, X, B, C], then [A,
            // X, C], so X takes B's slot.
            groupRvAdapter?.data?.add(position, largeMember!!)
            groupRvAdapter?.data?.remove(memberItem)
            groupRvAdapter?.notifyItemChanged(position)
        } else {
            groupRvAdapter?.remove(memberItem)
        }

        largeMember = memberItem
        freshLargeMember()
        mBindingGroupParent?.areaLarge?.root?.visibility = View.VISIBLE

        // 如果中心区域高度已经超过了单个item的高度的时候，重新设置中心区域的高度，防止遮住list
        val areaLargeHeight = mBindingGroupParent?.areaLarge?.root?.layoutParams?.height ?: 0
        if (areaLargeHeight + rvDividerSize + itemSizeGridSmall > mBindingGroupParent?.areaGroup?.measuredHeight ?: 0 ) {
            mBindingGroupParent?.areaLarge?.root?.layoutParams?.let {
                it.height = (mBindingGroupParent?.areaGroup?.measuredHeight ?: 0) - itemSizeGridSmall - rvDividerSize
                mBindingGroupParent?.areaLarge?.root?.layoutParams = it
            }
        }

        val size = groupRvAdapter?.data?.size ?: 0
        resolveGroupMemberRvLayoutManager(size)
    }

    /**
     * Open so subclasses can extend how the enlarged member is drawn.
     */
    open fun freshLargeMember() {
        largeMember?.let {
            mBindingGroupParent?.areaLarge?.tvName?.text = it.name ?: ""

            mBindingGroupParent?.areaLarge?.ivHead?.let { ivHead ->
                ImageLoader.getInstance()
                    .load(it.avatar ?: "")
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(ivHead)
            }

            // 状态 4：忙线，5：已挂断
            mBindingGroupParent?.areaLarge?.areaUserInfo?.visibility = if (CallManager.isVideo() && it.status == 2) View.GONE else View.VISIBLE
            mBindingGroupParent?.areaLarge?.areaStatus?.visibility =
                if (it.status == 2 || it.status == 3) View.GONE else View.VISIBLE
            mBindingGroupParent?.areaLarge?.animationView?.visibility =
                if (it.status == 1) View.VISIBLE else View.GONE
            mBindingGroupParent?.areaLarge?.areaStatusError?.visibility =
                if (it.status == 4 || it.status == 5) View.VISIBLE else View.GONE

            mBindingGroupParent?.areaLarge?.ivMode?.setBackgroundResource(if (CallManager.isVideo()) R.drawable.icon_pop_call_video_red else R.drawable.icon_pop_call_audio_red)

            mBindingGroupParent?.areaLarge?.tvStatusError?.text =
                when (it.status) {
                    4 ->  StringUtils.getString(R.string.call_tips_busy_simple)
                    5 -> StringUtils.getString(R.string.call_tips_hangup_simple)
                    else -> ""
                }

        }
    }

    /**
     * @param preCount 变化前的数量
     */
    fun resolveGroupMemberRvLayoutManager(preCount: Int) {
        var commonSpanCount: Int? = null // 一共分多少等分
        if (largeMember != null) {
            // 只有从宫格切换到横向列表时才需要重新设置
            if (mBindingGroupParent?.rv?.layoutManager !is GridLayoutManager) {
                return
            }
            groupRvAdapter?.reSetItemSize(itemSizeLinear)
        } else {
            if (preCount > 0 && mBindingGroupParent?.rv?.layoutManager is GridLayoutManager && ((preCount <= 3 && groupRvAdapter?.data?.size ?: 0 <= 3) || (preCount > 4 && groupRvAdapter?.data?.size ?: 0 > 4))) {
                return
            }

            // Sizes 0 to 4 use 2 columns with the large item size, and anything larger uses 3
            // columns with the small size.
            commonSpanCount = if (groupRvAdapter?.data?.size in 0..4 ) 2 else 3
            groupRvAdapter?.reSetItemSize(if (commonSpanCount == 2) itemSizeGridLarge else itemSizeGridSmall)
        }

        mBindingGroupParent?.rv?.apply {
            layoutManager = if (largeMember != null) {
                //横向
                LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
            } else {
                GridLayoutManager(applicationContext, commonSpanCount!!)
            }

            // Only the first decoration is removed before adding the new one, so repeated calls do
            // not stack decorations added here.
            if (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
            addItemDecoration(
                if (largeMember != null) {
                    RecycleViewDivider(applicationContext, LinearLayoutManager.HORIZONTAL, R.drawable.divider_group_call_linear, false)
                } else {
                    if (commonSpanCount == 2) {
                        GridSpaceItemExDecoration(rvTotalSize, itemSizeGridLarge, rvDividerSize)
                    } else {
                        GridSpacingItemDecoration(commonSpanCount!!, rvDividerSize, false)
                    }
                }
            )
        }

        // A 2-column grid is centered in areaGroup; the 3-column grid and the horizontal list sit
        // at the top.
        mBindingGroupParent?.areaGroup?.gravity =
            if (largeMember == null && commonSpanCount == 2) Gravity.CENTER else Gravity.TOP
    }
}

/*
 * Binds each CallMemberExEntity to a square tile. convert sizes the tile from itemSize, fills in
 * the name and avatar, and moves the member's own renderer view into the tile's renderer container
 * when isVideo is set and status is 2. It then shows or hides the info, status, progress and error
 * areas according to status. Only reSetItemSize writes itemSize, and it rebinds every row when the
 * value changes.
 */
package com.fenrovio.call.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenrovio.call.R
import com.fenrovio.call.entity.CallMemberExEntity
import com.fenrovio.call.util.removeSelfFromParent
import com.fenrovio.jimsdk.imageloader.ImageLoader

/**
 * The member tiles of a group call: a square of the size set by reSetItemSize, showing the
 * member's video once connected in a video call, else the avatar and name, with the calling or
 * the busy / hung-up state over it (as the enlarged member area shows them).
 */
class GroupCallRvExAdapter(private val isVideo: Boolean) :
    BaseQuickAdapter<CallMemberExEntity, BaseViewHolder>(R.layout.item_call_group_member) {

    /**
     * 0 means no size has been set yet, so convert keeps the width and height from the item
     * layout.
     */
    private var itemSize = 0

    fun reSetItemSize(size: Int) {
        // An equal size returns early, so repeated calls with the same measured size do not rebind
        // the whole list.
        if (itemSize == size) return
        itemSize = size
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CallMemberExEntity) {
        if (itemSize > 0) {
            // The params are reassigned rather than only mutated, so the view requests a new
            // layout with the square size.
            holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
                width = itemSize
                height = itemSize
            }
        }
        holder.setText(R.id.tv_name, item.name ?: "")
        ImageLoader.getInstance().load(item.avatar ?: "")
            .placeholder(R.drawable.default_avatar)
            .error(R.drawable.default_avatar)
            .into(holder.getView<ImageView>(R.id.iv_head))

        val renderer = holder.getView<ViewGroup>(R.id.renderer)
        // Holders are recycled, so a renderer view left from the member bound here earlier is
        // cleared before this member is bound.
        renderer.removeAllViews()
        if (isVideo && item.status == 2) {
            // ViewGroup.addView throws if the child still has a parent, and the same member's
            // renderer view can still sit in another tile from an earlier bind.
            item.videoTextureRenderer.removeSelfFromParent()
            renderer.addView(item.videoTextureRenderer)
        }
        holder.getView<View>(R.id.area_user_info).visibility = if (isVideo && item.status == 2) View.GONE else View.VISIBLE
        // Worked case: a video call with status 2 hides the user info, status area, progress and
        // error views. Status 4 in an audio call shows the user info, status area and error with
        // the busy text, and hides the progress view.
        holder.getView<View>(R.id.area_status).visibility = if (item.status == 2 || item.status == 3) View.GONE else View.VISIBLE
        holder.getView<View>(R.id.animation_view).visibility = if (item.status == 1) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.area_status_error).visibility = if (item.status == 4 || item.status == 5) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.iv_mode).setBackgroundResource(if (isVideo) R.drawable.icon_pop_call_video_red else R.drawable.icon_pop_call_audio_red)
        holder.setText(
            R.id.tv_status_error,
            when (item.status) {
                4 -> StringUtils.getString(R.string.call_tips_busy_simple)
                5 -> StringUtils.getString(R.string.call_tips_hangup_simple)
                else -> ""
            }
        )
    }
}

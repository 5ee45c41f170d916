package com.fenrovio.call.entity

import android.view.TextureView
import com.blankj.utilcode.util.Utils

/**
 * A member of the current call. Members are the same member when their ids are equal, whatever
 * their status. Status: 1 calling, 2 connected, 3 video muted, 4 busy or no answer, 5 hung up.
 */
class CallMemberExEntity(
    val id: String,
    val name: String?,
    val avatar: String?,
    var status: Int = 1,
) {
    /**
     * The view the member's video renders into: the own camera for the self member, the remote
     * stream for the others. Created on first use and kept for the whole call.
     */
    val videoTextureRenderer: TextureView by lazy { TextureView(Utils.getApp()) }

    override fun equals(other: Any?): Boolean = other is CallMemberExEntity && other.id == id

    override fun hashCode(): Int = id.hashCode()
}

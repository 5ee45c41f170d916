/*
 * Callback interface through which a call reports confirmation, start, running duration and member
 * list or status changes to its listener.
 */
package com.fenrovio.call

import com.fenrovio.call.entity.CallMemberExEntity

/***
 *Description: 音视频通话事件监听器
 */
interface CallManagerEvent {
    /**
     * 向我方发起音视频通话
     */
    fun onSingleConfirm()

    fun onCallStart()

    /**
     * 更新音视频通话时长
     */
    fun onUpdateDuring(during: Long)

    fun onCallMemberAdd(members: List<CallMemberExEntity>)

    fun onCallMemberDel(member: CallMemberExEntity)

    fun onCallMemberStatusUpdate(member: CallMemberExEntity)
}

/*
 * Keeps one process-wide instance that stores the current call type and forwards call actions to
 * an externally bound OnCallAbilityListener. Nothing reaches the call module until
 * bindOnCallAbilityListener has been called. The permission and start or join methods go through
 * checkListenerReady, which shows a toast and stops when no listener is set. The query, status,
 * add-member, end and bring-to-front methods do nothing in that case, and isInCall then returns
 * false. Each binding replaces the previous listener, so the last one bound receives every later
 * call.
 */
package com.fenrovio.base.ability;

import com.fenrovio.base.R;
import com.fenrovio.base.utils.ToastUtil;
import com.owen.im.internal.model.message.call.CallMemberDTO;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * <p>通话能力提供类</p>
 * 用于提供通话的能力，具体的实现由外部来实现，此处只做通话页面相关的控制【开启，关闭等】
 */
public class CallAbilityManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public volatile static CallAbilityManager instance;
    /**
     * Plain stored value: it is changed only by setCallType, is never read here except by
     * getCallType, and is 0 until set.
     */
    public int callType;
    public OnCallAbilityListener listener;


    public static CallAbilityManager getInstance() {
        // The second null check inside the lock keeps two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (CallAbilityManager.class) {
                if (instance == null) {
                    instance = new CallAbilityManager();
                }
            }
        }
        return instance;
    }


    /**
     * 获取通话类型
     *
     * @return 通话类型
     */
    public int getCallType() {
        return callType;
    }

    /**
     * 是否正在通话中
     *
     * @return 是否正在通话
     */
    public boolean isInCall() {
        // With no listener bound the answer is always false.
        if (listener != null) {
            return listener.isOnCall();
        }
        return false;
    }

    /**
     * 添加群成员
     *
     * @param userId  用户id
     * @param members 成员id
     */
    public void addGroupMembers(String userId, ArrayList<CallMemberDTO> members) {
        if (listener != null) {
            listener.addGroupCallMembers(userId, members);
        }
    }

    /**
     * 未设置通话监听时提示并返回true
     *
     * @return 通话监听是否缺失
     */
    public final boolean checkListenerReady() {
        // The result is inverted: true means the listener is missing, so callers return early when
        // this is true and only then is the toast shown.
        if (listener == null) {
            ToastUtil.showRes(R.string.call_engine_invalid);
            return true;
        }
        return false;
    }

    /**
     * 通话权限
     *
     * @param isVideo  是否是视频 true：视频
     * @param callback 回调
     */
    public void requestCallPermission(boolean isVideo, Function0<Unit> callback) {
        if (checkListenerReady()) {
            return;
        }
        listener.checkCallPermission(isVideo, callback);
    }

    /**
     * 启动单聊通话
     *
     * @param userId   用户id
     * @param nickname 昵称
     * @param headImg  头像
     * @param isVideo  是否是视频
     */
    public void startSingleCall2(String userId, String nickname, String headImg, boolean isVideo) {
        if (checkListenerReady()) {
            return;
        }
        listener.startSingleCall(userId, nickname, headImg, isVideo);
    }

    /**
     * 创建群聊语音房
     *
     * @param userId  用户id
     * @param members 成员id
     * @param isVideo 是否是视频
     */
    public void startGroupCall2(String userId, ArrayList<CallMemberDTO> members, boolean isVideo) {
        if (checkListenerReady()) {
            return;
        }
        listener.startGroupCall(userId, members, isVideo);
    }

    /**
     * 加入群聊语音房
     *
     * @param isVideo 是否是视频
     * @param userId  用户id
     * @param roomId  语音房id
     */
    public void joinGroupCall2(boolean isVideo, String userId, String roomId) {
        if (checkListenerReady()) {
            return;
        }
        if (listener != null) {
            listener.joinGroupCall(isVideo, userId, roomId);
        }
    }

    /**
     * Forwards whether the app is in the background; without a listener it is a silent no-op with
     * no toast.
     */
    public void updateAppStatus2(boolean isBackground) {
        if (listener != null) {
            listener.updateAppStatus(isBackground);
        }
    }

    /**
     * 结束通话
     */
    public void endCall() {
        if (listener != null) {
            listener.closeCall();
        }
    }

    /**
     * 置前通话页面
     */
    public void bringCallPageToFront() {

        if (listener != null) {
            listener.restartCallPageToFront();
        }
    }


    /**
     * Implemented outside this class; every real call action, page and permission check happens in
     * the implementation.
     */
    public interface OnCallAbilityListener {
        //检查通话权限
        void checkCallPermission(boolean isVideo, Function0<Unit> callback);

        //是否打开通话
        boolean isOnCall();

        //开启单聊通话
        void startSingleCall(String userId, String nickname, String headImg, boolean isVideo);

        //创建群聊语音房
        void startGroupCall(String userId, ArrayList<CallMemberDTO> members, boolean isVideo);

        //加入群聊语音房
        void joinGroupCall(boolean isVideo, String userId, String roomId);

        //更新应用状态
        void updateAppStatus(boolean isBackground);

        //添加通话成员
        void addGroupCallMembers(String userId, ArrayList<CallMemberDTO> members);

        //结束通话
        void closeCall();

        //重新启动通话页面
        void restartCallPageToFront();

    }

    /**
     * 设置通话能力监听
     *
     * @param listener {@link OnCallAbilityListener}
     */
    public void bindOnCallAbilityListener(OnCallAbilityListener listener) {
        // Replaces any earlier listener; passing null makes the guarded methods toast and stop
        // again.
        this.listener = listener;
    }

    /**
     * 设置通话类型
     *
     * @param callType 通话类型
     */
    public void setCallType(int callType) {
        this.callType = callType;
    }



}

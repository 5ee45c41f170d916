/*
 * Gives access to the group table of the local database. getGroup, saveGroup and every setter work
 * synchronously on the caller's thread and write one column per call, keyed by group id. None of
 * them notifies listeners or contacts the server. fetchGroupInfo is the only asynchronous method:
 * a GroupGetInfoTask on ThreadManager's secondary pool, with the result delivered through the
 * given listener.
 */
package com.owen.im.internal;

import com.owen.im.callback.interfaces.GroupGetInfoListener;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.http.task.GroupGetInfoTask;
import com.owen.im.manager.ThreadManager;

public class GroupInfoManager {

  public IMCore imCore;

  public GroupInfoManager(IMCore imCore) {
    this.imCore = imCore;
  }

  /**
   * Synchronous read, so calling it on the UI thread blocks it for the length of the query.
   */
  public GroupEntity getGroup(String groupId) {
    return imCore.getDbManager().getSqlGroup().getGroup(groupId);
  }
  /**
   * Uses the secondary pool rather than the pool that ConversationManager uses for its tasks.
   */
  public void fetchGroupInfo(String groupId, GroupGetInfoListener listener) {
    ThreadManager.getSecondaryPool().execute(new GroupGetInfoTask(imCore, groupId, listener));
  }

  /**
   * Writes the whole entity at once, unlike the setters below, which each change one column.
   */
  public void saveGroup(GroupEntity groupEntity) {
    imCore.getDbManager().getSqlGroup().saveGroup(groupEntity);
  }

  /**
   * Local store only; the server is not told of the new name.
   */
  public void setGroupName(String groupId, String groupName) {
    imCore.getDbManager().getSqlGroup().updateGroupName(groupId, groupName);
  }

  /**
   * The timestamp is stored as given, with no check against the stored value.
   */
  public void setUpdateAt(String groupId, long updateAt) {
    imCore.getDbManager().getSqlGroup().updateUpdateAt(groupId, updateAt);
  }

  public void setGroupAvatar(String groupId, String groupAvatar) {
    imCore.getDbManager().getSqlGroup().updateGroupHeadImage(groupId, groupAvatar);
  }

  public void setCharacterOwner(String groupId, String characterOwner) {
    imCore.getDbManager().getSqlGroup().updateCharacterOwner(groupId, characterOwner);
  }

  public void setMaxUserCount(String groupId, int maxUserCount) {
    imCore.getDbManager().getSqlGroup().updateMaxUserCount(groupId, maxUserCount);
  }

  public void setMemberCount(String groupId, int memberCount) {
    imCore.getDbManager().getSqlGroup().updateMemberCount(groupId, memberCount);
  }

  /**
   * Changes only the local group row. ConversationManager.setTop is the version that queues a
   * server task.
   */
  public void setTop(String groupId, boolean isTop) {
    imCore.getDbManager().getSqlGroup().updateTop(groupId, isTop);
  }

  /**
   * Local only, like setTop; ConversationManager.setDoNotDisturb covers the server side.
   */
  public void setDnd(String groupId, boolean dnd) {
    imCore.getDbManager().getSqlGroup().updateDnd(groupId, dnd);
  }

  public void setArchive(String groupId, boolean isArchive) {
    imCore.getDbManager().getSqlGroup().updateArchive(groupId, isArchive);
  }

  public void setMuteVisible(String groupId, boolean isMuteVisible) {
    imCore.getDbManager().getSqlGroup().updateMuteVisible(groupId, isMuteVisible);
  }

  public void setDefaultMute(String groupId, boolean isDefaultMute) {
    imCore.getDbManager().getSqlGroup().updateDefaultMute(groupId, isDefaultMute);
  }

  public void setOpenFreeContent(String groupId, boolean isOpenFreeContent) {
    imCore.getDbManager().getSqlGroup().updateOpenFreeContent(groupId, isOpenFreeContent);
  }

  public void setOpenVoice(String groupId, boolean isOpenVoice) {
    imCore.getDbManager().getSqlGroup().updateOpenVoice(groupId, isOpenVoice);
  }

  public void setBulletinMsg(String groupId, String bulletinMsg) {
    imCore.getDbManager().getSqlGroup().updateBulletinMsg(groupId, bulletinMsg);
  }

  public void setGroupChat(String groupId, boolean isGroupChat) {
    imCore.getDbManager().getSqlGroup().updateIsGroupChat(groupId, isGroupChat);
  }

  public void setNetCall(String groupId, boolean isNetCall) {
    imCore.getDbManager().getSqlGroup().updateIsNetCall(groupId, isNetCall);
  }

  public void setPrivateChat(String groupId, boolean isPrivateChat) {
    imCore.getDbManager().getSqlGroup().updateIsPrivateChat(groupId, isPrivateChat);
  }

  /**
   * 群操作的系统通知开关
   */
  public void setServerMsgNotify(String groupId, boolean notify) {
    // The value is written through updateIsGroupInformStatus, the only setter whose database
    // method name differs from its own.
    imCore.getDbManager().getSqlGroup().updateIsGroupInformStatus(groupId, notify);
  }

  public void setShowHistory(String groupId, boolean isShowHistory) {
    imCore.getDbManager().getSqlGroup().updateIsShowHistory(groupId, isShowHistory);
  }

  public void setShowQrCode(String groupId, boolean isShowQrCode) {
    imCore.getDbManager().getSqlGroup().updateIsShowQrCode(groupId, isShowQrCode);
  }

  public void setActiveEnabled(String groupId, boolean isActiveEnabled) {
    imCore.getDbManager().getSqlGroup().updateActiveEnabled(groupId, isActiveEnabled);
  }

  /**
   * Stores the user's own nickname for this group as given.
   */
  public void updateGroupNickname(String groupId, String nicknameInGroup) {
    imCore.getDbManager().getSqlGroup().updateGroupNickName(groupId, nicknameInGroup);
  }

  public void updateGroupStatus(String groupId, int groupStatus) {
    imCore.getDbManager().getSqlGroup().updateGroupStatus(groupId, groupStatus);
  }

  /**
   * The role is stored as a plain int; RoleConfigManager looks up role configs by such ints.
   */
  public void updateMyGroupRole(String groupId, int role) {
    imCore.getDbManager().getSqlGroup().updateGroupRole(groupId, role);
  }

  /**
   * Stores the given time as is; there is no check that it is later than the stored one.
   */
  public void updateSendTime(String groupId, long localSendTime) {
    imCore.getDbManager().getSqlGroup().updateGroupLocalSendTime(groupId, localSendTime);
  }
}

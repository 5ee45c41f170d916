package com.owen.im.internal;

import com.owen.im.callback.interfaces.GroupGetInfoListener;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.http.task.GroupGetInfoTask;
import com.owen.im.manager.ThreadManager;

/**
 * A thin wrapper over groupDao. The setters write the local database on the calling thread and
 * make no server call. No listener is notified.
 */
public class GroupInfoManager {

  public IMCore imCore;

  public GroupInfoManager(IMCore imCore) {
    this.imCore = imCore;
  }

  /**
   * Returns only what is stored locally. Use fetchGroupInfo to load from the server.
   */
  public GroupEntity getGroup(String groupId) {
    return imCore.getDbManager().groupDao().getGroup(groupId);
  }
  public void fetchGroupInfo(String groupId, GroupGetInfoListener listener) {
    // Runs on the secondary pool, unlike conversation tasks, which use the main pool. The result
    // is delivered through the listener.
    ThreadManager.getSecondaryPool().execute(new GroupGetInfoTask(imCore, groupId, listener));
  }

  /**
   * Writes the whole entity, while the setters below each change a single field.
   */
  public void saveGroup(GroupEntity groupEntity) {
    imCore.getDbManager().groupDao().saveGroup(groupEntity);
  }

  public void setGroupName(String groupId, String groupName) {
    imCore.getDbManager().groupDao().updateGroupName(groupId, groupName);
  }

  public void setUpdateAt(String groupId, long updateAt) {
    imCore.getDbManager().groupDao().updateUpdateAt(groupId, updateAt);
  }

  public void setCharacterOwner(String groupId, String characterOwner) {
    imCore.getDbManager().groupDao().updateCharacterOwner(groupId, characterOwner);
  }

  public void setMaxUserCount(String groupId, int maxUserCount) {
    imCore.getDbManager().groupDao().updateMaxUserCount(groupId, maxUserCount);
  }

  public void setMemberCount(String groupId, int memberCount) {
    imCore.getDbManager().groupDao().updateMemberCount(groupId, memberCount);
  }

  public void setTop(String groupId, boolean isTop) {
    imCore.getDbManager().groupDao().updateTop(groupId, isTop);
  }

  public void setDnd(String groupId, boolean dnd) {
    imCore.getDbManager().groupDao().updateDnd(groupId, dnd);
  }

  public void setArchive(String groupId, boolean isArchive) {
    imCore.getDbManager().groupDao().updateArchive(groupId, isArchive);
  }

  public void setMuteVisible(String groupId, boolean isMuteVisible) {
    imCore.getDbManager().groupDao().updateMuteVisible(groupId, isMuteVisible);
  }

  public void setDefaultMute(String groupId, boolean isDefaultMute) {
    imCore.getDbManager().groupDao().updateDefaultMute(groupId, isDefaultMute);
  }

  public void setOpenFreeContent(String groupId, boolean isOpenFreeContent) {
    imCore.getDbManager().groupDao().updateOpenFreeContent(groupId, isOpenFreeContent);
  }

  public void setOpenVoice(String groupId, boolean isOpenVoice) {
    imCore.getDbManager().groupDao().updateOpenVoice(groupId, isOpenVoice);
  }

  public void setBulletinMsg(String groupId, String bulletinMsg) {
    imCore.getDbManager().groupDao().updateBulletinMsg(groupId, bulletinMsg);
  }
}

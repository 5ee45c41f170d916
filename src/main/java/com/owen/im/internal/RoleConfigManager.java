/*
 * Caches role configs from the database in a map keyed by role id. Only entries with showRoleName
 * set are cached. saveRoleConfigs empties the cache, so the next getRoleConfigs call reloads it.
 */
package com.owen.im.internal;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.RoleConfigEntity;

import java.util.HashMap;
import java.util.List;

public class RoleConfigManager {

  public IMCore imCore;
  public HashMap roleConfigs;

  public RoleConfigManager(IMCore imCore) {
    this.imCore = imCore;
    roleConfigs = new HashMap();
  }

  public HashMap getRoleConfigs() {
    // An empty map triggers a reload, so if no config is shown, every call queries the database.
    if (roleConfigs.isEmpty()) {
      try {
        List<RoleConfigEntity> configs = imCore.getDbManager().getSqlRoleConfig().getAllRoleConfig();
        for (RoleConfigEntity config : configs) {
          if(config.getShowRoleName()){
            roleConfigs.put(config.getRoleId(), config);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return roleConfigs;
  }

  /**
   * Bypasses the cache and reads the database directly.
   */
  public RoleConfigEntity getRoleConfig(int role) {
    return imCore.getDbManager().getSqlRoleConfig().getRoleInfo(role);
  }

  public void saveRoleConfigs(List saves) {
    roleConfigs.clear();
    imCore.getDbManager().getSqlRoleConfig().replaceAll(saves);
  }
}

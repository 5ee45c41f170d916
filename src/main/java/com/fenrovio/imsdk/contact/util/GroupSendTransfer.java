/*
 * A process-wide holder that lets two screens exchange the contact picker's data without passing
 * it through intents. One screen stores the ids to preselect with setSelectedIds, and the picker
 * reads them with getSelectedIds. The picker stores its picks with setResults, and the caller
 * reads them back with getSelectedResults. Both fields hold the caller's collections by reference
 * and keep them until they are overwritten, so a later change to a stored set or list is seen by
 * every reader.
 */
package com.fenrovio.imsdk.contact.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Hands the contact picker's state between screens: the ids to start with (selectedIds) and what
 * was picked (results).
 */
public class GroupSendTransfer {

    private static volatile GroupSendTransfer instance;

    /**
     * Null until setSelectedIds is first called, so readers must handle null.
     */
    private Set<String> selectedIds;
    /**
     * Starts empty, so getSelectedResults returns an empty list before any setResults call;
     * setResults(null) makes it null.
     */
    private List<ResultModel> results = new ArrayList<>();

    public static GroupSendTransfer getInstance() {
        if (instance == null) {
            synchronized (GroupSendTransfer.class) {
                if (instance == null) {
                    instance = new GroupSendTransfer();
                }
            }
        }
        return instance;
    }

    public Set<String> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(Set<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setResults(List<ResultModel> results) {
        this.results = results;
    }

    public List<ResultModel> getSelectedResults() {
        return results;
    }

    /**
     * A picked contact (type 306, with role names) or group (type 305).
     */
    public static class ResultModel {
        /**
         * Fixed by the constructor chosen: the five-argument form gives 306 and the three-argument
         * form gives 305.
         */
        private final int type;
        private final String id;
        private final String name;
        private final String avatar;
        private String roleName;
        private String roleNameEn;

        public ResultModel(String id, String name, String avatar, String roleName, String roleNameEn) {
            this.type = 306;
            this.id = id;
            this.name = name;
            this.avatar = avatar;
            this.roleName = roleName;
            this.roleNameEn = roleNameEn;
        }

        /**
         * roleName and roleNameEn stay null with this constructor.
         */
        public ResultModel(String id, String name, String avatar) {
            this.type = 305;
            this.id = id;
            this.name = name;
            this.avatar = avatar;
        }

        public int getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getRoleNameEn() {
            return roleNameEn;
        }
    }
}

/*
 * Holds a list of operated-user entries, each with a name and a uid. Only the uid has a getter.
 */
package web.x5qxfe1x.libbau90ep.chat.bean;

import java.util.List;

public class GroupRemoveUserBean {
    private List<OperatedUsersDTO> operatedUsers;

    public List getOperatedUsers() {
        return operatedUsers;
    }

    public static class OperatedUsersDTO {
        private String name;
        private String uid;

        public String getUid() {
            return uid;
        }
    }


}

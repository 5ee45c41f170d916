/*
 * Orders conversations for a list: pinned first, then by pin time, update time and conversation
 * id, with null entries placed last.
 */
package web.im.app.utils;

import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfo;
import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfoEx;

import java.util.Comparator;

public class ConversationComparator implements Comparator<ConversationInfoEx> {

    @Override
    public int compare(ConversationInfoEx o1, ConversationInfoEx o2) {
        ConversationInfo c1 = (o1 == null) ? null : o1.getConversationInfo();
        ConversationInfo c2 = (o2 == null) ? null : o2.getConversationInfo();
        // A null item, or one without ConversationInfo, sorts after every non-null one; two such
        // items count as equal.
        if (c1 == null && c2 == null) {
            return 0;
        } else if (c1 == null) {
            return 1;
        } else if (c2 == null) {
            return -1;
        }

        // 1. 先按置顶状态降序排
        if (c1.isTop() != c2.isTop()) {
            // Arguments are swapped so true sorts before false.
            return Boolean.compare(c2.isTop(), c1.isTop());
        }

        // 2. 如果都置顶，按置顶时间降序排
        if (c1.isTop() && c2.isTop() && c1.getTopTime() != c2.getTopTime()) {
            return Long.compare(c2.getTopTime(), c1.getTopTime());
        }

        // 3. 再按更新时间降序排
        if (c1.getUpdateTime() != c2.getUpdateTime()) {
            // Unpinned pairs skip pin time and go straight to update time, newest first.
            return Long.compare(c2.getUpdateTime(), c1.getUpdateTime());
        }

        // 4. 最后按会话ID升序排
        String id1 = (c1.getConversation() == null) ? "" : nullToEmpty(c1.getConversation().getConversationId());
        // A missing conversation or id becomes an empty string, which sorts before any non-empty
        // id.
        String id2 = (c2.getConversation() == null) ? "" : nullToEmpty(c2.getConversation().getConversationId());
        return id1.compareTo(id2);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}

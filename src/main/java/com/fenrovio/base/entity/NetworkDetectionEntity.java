/*
 * Holds one step of a network diagnosis: its type and title, a check state, a close flag, a
 * timeout flag, a list of labelled pass/fail results and a list of sub items. Results are appended
 * with addContent and summarised by allSuccess and hasSuccess. clearContent empties both lists and
 * clears the timeout flag for a new run. Custom writeObject and readObject serialize the result
 * list by hand, because its Pair elements are not serializable.
 */
package com.fenrovio.base.entity;

import android.util.Pair;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络诊断数据实体类
 */
public class NetworkDetectionEntity implements Serializable {

    public static final int TYPE_NETWORK = 1;  // 网络
    public static final int TYPE_DNS = 2;  // DNS
    public static final int TYPE_NAV = 3;  // 导航
    public static final int TYPE_SERVER = 4;  // 服务器

    //网络诊断状态 0：未开始检测 1:正在检测 2:检测成功 3：检测失败 4：超时
    public static final int STATE_NONE = 0;
    public static final int STATE_CHECKING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;
    public static final int STATE_TIMEOUT = 4;

    private int type;//1:网络 2:DNS 3:导航 4:服务器
    private String title;
    private int state;//0：未开始检测 1:正在检测 2:检测成功 3：检测失败 4：超时
    private boolean isClose;
    private boolean timeout;
    /**
     * Neither list is replaced outside deserialization, so references handed out by the getters
     * stay tied to this entity.
     */
    private transient List<Pair<String, Boolean>> contentList = new ArrayList<>();
    /**
     * Final, so setSubList copies into this list instead of replacing it.
     */
    private final List<SubItem> subList = new ArrayList<>();


    public NetworkDetectionEntity(int type, String title, int state, boolean isClose) {
        this.type = type;
        this.title = title;
        this.state = state;
        this.isClose = isClose;
    }

    public void addContent(Pair<String, Boolean> content) {
        contentList.add(content);
    }

    /**
     * Returns true on an empty list. For results ("a", true) and ("b", false), this returns false
     * and hasSuccess returns true.
     */
    public boolean allSuccess() {
        boolean allSuccess = true;
        for (Pair<String, Boolean> content : contentList) {
            if (!content.second) {
                allSuccess = false;
                break;
            }
        }
        return allSuccess;
    }

    /**
     * Returns false on an empty list and stops at the first true result.
     */
    public boolean hasSuccess() {
        boolean hasSuccess = false;
        for (Pair<String, Boolean> content : contentList) {
            if (content.second) {
                hasSuccess = true;
                break;
            }
        }
        return hasSuccess;
    }

    /**
     * Type, title, state and the close flag are left unchanged, so the caller resets state
     * separately.
     */
    public void clearContent() {
        contentList.clear();
        subList.clear();
        timeout = false;

    }

    public List<Pair<String, Boolean>> getContentList() {
        return contentList;
    }

    public int getState() {
        return state;
    }

    public List<SubItem> getSubList() {
        return subList;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isClose() {
        return isClose;
    }

    public boolean isTimeout() {
        return timeout;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Copies the given items, so later changes to the argument do not reach this entity. A null
     * argument just leaves the list empty.
     */
    public void setSubList(List<SubItem> subList) {
        this.subList.clear();
        if (subList != null) {
            this.subList.addAll(subList);
        }
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Writes the count and then each label and flag in turn. readObject must read them back in
        // exactly this order.
        out.writeInt(contentList.size());
        for (Pair<String, Boolean> content : contentList) {
            out.writeObject(content.first);
            out.writeObject(content.second);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int size = in.readInt();
        // A transient field is null after deserialization, because field initializers do not run,
        // so the list is rebuilt here before it is filled.
        contentList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String first = (String) in.readObject();
            Boolean second = (Boolean) in.readObject();
            contentList.add(new Pair<>(first, second));
        }
    }


    /**
     * Immutable label-and-state pair. Unlike Pair, it is serializable, so subList needs no custom
     * handling.
     */
    public static class SubItem implements Serializable {

        public final String title;
        public final int state;

        public SubItem(String title, int state) {
            this.title = title;
            this.state = state;
        }
    }

}

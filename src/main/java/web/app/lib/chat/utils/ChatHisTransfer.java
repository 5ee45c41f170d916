/*
 * Keeps one process-wide message list and set of selected ids, so code in one place can store them
 * and code elsewhere can read them back from the same singleton. Both collections start empty and
 * can be swapped out by reference. ResultModel is a key, label and value entry whose equality
 * depends on its key alone.
 */
package web.app.lib.chat.utils;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatHisTransfer {
    public List messages = new ArrayList<>();
    public Set selectedIds = new HashSet<>();

    /**
     * Volatile together with the second null check inside the lock means a thread never sees a
     * partly built instance and at most one instance is created.
     */
    public static volatile ChatHisTransfer instance;

    public static ChatHisTransfer getInstance(){
        if (instance ==null){
            synchronized (ChatHisTransfer.class){
                if (instance ==null){
                    instance =new ChatHisTransfer();
                }
            }
        }
        return instance;
    }

    public List getMessages (){
        return messages;
    }

    /**
     * After this, getMessages returns null until setMessages is called again, so readers must
     * null-check.
     */
    public void clearMessages(){
        this.messages = null;
    }

    /**
     * Stores the caller's list itself, so later edits the caller makes to that list show up here
     * too.
     */
    public void setMessages(List messages){
        this.messages = messages;
    }


    public Set getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(Set selectedIds) {
        this.selectedIds = selectedIds;
    }

    public static class ResultModel {
        public String key;
        public String label;
        public String value;

        public ResultModel(String key, String label, String value) {
            this.key = key;
            this.label = label;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }

        /**
         * Hashes the key alone to match equals, so in a HashSet two entries with the same key but
         * different label or value count as one; a null key hashes to 0.
         */
        @Override
        public int hashCode() {
            return this.key!=null ? this.key.hashCode():0;
        }

        @Override
        public boolean equals(Object o) {
            if (this==o)return true;
            if (o==null||getClass()!=o.getClass())return false;
            ResultModel that =(ResultModel) o;
            return  Objects.equals(key,that.key);
        }
    }
}

/*
 * Wraps one entry of the collect-list API response with a view-type code and loose display fields
 * that callers fill in through setters. getItemType hands the code to the multi-item adapter
 * interface, so a list can pick a row layout for each entry. equals and hashCode look only at the
 * wrapped item, so the extra fields never affect lookups or set membership.
 */
package web.x5qxfe1x.libbau90ep.mine.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenrovio.base.http.api.CollectGetListApi;
import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.Objects;

public class CollectListModel implements MultiItemEntity {
    public CollectGetListApi.Response.ItemsDTO item;
    public int itemType;
    public String createTime;
    public MsgBean message;
    public String url,fileName,extra,sender,content;
    public String imageUrl,title;
    public long timestamp;

    /**
     * Only item and itemType are set here. Every other field stays null, or 0 for timestamp, until
     * a setter or direct assignment fills it.
     */
    public CollectListModel(CollectGetListApi.Response.ItemsDTO item, int itemType) {
        this.item = item;
        this.itemType = itemType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCreateTime() {
        return createTime;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }

    public void setMessage(MsgBean message) {
        this.message = message;
    }

    public MsgBean getMessage() {
        return message;
    }

    public String getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public CollectGetListApi.Response.ItemsDTO getItem() {
        return item;
    }

    /**
     * Two models whose wrapped items are equal count as equal even if their other fields differ.
     * Objects.equals also makes two null items equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        CollectListModel that = (CollectListModel) obj;
        return Objects.equals(item, that.item);
    }

    /**
     * Hashes only item so it stays consistent with equals. Changing item while the model sits in a
     * hash-based collection leaves it filed under the old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(item);
    }
}

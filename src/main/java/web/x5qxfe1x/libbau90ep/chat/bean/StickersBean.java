/*
 * Describes one sticker, with its content and thumbnail URLs, file data, dimensions, sort order
 * and set membership. Because it is Parcelable, it can be passed between Android components. The
 * Parcel constructor and writeToParcel must move the same fields in the same order and types, and
 * CREATOR connects them for the framework. equals uses stickersKey when both sides have one and
 * falls back to id otherwise.
 */
package web.x5qxfe1x.libbau90ep.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class StickersBean implements Parcelable {
    private int height;
    private int width;
    private long size;
    private String fileName;
    private String stickersKey;
    private String contentUrl;
    private String name;
    private int sort;
    private String id;
    private String stickersSetId;
    private String thumbUrl;
    private int type;
    private int updateTime;
    private String updateUserName;
    private boolean isStickersSet;
    private String ext;
    private String result;

    /**
     * Reads fields in exactly the order writeToParcel writes them, starting contentUrl, fileName,
     * height, id, stickersKey. A new field must go in at the same position in both methods. If it
     * does not, every field after it is read from the wrong bytes, which can give wrong values or
     * failed reads.
     */
    public StickersBean(Parcel in) {
        contentUrl = in.readString();
        fileName = in.readString();
        height = in.readInt();
        id = in.readString();
        stickersKey = in.readString();
        name = in.readString();
        size = in.readLong();
        sort = in.readInt();
        stickersSetId = in.readString();
        thumbUrl = in.readString();
        type = in.readInt();
        updateTime = in.readInt();
        updateUserName = in.readString();
        width = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isStickersSet = in.readByte() != 0;
        result = in.readString();
        ext = in.readString();

    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StickersBean that = (StickersBean) o;
        // When both keys are "k1", the stickers are equal whatever their ids. If either key is
        // null, only the ids are compared, and two null ids count as equal. Key and id are never
        // mixed in one comparison.
        return stickersKey != null && that.stickersKey != null ? Objects.equals(stickersKey, that.stickersKey) : Objects.equals(id, that.id);
    }

    /**
     * This constructor leaves every field at its default: null, 0 or false.
     */
    public StickersBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentUrl);
        dest.writeString(fileName);
        dest.writeInt(height);
        dest.writeString(id);
        dest.writeString(stickersKey);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeInt(sort);
        dest.writeString(stickersSetId);
        dest.writeString(thumbUrl);
        dest.writeInt(type);
        dest.writeInt(updateTime);
        dest.writeString(updateUserName);
        dest.writeInt(width);
        // The boolean is written as a single byte, matching the readByte check in the Parcel
        // constructor.
        dest.writeByte((byte) (isStickersSet ? 1 : 0));
        dest.writeString(result);
        dest.writeString(ext);
    }

    /**
     * The framework looks up this static field to rebuild instances from a Parcel. newArray only
     * allocates an array and leaves its slots null.
     */
    public static final Creator<StickersBean> CREATOR = new Creator<StickersBean>() {
        @Override
        public StickersBean createFromParcel(Parcel in) {
            return new StickersBean(in);
        }

        @Override
        public StickersBean[] newArray(int size) {
            return new StickersBean[size];
        }
    };

    public String getContentUrl() {
        return contentUrl;
    }

    public int getType() {
        return type;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getResult() {
        return result;
    }

    public String getName() {
        return name;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getId() {
        return id;
    }

    public boolean isStickersSet() {
        return isStickersSet;
    }

    public void setStickersKey(String stickersKey) {
        this.stickersKey = stickersKey;
    }

    public String getFileName() {
        return fileName;
    }

    public int getWidth() {
        return width;
    }

    public String getStickersKey() {
        return stickersKey;
    }

    public int getHeight() {
        return height;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    @Override
    public int hashCode() {
        // equals may match by key or by id, and chains of such matches can link any two
        // stickers, so no field can take part in the hash without breaking that contract.
        return 0;
    }

    public void setStickersSet(boolean stickersSet) {
        isStickersSet = stickersSet;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

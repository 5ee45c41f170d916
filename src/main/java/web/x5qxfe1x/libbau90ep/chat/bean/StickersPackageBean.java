/*
 * Describes a sticker package: cover file, description, id, download flag, name, thumbnail, update
 * data and its list of StickersBean. It is Parcelable, so it can be passed between Android
 * components together with its stickers. Identity is the package id alone, and BigEmojiPackage
 * relies on this through its own equality.
 */
package web.x5qxfe1x.libbau90ep.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import java.util.List;

public class StickersPackageBean implements Parcelable {
    private String coverFile;
    private String description;
    private String id;
    private boolean isDownLoad;
    private String name;
    private String thumbUrl;
    private int updateTime;
    private String updateUserName;
    private List<StickersBean> stickersList;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Reads fields in the order writeToParcel writes them. The sticker list comes last and is
     * rebuilt through StickersBean.CREATOR, so each sticker's own read and write order must also
     * match.
     */
    public StickersPackageBean(Parcel in) {
        coverFile = in.readString();
        description = in.readString();
        id = in.readString();
        isDownLoad = in.readByte() != 0;
        name = in.readString();
        thumbUrl = in.readString();
        updateTime = in.readInt();
        updateUserName = in.readString();
        // If the list was written as null, createTypedArrayList returns null here, so a null list
        // round-trips as null.
        stickersList = in.createTypedArrayList(StickersBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverFile);
        dest.writeString(description);
        dest.writeString(id);
        dest.writeByte((byte) (isDownLoad ? 1 : 0));
        dest.writeString(name);
        dest.writeString(thumbUrl);
        dest.writeInt(updateTime);
        dest.writeString(updateUserName);
        // Each sticker is written through its own writeToParcel, and the list's length is written
        // first so the reader knows how many stickers to rebuild.
        dest.writeTypedList(stickersList);
    }

    public static final Creator<StickersPackageBean> CREATOR = new Creator<StickersPackageBean>() {
        @Override
        public StickersPackageBean createFromParcel(Parcel in) {
            return new StickersPackageBean(in);
        }

        @Override
        public StickersPackageBean[] newArray(int size) {
            return new StickersPackageBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StickersPackageBean that = (StickersPackageBean) o;
        // Only ids are compared, so two packages with different sticker lists but the same id are
        // equal, and two null ids are also equal.
        return Objects.equals(id, that.id);
    }

    public List getStickersList() {
        return stickersList;
    }

    public boolean isDownLoad() {
        return isDownLoad;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal packages always share a
        // hash.
        return Objects.hash(id);
    }
}

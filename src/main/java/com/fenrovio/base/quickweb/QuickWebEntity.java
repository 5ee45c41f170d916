/*
 * Holds one quick-web entry: its uuid, icon, name, URL, password settings, order, app type and
 * delete permission. It can be passed through Android Parcels, and its equality and hash depend
 * only on the uuid. That lets list and map lookups find an entry by uuid even when the other
 * fields differ.
 */
package com.fenrovio.base.quickweb;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class QuickWebEntity implements Parcelable {
    private String qaUuid;
    private String qaAppPic;
    private String qaName;
    private String qaAppUrl;
    private int qaPwdOpen;
    private String qaPwd;
    private long qaOrder;
    private int appType;
    private int allowUserDelete;



    public QuickWebEntity() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; adding or reordering a field
     * requires changing both methods together.
     */
    public QuickWebEntity(Parcel in) {
        qaUuid = in.readString();
        qaAppPic = in.readString();
        qaName = in.readString();
        qaAppUrl = in.readString();
        qaPwdOpen = in.readInt();
        qaPwd = in.readString();
        qaOrder = in.readLong();
        appType = in.readInt();
        allowUserDelete = in.readInt();
    }

    /**
     * Used by the Android framework to rebuild entities and arrays from a Parcel.
     */
    public static final Creator<QuickWebEntity> CREATOR = new Creator<QuickWebEntity>() {
        @Override
        public QuickWebEntity createFromParcel(Parcel in) {
            return new QuickWebEntity(in);
        }

        @Override
        public QuickWebEntity[] newArray(int size) {
            return new QuickWebEntity[size];
        }
    };

    public int getAllowUserDelete() {
        return allowUserDelete;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAppType() {
        return appType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        QuickWebEntity entity = (QuickWebEntity) obj;
        return Objects.equals(qaUuid, entity.qaUuid);
    }

    public String getAppPic() {
        return qaAppPic;
    }

    public String getAppUrl() {
        return qaAppUrl;
    }

    public String getName() {
        return qaName;
    }

    @Override
    public int hashCode() {
        return Objects.hash(qaUuid);
    }

    public String getPwd() {
        return qaPwd;
    }

    public String getUuid() {
        return qaUuid;
    }

    /**
     * Only the value 1 means the password is enabled; every other value reads as off.
     */
    public boolean isPwdOpen() {
        return qaPwdOpen == 1;
    }

    public void setAllowUserDelete(int allowUserDelete) {
        this.allowUserDelete = allowUserDelete;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setAppPic(String appPic) {
        this.qaAppPic = appPic;
    }

    public void setAppUrl(String appUrl) {
        this.qaAppUrl = appUrl;
    }

    public void setName(String name) {
        this.qaName = name;
    }

    public void setUuid(String uuid) {
        this.qaUuid = uuid;
    }

    @Override
    public String toString() {
        return "QuickWebEntity{" +
                "qaUuid='" + qaUuid + '\'' +
                ", qaAppPic='" + qaAppPic + '\'' +
                ", qaName='" + qaName + '\'' +
                ", qaAppUrl='" + qaAppUrl + '\'' +
                ", qaPwdOpen=" + qaPwdOpen +
                ", qaPwd='" + qaPwd + '\'' +
                ", qaOrder=" + qaOrder +
                ", appType=" + appType +
                ", allowUserDelete=" + allowUserDelete +
                '}';
    }

    /**
     * The write order here defines the Parcel layout the constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qaUuid);
        dest.writeString(qaAppPic);
        dest.writeString(qaName);
        dest.writeString(qaAppUrl);
        dest.writeInt(qaPwdOpen);
        dest.writeString(qaPwd);
        dest.writeLong(qaOrder);
        dest.writeInt(appType);
        dest.writeInt(allowUserDelete);
    }
}

/*
 * Holds a location message: latitude and longitude as strings, a place name, details, and an
 * image's path with its pixel size. All of these are mirrored into the GEOMessage protobuf. An
 * instance can be built from values (reading the image's bounds from disk), from received protobuf
 * bytes, or from an Android Parcel. The Parcel form carries only the plain fields, so an instance
 * restored from a Parcel has no protobuf until setNetPath builds one.
 */
package com.owen.im.internal.model.message;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.owen.im.proto.message.GEOMessage;

public class GeoMsgContent extends MsgContent implements Parcelable {
    private String lat;
    private String lng;
    private String name;
    private String details;
    private int width;
    private int height;
    private String path;
    private GEOMessage mGEOMessage;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other scrambles the restored values. mGEOMessage is not parceled and stays null here.
     */
    public GeoMsgContent(Parcel in) {
        lat = in.readString();
        lng = in.readString();
        name = in.readString();
        details = in.readString();
        width = in.readInt();
        height = in.readInt();
        path = in.readString();
    }

    private GeoMsgContent(String lat, String lng, String name, String details, String path) {
        this.lat = lat;
        this.lng = lng;
        this.name = name;
        this.details = details;
        this.path = path;

        // inJustDecodeBounds makes BitmapFactory read only the image header, filling outWidth and
        // outHeight without allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        width = options.outWidth;
        height = options.outHeight;

        // lat, lng, name, details and path must all be non-null, since protobuf setters reject
        // null.
        mGEOMessage = GEOMessage.newBuilder()
                .setLat(lat)
                .setCImg(path)
                .setCHeight(height)
                .setCWidth(width)
                .setLng(lng)
                .setName(name)
                .setDetails(details)
                .build();
    }

    /**
     * Private, so callers go through from(). A parse failure is printed and leaves the strings
     * null and the sizes 0.
     */
    private GeoMsgContent(byte[] data) {
        try {
            mGEOMessage = GEOMessage.parseFrom(data);
            lat = mGEOMessage.getLat();
            lng = mGEOMessage.getLng();
            name = mGEOMessage.getName();
            details = mGEOMessage.getDetails();
            width = mGEOMessage.getCWidth();
            height = mGEOMessage.getCHeight();
            path = mGEOMessage.getCImg();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public static GeoMsgContent from(byte[] data) {
        return new GeoMsgContent(data);
    }

    public static GeoMsgContent obtain(String lat, String lng, String name, String details, String path) {
        return new GeoMsgContent(lat, lng, name, details, path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDetails() {
        return details;
    }

    public GEOMessage getGEOMessage() {
        return mGEOMessage;
    }

    public int getHeight() {
        return height;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Rebuilds the protobuf with the given path as the image, keeping every other value; the path
     * field keeps its old value. This is also how an instance restored from a Parcel gets a
     * protobuf.
     */
    public void setNetPath(String path) {
        mGEOMessage = GEOMessage.newBuilder()
                .setLat(lat)
                .setCImg(path)
                .setCHeight(height)
                .setCWidth(width)
                .setLng(lng)
                .setName(name)
                .setDetails(details)
                .build();
    }

    @Override
    public String toString() {
        return "GeoMsgContent{" +
                "lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", name='" + name + '\'' +
                ", details='" + details + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", path='" + path + '\'' +
                ", mGEOMessage=" + mGEOMessage +
                '}';
    }

    /**
     * The write order must match the Parcel constructor: four strings, two ints, then path.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(name);
        dest.writeString(details);

        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(path);
    }

    /**
     * Android's Parcelable mechanism uses this field to rebuild instances and arrays; it delegates
     * to the public Parcel constructor.
     */
    public static final Creator<GeoMsgContent> CREATOR = new Creator<GeoMsgContent>() {

        @Override
        public GeoMsgContent createFromParcel(Parcel source) {
            return new GeoMsgContent(source);
        }

        @Override
        public GeoMsgContent[] newArray(int size) {
            return new GeoMsgContent[size];
        }
    };
}

/*
 * Holds an image message's pixel size, byte size, name and paths, alongside the ImageMessage
 * protobuf. The protobuf's name field carries a path, not a file name. It holds the local path
 * when built from a file, and the net path once setNetPath runs or after parsing. The thumbnail
 * path reaches the IImg field only through the value constructor and setNetPath. Each way of
 * building fills a different subset of fields, so which getters return null depends on where the
 * object came from.
 */
package com.owen.im.internal.model.message;

import android.graphics.BitmapFactory;

import com.google.protobuf.InvalidProtocolBufferException;
import com.owen.im.proto.message.ImageMessage;

import java.io.File;

public class ImageMsgContent extends MsgContent {
    private int width;
    private int height;
    private String name;
    private long size;
    private String localPath;
    private String netPath;
    private String localThumbPath;
    private ImageMessage mImageMessage;

    /**
     * The localPath argument is stored in netPath and sent as the protobuf name. The localPath,
     * name and localThumbPath fields stay null. localThumbPath goes only to IImg and must be
     * non-null, since protobuf setters reject null.
     */
    public ImageMsgContent(int width, int height, long size, String localPath, String localThumbPath) {
        this.width = width;
        this.height = height;
        this.size = size;
        this.netPath = localPath;
        mImageMessage = ImageMessage.newBuilder()
                .setHeight(this.height)
                .setWidth(this.width)
                .setName(netPath)
                .setIImg(localThumbPath)
                .setSize(size)
                .build();
    }

    /**
     * Width and height come from a bounds-only decode, and size from File.length(), which is 0 for
     * a missing file.
     */
    public ImageMsgContent(String localPath, String localThumbPath) {
        this.localPath = localPath;
        File file = new File(this.localPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);
        width = options.outWidth;
        height = options.outHeight;
        name = file.getName();
        size = file.length();
        this.localThumbPath = localThumbPath;

        // No IImg is set here, so the thumbnail path lives only in the localThumbPath field until
        // setNetPath is called; netPath stays null.
        mImageMessage = ImageMessage.newBuilder()
                .setHeight(height)
                .setWidth(width)
                .setName(this.localPath)
                .setSize(size)
                .build();
    }

    /**
     * A parsed object gets netPath from the protobuf name but has no localPath, name or
     * localThumbPath. A parse failure leaves the sizes 0 and the strings null.
     */
    public ImageMsgContent(byte[] data) {
        try {
            mImageMessage = ImageMessage.parseFrom(data);
            height = mImageMessage.getHeight();
            width = mImageMessage.getWidth();
            size = mImageMessage.getSize();
            netPath = mImageMessage.getName();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public static ImageMsgContent from(byte[] data) {
        return new ImageMsgContent(data);
    }

    public static ImageMsgContent obtain(int width, int height, long size, String localPath, String localThumbPath) {
        return new ImageMsgContent(width, height, size, localPath, localThumbPath);
    }

    public static ImageMsgContent obtain(String localPath, String localThumbPath) {
        return new ImageMsgContent(localPath, localThumbPath);
    }

    public int getHeight() {
        return height;
    }

    public ImageMessage getImageMessage() {
        return mImageMessage;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLocalThumbPath() {
        return localThumbPath;
    }

    public String getName() {
        return name;
    }

    public String getNetPath() {
        return netPath;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setLocalThumbPath(String localThumbPath) {
        this.localThumbPath = localThumbPath;
    }

    /**
     * Rebuilds the protobuf with netPath as name and the given thumbnail path as IImg, keeping
     * width, height and size. Both arguments must be non-null, and the localThumbPath field itself
     * is not updated.
     */
    public void setNetPath(String netPath, String localThumbPath) {
        this.netPath = netPath;
        mImageMessage = ImageMessage.newBuilder()
                .setHeight(height)
                .setWidth(width)
                .setName(this.netPath)
                .setIImg(localThumbPath)
                .setSize(size)
                .build();
    }

    @Override
    public String toString() {
        return "ImageMsgContent{" +
                "width=" + width +
                ", height=" + height +
                ", name='" + name + '\'' +
                ", size=" + size +
                ", localPath='" + localPath + '\'' +
                ", netPath='" + netPath + '\'' +
                ", mImageMessage=" + mImageMessage +
                '}';
    }
}

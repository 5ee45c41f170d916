/*
 * Copies outgoing message attachments into per-account cache directories, renames them with a
 * unique prefix, and then records the message in the database through the IMCore's message table.
 * Each cacheSend method calls buildSendFilePair to choose a destination name and path, copies with
 * AttachmentStore, rewrites the MsgBean paths (and, for files, the FileMessage payload), and then
 * inserts the message. Cache locations come from buildCachePath and getStoragePath. isPathInCache
 * decides whether a path already lives in the cache, which controls both prefix stripping and
 * deletion of source copies. deleteMessageFiles reverses the process for sent messages, removing
 * cached files and clearing the stored paths.
 */
package com.owen.im.internal.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.protobuf.InvalidProtocolBufferException;
import com.owen.im.internal.cache.file.AttachmentStore;
import com.owen.im.internal.cache.file.FileUtil;
import com.owen.im.internal.cache.storage.StorageType;
import com.owen.im.internal.cache.storage.StorageUtil;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.proto.message.FileMessage;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageCacheUtil {
    /**
     * Accepts only regular files, so listings skip directory entries; FileUtil.collectFiles still
     * descends into directories because recursion does not depend on the filter.
     */
    public static FileFilter regularFileFilter = pathname -> pathname != null && pathname.isFile();
    /**
     * Orders by lastModified descending, so the most recently written file comes first.
     */
    public static Comparator<File> newestFirstComparator = (o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified());

    /**
     * Bean and database are updated only when the copy succeeds; any exception, including a null
     * bean, is printed and swallowed, so the message is then not inserted.
     */
    public static void cacheSendFile(String account, String msgFlag, MsgBean msgBean, IMCore imCore) {
        try {
            Pair<String, String> destFile = buildSendFilePair(account, msgFlag, msgBean.getLocalFilePath(), StorageType
                    .TYPE_FILE, MessageCacheType.TYPE_SEND);
            long copyRet = AttachmentStore.copyFile(msgBean.getLocalFilePath(), destFile.second);
            if (copyRet != -1) {
                msgBean.setFileName(destFile.first);
                msgBean.setLocalFilePath(destFile.second);

                try {
                    // The FileMessage is rebuilt with the new cached name while path, type and
                    // size are carried over; if the stored bytes do not parse, the content is left
                    // as it was and the insert still happens.
                    FileMessage msg = FileMessage.parseFrom(msgBean.getContentByte());
                    msg = FileMessage.newBuilder()
                            .setName(destFile.first)
                            .setPath(msg.getPath())
                            .setType(msg.getType())
                            .setSize(msg.getSize())
                            .build();
                    msgBean.setContent(msg.toByteArray());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                imCore.getDbManager().getSqlMessage().insertMsg(
                        msgBean, account
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike cacheSendFile, the message is inserted even when one or both copies fail, keeping
     * whichever paths could not be replaced.
     */
    public static void cacheSendImage(String account, String msgFlag, MsgBean msgBean, IMCore imCore) {
        try {
            Pair<String, String> destFile = buildSendFilePair(account, msgFlag, msgBean.getLocalFilePath(), StorageType
                    .TYPE_IMAGE, MessageCacheType.TYPE_SEND);
            long copyRet = AttachmentStore.copyFile(msgBean.getLocalFilePath(), destFile.second);

            if (copyRet != -1) {
                msgBean.setLocalFilePath(destFile.second);
            }


            Pair<String, String> decoderFile = buildSendFilePair(account, msgFlag, msgBean.getLocalFileThumbPath(), StorageType
                    .TYPE_IMAGE, MessageCacheType.TYPE_THUMB);
            copyRet = AttachmentStore.copyFile(msgBean.getLocalFileThumbPath(), decoderFile.second);

            if (copyRet != -1) {
                // The check runs before the thumbnail path is replaced, so it tests the source
                // thumbnail; a source outside the image cache is removed once its copy exists.
                if (!isPathInCache(account, msgBean.getLocalFileThumbPath(), StorageType.TYPE_IMAGE)) {
                    deleteFile(msgBean.getLocalFileThumbPath());
                }

                msgBean.setLocalFileThumbPath(decoderFile.second);
            }
            imCore.getDbManager().getSqlMessage().insertMsg(
                    msgBean, account
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as cacheSendImage, but paths are checked against the video cache directory.
     */
    public static void cacheSendVideo(String account, String msgFlag, MsgBean msgBean, IMCore imCore) {
        try {
            Pair<String, String> destFile = buildSendFilePair(account, msgFlag, msgBean.getLocalFilePath(), StorageType
                    .TYPE_VIDEO, MessageCacheType.TYPE_SEND);
            long copyRet = AttachmentStore.copyFile(msgBean.getLocalFilePath(), destFile.second);


            if (copyRet > -1) {
                msgBean.setLocalFilePath(destFile.second);
            }

            Pair<String, String> decoderFile = buildSendFilePair(account, msgFlag, msgBean.getLocalFileThumbPath(), StorageType
                    .TYPE_VIDEO, MessageCacheType.TYPE_THUMB);
            copyRet = AttachmentStore.copyFile(msgBean.getLocalFileThumbPath(), decoderFile.second);
            if (copyRet != -1) {
                if (!isPathInCache(account, msgBean.getLocalFileThumbPath(), StorageType.TYPE_VIDEO)) {
                    deleteFile(msgBean.getLocalFileThumbPath());
                }

                msgBean.setLocalFileThumbPath(decoderFile.second);
            }
            imCore.getDbManager().getSqlMessage().insertMsg(
                    msgBean, account
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Voice is the only type whose source file is deleted after copying, and a failed copy returns
     * before anything is inserted.
     */
    public static void cacheSendVoice(String account, String msgFlag, MsgBean msgBean, IMCore imCore) {
        try {
            Pair<String, String> destFile = buildSendFilePair(account, msgFlag, msgBean.getLocalFilePath(), StorageType
                    .TYPE_VOICE, MessageCacheType.TYPE_SEND);
            long copyRet = AttachmentStore.copyFile(msgBean.getLocalFilePath(), destFile.second);

            if (copyRet == -1) {
                return;
            }
            if (!isPathInCache(account, msgBean.getLocalFilePath(), StorageType.TYPE_VOICE)) {
                deleteFile(msgBean.getLocalFilePath());
            }
            msgBean.setLocalFilePath(destFile.second);
            imCore.getDbManager().getSqlMessage().insertMsg(
                    msgBean, account
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the whole account directory for each of the four attachment storage types.
     */
    public static void deleteAllAttachments(String account) {
        deleteAttachmentsOfType(account, StorageType.TYPE_FILE);
        deleteAttachmentsOfType(account, StorageType.TYPE_IMAGE);
        deleteAttachmentsOfType(account, StorageType.TYPE_VIDEO);
        deleteAttachmentsOfType(account, StorageType.TYPE_VOICE);
    }

    public static void deleteAttachmentsOfType(String account, StorageType type) {
        try {
            // A null cache type makes buildCachePath end at the account folder, so the send and
            // thumbnail subfolders are removed with it.
            AttachmentStore.deleteDirectory(buildCachePath(account, type, null));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void deleteFile(String filePath) {
        try {
            AttachmentStore.deleteFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only messages sent by this account are cleaned. Unlisted message types return before the
     * stored paths are cleared, so their database rows keep their paths.
     */
    public static void deleteMessageFiles(String account, MsgBean msgBean, IMCore imCore) {
        if (msgBean == null || !msgBean.isMeSend()) {
            return;
        }

        switch (msgBean.getMessageType()) {
            case 1:
                if (isPathInCache(account, msgBean.getLocalFilePath(), StorageType.TYPE_IMAGE)) {
                    deleteFile(msgBean.getLocalFilePath());
                }
                if (isPathInCache(account, msgBean.getLocalFileThumbPath(), StorageType.TYPE_IMAGE)) {
                    deleteFile(msgBean.getLocalFileThumbPath());
                }
                break;
            case 2:
                if (isPathInCache(account, msgBean.getLocalFilePath(), StorageType.TYPE_VIDEO)) {
                    deleteFile(msgBean.getLocalFilePath());
                }
                if (isPathInCache(account, msgBean.getLocalFileThumbPath(), StorageType.TYPE_VIDEO)) {
                    deleteFile(msgBean.getLocalFileThumbPath());
                }
                break;
            case 4:
                // Type 4 deletes the local file directly, without checking whether it is inside
                // the cache.
                deleteFile(msgBean.getLocalFilePath());
                break;
            case 5:
                if (isPathInCache(account, msgBean.getLocalFilePath(), StorageType.TYPE_FILE)) {
                    deleteFile(msgBean.getLocalFilePath());
                }
                break;
            default:
                return;
        }

        // Clears both paths in memory and in the database, keyed by the message's client sequence,
        // so a path can no longer point at a file that was removed.
        msgBean.setLocalFilePath("");
        msgBean.setLocalFileThumbPath("");
        imCore.getDbManager().getSqlMessage().updateMsgLocalFilePath(account, msgBean.
                getClientSeq(), "");
        imCore.getDbManager().getSqlMessage().updateMsgLocalThumbFilePath(account, msgBean.
                getClientSeq(), "");
    }


    /**
     * Inverse of markInstallPackageName: "app.apk1" becomes "app.apk", and any other name is
     * returned unchanged.
     */
    public static String restoreApkFileName(String fileName) {
        if (fileName != null && (fileName.endsWith(".apk1")
                || fileName.endsWith(".ipa1"))) {
            fileName = fileName.substring(0, fileName.length() - 1);
        }
        return fileName;
    }

    /**
     * With type T, account "u1" and a null cache type, the result is the directory for T followed
     * by "u1/". A non-null cache type appends its own type string to that.
     */
    public static String buildCachePath(String account, StorageType type, MessageCacheType msgCacheType) {
        String cacheDir = StorageUtil.getDirectoryPath(type) + account + "/" + (msgCacheType
                == null ? "" : msgCacheType.getType());

        return cacheDir;
    }


    /**
     * Drops everything up to and including the first dash, so "x123-my-doc.txt" becomes
     * "my-doc.txt"; a name without a dash is returned whole, and an empty or null name gives "".
     */
    public static String removeTimestampPrefix(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        final int prefixEnd = fileName.indexOf("-");

        if (prefixEnd > -1) {
            fileName = fileName.substring(prefixEnd + 1);
        }

        return fileName;
    }

    public static String getStoragePath(String account, String fileName, StorageType type, MessageCacheType msgCacheType) {

        // msgCacheType must not be null here, and its type string is joined directly to the file
        // name with nothing inserted between them.
        return StorageUtil.getWritePath(account + "/" + msgCacheType.getType() + fileName, type);
    }

    public static Pair<String, String> buildFilePair(String account, String msgFlag, String fileName, StorageType
            type, MessageCacheType msgCacheType) {

        // With no dash, indexOf gives -1 and startIndex becomes 0, so the whole name is kept.
        int startIndex = fileName.indexOf("-") + 1;
        String nameStr = fileName.substring(startIndex);

        fileName = msgFlag + System.currentTimeMillis() + "-" + nameStr;
        String destPath = getStoragePath(account, fileName, type, msgCacheType);

        return new Pair<>(fileName, destPath);
    }

    public static Pair<String, String> buildSendFilePair(String account, String msgFlag, String fileName, StorageType
            type, MessageCacheType msgCacheType) {
        // The path is reduced to its last segment, and install packages get the trailing "1"
        // marker, so "app.apk" is stored as "app.apk1".
        String markFileName = markInstallPackageName(FileUtil.getFileName(fileName));
        String nameStr = markFileName;

        // a file already in the cache carries a "<flag><time>-" prefix that must not be repeated
        if (isPathInCache(account, fileName, type)) {
            int startIndex = markFileName.indexOf("-") + 1;
            nameStr = markFileName.substring(startIndex);
        }


        // For example, a cached "b99-report.pdf" sent with flag "x" becomes "x" + current millis +
        // "-report.pdf". A file outside the cache keeps its full name after the new prefix.
        fileName = msgFlag + System.currentTimeMillis() + "-" + nameStr;
        String destPath = getStoragePath(account, fileName, type, msgCacheType);

        return new Pair<>(fileName, destPath);
    }

    public static List listFiles(String account, StorageType type) {
        return listFilesOfType(account, type, null);
    }

    /**
     * An empty account or null type gives an empty list. Otherwise the result holds the regular
     * files under the directory and all its subdirectories, newest first.
     */
    public static List listFilesOfType(String account, StorageType type, MessageCacheType msgCacheType) {
        if (TextUtils.isEmpty(account)) {
            return Collections.EMPTY_LIST;
        }

        if (type == null) {
            return Collections.EMPTY_LIST;
        }

        String cacheDir = buildCachePath(account, type, msgCacheType);

        return FileUtil.listFilesInPath(cacheDir, regularFileFilter, true, newestFirstComparator);
    }

    public static void clearStorageCache(Context context, String account) {
        StorageUtil.clearCache(context, account);
    }

    /**
     * A plain substring test, so a path matches whenever it contains the type's account directory
     * anywhere in it; an empty or null path is never in the cache.
     */
    public static boolean isPathInCache(String account, String filePath, StorageType type) {
        String cacheDir = buildCachePath(account, type, null);

        return !TextUtils.isEmpty(filePath) && filePath.contains(cacheDir);
    }

    public static boolean isInstallPackage(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        return fileName.endsWith(".apk")
                || fileName.endsWith(".ipa");
    }

    // appends "1" to .apk/.ipa names; restoreApkFileName removes it again
    public static String markInstallPackageName(String fileName) {
        // An empty or null name is returned as is.
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        if (fileName.endsWith(".apk")
                || fileName.endsWith(".ipa")) {
            fileName = fileName + "1";
        }
        return fileName;
    }
}

/*
 * Copies and deletes attachment files on local storage. copyFile reports success by returning the
 * source length and failure by returning -1, and it uses createFile to prepare the destination and
 * its parent folders. deleteFile and deleteDirectoryRecursive first move a target to a
 * "<millis>_tmp" sibling through renameToTemp and then delete that renamed entry. If the rename
 * fails, they delete at the original path.
 */
package com.owen.im.internal.cache.file;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class AttachmentStore {

    /**
     * Returns -1 for an empty path, a missing source, an unusable destination or an I/O error. The
     * result is the source file's length rather than a count of bytes written.
     */
    public static long copyFile(String srcFilePath, String destFilePath) {
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(destFilePath)) {
            return -1;
        }

        File source = new File(srcFilePath);
        if (!source.exists()) {
            return -1;
        }

        // Copying a file onto itself would truncate it when the output stream opens, so the
        // identical-path case reports the length without copying.
        if (srcFilePath.equals(destFilePath)) {
            return source.length();
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            fis = new FileInputStream(source);
            input = fis.getChannel();
            File fileOut = createFile(destFilePath);
            if (fileOut == null) {
                return -1;
            }
            fos = new FileOutputStream(fileOut);
            output = fos.getChannel();
            ByteBuffer buffer = ByteBuffer.allocateDirect(4096);
            // The direct buffer is filled, flipped for writing, drained to the output, and cleared
            // for the next read, until the input channel reports end of stream.
            while (input.read(buffer) != -1) {
                buffer.flip();
                output.write(buffer);
                buffer.clear();
            }
            return source.length();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Creates missing parent directories. An already existing file is returned as is, since
     * createNewFile's false result is ignored, and it is then truncated when copyFile opens it for
     * writing.
     */
    public static File createFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            file.createNewFile();
            return file;
        } catch (IOException e) {
            if (file.exists()) {
                file.delete();
            }
            return null;
        }
    }

    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        boolean delete = false;
        File delFile = new File(filePath);
        if (delFile.exists()) {
            delFile = renameToTemp(delFile);
            delete = delFile.delete();
        }

        return delete;
    }

    public static boolean deleteDirectory(String dir) {
        return deleteDirectoryRecursive(dir, true);
    }

    /**
     * Only the top directory is renamed; nested calls pass false. A missing directory yields
     * false. success tracks only plain-file deletions at this level, and the final directory
     * delete's own result is not returned.
     */
    public static boolean deleteDirectoryRecursive(String dir, boolean isRename) {
        boolean success = false;
        File dirFile = new File(dir);
        if (dirFile.exists()) {
            if (isRename) {
                dirFile = renameToTemp(dirFile);
            }
            File[] files = dirFile.listFiles();
            success = true;
            if (files != null) {
                for (File item : files) {
                    if (item.isDirectory()) {
                        deleteDirectoryRecursive(item.getPath(), false);
                    } else if (!item.delete()) {
                        success = false;
                    }
                }
            }
        }
        if (success) {
            dirFile.delete();
        }
        return success;
    }

    public static File renameToTemp(File file) {
        // The temporary name sits in the same parent folder, so the rename does not cross
        // directories.
        String deletePath = file.getParent() + "/" + System.currentTimeMillis() + "_tmp";
        File newFile = new File(deletePath);
        if (file.renameTo(newFile)) {
            file = newFile;
        }

        return file;

    }
}

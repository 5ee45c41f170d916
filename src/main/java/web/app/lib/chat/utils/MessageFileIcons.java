/*
 * Maps lowercase file extensions to message-file drawables in a static table filled once when the
 * class loads. getFileLabel and getFileIcon both lowercase the extension from FileUtil and look it
 * up, falling back to "?" and the unknown icon for extensions not in the table.
 */
package web.app.lib.chat.utils;

import com.owen.im.internal.cache.file.FileUtil;

import java.util.HashMap;
import java.util.Map;

import web.x5qxfe1x.libbau90ep.chat.R;

public class MessageFileIcons {
    /**
     * Keys are lowercase because both lookups lowercase before get; each group shares one drawable
     * id, so several keys map to the same value.
     */
    public static final Map<String, Integer> extensionIcons = new HashMap<>();

    static {
        // 文档类
        int orderFileDoc = R.drawable.ic_message_file_doc;
        extensionIcons.put("xls", orderFileDoc);
        extensionIcons.put("xlsx", orderFileDoc);
        extensionIcons.put("ppt", orderFileDoc);
        extensionIcons.put("pptx", orderFileDoc);
        extensionIcons.put("doc", orderFileDoc);
        extensionIcons.put("docx", orderFileDoc);
        extensionIcons.put("pdf", orderFileDoc);
        extensionIcons.put("txt", orderFileDoc);
        // 压缩包
        int orderFileZip = R.drawable.ic_message_file_zip;
        extensionIcons.put("zip", orderFileZip);
        extensionIcons.put("rar", orderFileZip);
        extensionIcons.put("7z", orderFileZip);
        // 视频
        int orderFileVid = R.drawable.ic_message_file_vid;
        extensionIcons.put("mp4", orderFileVid);
        extensionIcons.put("mov", orderFileVid);
        extensionIcons.put("avi", orderFileVid);
        // 音频
        int orderFileAud = R.drawable.ic_message_file_aud;
        extensionIcons.put("mp3", orderFileAud);
        extensionIcons.put("flac", orderFileAud);
        extensionIcons.put("ape", orderFileAud);
        extensionIcons.put("wav", orderFileAud);
        // 图片
        int orderFileImg = R.drawable.ic_message_file_img;
        extensionIcons.put("png", orderFileImg);
        extensionIcons.put("jpg", orderFileImg);
        extensionIcons.put("jpeg", orderFileImg);
        extensionIcons.put("gif", orderFileImg);
        extensionIcons.put("heif", orderFileImg);
        extensionIcons.put("heic", orderFileImg);
    }

    /**
     * The label shows the extension only when it is in the table. Example: an extension "PDF"
     * lowers to "pdf", is found, and returns "PDF"; "exe" is absent, so "?" is returned, which
     * upper-casing leaves unchanged.
     */
    public static String getFileLabel(String fileName) {
        String fileExtension = FileUtil.getFileExtension(fileName).toLowerCase();
        Integer iconId = extensionIcons.get(fileExtension);
        if (iconId == null) {
            fileExtension = "?";
        }
        return fileExtension.toUpperCase();
    }

    /**
     * Absent extensions get ic_message_file_unknown, so the Integer is never null when it unboxes
     * on return.
     */
    public static int getFileIcon(String fileName) {
        String fileExtension = FileUtil.getFileExtension(fileName).toLowerCase();
        Integer iconId = extensionIcons.get(fileExtension);
        if (iconId == null) {
            iconId = R.drawable.ic_message_file_unknown;
        }
        return iconId;
    }
}

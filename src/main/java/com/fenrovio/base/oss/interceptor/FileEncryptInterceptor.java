/*
 * Prepares a file for upload as one step of an upload chain: it reads the request's path and its
 * "type" param, picks the local file to send, writes that path into the params under "path", and
 * then passes the same request to chain.proceed. Files that pass the OssUploadType check go on
 * unchanged. Files that match FilePathUtil's type check are run through XORCipherUtil into a
 * temporary file in the external cache dir. Install packages are copied under a marked name, and
 * their object key is marked too. Every path except the pass-through one also stores a generated
 * "name" param.
 */
package com.fenrovio.base.oss.interceptor;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.fenrovio.base.oss.OssUploadType;
import com.fenrovio.base.oss.core.UploadInterceptor;
import com.fenrovio.base.oss.core.UploadModel;
import com.fenrovio.base.utils.FilePathUtil;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.utils.StringUtils;
import com.fenrovio.jimsdk.utils.XORCipherUtil;
import com.owen.im.internal.cache.MessageCacheUtil;
import com.owen.im.internal.cache.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileEncryptInterceptor implements UploadInterceptor {

    @Override
    public void intercept(UploadChain chain) throws IOException {
        UploadModel request = chain.getRequest();
        File file = new File(request.getPath());
        Object typeObj = request.getParams().get("type");
        // The early exit needs all three: request type "0", an Integer "type" param, and
        // OssUploadType accepting that type for this path. It sets only "path", so no "name" param
        // is added in this case.
        if ("0".equals(request.getType()) && typeObj instanceof Integer && OssUploadType.matchesUploadType((Integer) typeObj, request.getPath())) {
            //不需要处理上传
            request.getParams().put("path", request.getPath());
            chain.proceed(request);
            return;
        }
        // The name suffix comes from the current millis plus the file name, so 12345 and "a.png"
        // give "12345a.png", which StringUtils.encode turns into the suffix appended to the object
        // key. It is computed before the object key may be marked below, so "name" keeps the
        // unmarked key.
        String timestampPrefix = System.currentTimeMillis() + file.getName();
        String hashedFileName = StringUtils.encode(timestampPrefix);
        String newFileName = request.getObjectKey() + hashedFileName;

        boolean isInstallPackage = MessageCacheUtil.isInstallPackage(request.getPath());

        // Handle different file types based on type and extension
        File targetFile = null;

        // The type check runs only when a "type" param exists. With none, the file goes to the
        // else branch.
        if (typeObj != null ? FilePathUtil.isFileTypeMatch((Integer) typeObj, file) : false) {
            // Matching file types - encrypt
            byte[] data = XORCipherUtil.encryptFile(file);
            String externalDir = JIMSdk.getInstance().getConfig().getContext().getExternalCacheDir().getAbsolutePath();
            String extension = FileUtil.getFileExtension(file.getName());
            // A file without an extension gets a jpg suffix on its temp copy. The current millis
            // in the name varies the temp name between uploads.
            String suffix = TextUtils.isEmpty(extension) ? "jpg" : extension;
            targetFile = new File(externalDir + "/" + System.currentTimeMillis() + "_temp." + suffix);

            if (targetFile.exists()) {
                targetFile.deleteOnExit();
            }

            // Mode "rw" creates the file if it is absent. The whole transformed byte array is
            // written in one call and the file is closed before its path is handed on.
            RandomAccessFile randomAccessFile = new RandomAccessFile(targetFile, "rw");
            randomAccessFile.write(data);
            randomAccessFile.close();
            // Later steps read "path" to find what to send, so this points them at the temp copy
            // instead of the source file.
            request.getParams().put("path", targetFile.getAbsolutePath());

        } else {
            String targetName = file.getName();
            // Others - no encryption; install packages are copied under a marked name
            if (isInstallPackage) {
                String externalDir = JIMSdk.getInstance().getConfig().getContext().getExternalCacheDir().getAbsolutePath();
                targetName = MessageCacheUtil.markInstallPackageName(targetName);
                targetFile = new File(externalDir + "/" + targetName);
                if (targetFile.exists()) {
                    targetFile.deleteOnExit();
                }
                FileUtils.copy(file, targetFile);
                // The object key is marked with the same helper as the file name, so the stored
                // object and the local copy carry matching marks.
                request.setObjectKey(MessageCacheUtil.markInstallPackageName(request.getObjectKey()));
                request.getParams().put("path", targetFile.getAbsolutePath());
            } else {
                // Ordinary files are sent from where they already are.
                request.getParams().put("path", request.getPath());
            }
        }
        request.getParams().put("name", newFileName);

        // Later interceptors in the chain see all the params set above.
        chain.proceed(request);
    }
}

/*
 * Lays out and resolves a directory tree for cached files on external storage. init records the
 * context and the write-permission state, picks a root path (the caller's if it exists or can be
 * created as a directory, otherwise a default under the external storage root named after the
 * package), then ensureDirectories creates one subdirectory per StorageType and a .nomedia marker
 * in the root. getTypePath, resolvePath and getFile all prefix rootPath, so they give usable paths
 * only after init has set it. The instance is a lazily created shared singleton;
 * getExternalFilesPath is static and works apart from that state.
 */
package com.owen.im.internal.cache.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

//外部存储工具类（文件方式）
public class ExternalStorage {
     public static ExternalStorage externalStorageUtils;
     public Context mContext;
     public boolean hasPermission = true;
     /**
      * Synchronized so that concurrent first calls create only one instance; the instance has no
      * root path until init is called on it.
      */
     public static synchronized ExternalStorage getInstance() {
          if (externalStorageUtils == null) {
               externalStorageUtils = new ExternalStorage();
          }
          return externalStorageUtils;
     }
     /**
      * Returns false for a null context; otherwise asks PackageManager whether this app's own
      * package holds WRITE_EXTERNAL_STORAGE.
      */
     public final boolean hasStoragePermission(Context mContext) {
          if(mContext == null) {
               return false;
          }
          PackageManager pm = mContext.getPackageManager();
          int writeStoragePermissionEnabled = pm.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, mContext.getApplicationInfo().packageName);
          if (writeStoragePermissionEnabled == PackageManager.PERMISSION_GRANTED) {
               return true;
          }
          return false;
     }

     /**
      * Prefers the canonical path of the app-specific external files directory for directType. It
      * falls back to "<external storage root>/<package>/<directType>" when that directory is null
      * or canonicalisation throws IOException, which is only logged.
      */
     public static String getExternalFilesPath(Context context, String directType){
          String path = null;
          try {
               if (context.getExternalFilesDir(directType) != null) {
                    path = context.getExternalFilesDir(directType).getCanonicalPath();
               }
          } catch (IOException e) {
               e.printStackTrace();
          }
          return TextUtils.isEmpty(path)?Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/" + directType:path;
     }
     /**
      * 创建.nomedia文件，供隐藏文件时使用.
      */
     public final void createNoMediaFile(String path) {
          File noMediaFile = new File(path + "/" + noMediaFileName);
          try {
               // An existing marker is left as is; a failed creation is only logged, so callers
               // get no signal.
               if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();
               }
          } catch (IOException e) {
               e.printStackTrace();
          }
     }
     /**
      * 创建所需的各类文件夹.
      */
     public final void ensureDirectories() {
          File rootFile = new File(rootPath);
          // A regular file at the root path would stop mkdirs from creating the subdirectories
          // beneath it, so it is removed first.
          if (rootFile.exists() && !rootFile.isDirectory()) {
               rootFile.delete();
          }
          boolean success = true;
          StorageType[] typeArray = StorageType.values();
          for (StorageType type : typeArray) {
               // The &= keeps the loop going after a failure, so every type's directory is still
               // attempted while success records whether all of them exist.
               success &= ensureDir(rootPath + type.getStoragePath());
          }
          // The .nomedia marker is written only when every type directory exists.
          if (success) {
               createNoMediaFile(rootPath);
          }
     }
     public final boolean ensureDir(String path) {
          File dir = new File(path);
          // exists() is also true when a regular file sits at the path, and that case counts as
          // success here.
          boolean success = dir.exists();
          if (!success) {
               success = dir.mkdirs();
          }
          return success;
     }
     /**
      * Builds the type directory path plus the key, or just the directory when dirOnly. For
      * example, a type path "/r/img/" and key "a1" give "/r/img/a1". With check set it returns ""
      * when nothing exists there or the kind is wrong: a directory is required for dirOnly and a
      * non-directory otherwise. Without check the disk is not consulted.
      */
     public final String resolvePath(String key, StorageType type, boolean dirOnly, boolean check) {
          String dir = getTypePath(type);
          StringBuilder saveFilePath = new StringBuilder(dir);
          if (!dirOnly) {
               saveFilePath.append(key);
          }
          String resultPath = saveFilePath.toString();

          File file = new File(resultPath);
          if (check) {
               if (!file.exists()
               || (dirOnly && !file.isDirectory())
               || (!dirOnly && file.isDirectory())) {
               return "";
               }
          }
          return resultPath;
     }
     /**
      * 获取类型对应的文件存储的完整路径.
      * @param type   文件类型
      * @return 文件存储的完整路径
      */
     public String getTypePath(StorageType type) {
          return rootPath + type.getStoragePath();
     }
     public String getFile(String resourcesId, StorageType type) {
          // No existence check, so the path may point to a file that is not there yet.
          return resolvePath(resourcesId, type, false, false);
     }

     /**
      * 初始化类.
      */
     public void init(Context context, String rootPath) {
          this.mContext = context;

          // The permission result is only stored; root selection below does not depend on it.
          hasPermission = hasStoragePermission(context);

          if (!TextUtils.isEmpty(rootPath)) {
               File userRootFile = new File(rootPath);
               if(!userRootFile.exists()){
                    userRootFile.mkdirs();
               }
               // The caller's path is accepted only if it now exists and is not a file; the mkdirs
               // result above is not used on its own.
               if(userRootFile.exists() && !userRootFile.isFile()) {
                    this.rootPath = rootPath;
                    // A trailing slash is added because type paths and keys are appended by plain
                    // concatenation.
                    if(!rootPath.endsWith("/")){
                         this.rootPath = rootPath + "/";
                    }
               }
          }
          // rootPath is not reset at the start of init, so a later call with an unusable path
          // keeps the root from an earlier call and takes the default only when none was ever set.
          if(TextUtils.isEmpty(this.rootPath)){
               setDefaultRootPath(context);
          }
          //创建不同的文件夹
          ensureDirectories();
     }
     /** .nomedia文件的内容. */
     //这里是一个特殊文件，作用是防止将该目录下的文件扫描到媒体文件库中。
     public static String noMediaFileName = ".nomedia";
     /** 文件的根目录. */
     public String rootPath = null;
     /**
      * 设置默认存储文件路径.
      * @param context   Android上下文
      */
     public final void setDefaultRootPath(Context context) {
          // Default root: "<external storage root>/<package>/", ending in a slash like a
          // caller-supplied root.
          rootPath = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "/";
     }
}

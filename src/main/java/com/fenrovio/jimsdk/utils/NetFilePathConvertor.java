/*
 * Turns stored file paths into absolute URLs against SpManager's base URL. convertPath returns
 * empty and http(s) inputs unchanged and converts backslashes to forward slashes. With no base URL
 * set, it returns that normalized path. Paths under the known internal prefixes go through the
 * download endpoint, and all others are appended to the base URL.
 */
package com.fenrovio.jimsdk.utils;

import android.text.TextUtils;

import com.dradario.network.entity.RaceHttpResultEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NetFilePathConvertor {
    public volatile static NetFilePathConvertor instance;
    public RaceHttpResultEntity resultEntity;

    public static NetFilePathConvertor getInstance(){
        if (instance == null){
            synchronized (NetFilePathConvertor.class){
                if (instance == null){
                    instance = new NetFilePathConvertor();
                }
            }
        }
        return instance;
    }

    public void setResultEntity(RaceHttpResultEntity resultEntity) {
        this.resultEntity = resultEntity;
    }

    public String convertPath(String inputPath){
        if(TextUtils.isEmpty(inputPath)){
            return inputPath;
        }
        if(inputPath.startsWith("http://") || inputPath.startsWith("https://")){
            return inputPath;
        }
        String normalizedPath = inputPath.replace("\\", "/");
        String baseUrl = SpManager.getInstance().getBaseUrl();
        if(TextUtils.isEmpty(baseUrl)){
            return normalizedPath;
        }
        // Example: \avatar\a.jpg becomes /avatar/a.jpg, matches the avatar/ prefix and is passed
        // on as avatar/a.jpg.
        if(isInternalPath(normalizedPath)){
            return buildDownloadUrl(baseUrl, stripLeadingSlash(normalizedPath));
        }
        return joinUrl(baseUrl, normalizedPath);
    }

    public static String buildDownloadUrl(String baseUrl, String internalPath){
        String uri = ZimFileDownloadAuthHelper.normalizePath(internalPath);
        try {
            // The path is URL-encoded as the uri query value, so its slashes become %2F. If
            // encoding fails, the unencoded value is used.
            uri = URLEncoder.encode(uri, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return joinUrl(baseUrl, "/zim-file/file/v1/download?uri=" + uri);
    }

    public static String joinUrl(String baseUrl, String path){
        String normalizedPath = path.replace("\\", "/");
        // Only one trailing slash is removed, and a leading slash is added to the path when
        // missing. So base "B/" with "img/a.png" or "/img/a.png" both give "B/img/a.png".
        if(baseUrl.endsWith("/")){
            baseUrl = baseUrl.substring(0, baseUrl.length()-1);
        }
        if(!normalizedPath.startsWith("/")){
            normalizedPath = "/" + normalizedPath;
        }
        return baseUrl + normalizedPath;
    }

    public static boolean isInternalPath(String path){
        String normalized = stripLeadingSlash(path);
        // Matching is case-sensitive and ignores one leading slash.
        return normalized.startsWith("chat/") ||
                normalized.startsWith("avatar/") ||
                normalized.startsWith("avatar_group/") ||
                normalized.startsWith("background/") ||
                normalized.startsWith("universal/") ||
                normalized.startsWith("tag/") ||
                normalized.startsWith("zim/");
    }

    public static String stripLeadingSlash(String path){
        return path.startsWith("/") ? path.substring(1) : path;
    }
}

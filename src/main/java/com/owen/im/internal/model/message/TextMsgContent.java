package com.owen.im.internal.model.message;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.owen.im.internal.model.message.at.AtUser;
import com.owen.im.internal.tool.AtMessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本/@消息内容，以 JSON（正文键为 mContent）保存在 content 中；@的用户在正文里以 \u000B uid \u000B 占位
 */
@Keep
public class TextMsgContent {
    @SerializedName(value = "mContent", alternate = {"content"})
    private String content;
    private List<AtUser> atUsers;
    private String atInfo;
    private String translate;
    private String translateLocal;
    private List<String> urls;

    public static TextMsgContent obtain(String content) {
        TextMsgContent textMsgContent = new TextMsgContent();
        textMsgContent.setContent(content);
        return textMsgContent;
    }

    /**
     * mentionedUsers: HashMap{uid, name, start, end, length}，按位置把 @name 换成占位符
     */
    public static TextMsgContent obtain(String content, ArrayList mentionedUsers) {
        TextMsgContent textMsgContent = obtain(content);
        if (mentionedUsers != null && !mentionedUsers.isEmpty()) {
            AtMessageUtil.applyAtUsers(textMsgContent, content, mentionedUsers);
        }
        return textMsgContent;
    }

    /**
     * 解析 content 列；非 JSON 的旧数据按纯文本处理
     */
    public static TextMsgContent from(String json) {
        if (TextUtils.isEmpty(json)) {
            return obtain("");
        }
        try {
            TextMsgContent textMsgContent = new Gson().fromJson(json, TextMsgContent.class);
            if (textMsgContent != null && textMsgContent.content != null) {
                return textMsgContent;
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            // 纯文本
        }
        return obtain(json);
    }

    public static String toJson(TextMsgContent textMsgContent) {
        return new Gson().toJson(textMsgContent);
    }

    /**
     * 有翻译时展示译文
     */
    public String getRealShowContent() {
        return TextUtils.isEmpty(translate) ? content : translate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<AtUser> getAtUsers() {
        return atUsers;
    }

    public void setAtUsers(List<AtUser> atUsers) {
        this.atUsers = atUsers;
    }

    public String getAtInfo() {
        return atInfo;
    }

    public void setAtInfo(String atInfo) {
        this.atInfo = atInfo;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getTranslateLocal() {
        return translateLocal;
    }

    public void setTranslateLocal(String translateLocal) {
        this.translateLocal = translateLocal;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}

package com.owen.im.internal.tool;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.model.message.at.AtUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtMessageUtil {

    /**
     * 按 start 倒序替换 @
     * @param contentMsg 待发送内容
     * @param inputContent 输入内容（@占位符化）
     * @param atList @列表，包含 uid/name/start/end/length
     */
    public static void applyAtUsers(TextMsgContent contentMsg, String inputContent, ArrayList atList) {
        StringBuilder contentBuilder = new StringBuilder(inputContent);
        HashMap<String, String> atInfoMap = new HashMap<>();

        //按@的位置从后往前排
        Collections.sort(atList, (HashMap<String, Object> first, HashMap<String, Object> second) -> {
            if ((int) first.get("start") < (int) second.get("start")) {
                return 1;
            }
            return -1;
        });
        List<AtUser> atUsers = new ArrayList<>();
        for (Object o : atList) {
            HashMap<String, Object> hashMap = (HashMap<String, Object>) o;
            String uid = (String) hashMap.get("uid");
            String name = (String) hashMap.get("name");
            int startSpan = (int) hashMap.get("start");
            int endSpan = (int) hashMap.get("end");
            int length = (int) hashMap.get("length");

            contentBuilder.replace(startSpan, endSpan, "\u000B" + uid + "\u000B");
            String atName = name.substring(1);
            atInfoMap.put(uid, atName);
            atUsers.add(new AtUser(uid, atName));
        }

        contentMsg.setAtUsers(atUsers);
        contentMsg.setAtInfo(new Gson().toJson(atInfoMap));
        contentMsg.setContent(contentBuilder.toString());
    }

    /**
     * 通用内容展示：按控制开关选择原文或翻译后的文本
     * @param originContent 原文
     * @param textMsgContent 文本消息内容
     * @return 展示内容
     */
    public static String getDisplayContent(boolean originContent,TextMsgContent textMsgContent) {
        if (originContent) {
            //展示原文
            return textMsgContent.getContent();
        } else {
            //如果原文和翻译后的文本一样
            if (textMsgContent.getContent().equals(textMsgContent.getTranslate())) {
                //展示原文本
                return textMsgContent.getContent();
            } else {
                //展示翻译后的
                return textMsgContent.getRealShowContent();
            }
        }
    }

    /**
     * SpannableStringBuilder版本：将垂直制表符包裹的 UID 替换为 @昵称
     * @param ssb 目标内容
     * @param prefix 替换文本
     * @param uid 被@用户ID
     */
    public static void replaceAtMention(SpannableStringBuilder ssb, CharSequence prefix, String uid) {
        Pattern pattern = Pattern.compile("\\v(" + Pattern.quote(uid) + ")\\v");
        Matcher matcher = pattern.matcher(ssb);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            ssb.replace(start, end, "");
            ssb.insert(start, prefix);
            matcher = pattern.matcher(ssb);
        }
    }

    /**
     * 组装消息展示的文本，处理@信息，可选地将@自己显示为自己的群昵称
     * @param msg 数据库消息对象
     * @param userId 当前用户ID
     * @param showSelfNickName 是否显示自己的群昵称
     * @param nickname 群内自己用户自定义的名称
     * @param showOrigin 是否展示原文（否则展示翻译文本）
     * @return 展示文本
     */
    public static String getDisplayText(MsgBean msg, String userId,
                                        boolean showSelfNickName,
                                        String nickname,
                                        boolean showOrigin) {
        TextMsgContent content = msg.getTextMsgContent();
        if (content == null) {
            return "";
        }
        if (content.getAtUsers() == null || content.getAtUsers().isEmpty()) {
            return getDisplayContent(showOrigin,content);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(getDisplayContent(showOrigin,content));
        try {
            for (AtUser atUser : content.getAtUsers()) {
                String targetUid = atUser.getUid();
                String prefix = "@" + atUser.getName();

                // 如果显示自己的群昵称，并且是给自己发的@
                if (showSelfNickName && userId.equals(targetUid) && !TextUtils.isEmpty(nickname)) {
                    prefix = "@" + nickname;
                }
                replaceAtMention(ssb, prefix, atUser.getUid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssb.toString();
    }
}

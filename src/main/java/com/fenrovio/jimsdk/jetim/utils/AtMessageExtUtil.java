package com.fenrovio.jimsdk.jetim.utils;

import android.text.SpannableStringBuilder;

import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.owen.im.internal.model.message.at.AtUser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mentions in a text message: the text carries each mentioned uid between two vertical tabs
 * (as the IM core's AtMessageUtil writes them), shown as "@name".
 */
public class AtMessageExtUtil {

    public static String getDisplayText(MessageModel message) {
        return getDisplayText(message, true, null);
    }

    /**
     * The text with each mention as "@name" (or just the name without the prefix); a mention of
     * the current user shows meName when one is given.
     */
    public static String getDisplayText(MessageModel message, boolean withPrefix, String meName) {
        if (!(message.getMessageTypeBaseModel() instanceof MsgTextContent)) {
            return "";
        }
        MsgTextContent content = (MsgTextContent) message.getMessageTypeBaseModel();
        String text = content.getContent() == null ? "" : content.getContent();
        if (content.getAtUsers() == null || content.getAtUsers().isEmpty()) {
            return text;
        }
        String me = JIMSdk.getInstance().getCurrentUser().getUid();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        for (AtUser atUser : content.getAtUsers()) {
            String name = meName != null && atUser.getUid() != null && atUser.getUid().equals(me) ? meName : atUser.getName();
            removeAtMentions(ssb, (withPrefix ? "@" : "") + name, atUser.getUid());
        }
        return ssb.toString();
    }

    /**
     * Whether the current user is among the message's mentions.
     */
    public static boolean isAtMe(MessageModel message) {
        if (!(message.getMessageTypeBaseModel() instanceof MsgTextContent)) {
            return false;
        }
        MsgTextContent content = (MsgTextContent) message.getMessageTypeBaseModel();
        String me = JIMSdk.getInstance().getCurrentUser().getUid();
        if (content.getAtUsers() == null || me == null) {
            return false;
        }
        for (AtUser atUser : content.getAtUsers()) {
            if (me.equals(atUser.getUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces every mention of uid with the given text; returns where the first one began, or -1.
     */
    public static int removeAtMentions(SpannableStringBuilder ssb, CharSequence replacement, String uid) {
        Pattern pattern = Pattern.compile("\\v(" + Pattern.quote(uid) + ")\\v");
        Matcher matcher = pattern.matcher(ssb);
        int first = -1;
        while (matcher.find()) {
            int start = matcher.start();
            if (first < 0) {
                first = start;
            }
            ssb.replace(start, matcher.end(), replacement);
            matcher = pattern.matcher(ssb);
        }
        return first;
    }
}

/*
 * Posts a system notification for each incoming message that the current user did not send.
 * loadAvatarAndNotify gets a large icon through Glide, falling back to a default drawable, then
 * hands the bitmap to showNotification. showNotification takes the title and avatar from
 * getSenderInfo, the body from buildContentText, and picks a tap target by chat type. One shared
 * instance from getInstance holds the channel settings, the small icon, the language type and a
 * reused partial wake lock. smallIcon stays 0 until setSmallIcon is called, and the builder uses
 * whatever value it holds when a notification is built.
 */
package web.im.app.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrovio.base.utils.NotificationManager;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.fenrovio.jimsdk.utils.NotificationUtil;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.tool.TimeUtils;

import java.util.Locale;
import java.util.UUID;

import cn.fenrovio.im.R;
import web.app.library.chat.activity.GroupChatActivity;
import web.app.library.chat.activity.SingleChatActivity;
import web.app.lib.chat.utils.MessageExtUtils;
import web.x5qxfe1x.libbau90ep.chat.view.emoji.EmojiInputFilter;
import web.app.lib.mine.activity.SignInHelperActivity;

public class NotificationHelper {
    /**
     * Used both as the channel config's first argument and as the wake lock tag.
     */
    public String notificationTag = "web.x5qxfe1x.libbau90ep.utils." + NotificationHelper.class.getName();
    public String channelId = "MessageReceiveNotify";
    public String channelDescription = "Notify message received";
    public String groupKey = "group_media";
    /**
     * Starts at -1, but the constructor overwrites it at once. buildContentText reads it to decide
     * whether emoji in text messages go through emojiFilter.
     */
    public int languageType = -1;
    public static NotificationHelper instance;

    /**
     * Built once with size 18.0F and used only for text messages, types 0 and 10.
     */
    public final EmojiInputFilter emojiFilter;
    public int smallIcon;
    /**
     * Created on the first acquireWakeLock call and reused on later calls.
     */
    public PowerManager.WakeLock wakeLock;

    public NotificationHelper() {
        emojiFilter = new EmojiInputFilter(Utils.getApp(), 18.0F);
        languageType = MultiLanguageUtil.getInstance().getLanguageType();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * 加载头像
     */
    public void loadAvatarAndNotify(final Context context, final MessageModel model) {
        // Self-sent messages skip both the image load and the notification. showNotification
        // checks again because it can also be called directly.
        if (model.isMeSend()) return;
        // The success path and the failure path both end in notifyWithBitmap, so a notification is
        // still posted when the avatar cannot be loaded.
        final CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                notifyWithBitmap(NotificationHelper.this, context, model, resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Use default_avatar icon when loading failed
                Bitmap defaultIcon = ImageUtils.getBitmap(R.drawable.default_avatar);
                notifyWithBitmap(NotificationHelper.this, context, model, defaultIcon);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        };

        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context)
                .asBitmap();
        int chatType = model.getChatType();

        // Type 99 always uses a fixed drawable and skips the sender lookup. For other types, a
        // sender without an avatar gets the default one, as a failed load does.
        if (chatType == 99) {
            bitmapRequestBuilder.load(R.drawable.ic_item_ac_sign_in_records_rv)
                    .into(target);
        } else {
            // The lookup is done here only for the avatar, and showNotification repeats it. For
            // group chats this yields the group avatar, not the sender's.
            Pair senderInfo = getSenderInfo(context, model);
            String chatAvatar = (String) senderInfo.second;

            if (!TextUtils.isEmpty(chatAvatar)) {
                // The stored avatar value is passed through resolveFilePath before Glide loads it.
                String fullAvatarUrl = MessageExtUtils.resolveFilePath(chatAvatar);
                bitmapRequestBuilder.load(fullAvatarUrl)
                        .into(target);
            } else {
                // Calling onLoadFailed directly posts the notification at once on this thread with
                // the default avatar, without going through Glide.
                target.onLoadFailed(null);
            }
        }

    }

    /**
     * Removes every notification this app posted (IMCenter's NotificationCallback.onClear).
     */
    public void clearAll() {
        NotificationUtils.cancelAll();
    }

    /**
     * Re-reads the language type. Until this is called, buildContentText keeps using the value
     * captured when the instance was constructed.
     */
    public void initLanguage() {
        languageType = MultiLanguageUtil.getInstance().getLanguageType();
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) Utils.getApp().getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) return;

        if (wakeLock == null) {
            // Reference counting is off, so a single release frees the lock however many times it
            // was acquired.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, notificationTag);
            wakeLock.setReferenceCounted(false);
        }
        // The held check stops a second acquire while the lock is active. acquire(2000) times out
        // by itself after 2 seconds.
        if (!wakeLock.isHeld()) {
            try {
                wakeLock.acquire(2000);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Static bridge that lets the anonymous Glide target reach the helper's showNotification.
     */
    public static void notifyWithBitmap(NotificationHelper helper, Context context, MessageModel model, Bitmap bitmap) {
        helper.showNotification(context, model, bitmap);
    }

    public final void showNotification(Context context, final MessageModel model, Bitmap bitmap) {

        // 如果是自己发送的消息，不显示通知
        if (model.isMeSend()) {
            return;
        }

        Pair senderInfo = getSenderInfo(context, model);
        long currentTimeMillis = TimeUtils.getCurrentTimeMillis();

        // A null chat id becomes an empty string, so both the notification tag and the
        // NotificationManager key are non-null.
        String chatId = model.getChatId() == null ? "" : model.getChatId();
        // The id is the low 32 bits of the current time in milliseconds, so successive messages
        // get different ids and stack rather than replace each other. Two messages in the same
        // chat within the same millisecond would share both tag and id.
        int notificationId = (int) currentTimeMillis;

        // Sound and vibration pattern are set to null below, so the channel is high importance but
        // silent.
        NotificationUtils.ChannelConfig config = new NotificationUtils.ChannelConfig(notificationTag, channelId, NotificationManagerCompat.IMPORTANCE_HIGH);
        config.setLightColor(Color.WHITE);
        config.setDescription(channelDescription);
        config.setVibrationPattern(null);
        config.setSound(null, null);
        config.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationUtils.notify(
                chatId,
                notificationId,
                config,
                builder -> {
                    Intent intent;
                    // Type 99 opens SignInHelperActivity, with the chat id also passed under "id".
                    // Type 1 opens the group chat, and every other type opens the single chat.
                    if (model.getChatType() == 99) {
                        intent = new Intent(context, SignInHelperActivity.class);
                        intent.putExtra("id", model.getChatId());
                    } else if (model.getChatType() == 1) {
                        intent = new Intent(context, GroupChatActivity.class);
                    } else {
                        intent = new Intent(context, SingleChatActivity.class);
                    }

                    intent.putExtra("chatId", model.getChatId()); // 群聊或单聊的ID
                    intent.putExtra("chatName", (String) senderInfo.first); // 群聊或单聊的名称
                    intent.putExtra("chatAvatar", (String) senderInfo.second); // 群聊或单聊的头像
                    intent.putExtra("notificationId", notificationId); // 通知的ID，用于后续的操作
                    // A random request code keeps each PendingIntent distinct, so
                    // FLAG_UPDATE_CURRENT cannot overwrite the extras of another notification's
                    // intent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                    // 设置通知的小图标、大图标、标题、内容、点击意图、优先级等属性
                    builder.setSmallIcon(smallIcon)
                            .setLargeIcon(bitmap)
                            .setContentTitle((String) senderInfo.first)
                            .setContentText(buildContentText(context, model))
                            // 点击通知后跳转到聊天页面
                            .setContentIntent(pendingIntent)
                            .setPriority(4)
                            // 点击后清除通知
                            .setAutoCancel(true)
                            // 不设置为常驻通知
                            .setOngoing(false);
                    // Types 4 and 2, labelled voice and video in buildContentText, are bundled
                    // under groupKey; other types are not grouped.
                    if (model.getMessageType() == 4 || model.getMessageType() == 2) {
                        builder.setGroup(groupKey);
                    }

                    // Mutes the stream whenever the ringer mode is not normal. The same call runs
                    // again one second later.
                    NotificationUtil.setStreamMute2(context, !NotificationUtil.isRingerNormal(context));
                    // Records the id under its chat id so NotificationManager can track this
                    // chat's notifications.
                    NotificationManager.getInstance().addNotificationId(chatId, notificationId);
                }
        );
        // 延迟1秒后执行
        ThreadUtils.runOnUiThreadDelayed(() -> {
            NotificationUtil.setStreamMute2(context, !NotificationUtil.isRingerNormal(context));
        }, 1000);


        // Taken after posting, for at most 2 seconds.
        acquireWakeLock();

    }

    /**
     * 获取发送者信息（名称、头像）
     */
    public final Pair getSenderInfo(Context context, MessageModel model) {

        String sendName = null;
        String sendAvatar = null;

        int chatType = model.getChatType();

        // Any type other than 1, including 99, is treated as a contact and looked up by sender id.
        if (chatType != 1) {
            // 单聊
            ContactEntity contactEntity = DbManager.getInstance().getContactDao().getContactById(model.getSenderId());
            if (contactEntity != null) {
                sendName = contactEntity.getNickNameOrRemark();
                sendAvatar = contactEntity.getAvatar();
            }
        } else {
            // 群聊
            String groupId = model.getChatId();
            GroupEntity groupInfo = OIM.getInstance().getGroupInfoManager().getGroup(groupId);
            if (groupInfo != null) {
                sendName = groupInfo.getGroupName();
                sendAvatar = groupInfo.getGroupAvatar();
            }
        }

        // When the database has no entry or an empty field, the message's own sender fields are
        // used. A group with no stored name therefore shows the sender's nickname.
        if (TextUtils.isEmpty(sendName)) {
            sendName = model.getSenderNickName();
        }

        if (TextUtils.isEmpty(sendAvatar)) {
            sendAvatar = model.getSenderAvatar();
        }

        // Raw Pair with the name first and the avatar second; either one can still be null if the
        // message fields are empty too.
        return new Pair(sendName, sendAvatar);
    }

    /**
     * 构建消息内容文本
     */
    public final CharSequence buildContentText(Context context, MessageModel model) {
        boolean isGroupChat = model.getChatType() == 1;
        int messageType = model.getMessageType();
        // Each media case prefixes group chats with the sender nickname and ": ", while single
        // chats get only the label.
        switch (messageType) {
            case 0:
            case 10: {
                //文本消息
                Pair<Boolean, CharSequence> atInfo = MessageExtUtils.getAtInfo(model);
                CharSequence ret = null;
                // Example of the at-me layout in a group chat: with label L, nickname Ann and text
                // hi, the result is "L Ann: hi", with only "L " coloured.
                if (!model.isMeSend() && atInfo.first) {
                    //被@ 提示是有人@我
                    ret = new SpannableStringBuilder(atInfo.second);
                    String stringAtMe =
                            StringUtils.getString(R.string.chat_quote_content_at_me) + " ";
                    SpannableStringBuilder stringAtMeText =
                            new SpannableStringBuilder(stringAtMe);
                    stringAtMeText.setSpan(
                            new ForegroundColorSpan(ColorUtils.getColor(R.color.contact_corner_mask_bg)),
                            0, stringAtMe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (isGroupChat) {
                        //群聊：增加发送人显示
                        ((SpannableStringBuilder) ret).insert(0, model.getSenderNickName() + ": ");
                    }
                    ((SpannableStringBuilder) ret).insert(0, stringAtMeText);
                } else {
                    if (isGroupChat) {
                        //群聊：增加发送人显示
                        ret = model.getSenderNickName() + ": " + atInfo.second;
                    } else {
                        ret = atInfo.second;
                    }
                }

                // Language 0 filters emoji unless the device language is "zh". Languages 1 and 2
                // never filter, and any other value always filters.
                if (languageType == 0) {
                    if (!"zh".equals(Locale.getDefault().getLanguage())) {
                        // Filtering works on ret.toString(), so the coloured at-me span is dropped
                        // whenever filtering runs.
                        ret = emojiFilter.replaceEmoji(ret.toString());
                    }
                } else if (languageType != 1 && languageType != 2) {
                    ret = emojiFilter.replaceEmoji(ret.toString());
                }
                return ret;
            }
            case 12:
            case 21: {
                //贴图或黄脸
                if (isGroupChat) {
                    return model.getSenderNickName() + ": " + StringUtils.getString(R.string.chat_quote_content_stickers);
                } else {
                    return StringUtils.getString(R.string.chat_quote_content_stickers);
                }
            }
            case 1: {
                //图片文件
                if (isGroupChat) {
                    return model.getSenderNickName() + ": " + StringUtils.getString(R.string.chat_quote_content_image);
                } else {
                    return StringUtils.getString(R.string.chat_quote_content_image);
                }
            }
            case 2: {
                //视频文件
                if (isGroupChat) {
                    return model.getSenderNickName() + ": " + StringUtils.getString(R.string.chat_quote_content_video);
                } else {
                    return StringUtils.getString(R.string.chat_quote_content_video);
                }
            }
            case 4: {
                //音频消息
                if (isGroupChat) {
                    return model.getSenderNickName() + ": " + StringUtils.getString(R.string.chat_quote_content_voice);
                } else {
                    return StringUtils.getString(R.string.chat_quote_content_voice);
                }
            }
            case 5: {
                //普通文件
                Pair<String, String> fileInfo = MessageExtUtils.getFileContentInfo(model);
                if (isGroupChat) {
                    return model.getSenderNickName() + ": " +
                            StringUtils.getString(R.string.chat_quote_content_file) + " " + fileInfo.first;
                } else {
                    return StringUtils.getString(R.string.chat_quote_content_file) + " " + fileInfo.first;
                }
            }
            case 6: {
                //名片消息
                Pair<String, String> cardInfo = MessageExtUtils.getCardInfo(model, false);
                if (isGroupChat) {
                    return model.getSenderNickName() + ": " +
                            StringUtils.getString(R.string.chat_quote_content_card) + cardInfo.second;
                } else {
                    return StringUtils.getString(R.string.chat_quote_content_card) + cardInfo.second;
                }
            }
            case 18: {
                //转发消息
                if (isGroupChat) {
                    return model.getSenderNickName() + ": " + StringUtils.getString(R.string.chat_quote_content_forward);
                } else {
                    return StringUtils.getString(R.string.chat_quote_content_forward);
                }
            }
            case 16: {
                //群公告自定义消息
                if (!isGroupChat) return null;
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder()
                        .append("\"").append(model.getSenderNickName()).append("\"")
                        .append(StringUtils.getString(R.string.chat_set))
                        .append(StringUtils.getString(R.string.chat_group_notice));
                String prefix = StringUtils.getString(R.string.chat_quote_content_group_notice) + " ";
                SpannableStringBuilder prefixText = new SpannableStringBuilder(prefix);
                prefixText.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.contact_corner_mask_bg)),
                        0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The coloured prefix goes in front of the quoted nickname and the set-notice
                // text.
                stringBuilder.insert(0, prefixText);
                return stringBuilder;
            }
            case 8: {
                //撤回消息
                return MessageExtUtils.buildRecallText(model, isGroupChat, false);
            }
            case 100: {
                //系统消息
                return MessageExtUtils.buildSystemMessageText(model, isGroupChat, false, null);
            }
            case 20: {
                // Only the second element of the call info is shown, and it is cast to
                // CharSequence.
                Pair callInfo = MessageExtUtils.getCallInfo(model, isGroupChat, true);
                return (CharSequence) callInfo.second;
            }
        }
        // Message types with no case above fall through to the not-supported label, with the same
        // group prefix rule.
        if (isGroupChat) {
            return model.getSenderNickName() + ": " + StringUtils.getString(R.string.chat_msg_not_support);
        } else {
            return StringUtils.getString(R.string.chat_msg_not_support);
        }
    }

}

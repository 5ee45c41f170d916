/*
 * Displays a group-notice chat message and chooses which language of the notice text to show. The
 * constructor looks up the row's views and registers a MessageGroupNoticeHandler for the message
 * type once per editable flag. setNoticeText calls getNoticeText, which reads the notice's extra
 * JSON, parses its translation map and picks an entry from the device locale, falling back step by
 * step. Text selection is always turned off, and bindExtraArea adds a content click on the
 * long-click area.
 */
package web.app.lib.chat.viewholder;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgGroupNoticeContent;
import com.hjq.gson.factory.GsonFactory;
import com.owen.im.internal.model.message.GroupNoticeExtBean;

import java.util.Locale;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.factory.MessageHandlerUtils;
import web.x5qxfe1x.libbau90ep.chat.handler.MessageGroupNoticeHandler;
import web.app.lib.chat.utils.TranslateLanguageHelper;
import web.x5qxfe1x.libbau90ep.chat.view.emoji.EmojiInputFilter;

/**
 * 群公告消息
 */
public class MessageGroupNoticeHolder extends BaseMessageHolder {
    public TextView contentText;
    /**
     * Receives the content click in bindExtraArea; contentText itself gets no click binding here.
     */
    public View longClickArea;

    /**
     * Fills the view fields inherited from BaseMessageHolder with this layout's ids; the notice
     * body goes in contentText and presses land on longClickArea.
     */
    public MessageGroupNoticeHolder(View view, boolean isSender, int messageType, boolean isEditable) {
        super(view, isSender);
        this.isEditable = isEditable;

        timeTextView = view.findViewById(R.id.item_message_text_time_tv);
        secondaryTimeView = view.findViewById(R.id.tv_time);
        extraTextView = view.findViewById(R.id.item_message_text_nickname_tv);
        roleTextView = view.findViewById(R.id.item_message_text_role);
        nameTextView = view.findViewById(R.id.tv_role_name);

        statusImageView = view.findViewById(R.id.item_message_text_status_iv);
        contentText = view.findViewById(R.id.tv_notice_content);
        longClickArea = view.findViewById(R.id.area_long_click);
        avatarView = view.findViewById(R.id.item_message_text_avatar);
        // Emoji in the notice are sized by an EmojiInputFilter given 22.0F; setFilters replaces
        // any filters the layout set on the view.
        contentText.setFilters(new InputFilter[]{new EmojiInputFilter(view.getContext(), 22.0F)});

        // The handler map is keyed by message type and editable flag, so only the first holder
        // built for a pair registers a handler and later holders find it present.
        if (!MessageHandlerUtils.containsHandler(messageType, isEditable)) {
            MessageHandlerUtils.putHandler(messageType, new MessageGroupNoticeHandler(messageType), isEditable);
        }
    }

    @Override
    public void setSelectable(boolean selectable) {
        // Ignores the requested value and always passes false, so notice text cannot be made
        // selectable through this holder.
        super.setSelectable(false);
    }

    /**
     * Returns an empty string for a null model or content, otherwise the best text for the current
     * locale. The notice's own translateContent is the first candidate, and the extra JSON
     * overrides it when it parses; untranslated starts as the raw extra string and becomes the
     * parsed content field.
     */
    public final String getNoticeText(MessageModel messageModel) {
        String content = "";
        if (messageModel == null || messageModel.getMessageTypeBaseModel() == null) {
            return content;
        }

        MsgGroupNoticeContent groupNotice = (MsgGroupNoticeContent) messageModel.getMessageTypeBaseModel();

        String translateContent = groupNotice.getTranslateContent();
        String extBean = groupNotice.getExtra();
        String untranslated = extBean;

        try {
            // Gson returns null for a null or empty string, so the getTranslateContent call then
            // throws and control reaches the catch block as with malformed JSON. When the parsed
            // translation is empty, the parsed plain content is returned at once with no locale
            // lookup.
            GroupNoticeExtBean.GroupNoticeExtInnerBean groupNoticeExtInnerBean = GsonFactory.getSingletonGson().fromJson(extBean, GroupNoticeExtBean.GroupNoticeExtInnerBean.class);
            translateContent = groupNoticeExtInnerBean.getTranslateContent();
            if (TextUtils.isEmpty(translateContent)) {
                return groupNoticeExtInnerBean.getContent();
            }
            untranslated = groupNoticeExtInnerBean.getContent();
        } catch (Exception e) {
            // With unreadable extra JSON the notice's own translateContent is still tried; if that
            // is empty too, the raw extra string is shown as it is.
            if (TextUtils.isEmpty(translateContent)) {
                return extBean;
            }
        }

        try {
            Gson gson = new Gson();
            // translateContent must be a JSON object from language code to text; if it fails to
            // parse, the catch below leaves content at its empty starting value.
            LinkedTreeMap<String, String> contentMap = gson.fromJson(translateContent, new TypeToken<LinkedTreeMap<String, String>>() {
            }.getType());
            if (contentMap != null) {
                String countryCode = Locale.getDefault().getCountry();
                String languageCode = Locale.getDefault().getLanguage();
                String key = TranslateLanguageHelper.queryMapCodeByCountry(countryCode, languageCode);
                // Chinese locales use the language tag instead: a tag of four or more characters,
                // such as zh-CN or zh-Hant-TW, is cut to its first two characters, zh, and
                // queryMapCodeByTag replaces the country-based key.
                if ("zh".equals(languageCode)) {
                    String tag = Locale.getDefault().toLanguageTag();
                    if (tag.length() >= 4) {
                        tag = tag.substring(0, 2);
                    }
                    key = TranslateLanguageHelper.queryMapCodeByTag(tag);
                }

                // An empty key skips the direct lookup and leaves content empty, so the en entry
                // is tried next.
                if (!TextUtils.isEmpty(key)) {
                    content = contentMap.get(key);
                    // Some languages are stored under an alternative code
                    switch (key) {
                        case "no":
                            if (TextUtils.isEmpty(content)) {
                                content = contentMap.get("nor");
                            }
                            break;
                        case "lb":
                            if (TextUtils.isEmpty(content)) {
                                content = contentMap.get("lbb");
                            }
                            break;
                        default:
                            break;
                    }
                }
                // "en" is the next fallback; if it is absent too, the untranslated text is
                // returned.
                if (TextUtils.isEmpty(content)) {
                    content = contentMap.get("en");
                }
                if (TextUtils.isEmpty(content)) {
                    content = untranslated;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // Can be null, for example when the parsed content field is missing and used as the
        // fallback; setNoticeText turns null into an empty string.
        return content;
    }

    public void setNoticeText(MessageModel messageModel) {
        String noticeText = getNoticeText(messageModel);
        contentText.setText(noticeText == null ? "" : noticeText);
    }

    @Override
    public void bindExtraArea(int messageType) {
        super.bindExtraArea(messageType);

        // After the base bindings, clicks on longClickArea are routed as content clicks for this
        // message type.
        bindContentClick(longClickArea, messageType);
    }
}

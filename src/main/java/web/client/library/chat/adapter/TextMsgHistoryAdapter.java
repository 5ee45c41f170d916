/*
 * Renders chat history search results. Each message row shows the sender name, avatar, time and
 * the message text with the first match of the current keyword highlighted. Whether another user's
 * row appears disabled comes either from a flag on each message or, when status checks are off,
 * from one adapter-wide member flag set by the caller. The keyword and member flag should be set
 * before the list is refreshed, because convert reads them at bind time.
 */
package web.client.library.chat.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.SearchTextLightHelper;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.model.MessageModel;

import de.hdodenhof.circleimageview.CircleImageView;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.utils.TimeFormatUtil;

public class TextMsgHistoryAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {
    public String filterText;
    public String keyword;
    /**
     * Fixed in the constructor. True reads the disabled state from each message; false applies
     * memberDisabled to all rows.
     */
    public boolean statusEnabled=false;
    public boolean memberDisabled;
    /**
     * Read once at construction; its avatar is the fallback image in loadAvatar.
     */
    public UserInfoApi.UserInfo userInfo;

    public TextMsgHistoryAdapter(int layoutResId, boolean statusEnabled) {
        super(layoutResId);
        this.statusEnabled = statusEnabled;
        this.userInfo = SpManager.getInstance().getUserInfo();
    }

    @Override
    public void convert(BaseViewHolder helper, MessageModel item) {
        //他人发送且已被禁用时显示禁用的名称和头像
        boolean showBlackIcon = (!item.isMeSend() &&
                (statusEnabled ? item.isFromStatusDisabled() : memberDisabled));
        helper.setText(R.id.item_chat_history_name_tv,
                showBlackIcon
                        ? StringUtils.getString(R.string.member_status_disabled)
                        : item.getSenderNickName());
        CircleImageView imageView = helper.findView(R.id.item_chat_history_avatar);
        // Cleared so a recycled row does not show the previous avatar while the new one loads.
        imageView.setImageBitmap(null);
        String contentText = MessageExtUtils.getAtMessageText(item, false);
        helper.setText(R.id.item_chat_history_content_tv, SearchTextLightHelper.highlightFirstMatch(getContext(),contentText, keyword));
        helper.setText(R.id.item_chat_history_time_tv, TimeFormatUtil.formatChatTime(item.getMsgTime()));
        if (showBlackIcon) {
            imageView.setImageResource(R.drawable.ic_contact_disabled);
        } else {
            loadAvatar(imageView, item);
        }

    }

    public final void loadAvatar(CircleImageView imageView, MessageModel model) {
        String imgPath = userInfo.getAvatar();
        // Only message types 10 and 0 take the sender's avatar. Every other type keeps the current
        // user's own avatar from userInfo.
        if(model.getMessageType() == 10 || model.getMessageType() == 0){
            imgPath = model.getSenderAvatar();
        }
        ImageLoader.getInstance()
                .load(imgPath)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .circle(true)
                .into(imageView);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMemberDisabled(boolean memberDisabled) {
        this.memberDisabled = memberDisabled;
    }
}

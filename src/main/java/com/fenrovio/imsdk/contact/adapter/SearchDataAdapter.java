/*
 * Binds a mixed search-results list into section titles, contact rows, group rows, chat-history
 * rows and "more" footers, chosen in convert by each bean's item type. Matching text is
 * highlighted with searchKeyword, which callers set through setSearchKeyword before rows are
 * bound. A chat-history row first gets its conversation name and avatar from the local database
 * through fillChatInfo, which marks the bean initialized so later binds skip the lookup. It then
 * shows a summary built by buildMessageSummary. Role labels in contact and history rows pick the
 * Chinese or English name through chooseByLanguage, using the language type read once in the
 * constructor.
 */
package com.fenrovio.imsdk.contact.adapter;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.utils.SearchTextLightHelper;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.bean.SearchDataBean;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.conversation.SearchMessageBean;
import com.fenrovio.jimsdk.jetim.utils.MessageExtUtils;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

public class SearchDataAdapter extends BaseMultiItemQuickAdapter<SearchDataBean, BaseViewHolder> {

    /**
     * Signed-in user's info, read once at construction; fillChatInfo uses it for the user's own
     * conversation and skips that branch when it is null.
     */
    public final LoginModel loginModel;
    /**
     * Language type captured once, so a later language change only takes effect in a newly created
     * adapter.
     */
    public final int language;
    /**
     * Null until setSearchKeyword is called; it is passed as is to every highlight call.
     */
    public String searchKeyword;

    public SearchDataAdapter(List<SearchDataBean> list) {
        super(list);
        loginModel = SpManager.getInstance().getLoginInfo();
        language = MultiLanguageUtil.getInstance().getLanguageType();
        // 0~2：分区标题；3：联系人；4：群聊；5：聊天记录；6~8：查看更多
        addItemType(0, R.layout.item_search_data_title);
        addItemType(1, R.layout.item_search_data_title);
        addItemType(2, R.layout.item_search_data_title);
        // Types 3 and 5 share the contact layout, so bindHistoryItem fills the same name, account,
        // avatar and role views that bindFriendItem uses.
        addItemType(3, R.layout.item_search_contact);
        addItemType(4, R.layout.item_search);
        addItemType(5, R.layout.item_search_contact);
        addItemType(6, R.layout.item_search_footer);
        addItemType(7, R.layout.item_search_footer);
        addItemType(8, R.layout.item_search_footer);
    }

    @Override
    public void convert(BaseViewHolder holder, SearchDataBean item) {
        // Titles and footers only set fixed strings; a type outside 0 to 8 leaves the recycled
        // view as it was.
        switch (item.getItemType()) {
            case 0:
                holder.setText(R.id.tv_title, StringUtils.getString(R.string.contact_search_contacts));
                break;
            case 1:
                holder.setText(R.id.tv_title, StringUtils.getString(R.string.contact_group_chat));
                break;
            case 2:
                holder.setText(R.id.tv_title, StringUtils.getString(R.string.contact_chat_history));
                break;
            case 4:
                bindGroupItem(item, holder);
                break;
            case 3:
                bindFriendItem(item, holder);
                break;
            case 5:
                bindHistoryItem(item, holder);
                break;
            case 6:
                holder.setText(R.id.search_more, StringUtils.getString(R.string.contact_search_contacts_more));
                break;
            case 7:
                holder.setText(R.id.search_more, StringUtils.getString(R.string.contact_group_chat_more));
                break;
            case 8:
                holder.setText(R.id.search_more, StringUtils.getString(R.string.contact_chat_history_more));
                break;
            default:
                break;
        }
    }

    /**
     * 按语言选用中文/英文文案。
     */
    public final String chooseByLanguage(String zhText, String enText) {
        // Types 1 and 2 always give the Chinese text, 0 follows the device locale, and any other
        // value gives English; for example, type 0 on a device whose locale language is "en"
        // returns enText.
        switch (language) {
            case 1:
            case 2:
                return zhText;
            case 0:
                return "zh".equals(Locale.getDefault().getLanguage()) ? zhText : enText;
            default:
                return enText;
        }
    }

    /**
     * 搜索结果里的好友行：头像 + 昵称（带关键字高亮）+ 账号 + 角色标签。
     */
    public final void bindFriendItem(SearchDataBean item, BaseViewHolder holder) {
        ContactEntity contactEntity = item.getContactEntity();
        String originalName;
        // With no remark, only the nickname is shown; otherwise the template combines remark and
        // nickname, so a keyword matching either is highlighted.
        if (TextUtils.isEmpty(contactEntity.getRemarks())) {
            originalName = contactEntity.getNickname();
        } else {
            originalName = getContext().getString(
                    R.string.contact_search_friend_nick_remark_template,
                    contactEntity.getRemarks(),
                    contactEntity.getNickname());
        }
        // The name highlights every match, while the account line below highlights only the first.
        holder.setText(R.id.tv_search_name, SearchTextLightHelper.highlightAllMatches(getContext(),
                originalName, searchKeyword));
        holder.setText(R.id.tv_search_account, SearchTextLightHelper.highlightFirstMatch(getContext(),
                getContext().getString(R.string.contact_account_template, contactEntity.getUserName()),
                searchKeyword));

        CircleImageView circleImageView = holder.findView(R.id.im_search_head);
        // Clearing the bitmap before the asynchronous load keeps a recycled view from briefly
        // showing the previous row's avatar.
        circleImageView.setImageBitmap(null);
        ImageLoader.getInstance().load(contactEntity.getAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).dontAnimate(true).into(circleImageView);

        String roleName = chooseByLanguage(contactEntity.getRoleName(), contactEntity.getRoleNameEn());
        // The label is hidden when empty, so a recycled row does not keep an old role; the text is
        // set only when it is shown.
        holder.setVisible(R.id.tv_role_name, !TextUtils.isEmpty(roleName));
        if (!TextUtils.isEmpty(roleName)) {
            holder.setText(R.id.tv_role_name, roleName);
        }
    }

    /**
     * 按会话 id 从数据库补全群名 / 联系人名称与头像。
     */
    public final void fillChatInfo(SearchMessageBean searchMessageBean) {
        // Null beans or beans without a message are left untouched; bindHistoryItem still reads
        // from the bean afterwards.
        if (searchMessageBean == null || searchMessageBean.getmMsgBean() == null) {
            return;
        }

        // isInitialized 命中后跳过 DB 查询
        if (searchMessageBean.isInitialized()) {
            return;
        }

        String chatId = searchMessageBean.getmMsgBean().getChatId();
        // If the group is not in the local table, the bean stays uninitialized, so the lookup is
        // tried again on the next bind.
        if (searchMessageBean.getmMsgBean().isGroup()) {
            GroupListEntity groupListEntity = DbManager.getInstance().getGroupListManager().getGroup(chatId);
            if (groupListEntity != null) {
                searchMessageBean.setGroupName(groupListEntity.getGroupName());
                searchMessageBean.setGroupAvatar(groupListEntity.getGroupAvatar());
                searchMessageBean.setInitialized(true);
            }
        } else {
            // A private chat whose id equals the signed-in user's uid is the user's own
            // conversation; it is filled from the login info without a query and never marked
            // disabled.
            if (loginModel != null && chatId.equals(loginModel.getUserUID())) {
                searchMessageBean.setGroupName(loginModel.getNickname());
                searchMessageBean.setGroupAvatar(loginModel.getAvatar());
                searchMessageBean.setContactDisabled(false);
                searchMessageBean.setInitialized(true);
                return;
            }
            // Other private chats take the contact's nickname-or-remark and disabled status; a
            // missing contact leaves the bean uninitialized and it is looked up again on the next
            // bind.
            ContactEntity contactEntity = DbManager.getInstance().getContactManager().getContact(chatId);
            if (contactEntity != null) {
                searchMessageBean.setGroupName(contactEntity.getNickNameOrRemark());
                searchMessageBean.setGroupAvatar(contactEntity.getAvatar());
                searchMessageBean.setContactDisabled(contactEntity.isStatusDisabled());
                searchMessageBean.setInitialized(true);
            }
        }
    }

    /**
     * 搜索结果里的群聊行：头像 + 群名（带关键字高亮）。
     */
    public final void bindGroupItem(SearchDataBean item, BaseViewHolder holder) {
        GroupListEntity groupListEntity = item.getGroupEntity();
        // Group names highlight only the first match, unlike friend names.
        holder.setText(R.id.tv_search_name, SearchTextLightHelper.highlightFirstMatch(getContext(),
                groupListEntity.getGroupName(), searchKeyword));
        
        CircleImageView searchHead = holder.findView(R.id.im_search_head);
        searchHead.setImageBitmap(null);
        ImageLoader.getInstance().load(groupListEntity.getGroupAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).dontAnimate(true).into(searchHead);
    }

    /**
     * 搜索结果里的聊天记录行展示规则：
     * 用户 -> 好友昵称；群聊 -> 群名；
     * 描述文案规则：
     * - 私聊：不展示发送人昵称，仅展示消息内容
     * - 群聊（我发送）：不展示发送人昵称，仅展示消息内容
     * - 群聊（他人发送）：展示「发送人昵称:内容」格式
     */
    public final void bindHistoryItem(SearchDataBean item, BaseViewHolder holder) {
        SearchMessageBean searchMessageBean = item.getMessageBean();
        // Must run before groupName, groupAvatar and contactDisabled are read below, since those
        // fields are filled here on first bind.
        fillChatInfo(item.getMessageBean());
        
        // 设置头像
        CircleImageView circleImageView = holder.findView(R.id.im_search_head);
        circleImageView.setImageBitmap(null);
        
        int defaultAvatar = R.drawable.default_avatar;
        // A disabled contact in a private chat gets the fixed disabled icon with no image load;
        // group chats always load the avatar.
        if (!searchMessageBean.isGroup() && searchMessageBean.isContactDisabled()) {
            circleImageView.setImageResource(R.drawable.ic_contact_disabled);
        } else {
            ImageLoader.getInstance().load(searchMessageBean.getGroupAvatar()).placeholder(defaultAvatar).error(defaultAvatar).dontAnimate(true).into(circleImageView);
        }
        // The conversation name is shown without highlighting; only the summary line below is
        // highlighted.
        holder.setText(R.id.tv_search_name, searchMessageBean.getGroupName());
        
        String messageSummary = buildMessageSummary(searchMessageBean);
        holder.setText(R.id.tv_search_account, SearchTextLightHelper.highlightFirstMatch(getContext(), messageSummary, searchKeyword));
        // The role label comes from a fresh contact lookup on every bind, not from the initialized
        // cache; if no contact matches the chat id, the label is hidden.
        ContactEntity contactEntity = DbManager.getInstance().getContactManager().getContact(searchMessageBean.getmMsgBean().getChatId());
        if (contactEntity != null) {
            String roleName = chooseByLanguage(contactEntity.getRoleName(), contactEntity.getRoleNameEn());
            holder.setVisible(R.id.tv_role_name, !TextUtils.isEmpty(roleName));
            if (!TextUtils.isEmpty(roleName)) {
                holder.setText(R.id.tv_role_name, roleName);
            }
        } else {
            holder.setVisible(R.id.tv_role_name, false);
        }
    }

    /**
     * 根据消息类型构建消息摘要文本
     */
    public final String buildMessageSummary(SearchMessageBean searchMessageBean) {
        // A null bean yields an empty summary, so the highlight call still receives a string.
        if (searchMessageBean == null) {
            return "";
        }
        MessageModel msgBean = searchMessageBean.getmMsgBean();
        String senderName = msgBean.getSenderNickName();
        // 发送人已停用时显示停用文案
        if (msgBean.isFromStatusDisabled()) {
            senderName = StringUtils.getString(R.string.member_status_disabled);
        }

        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        
        // Each branch adds "sender:" only for group messages not sent by the current user, then
        // the content. Type 0 uses the message text, types 1, 2, 4 and 5 use fixed placeholders,
        // and every other type shows the unsupported text. For example, a group text "hi" from
        // Alice gives "Alice:hi", and the same text sent by the user gives "hi".
        switch (searchMessageBean.getmMsgBean().getMessageType()) {
            case 0:
                if (msgBean.isGroup() && !msgBean.isMeSend()) {
                    contentBuilder.append(senderName);
                    contentBuilder.append(":");
                }
                contentBuilder.append(MessageExtUtils.getMessageContent(msgBean, null, searchMessageBean.isMe()));
                break;

            case 1:
                if (msgBean.isGroup() && !msgBean.isMeSend()) {
                    contentBuilder.append(senderName);
                    contentBuilder.append(":");
                }
                contentBuilder.append(StringUtils.getString(R.string.chat_quote_content_image));
                break;

            case 2:
                if (msgBean.isGroup() && !msgBean.isMeSend()) {
                    contentBuilder.append(senderName);
                    contentBuilder.append(":");
                }
                contentBuilder.append(StringUtils.getString(R.string.chat_quote_content_video));
                break;

            case 4:
                if (msgBean.isGroup() && !msgBean.isMeSend()) {
                    contentBuilder.append(senderName);
                    contentBuilder.append(":");
                }
                contentBuilder.append(StringUtils.getString(R.string.chat_quote_content_voice));
                break;

            case 5:
                if (msgBean.isGroup() && !msgBean.isMeSend()) {
                    contentBuilder.append(senderName);
                    contentBuilder.append(":");
                }
                contentBuilder.append(StringUtils.getString(R.string.chat_quote_content_file));
                break;

            default:
                // 对于其他不支持的消息类型，使用默认提示文案
                if (msgBean.isGroup() && !msgBean.isMeSend()) {
                    contentBuilder.append(senderName);
                    contentBuilder.append(":");
                }
                contentBuilder.append(StringUtils.getString(R.string.chat_msg_not_support));
                break;
        }
        
        // toString returns a plain String, so no spans from the content survive; highlighting is
        // added afterwards by bindHistoryItem.
        return contentBuilder.toString();
    }

    /**
     * 设置搜索关键字，供高亮展示使用
     */
    public void setSearchKeyword(String keyword) {
        // Only stores the keyword; rows already on screen keep their old highlight until they are
        // bound again.
        this.searchKeyword = keyword;
    }
}

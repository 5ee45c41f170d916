/*
 * Renders mass-send records: a label, the recipient total, a short list of recipient names, the
 * message body chosen by mtype, the send status and the failure count. The body is a JSON string
 * that Gson parses into the text, image, video or file shape that mtype selects.
 * buildRecipientsText resolves recipient names from the local contact and group databases.
 * Constructor flags set the swipe direction flag and whether the resend action shows, and
 * setShowResend changes the latter and redraws.
 */
package web.client.library.chat.adapter;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.utils.GsonUtils;
import com.fenrovio.base.view.roundedimageview.RoundedImageView;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.owen.im.internal.cache.file.FileUtil;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.api.GroupSendMessagesApi;
import web.app.lib.chat.utils.MessageFileIcons;

/**
 * 群发管理List适配器
 */
public class GroupSendAdapter extends BaseQuickAdapter<GroupSendMessagesApi.Result.RecordsBean, BaseViewHolder> {
    /**
     * Never null: the constructor stores "" for a null argument.
     */
    public String placeholder;
    public boolean swipeLocked;
    public boolean showResend = true;

    public GroupSendAdapter(int layoutResId, String placeholder, boolean disallowSwipe, boolean showResend) {
        super(layoutResId);
        this.placeholder = placeholder == null ? "" : placeholder;
        this.swipeLocked = disallowSwipe;
        this.showResend = showResend;
        // Taps on these views reach the child click listener, so the host handles the recipients,
        // error list, resend, media, file and remove actions.
        addChildClickViewIds(R.id.recipients_all_tv, R.id.error_list_tv, R.id.send_again_tv, R.id.content_iv, R.id.file_view, R.id.player_iv, R.id.bt_remove);
    }


    @Override
    public void convert(BaseViewHolder helper, GroupSendMessagesApi.Result.RecordsBean item) {


        // setVisible(false) makes resend invisible but keeps its space in the row.
        helper.setVisible(R.id.send_again_tv, showResend);
        SwipeMenuLayout swipeLayout = helper.findView(R.id.swipe_layout);
        // The inverse of swipeLocked is passed as the layout's left-swipe flag.
        swipeLayout.setLeftSwipe(!swipeLocked);
        // 标签
        CharSequence label = TextUtils.isEmpty(item.getLabel()) ? getContext().getString(R.string.chat_group_send_unnamed_tag) : item.getLabel();
        // An empty or null label was replaced by the unnamed-tag string just above.
        helper.setText(R.id.item_label_tv, label);
        helper.setTextColor(R.id.item_label_tv, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        helper.setBackgroundResource(R.id.item_label_tv, R.drawable.shape_0abf83_solid_2);
        // 收件人总数
        String recipientTemplate = getContext().getString(R.string.chat_group_send_recept_template, item.getTotalCount());
        helper.setText(R.id.recipients_num_tv, recipientTemplate);
        CharSequence recipients = buildRecipientsText(item.getUserUidList(), item.getGroupUidList());
        helper.setText(R.id.recipients_tv, recipients);
        // 发送状态
        helper.setText(R.id.status_tv, getContext().getString(R.string.chat_group_send_status_sending));
        // 消息内容
        if (item.getMtype() == 0) {
            // Each branch sets the visibility of every optional view because rows are recycled;
            // mtype 0 is text, 1 image, 2 video and any other value a file, matching the body
            // class parsed in that branch.
            helper.setGone(R.id.content_iv, true);
            helper.setGone(R.id.player_iv, true);
            helper.setGone(R.id.file_group, true);
            helper.setGone(R.id.send_error_tv, true);
            helper.setGone(R.id.error_list_tv, true);
            helper.setGone(R.id.content_tv, false);
            helper.setGone(R.id.file_view, true);
            // content_tv shows the content field of the parsed TextBody.
            GroupSendMessagesApi.TextBody textBody = GsonUtils.getGson().fromJson(item.getBody(), GroupSendMessagesApi.TextBody.class);
            helper.setText(R.id.content_tv, textBody.getContent());

        } else if (item.getMtype() == 1) {
            helper.setGone(R.id.player_iv, true);
            helper.setGone(R.id.file_group, true);
            helper.setGone(R.id.content_tv, true);
            helper.setGone(R.id.send_error_tv, true);
            helper.setGone(R.id.error_list_tv, true);
            helper.setGone(R.id.content_iv, false);
            helper.setGone(R.id.file_view, true);
            RoundedImageView roundedImageView = helper.findView(R.id.content_iv);
            GroupSendMessagesApi.ImageBody imageBody = GsonUtils.getGson().fromJson(item.getBody(), GroupSendMessagesApi.ImageBody.class);
            String iImg = imageBody.getiImg();
            // An empty iImg, or the literal text "null", falls back to the body's name as the
            // image source.
            if (TextUtils.isEmpty(iImg) || "null".equals(iImg)) {
                iImg = imageBody.getName();
            }
            // Loaded with 8dp rounded corners, converted to pixels for the screen density.
            ImageLoader.getInstance().load(iImg).radius(ConvertUtils.dp2px(8)).setRoundCorner(true).into(roundedImageView);
        } else if (item.getMtype() == 2) {
            helper.setGone(R.id.file_group, true);
            helper.setGone(R.id.content_tv, true);
            helper.setGone(R.id.send_error_tv, true);
            helper.setGone(R.id.error_list_tv, true);
            helper.setGone(R.id.content_iv, false);
            // Video shows its cover image from cImg with the player icon laid over it.
            helper.setGone(R.id.player_iv, false);
            helper.setGone(R.id.file_view, true);
            RoundedImageView roundedImageView = helper.findView(R.id.content_iv);
            GroupSendMessagesApi.VideoBody videoBody = GsonUtils.getGson().fromJson(item.getBody(), GroupSendMessagesApi.VideoBody.class);
            ImageLoader.getInstance().load(videoBody.getcImg()).radius(ConvertUtils.dp2px(8)).setRoundCorner(true).into(roundedImageView);

        } else {
            helper.setGone(R.id.content_iv, true);
            helper.setGone(R.id.player_iv, true);
            helper.setGone(R.id.content_tv, true);
            helper.setGone(R.id.send_error_tv, true);
            helper.setGone(R.id.error_list_tv, true);
            helper.setGone(R.id.file_group, false);
            helper.setGone(R.id.file_view, false);
            GroupSendMessagesApi.FileBody fileBody = GsonUtils.getGson().fromJson(item.getBody(), GroupSendMessagesApi.FileBody.class);
            // The icon is chosen from the file name; the suffix label uses the body's type field,
            // and the size goes through FileUtil.formatSize.
            helper.setImageResource(R.id.content_file_iv, MessageFileIcons.getFileIcon(fileBody.getName()));
            helper.setText(R.id.content_file_suffix_tv, fileBody.getType());
            helper.setText(R.id.file_name_tv, fileBody.getName());
            helper.setText(R.id.file_size_tv, FileUtil.formatSize(fileBody.getSize()));

        }
        // Status 1 means sending and any other value means sent; this replaces the sending text
        // set earlier in convert.
        if (item.getStatus() == 1) {
            helper.setText(R.id.status_tv, getContext().getString(R.string.chat_group_send_status_sending));
        } else {
            helper.setText(R.id.status_tv, getContext().getString(R.string.chat_group_send_status_sent));
        }
        // 发送失败
        helper.setText(R.id.send_error_tv, getContext().getString(R.string.chat_group_send_error_template, item.getErrorCount()));
        // The error count line is made visible for every record, including those with zero errors;
        // the error list entry shows only when errorCount is above 0.
        helper.setGone(R.id.send_error_tv, false);
        helper.setGone(R.id.error_list_tv, item.getErrorCount() > 0 ? false : true);
    }

    /**
     * 拼接收件人
     *
     * @return 拼接后的收件人字符串
     */
    public final String buildRecipientsText(List<String> userUidList, List<String> groupUidList) {
        // Both lists null or empty gives "" without touching the database.
        if ((userUidList == null || userUidList.isEmpty()) && (groupUidList == null || groupUidList.isEmpty())) {
            return "";
        }
        StringBuilder recipientsStringBuilder = new StringBuilder();
        if (userUidList != null) {
            // Each user uid is first looked up as a contact and, when none exists, as a group; a
            // uid matching neither adds nothing.
            for (String uid : userUidList) {
                try {
                    ContactEntity contactEntity = DbManager.getInstance().getContactManager().getContactByUid(uid);
                    if (contactEntity != null) {
                        String contactNickOrRemark = contactEntity.getNickNameOrRemark();
                        // Names longer than five characters are cut to five, so "Alexander"
                        // becomes "Alexa".
                        if (!TextUtils.isEmpty(contactNickOrRemark) && contactNickOrRemark.length() > 5) {
                            contactNickOrRemark = contactNickOrRemark.substring(0, 5);
                        }
                        recipientsStringBuilder.append(contactNickOrRemark).append("；");

                    } else {
                        GroupListEntity groupListEntity = DbManager.getInstance().getGroupListManager().getGroupByUid(uid);
                        if (groupListEntity != null) {
                            String groupName = groupListEntity.getGroupName();
                            if (!TextUtils.isEmpty(groupName) && groupName.length() > 5) {
                                groupName = groupName.substring(0, 5);
                            }
                            recipientsStringBuilder.append(groupName).append("；");
                        }
                    }

                } catch (Exception e) {
                    // A failing lookup is logged and skipped, so the remaining uids still appear.
                    e.printStackTrace();
                }
            }
        }
        if (groupUidList != null) {
            // Group uids are only looked up in the group table.
            for (String uid : groupUidList) {
                try {
                    GroupListEntity groupListEntity = DbManager.getInstance().getGroupListManager().getGroupByUid(uid);
                    if (groupListEntity != null) {
                        String groupName = groupListEntity.getGroupName();
                        if (!TextUtils.isEmpty(groupName) && groupName.length() > 5) {
                            groupName = groupName.substring(0, 5);
                        }
                        recipientsStringBuilder.append(groupName).append("；");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String recipientsString = recipientsStringBuilder.toString();
        // 去除最后一个多余的"；"
        if (TextUtils.isEmpty(recipientsStringBuilder)) {
            // Reached when no uid resolved; returning here avoids calling substring with an end of
            // -1 on an empty builder.
            return recipientsString;
        }
        // Drops the trailing separator, so "Alexa；Team；" becomes "Alexa；Team".
        return recipientsStringBuilder.substring(0, recipientsStringBuilder.length() - 1);
    }

    /**
     * convert reads showResend on every bind, so all rows are redrawn to apply the new value.
     */
    public void setShowResend(boolean showResend) {
        this.showResend = showResend;
        notifyDataSetChanged();
    }
}

/*
 * Holds the views of a file message row and shows the file's name, type icon, extension label,
 * size and upload progress. setFileInfo derives the icon and label from the file name, and
 * setStatusVisible swaps the status text with the size. setUploadState both notifies
 * msgActionCallback and switches the mask, done icon and percent text. bindExtraArea adds a tap
 * and a long press on the long-click area after the base wiring, and the constructor puts a
 * MessageFileHandler for the imType and play flag when none is registered.
 */
package web.app.lib.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.fenrovio.jimsdk.jetim.model.MessageModel;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.factory.MessageHandlerUtils;
import web.x5qxfe1x.libbau90ep.chat.handler.MessageFileHandler;
import web.app.lib.chat.utils.MessageFileIcons;

public class MessageFileHolder extends BaseMessageHolder {
    public View longClickArea;
    public TextView fileNameText;
    public TextView fileSizeText;
    public TextView statusText;
    public View uploadStatusIcon;
    public TextView uploadPercentText;
    public View thumbArea;
    public View thumbMask;
    public View thumbView;
    public TextView extensionText;

    public MessageFileHolder(View itemView, boolean isSelf, final int imType, final boolean isPlayMsg) {
        super(itemView, isSelf);
        this.isEditable = isPlayMsg;
        timeTextView = itemView.findViewById(R.id.item_message_text_time_tv);
        secondaryTimeView = itemView.findViewById(R.id.tv_time);
        extraTextView = itemView.findViewById(R.id.item_message_text_nickname_tv);
        roleTextView = itemView.findViewById(R.id.item_message_text_role);
        nameTextView = itemView.findViewById(R.id.tv_role_name);
        avatarView = itemView.findViewById(R.id.item_message_text_avatar);
        statusImageView = itemView.findViewById(R.id.item_message_text_status_iv);
        thumbView = itemView.findViewById(R.id.iv_thumb_file);
        longClickArea = itemView.findViewById(R.id.area_long_click);
        extensionText = itemView.findViewById(R.id.tv_file_extension);
        fileNameText = itemView.findViewById(R.id.tv_file_name);
        fileSizeText = itemView.findViewById(R.id.tv_file_size);
        statusText = itemView.findViewById(R.id.tv_file_status);
        thumbArea = itemView.findViewById(R.id.area_thumb);
        thumbMask = itemView.findViewById(R.id.mask_thumb);
        uploadStatusIcon = itemView.findViewById(R.id.iv_file_upload_status);
        uploadPercentText = itemView.findViewById(R.id.tv_file_upload_percent);
        // A handler is put only when none is found for this imType and play flag.
        if (!MessageHandlerUtils.containsHandler(imType, isPlayMsg)) {
            MessageHandlerUtils.putHandler(imType, new MessageFileHandler(imType), isPlayMsg);
        }
    }

    public void setFileInfo(MessageModel imMessageModel, String fileName) {
        // Each view is checked for null, so a layout without a thumbnail or extension view still
        // shows the name. The icon and the label both come from the file name alone.
        if (fileNameText != null) {
            fileNameText.setText(fileName);
        }
        if (thumbView != null) {
            thumbView.setBackgroundResource(MessageFileIcons.getFileIcon(fileName));
        }
        if (extensionText != null) {
            extensionText.setText(MessageFileIcons.getFileLabel(fileName));
        }
    }

    public void setFileSize(long size) {
        if (fileSizeText != null) {
            // Formats the byte count in a fitting unit with two decimals, so 1536 becomes 1.50KB.
            fileSizeText.setText(ConvertUtils.byte2FitMemorySize(size, 2));
        }
    }

    public void setStatusVisible(boolean isVisible) {
        // The status text and the size are never shown together: true shows the status and hides
        // the size, and false does the reverse.
        if (statusText != null) {
            statusText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (fileSizeText != null) {
            fileSizeText.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    }

    public void setUploadState(boolean isContained, boolean isDone, String percent) {
        // The listener is told first, with contentType -1 and isContained as the value, before any
        // view changes.
        if (msgActionCallback != null) {
            // action code 3 reports the upload state to the listener
            msgActionCallback.onAction(getBindingAdapterPosition(), -1, 3, isContained, null);
        }
        // The flags give three states. Not contained hides the mask, icon and percent. Contained
        // and not done shows the mask with the percent text. Contained and done shows the mask
        // with the done icon.
        if (thumbMask != null) {
            thumbMask.setVisibility(isContained ? View.VISIBLE : View.GONE);
        }
        if (uploadStatusIcon != null) {
            uploadStatusIcon.setVisibility(isContained && isDone ? View.VISIBLE : View.GONE);
        }
        if (uploadPercentText != null) {
            uploadPercentText.setVisibility(isContained && !isDone ? View.VISIBLE : View.GONE);
            // The percent text is written even while hidden, so it is already current when the
            // percent view appears.
            uploadPercentText.setText(percent);
        }
    }


    @Override
    public void bindExtraArea(final int position) {
        super.bindExtraArea(position);
        bindContentLongClick(longClickArea, position);
        bindContentClick(longClickArea, position);
    }

}

/*
 * Binds file messages in a searchable history list. Each row shows a type icon and label derived
 * from the file name, and the name with the first match of keyword highlighted. A second line
 * shows size, sender and time. Rows pick up a new keyword only when they are bound again after
 * setKeyword.
 */
package web.client.library.chat.adapter;

import android.text.TextUtils;
import android.util.Pair;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.utils.SearchTextLightHelper;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgFileContent;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.utils.MessageFileIcons;
import web.app.lib.chat.utils.TimeFormatUtil;

public class FileMsgHistoryAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {


    public String keyword;

    public FileMsgHistoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder holder, MessageModel item) {
        Pair<String, Long> fileInfo = MessageExtUtils.getFileContentInfo(item);

        // The cast means every item in this list must carry file content.
        MsgFileContent fileContent = (MsgFileContent) item.getMessageTypeBaseModel();

        String name = fileInfo.first;

        // The content's own file name wins over the name from fileInfo whenever it is non-empty.
        if (!TextUtils.isEmpty(fileContent.getFileName())) {
            name = fileContent.getFileName();
        }

        holder.setImageResource(R.id.item_file_history_type_icon,
                MessageFileIcons.getFileIcon(name));
        holder.setText(R.id.item_file_type_text,
                MessageFileIcons.getFileLabel(name));
        holder.setText(R.id.item_file_name_tv,
                SearchTextLightHelper.highlightFirstMatch(getContext(), name, keyword));


        // Formats with two decimals; for example, 1536 bytes becomes 1.50KB.
        String fileSize = ConvertUtils.byte2FitMemorySize(fileInfo.second, 2);
        String senderName = item.getSenderNickName();
        String time = TimeFormatUtil.formatChatTime(item.getMsgTime());


        // The three fields are separated by two spaces each.
        holder.setText(R.id.file_content_tv, String.format("%s  %s  %s", fileSize, senderName, time));


    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}

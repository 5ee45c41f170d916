/*
 * Renders image and video message thumbnails in a history grid and overlays a duration on
 * non-image items. convert loads from the message's local file when a path exists, and from its
 * URL otherwise.
 */
package web.client.library.chat.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgVideoContent;
import com.owen.im.internal.tool.TimeUtils;

import java.io.File;

import web.client.library.chat.R;

/**
 * 图片及视频消息历史列表适配器
 */
public class MediaMsgHistoryAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {
    public MediaMsgHistoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, MessageModel item) {
        ImageView imageView = holder.findView(R.id.chat_history_iv);
        // A non-empty local path is loaded from disk; a null or empty path falls back to the
        // remote URL. Both branches center-crop and use the same icon as placeholder and error
        // image.
        if (!TextUtils.isEmpty(item.getMessageTypeBaseModel().getLocalPath())) {
            ImageLoader.getInstance().loadFile(new File(item.getMessageTypeBaseModel().getLocalPath()))
                    .centerCrop(true)
                    .placeholder(R.drawable.error_image_icon)
                    .error(R.drawable.error_image_icon)
                    .into(imageView);
        } else {
            ImageLoader.getInstance().loadUrl(item.getMessageTypeBaseModel().getUrl())
                    .centerCrop(true)
                    .placeholder(R.drawable.error_image_icon)
                    .error(R.drawable.error_image_icon)
                    .into(imageView);
        }

        // type 1 is an image message; other media show the video duration
        if (item.getMessageType() == 1) {
            holder.setVisible(R.id.chat_hist_duration_tv, false);
        } else {
            holder.setVisible(R.id.chat_hist_duration_tv, true);
            // Every message whose type is not 1 must carry MsgVideoContent, or this cast throws.
            // The duration is narrowed to int before it is formatted.
            holder.setText(R.id.chat_hist_duration_tv,
                    TimeUtils.formatDuration((int) ((MsgVideoContent) item.getMessageTypeBaseModel()).getDuration()));
        }
    }
}

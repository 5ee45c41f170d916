/*
 * Lists sticker packages in the mall, each wrapped in a MallPackageVO that carries an add status.
 * The status decides whether a progress spinner or the add button shows, and what the button says.
 * Callers change the status through setStatus and then rebind the row. Two wrappers are equal when
 * they wrap equal packages, so a row can be found in the data list by its package.
 */
package web.client.library.chat.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.jimsdk.imageloader.ImageLoader;

import java.util.Objects;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersPackageBean;

public class FrgStickersMallPackageRvAdapter extends BaseQuickAdapter<FrgStickersMallPackageRvAdapter.MallPackageVO, BaseViewHolder> {

    public FrgStickersMallPackageRvAdapter() {
        super(R.layout.item_frg_stickers_mall);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, MallPackageVO vo) {
        ImageView iv = holder.getView(R.id.iv);
        iv.setImageBitmap(null);
        ImageLoader.getInstance().load(vo.getPackageBean().getThumbUrl())
                .roundedCorners(ConvertUtils.dp2px(8f))
                .placeholder(R.drawable.error_image_icon)
                .error(R.drawable.error_image_icon)
                .into(iv);

        holder.setText(R.id.tv_title, vo.getPackageBean().getName());

        // Status 1 shows the spinner and hides the button. Status 0 shows an enabled "add to"
        // button, and status 2 shows a disabled "added" button. Any other value hides the spinner
        // and shows a disabled "add to" button.
        holder.setGone(R.id.pb_progress, vo.status != 1);
        holder.setGone(R.id.bt_add, vo.status == 1);
        holder.setText(R.id.bt_add, vo.status == 2 ? R.string.chat_emoji_added : R.string.chat_emoji_add_to);
        holder.setEnabled(R.id.bt_add, vo.status == 0);
    }

    public static class MallPackageVO {
        /**
         * 0=未添加,1=添加中,2=已添加
         */
        public int status;
        public StickersPackageBean packageBean;

        public MallPackageVO(StickersPackageBean packageBean) {
            this.packageBean = packageBean;
            this.status = 0;
        }

        public StickersPackageBean getPackageBean() {
            return packageBean;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Status plays no part in equality or the hash. A wrapper still matches and stays findable
         * in hashed collections after setStatus, for example a wrapper at status 2 equals a new
         * one for the same package.
         */
        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MallPackageVO that = (MallPackageVO) o;
            return Objects.equals(packageBean, that.packageBean);
        }

        @Override
        public int hashCode() {
            return Objects.hash(packageBean);
        }
    }
}

/*
 * Shows translation modification options with a marker, in one of two modes fixed at construction.
 * In checkable mode, the marker shows a checked icon only on items whose checked flag is set.
 * Otherwise every row shows the marker, switching between selected and unselected icons by the
 * same flag. Items also carry tag, position and visible fields, which binding does not read.
 */
package web.client.library.chat.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Objects;

import web.x5qxfe1x.libbau90ep.chat.R;

public class TranslateModifyRvNoticeAdapter extends BaseQuickAdapter<TranslateModifyRvNoticeAdapter.ModifyVO, BaseViewHolder> {

    public boolean checkable;

    public TranslateModifyRvNoticeAdapter(boolean checkable) {
        super(R.layout.item_translate_modify_rv_notice);
        this.checkable = checkable;
    }

    /**
     * Equality and hash use only modifyId, so list and set lookups treat options with the same id
     * as one, whatever their content or checked state.
     */
    public static class ModifyVO {

        public String modifyId;
        public String tag;
        public String content;
        public int position;
        public boolean visible;
        public boolean checked;

        public ModifyVO(String modifyId, String content) {
            this.modifyId = modifyId;
            this.content = content;
        }

        public ModifyVO(String modifyId, String content, boolean checked) {
            this.modifyId = modifyId;
            this.content = content;
            this.checked = checked;
        }

        public String getContent() {
            return content;
        }

        public String getTag() {
            return tag;
        }

        public int getPosition() {
            return position;
        }

        public String getModifyId() {
            return modifyId;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ModifyVO that = (ModifyVO) obj;
            return Objects.equals(modifyId, that.modifyId);
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        @Override
        public int hashCode() {
            return Objects.hash(modifyId);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public String toString() {
            return "ModifyVO{" +
                    "id='" + modifyId + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }


    @Override
    public void convert(BaseViewHolder holder, ModifyVO item) {
        holder.setText(R.id.tv_content, item.getContent());
        if (checkable) {
            holder.setImageResource(R.id.iv_selected, R.drawable.ic_language_checked);
            // The marker is hidden rather than swapped, so unchecked rows keep the same row layout
            // as checked ones.
            holder.setVisible(R.id.iv_selected, item.checked);

        } else {
            holder.setImageResource(R.id.iv_selected, item.checked ?
                    R.drawable.ic_language_selected : R.drawable.ic_language_unselected);
            // In this branch checkable is always false, so the marker is always made visible.
            holder.setVisible(R.id.iv_selected, !checkable);
        }

    }
}

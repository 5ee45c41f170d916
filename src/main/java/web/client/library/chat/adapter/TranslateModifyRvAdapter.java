/*
 * Shows a single-choice list of translation modification options, each row with its text and a
 * selected marker. One option is held as selectedVo. Rows equal to it show the marker in the
 * primary colour; all other rows hide the marker and use the color_333333 text colour. Setting the
 * selection rebinds the whole list so the previously selected row loses its highlight.
 */
package web.client.library.chat.adapter;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Objects;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;

public class TranslateModifyRvAdapter extends BaseQuickAdapter<TranslateModifyRvAdapter.ModifyVO, BaseViewHolder> {

    public ModifyVO selectedVo;

    public TranslateModifyRvAdapter(List<ModifyVO> data) {
        super(R.layout.item_translate_modify_rv, data);
    }

    /**
     * An option value whose identity is its id alone, so two options with the same id but
     * different text count as the same selection.
     */
    public static class ModifyVO {

        public String modifyId;

        public String modifyContent;

        public ModifyVO() {

        }

        public ModifyVO(String modifyId, String modifyContent) {
            this.modifyId = modifyId;
            this.modifyContent = modifyContent;
        }

        public String getModifyContent() {
            return modifyContent;
        }

        public String getModifyId() {
            return modifyId;
        }


        public void setModifyContent(String modifyContent) {
            this.modifyContent = modifyContent;
        }

        public void setModifyId(String modifyId) {
            this.modifyId = modifyId;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ModifyVO that = (ModifyVO) obj;
            return Objects.equals(modifyId, that.modifyId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(modifyId);
        }

        @Override
        public String toString() {
            return "ModifyVO{" +
                    "id='" + modifyId + '\'' +
                    ", content='" + modifyContent + '\'' +
                    '}';
        }
    }


    @Override
    public void convert(BaseViewHolder holder, ModifyVO item) {
        int tvContentId = R.id.tv_content;

        holder.setText(tvContentId, item.getModifyContent());
        // The comparison uses modifyId through equals, so a selection built from a fresh object
        // with the same id still highlights this row.
        if (selectedVo != null && selectedVo.equals(item)) {
            holder.setGone(R.id.iv_selected, false);
            holder.setTextColor(tvContentId, ColorUtils.getColor(R.color.colorPrimary));
        } else {
            holder.setGone(R.id.iv_selected, true);
            holder.setTextColor(tvContentId, ColorUtils.getColor(R.color.color_333333));
        }
    }

    public ModifyVO getSelectedVo() {
        return selectedVo;
    }

    public void setSelectedVo(ModifyVO selectedVo) {
        this.selectedVo = selectedVo;
        // A full refresh is needed because both the old and the new selected rows change, and
        // their positions are not tracked.
        notifyDataSetChanged();
    }


}

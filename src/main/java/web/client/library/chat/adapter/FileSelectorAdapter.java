/*
 * Shows files in a two-level expandable list, where ParentVO group rows expand to ChildVO file or
 * video rows, and tracks which children the user has ticked. A tap on a child goes to
 * ChildProvider.onClick. That rejects files over the size limit or with invalid names, then calls
 * toggleSelection on the owning adapter. toggleSelection updates selectedItems, rebinds every row
 * and notifies the listener. Each child row reads selectedItems back through getSelectedItems to
 * draw its checkbox, so this list is the state the adapter and its providers share.
 */
package web.client.library.chat.adapter;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.utils.FilePathUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.imageloader.ImageLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.utils.MessageFileIcons;

public class FileSelectorAdapter extends BaseNodeAdapter {


    public OnSelectedUpdateListener listener;
    /**
     * The copy-on-write list gives iterators a snapshot, so reading it during a bind is not
     * disturbed by a concurrent toggle. New selections are appended, so the order is click order.
     */
    public List<ChildVO> selectedItems = new CopyOnWriteArrayList<>();

    public FileSelectorAdapter(OnSelectedUpdateListener listener){
        this.listener = listener;

        // Group rows span the full width in a grid layout; child rows use the normal span.
        addFullSpanNodeProvider(new ParentProvider());
        addNodeProvider(new ChildProvider());
    }

    @Override
    public int getItemType(List<? extends BaseNode> list, int i) {
        BaseNode node = list.get(i);

        if(node instanceof ParentVO){
            return 1;
        }else if(node instanceof ChildVO){
            return 2;
        }

        return -1;
    }

    /**
     * A null item is ignored. Calling this twice with the same item leaves it unselected again.
     * The whole list is rebound, not only the tapped row, and the listener runs after the rebind.
     */
    public void toggleSelection(ChildVO item) {
        if (item != null) {
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }
            notifyDataSetChanged();

            if (listener != null) {
                listener.onSelectedUpdated();
            }
        }
    }

    public List<ChildVO> getSelectedItems() {
        return selectedItems;
    }

    /**
     * A group node. Its children must be given through setChildNode before it can expand, since
     * getChildNode returns the stored list as is.
     */
    public static class ParentVO extends BaseExpandNode{

        public String title;
        public List<BaseNode> children;

        public ParentVO() {
            // 设置默认为收起
            setExpanded(false);
        }

        @Override
        public List<BaseNode> getChildNode() {
            return children;
        }

        public String getTitle() {
            return title;
        }

        public void setChildNode(List<BaseNode> children) {
            this.children = children;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class ParentProvider extends BaseNodeProvider{

        @Override
        public int getItemViewType() {
            return 1;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_file_selector_rv_type_parent;
        }

        @Override
        public void convert(BaseViewHolder holder, BaseNode baseNode) {
            ParentVO vo = (ParentVO) baseNode;
            holder.setText(R.id.tv_title,vo.getTitle());

            // Exactly one arrow shows: the fold arrow while collapsed and the expand arrow while
            // expanded.
            if (vo.isExpanded()){
                holder.setGone(R.id.iv_arrow_fold,true);
                holder.setGone(R.id.iv_arrow_expand,false);
            }else{
                holder.setGone(R.id.iv_arrow_fold,false);
                holder.setGone(R.id.iv_arrow_expand,true);
            }

        }

        @Override
        public void onClick(BaseViewHolder helper, View view, BaseNode data,
                            int position) {
            super.onClick(helper, view, data, position);

            //点击了父节点，控制子节点的收缩和展开
            getAdapter().expandOrCollapse(position,false);
        }
    }

    /**
     * A leaf node whose getChildNode returns null, so it never expands. isFile chooses between the
     * file row and the video thumbnail row. A non-empty displayName overrides fileName in the
     * title.
     */
    public static class ChildVO extends BaseNode{

        public boolean isFile;
        public String fileName;
        public String displayName;
        public String extension;
        public long size;
        public String thumbUrl;
        public String localPath;
        public long timestamp;

        @Override
        public List<BaseNode> getChildNode() {
            return null;
        }

        public boolean isFile() {
            return isFile;
        }

        public String getFileName() {
            return fileName;
        }

        public String getExtension() {
            return extension;
        }

        public String getDisplayName() {
            return displayName;
        }

        public long getSize() {
            return size;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setFile(boolean file) {
            isFile = file;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    public static class ChildProvider extends BaseNodeProvider{

        /**
         * The upload limit in megabytes, read once when the provider is created.
         */
        public long maxSizeMb;

        public ChildProvider() {
            String maxSizeByte = SpManager.getInstance().getMaxUploadSize();

            // The stored setting is parsed as a whole number of megabytes. If it does not parse,
            // parseLong throws, the assignment is skipped and the default of 200 stays.
            maxSizeMb = 200;
            try {
                maxSizeMb = Long.parseLong(maxSizeByte);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public int getItemViewType() {
            return 2;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_file_selector_rv_type_file;
        }

        @Override
        public void convert(BaseViewHolder holder, BaseNode baseNode) {
            ChildVO vo = (ChildVO) baseNode;

            if (vo.isFile()) {
                holder.setGone(R.id.iv_thumb_video, true);
                holder.setGone(R.id.iv_thumb_file, false);
                holder.setText(R.id.tv_file_extension,
                        MessageFileIcons.getFileLabel(vo.getFileName()));
                holder.setBackgroundResource(R.id.iv_thumb_file,
                        MessageFileIcons.getFileIcon(vo.getFileName()));

                // This is the index in the adapter's flattened data. The divider is hidden only
                // when this child is the last row of the whole list, for example the fourth row of
                // four.
                int position = getAdapter().getItemPosition(baseNode);

                holder.setGone(
                        R.id.divider_bottom,
                        !getAdapter().getData().isEmpty() && position == getAdapter().getData().size() - 1
                );
            } else {
                // Video rows show the thumbnail and always keep the bottom divider.
                holder.setGone(R.id.iv_thumb_video, false);
                holder.setGone(R.id.iv_thumb_file, true);
                holder.setGone(R.id.divider_bottom, false);

                ImageView thumbView = (ImageView) holder.findView(R.id.iv_thumb_video);
                if (thumbView != null) {
                    ImageLoader.getInstance()
                            .loadThumbnail(vo.getThumbUrl(), true)
                            .centerCrop(true)
                            .into(thumbView);
                }
            }

            // For example, 5,242,880 bytes is shown as 5.00MB.
            String sizeFormat = ConvertUtils.byte2FitMemorySize(vo.getSize(), 2);

            holder.setText(R.id.tv_size, sizeFormat);


            TextView name_Tv = holder.getView(R.id.tv_title);
            if (name_Tv != null) {
                // The display name wins when set. Until the posted shortening below has stored
                // one, the raw file name is shown.
                name_Tv.setText(TextUtils.isEmpty(vo.getDisplayName()) ? vo.getFileName() : vo.getDisplayName());
                //获取剩余宽度后，再进行样式修改
                name_Tv.post(() -> {
                    // Runs after layout so the width is known. E.g. "a.b.pdf" splits into "a.b"
                    // and ".pdf". With no dot the suffix is empty. A shortened name is only
                    // stored on the node here, so it appears from the next bind on.
                    String fileName = FileUtils.getFileNameNoExtension(vo.getFileName());
                    String fileType = TextUtils.isEmpty(FileUtils.getFileExtension(vo.getFileName())) ? "" : "." + FileUtils.getFileExtension(vo.getFileName());

                    //修改显示文件名
                    Pair<Boolean,String> displayNamePair = MessageExtUtils.ellipsizeWithSuffix(name_Tv,fileName,fileType,2);

                    // Only a shortened result is stored; otherwise displayName keeps its earlier
                    // value.
                    boolean isHide = displayNamePair.first;
                    if(isHide){
                        vo.setDisplayName(displayNamePair.second);
                    }
                });
            }


            // When the adapter is not a FileSelectorAdapter, the checkbox is left as it was.
            if (getAdapter() == null || !(getAdapter() instanceof FileSelectorAdapter)) {
                return;
            }

            List<ChildVO> selectedItems = ((FileSelectorAdapter)getAdapter()).getSelectedItems();
            if (selectedItems.contains(vo)) {
                // 选中状态
                holder.setBackgroundResource(R.id.checkBox, R.drawable.ic_check_box_checked);
            } else {
                // 未选中状态
                holder.setBackgroundResource(R.id.checkBox, R.drawable.ic_check_box_uncheck);
            }
        }

        @Override
        public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
            super.onClick(helper, view, data, position);

            ChildVO vo = (ChildVO) data;

            // With the default of 200, the limit is 200 × 1024 × 1024 = 209,715,200 bytes, and a
            // larger file shows a toast and is not selected. The L suffix keeps the product in
            // long arithmetic.
            if (vo.getSize() > maxSizeMb * 1024L * 1024L) {
                ToastUtil.showRes(R.string.ps_select_above_max_size);
                return;
            }

            // Runs after the size check. A name that fails shows a toast listing the forbidden
            // characters and is not selected.
            if(!FilePathUtil.isValidFileName(vo.getFileName())){
                ToastUtil.showText(context.getString(R.string.chat_file_selector_error_symbol,"\\/:*?\"<>|"));
                return;
            }

            if (getAdapter() == null || !(getAdapter() instanceof FileSelectorAdapter)) {
                return;
            }

            ((FileSelectorAdapter) getAdapter()).toggleSelection(vo);
        }


    }

    /**
     * Called after every change to the selection, so the host can read getSelectedItems again.
     */
    public interface OnSelectedUpdateListener {
        void onSelectedUpdated();
    }
}

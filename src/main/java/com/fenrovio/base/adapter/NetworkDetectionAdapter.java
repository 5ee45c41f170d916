/*
 * Binds network-check entities into list rows. Each row gets a 1-based number, a title, an icon
 * chosen by type, and either a loading bar or a colored status label chosen by state. It also gets
 * a collapsible block of sub rows, rebuilt from the entity's sub list whenever it is open. Taps on
 * the header are registered as child clicks, and the arrow angle follows the entity's closed flag
 * and `rotatePositive`. Helper methods count failed or timed-out items and find or replace an item
 * by type; `replaceByType` relies on `indexOfType` returning -1 when nothing matches.
 */
package com.fenrovio.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.R;
import com.fenrovio.base.entity.NetworkDetectionEntity;

import java.util.List;

public class NetworkDetectionAdapter extends BaseQuickAdapter<NetworkDetectionEntity, BaseViewHolder> {

    /**
     * Sets which way the arrow turns on a collapsed row: +90 degrees when true, -90 when false. An
     * expanded row is always at 0.
     */
    public final boolean rotatePositive;

    public NetworkDetectionAdapter(int layoutResId, boolean rotatePositive) {
        super(layoutResId);
        this.rotatePositive = rotatePositive;
        // Registers `ll_header` so that taps on it reach the adapter's child-click listener.
        addChildClickViewIds(R.id.ll_header);
    }

    @Override
    public void convert(BaseViewHolder holder, NetworkDetectionEntity itemBean) {
        // 序号 & 标题
        int pos = getItemPosition(itemBean);
        // The number shown is the position plus one, so the third item displays "3".
        holder.setText(R.id.tv_number, String.valueOf(pos + 1));
        holder.setText(R.id.tv_title, itemBean.getTitle());

        // 图标（按type区分）
        int iconRes;
        // Any type other than DNS, NAV or SERVER falls through to the generic network icon.
        switch (itemBean.getType()) {
            case NetworkDetectionEntity.TYPE_DNS:
                iconRes = R.drawable.ic_nd_dns;
                break;
            case NetworkDetectionEntity.TYPE_NAV:
                iconRes = R.drawable.ic_nd_nav;
                break;
            case NetworkDetectionEntity.TYPE_SERVER:
                iconRes = R.drawable.ic_nd_server;
                break;
            default:
                iconRes = R.drawable.ic_nd_network;
                break;
        }
        holder.setImageDrawable(R.id.iv_step_icon, ContextCompat.getDrawable(getContext(), iconRes));

        // 状态展示：测试中(1)显示进度条，否则显示状态标签
        if (itemBean.getState() == NetworkDetectionEntity.STATE_CHECKING) {
            // Both views are set on every bind because rows are recycled; a row that was last used
            // for a finished item must hide its label again.
            holder.setVisible(R.id.pb_loading, true);
            holder.setGone(R.id.tv_status, true);
        } else {
            holder.setGone(R.id.pb_loading, true);
            holder.setVisible(R.id.tv_status, true);

            TextView tvStatus = holder.getView(R.id.tv_status);
            int bgRes;
            String statusText;
            int textColor;

            // 2 正常，3 失败，4 超时，其余为等待
            switch (itemBean.getState()) {
                // The text colors are fully opaque ARGB literals paired with each background. The
                // same literals are repeated in `fillSubItems`, so a change in one place must be
                // made in both.
                case NetworkDetectionEntity.STATE_SUCCESS:
                    bgRes = R.drawable.bg_nd_status_normal;
                    statusText = getContext().getString(R.string.network_detection_status_normal);
                    textColor = 0xFF0E9E6E;
                    break;
                case NetworkDetectionEntity.STATE_FAIL:
                    bgRes = R.drawable.bg_nd_status_fail;
                    statusText = getContext().getString(R.string.network_detection_status_fail);
                    textColor = 0xFFC0322F;
                    break;
                case NetworkDetectionEntity.STATE_TIMEOUT:
                    bgRes = R.drawable.bg_nd_status_timeout;
                    statusText = getContext().getString(R.string.network_detection_status_timeout);
                    textColor = 0xFFB5640A;
                    break;
                // Waiting and any unlisted state share this branch and show the wait text. Sub
                // rows in the same case show "untested" instead.
                default:
                    bgRes = R.drawable.bg_nd_status_wait;
                    statusText = getContext().getString(R.string.network_detection_wait);
                    textColor = 0xFF667085;
                    break;
            }
            tvStatus.setBackgroundResource(bgRes);
            tvStatus.setTextColor(textColor);
            tvStatus.setText(statusText);
        }

        // 是否有折叠项与展开状态
        boolean hasSub = itemBean.getSubList() != null && !itemBean.getSubList().isEmpty();
        // `hasSub` is false for a null list and for an empty one. In that case the arrow is hidden
        // and the container is emptied.
        ImageView ivArrow = holder.getView(R.id.iv_arrow);
        LinearLayout llSub = holder.getView(R.id.ll_sub);

        if (hasSub) {
            ivArrow.setVisibility(View.VISIBLE);
            // 折叠时按方向旋转 90 度，展开时不旋转
            float rotation = itemBean.isClose() ? (rotatePositive ? 90f : -90f) : 0f;
            // For example, a closed item with `rotatePositive` false gets -90 degrees.
            ivArrow.setRotation(rotation);

            if (itemBean.isClose()) {
                llSub.setVisibility(View.GONE);
                // Emptying the container while collapsed stops a recycled row from keeping another
                // item's sub rows.
                llSub.removeAllViews();
            } else {
                llSub.setVisibility(View.VISIBLE);
                // This runs on every bind while the item is open. `fillSubItems` clears the
                // container first, so repeated binds do not add duplicate rows.
                fillSubItems(llSub, itemBean.getSubList());
            }
        } else {
            ivArrow.setVisibility(View.GONE);
            llSub.setVisibility(View.GONE);
            llSub.removeAllViews();
        }
    }

    /**
     * 填充折叠子项
     *
     * @param container ll_sub容器
     * @param subList   子项列表
     */
    public final void fillSubItems(LinearLayout container, java.util.List<NetworkDetectionEntity.SubItem> subList) {
        // Clearing first keeps the number of child rows equal to `subList.size()`. A null list
        // would throw in the loop below.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (NetworkDetectionEntity.SubItem sub : subList) {
            // The row is inflated with attachToRoot false so it gets the container's layout
            // params, and it is then added explicitly at the end of the loop.
            View row = inflater.inflate(R.layout.item_nd_sub, container, false);
            TextView tvSubTitle = row.findViewById(R.id.tv_sub_title);
            TextView tvSubStatus = row.findViewById(R.id.tv_sub_status);

            tvSubTitle.setText(sub.title);

            // 状态文本与颜色
            String statusText;
            int color;
            // Unknown sub states show the "untested" text in gray. Unlike main rows, sub rows get
            // no background.
            switch (sub.state) {
                case NetworkDetectionEntity.STATE_SUCCESS:
                    statusText = getContext().getString(R.string.network_detection_status_normal);
                    color = 0xFF0E9E6E;
                    break;
                case NetworkDetectionEntity.STATE_FAIL:
                    statusText = getContext().getString(R.string.network_detection_status_fail);
                    color = 0xFFC0322F;
                    break;
                case NetworkDetectionEntity.STATE_TIMEOUT:
                    statusText = getContext().getString(R.string.network_detection_status_timeout);
                    color = 0xFFB5640A;
                    break;
                default:
                    statusText = getContext().getString(R.string.network_detection_status_untested);
                    color = 0xFF98A2B3;
                    break;
            }
            tvSubStatus.setTextColor(color);
            tvSubStatus.setText(statusText);

            container.addView(row);
        }
    }

    /**
     * 统计异常数量（失败或超时）
     *
     * @return 异常数量
     */
    public int countAbnormalItems() {
        // Only top-level items are counted; sub items are ignored. For example, states SUCCESS,
        // FAIL, TIMEOUT and CHECKING give 2.
        int count = 0;
        for (NetworkDetectionEntity entity : getData()) {
            if (entity.getState() == NetworkDetectionEntity.STATE_FAIL
                    || entity.getState() == NetworkDetectionEntity.STATE_TIMEOUT) {
                count++;
            }
        }
        return count;
    }

    /**
     * 根据业务 type 定位主项索引
     *
     * @param type 业务类型
     * @return 索引或 -1
     */
    public int indexOfType(int type) {
        // The first item with a matching type wins when types repeat.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据 type 直接更新主项数据
     *
     * @param type 业务类型
     * @param newEntity 新的实体
     */
    public void replaceByType(int type, NetworkDetectionEntity newEntity) {
        int idx = indexOfType(type);
        if (idx != -1) {
            // When the type is absent this does nothing; otherwise the element at `idx` is
            // replaced through the base adapter's `setData`.
            setData(idx, newEntity);
        }
    }
}

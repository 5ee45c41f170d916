/*
 * Fills each row of a list of boot connection errors from a BootErrorInfo item. Each row shows its
 * 1-based position, the masked URL with an optional protocol tag, the code, the masked server
 * message and the trace id. The code text is coloured by the item's success flag. maskIp is
 * applied to both the URL and the message before they are shown.
 */
package com.fenrovio.login.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.racing.models.BootErrorInfo;
import com.fenrovio.login.R;

public class BootConnectErrorAdapter extends BaseQuickAdapter<BootErrorInfo, BaseViewHolder> {
    public BootConnectErrorAdapter() {
        super(R.layout.item_boot_connect_error);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BootErrorInfo bootErrorInfo) {
        // Only the code text changes colour; the other fields keep their layout colours.
        if (bootErrorInfo.isSuccess()) {
            baseViewHolder.setTextColor(R.id.tv_code, getContext().getResources().getColor(R.color.color_boot_normal));
        } else {
            baseViewHolder.setTextColor(R.id.tv_code, getContext().getResources().getColor(R.color.color_F93A2F));
        }
        // getItemPosition gives the 0-based index in the adapter data, so the first row shows "1".
        baseViewHolder.setText(R.id.tv_index, ""+ (getItemPosition(bootErrorInfo)+1));
        String url = maskIp(bootErrorInfo.getUrl());

        // The tag is added after masking, so it never counts as a dot-separated part. A type of
        // "1" gives "(tcp)", "2" gives "(http)", and any other value leaves the URL untagged.
        if (!TextUtils.isEmpty(bootErrorInfo.getType())) {
            switch (bootErrorInfo.getType()) {
                case "1":
                    url = "(tcp)" + url;
                    break;
                case "2":
                    url = "(http)" + url;
                    break;
            }
        }
        baseViewHolder.setText(R.id.tv_url, url);
        baseViewHolder.setText(R.id.tv_code, "" + bootErrorInfo.getCode());
        String msg = bootErrorInfo.getServerMsg();
        // A null message becomes "" here, so the row shows "serverMsg:" rather than
        // "serverMsg:null".
        msg = maskIp(msg);
        baseViewHolder.setText(R.id.tv_server_msg, "serverMsg:" + msg);
        baseViewHolder.setText(R.id.tv_trace_id, "traceId:" + bootErrorInfo.getTraceId());

    }

    /**
     * Replaces the second- and third-to-last dot-separated parts with "*"
     * when the text has at least four such parts.
     */
    public final String maskIp(String url) {
        if(TextUtils.isEmpty(url)){
            return "";
        }
        // For example, "a.b.c.d" splits into 4 parts, and parts 1 and 2 become "*", giving
        // "a.*.*.d".
        String[] splits = url.split("\\.");
        String newUrl = "";
        if(splits.length >= 4){
            splits[splits.length - 2] = "*";
            splits[splits.length - 3] = "*";
            for (int i = 0; i < splits.length; i++) {
                if (i != 0)
                    newUrl = newUrl + "." + splits[i];
                else
                    newUrl = newUrl + splits[i];
            }
        }
        // With fewer than four parts newUrl stays empty, so the input is returned as it was.
        if(TextUtils.isEmpty(newUrl)){
            newUrl = url;
        }
        return newUrl;
    }
}

/*
 * Lists conversations a forward could not reach. Each row shows the dialog's avatar and nickname,
 * plus an error text looked up in errorMessages by the response's exception code.
 */
package web.client.library.chat.adapter;

import android.util.SparseArray;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.jimsdk.imageloader.ImageLoader;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.api.MessageForwardPreCheckApi;

public class ForwardErrorAdapter extends BaseQuickAdapter<MessageForwardPreCheckApi.Response, BaseViewHolder> {

    /**
     * Maps error codes to display strings, and needs an entry under 99999 for codes it does not
     * list.
     */
    public SparseArray errorMessages;

    public ForwardErrorAdapter(List<MessageForwardPreCheckApi.Response> list,SparseArray errorMessages) {
        super(R.layout.item_forward_error, list);

        this.errorMessages = errorMessages;
    }


    @Override
    public void convert(BaseViewHolder holder, MessageForwardPreCheckApi.Response response) {

        // Requires both the dialog info and the exception info to be present on each response.
        MessageForwardPreCheckApi.Response.DialogInfoDTO dto = response.getDialogInfo();

        holder.setText(R.id.tv_name, dto.getNickname());
        ImageLoader.getInstance()
                .load(dto.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(holder.getView(R.id.riv_avatar));
        holder.setText(R.id.tv_des,getErrorText(response.getExceptionInfo().getCode()));

    }


    /**
     * Returns the text for a listed code. Any other code falls back to the entry under 99999, and
     * if that is missing too, the result is null.
     */
    public String getErrorText(int messageCode){
        if(errorMessages.indexOfKey(messageCode)>=0){
            return (String)errorMessages.get(messageCode);
        }else{
            return (String)errorMessages.get(99999);
        }
    }

}

/*
 * Binds group members into a manager list, where each row shows an avatar, a display name and a
 * cancel button. Tapping cancel opens a confirmation popup. On confirm, the member is dropped from
 * the adapter's data and its uid is handed to RemoveManagerListener, so the caller decides what
 * else removal means.
 */
package web.client.library.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.lxj.xpopup.XPopup;
import com.owen.im.internal.connect.db.model.GroupMember;

import web.x5qxfe1x.libbau90ep.chat.R;

public class AdminAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {
    public RemoveManagerListener listener;
    public Context context;

    public AdminAdapter(Context context, int res, RemoveManagerListener removeManagerListener) {
        super(res);
        listener=removeManagerListener;
        this.context=context;
    }

    @Override
    public void convert(BaseViewHolder holder, GroupMember group) {
        ImageView imageView = holder.getView(R.id.item_contact_avatar);
        // Clears the recycled view's old bitmap so the previous member's avatar does not flash
        // while the new one loads.
        imageView.setImageBitmap(null);

        ImageLoader.getInstance().load(group.getUserAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(holder.getView(R.id.item_contact_avatar));

        holder.setText(R.id.item_contact_name, group.getRealShowName());


        TextView textView=holder.getView(R.id.item_contact_cancel);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomRightPrimaryPopup customCenterPopup = new CustomRightPrimaryPopup(context,context.getString(R.string.remove_manager_title),context.getString(R.string.remove_manager_message,group.getRealShowName()));

                new XPopup.Builder(context)
                        .isDestroyOnDismiss(false)
                        .asCustom(customCenterPopup).show();

                // The listener is attached after show(); this is fine because confirmation only
                // arrives later, from a user tap.
                customCenterPopup.setOnConfirmClickListener(() -> {
                    String uid=group.getUserUid();
                    // The position is looked up before the member leaves the data list. Afterwards
                    // getItemPosition would no longer find it.
                    notifyItemRemoved(getItemPosition(group));
                    getData().remove(group);
                    // A null listener still lets the row vanish locally; only the callback is
                    // skipped.
                    if(listener!=null){
                        listener.onManagerRemoved(uid);
                    }
                });
            }
        });
    }

    public interface RemoveManagerListener{
        void onManagerRemoved(String uid);
    }
}

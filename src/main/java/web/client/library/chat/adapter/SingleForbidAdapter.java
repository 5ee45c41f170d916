/*
 * Lists muted group members. Each row shows the avatar, the nickname, the remaining mute time, an
 * optional role label and a button to lift the mute. The language type and the role configuration
 * map are read once in the constructor, so later changes to either are not seen until a new
 * adapter is built. Taps on the lift button go to the listener passed at construction, which
 * receives that row's member.
 */
package web.client.library.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.RoleConfigEntity;
import com.owen.im.internal.tool.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Locale;

import web.x5qxfe1x.libbau90ep.chat.R;

public class SingleForbidAdapter extends BaseQuickAdapter<GroupEntity.GroupMemberForbidDTO, BaseViewHolder> {
    public Context context;
    public int languageType;
    /**
     * Maps a role id to its role config entry; convert looks up each member here to fill in the
     * role names.
     */
    public HashMap roleConfigMap;
    public SingleForbidAdapter(Context context, int layoutResId, QuitForbidListener quitListener) {
        super(layoutResId);
        this.context = context;
        this.quitListener = quitListener;
        this.languageType = MultiLanguageUtil.getInstance().getLanguageType();
        this.roleConfigMap = OIM.getInstance().getRoleConfigManager().getRoleConfigs();
    }

    public QuitForbidListener quitListener;

    public interface QuitForbidListener{
        void onStopForbid(GroupEntity.GroupMemberForbidDTO member);
    }

    @Override
    public void convert(BaseViewHolder helper, GroupEntity.GroupMemberForbidDTO item) {
        // Clearing the bitmap first keeps a recycled row from briefly showing the previous
        // member's avatar while the loader works.
        CircleImageView imageView = helper.findView(R.id.image_avatar);
        imageView.setImageBitmap(null);
        ImageLoader.getInstance()
                .load(item.getForbidUserIcon())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .circle(true)
                .into(imageView);

        AppCompatTextView tv_name = helper.findView(R.id.tv_name);
        if (tv_name != null) {
            tv_name.setText(item.getForbidUserNickName());
        }

        AppCompatTextView tv_forbid_time = helper.findView(R.id.tv_forbid_time);
        if (tv_forbid_time != null) {
            if(item.isForbidForever()){
                tv_forbid_time.setText(context.getResources().getString(R.string.forbid_time_forever));
            } else {
                // The remaining time is the end time minus now, so the text is a snapshot taken at
                // bind time. For example, an end 90000 ms ahead passes 90000 to formatDuration.
                // The text is not refreshed until the row is bound again.
                String forbidTime = TimeUtils.formatDuration(item.getEndTimeMilli() - System.currentTimeMillis());
                tv_forbid_time.setText(context.getResources().getString(R.string.forbid_time,forbidTime));
            }
        }

        AppCompatTextView tv_stop_forbid = helper.findView(R.id.tv_stop_forbid);
        if (tv_stop_forbid != null) {
            // A new listener is set on every bind so that it captures this row's current item
            // rather than one left over from a recycled row.
            tv_stop_forbid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(quitListener != null){
                        quitListener.onStopForbid(item);
                    }
                }
            });
        }

        // Role names are written back onto the item itself. With no config for the role id, both
        // names are set to empty, which later hides the label.
        if (this.roleConfigMap.get(item.getRoleId()) != null) {
            // 说明有配置
            item.setRoleName(((RoleConfigEntity) this.roleConfigMap.get(item.getRoleId())).getRoleName());
            item.setRoleNameEn(((RoleConfigEntity) this.roleConfigMap.get(item.getRoleId())).getEnName());
        } else {
            // 没有配置
            item.setRoleName("");
            item.setRoleNameEn("");
        }

        String roleGameName;
        // Language types 1 and 2 use roleName. Type 0 follows the device locale and picks roleName
        // only when the language is zh. Any other type uses roleNameEn.
        switch (this.languageType){
            case 1:
            case 2:
                roleGameName = item.getRoleName();
                break;
            case 0:
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    roleGameName = item.getRoleName();
                } else {
                    roleGameName = item.getRoleNameEn();
                }
                break;
            default:
                roleGameName = item.getRoleNameEn();
                break;
        }
        // An empty chosen name hides the role view, so no blank label remains.
        if(!TextUtils.isEmpty(roleGameName)){
            helper.setVisible(R.id.tv_role_name,true);
            helper.setText(R.id.tv_role_name,roleGameName);
        }else {
            helper.setVisible(R.id.tv_role_name,false);
        }
    }
}

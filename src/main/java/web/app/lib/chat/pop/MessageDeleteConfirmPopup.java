/*
 * Centered confirm dialog for deleting a message, with an optional sync checkbox. On confirm it
 * dismisses and passes the checkbox state to the listener. The constructor used selects the
 * visibility rule in onCreate. hideSync hides the box. Simple mode shows it only in groups where
 * groupRole is not 0. Full mode weighs canSyncDelete, SpManager's remote-delete setting,
 * allowSync, the chat type and groupRole. The checkbox label also switches between group text and
 * one-to-one text.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrovio.base.utils.SpManager;
import com.lxj.xpopup.core.CenterPopupView;

import web.x5qxfe1x.libbau90ep.chat.R;

public class MessageDeleteConfirmPopup extends CenterPopupView {
    //隐藏同步删除选项标志
    public boolean hideSync;
    //仅按群身份判断同步删除选项
    public boolean simpleMode;
    //允许同步删除标志
    public boolean allowSync;

    public boolean isGroup;

    // 远程删除设置
    public boolean canSyncDelete;
    //当前用户在群中的身份
    public int groupRole;

    public TextView cancelTv;
    public TextView sureTv;
    public CheckBox syncCheckBox;
    public OnConfirmClickListener confirmListener;

    /**
     * With hideSync false, simpleMode and canSyncDelete keep their false defaults, so the full
     * rule hides the box through its canSyncDelete check.
     */
    public MessageDeleteConfirmPopup(Context context, boolean hideSync) {
        super(context);
        this.hideSync = hideSync;
    }

    /**
     * 仅按是否群聊和群身份判断是否显示同步选项
     */
    public MessageDeleteConfirmPopup(Context context, boolean canSyncDelete, boolean isGroup, int groupRole) {
        super(context);
        this.simpleMode = true;
        this.allowSync = false;
        this.isGroup = isGroup;
        this.canSyncDelete = canSyncDelete;
        this.groupRole = groupRole;
    }

    /**
     * 按远程删除设置、同步权限和群身份判断是否显示同步选项
     */
    public MessageDeleteConfirmPopup(Context context, boolean canSyncDelete, boolean allowSync, boolean isGroup, int groupRole) {
        super(context);
        this.simpleMode = false;
        this.allowSync = allowSync;
        this.isGroup = isGroup;
        this.canSyncDelete = canSyncDelete;
        this.groupRole = groupRole;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_message_delete_confirm;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化组件
        cancelTv = findViewById(R.id.pop_message_delete_content_cancel_tv);
        sureTv = findViewById(R.id.pop_message_delete_content_sure_tv);
        syncCheckBox = findViewById(R.id.pop_message_delete_checkBox);
        if (isGroup) {
            syncCheckBox.setText(R.string.chat_delete_message_sync_group);
        } else {
            syncCheckBox.setText(R.string.chat_delete_message_sync);
        }

        // 根据远程删除设置显/隐 删除同步checkbox
        if (hideSync) {
            syncCheckBox.setVisibility(View.GONE);
        } else if (simpleMode) {
            if (!isGroup) {
                syncCheckBox.setVisibility(View.GONE);
            } else {
                //群聊
                if (isGroup && groupRole == 0) {
                    syncCheckBox.setVisibility(View.GONE);
                } else {
                    syncCheckBox.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // 关闭了远程删除
            if (!canSyncDelete) {
                syncCheckBox.setVisibility(GONE);
            } else {
                // In groups the remote-delete setting must be on; then role 0 also needs
                // allowSync, while any other role sees the box. In one-to-one chats both allowSync
                // and the setting must be on.
                if (isGroup) {
                    // 群聊
                    if (!SpManager.getInstance().isRemoteDeleteMessage()) {
                        // The SpManager setting is read when the dialog is created, so later
                        // changes do not update an open dialog.
                        syncCheckBox.setVisibility(View.GONE);
                    } else {
                        if (groupRole == 0) {
                            if (allowSync) {
                                // 可同步删除
                                syncCheckBox.setVisibility(View.VISIBLE);
                            } else {
                                syncCheckBox.setVisibility(View.GONE);
                            }
                        } else {
                            syncCheckBox.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // 单聊
                    if (!allowSync) {
                        syncCheckBox.setVisibility(GONE);
                    } else {
                        if (!SpManager.getInstance().isRemoteDeleteMessage()) {
                            syncCheckBox.setVisibility(GONE);
                        } else {
                            syncCheckBox.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is read even when the box is hidden, and then reflects only its state
                // from the layout.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(syncCheckBox.isChecked());
                }
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmClickListener {
        /**
         * selected is the checkbox's checked state at the moment of confirming.
         */
        void onConfirm(boolean selected);
    }
}

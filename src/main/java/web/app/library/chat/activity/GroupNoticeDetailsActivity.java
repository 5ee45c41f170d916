/*
 * Shows one group notice fetched by the id passed in the intent, and lets group roles 1 or 2 edit
 * or delete it. initView reads chatId, groupRole and noticeId, then loadNotice posts
 * GroupNoticeGetInfoApi. On success the notice is kept as JSON in noticeJson, which the edit
 * button needs, and handed to renderNotice. A successful delete, a fetch failing with code 41034,
 * or a RESULT_OK coming back under request code 102 or 107 all set RESULT_OK and finish, so the
 * list that opened this page with code 107 refreshes.
 */
package web.app.library.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.TimeUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.utils.GsonUtils;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.lxj.xpopup.util.XPopupUtils;
import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.internal.connect.db.model.GroupEntity;

import web.app.lib.chat.R;
import web.app.lib.chat.api.GroupNoticeGetInfoApi;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupNoticeDetailsBinding;
import web.app.lib.chat.utils.ChatBusinessTaskUtils;
import web.app.lib.chat.utils.TranslateLanguageHelper;

/**
 * 群公告详情页
 */
public class GroupNoticeDetailsActivity extends BaseActivity<ActivityGroupNoticeDetailsBinding> {

    /**
     * Group id sent with both the detail request and the delete call.
     */
    public String chatId;
    /**
     * Defaults to 0 when the extra is absent, and only 1 or 2 reveal the edit and delete buttons
     * in renderNotice.
     */
    public int groupRole;
    public String noticeId;
    /**
     * Stays null until loadNotice succeeds, so the edit click does nothing before then.
     */
    public String noticeJson;
    public boolean isRtl;

    /**
     * Opened with request code 107, the same code the list's onActivityResult handles by calling
     * srlRefresh.autoRefresh() when this page returns RESULT_OK.
     */
    public static void start(Activity activity, String chatId, int role, String noticeId) {
        Intent intent = new Intent(activity, GroupNoticeDetailsActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupRole", role);
        intent.putExtra("noticeId", noticeId);
        activity.startActivityForResult(intent, 107);
    }

    @Override public void initView() {
        // Computed first because the top-badge background chosen below depends on it.
        isRtl = XPopupUtils.isLayoutRtl(this);
        setViewNavigationHeight(mBinding.clContent);
        showRightIm(false);
        setTitle(getString(R.string.group_notice));
        chatId = getIntent().getStringExtra("chatId");
        groupRole = getIntent().getIntExtra("groupRole", 0);
        noticeId = getIntent().getStringExtra("noticeId");
        if (isRtl) {
            mBinding.tvGroupNoticeDetailsTop.setBackgroundResource(R.drawable.shape_group_notice_top_radius_14_rtl);
        } else {
            mBinding.tvGroupNoticeDetailsTop.setBackgroundResource(R.drawable.shape_group_notice_top_radius_14);
        }
        // 通过公告 Id 请求公告详情
        loadNotice();
    }

    @Override public void onEvent() {
        click(mIvLeftBack, v -> {
            finish();
        });
        // 编辑/发布（与列表页共用 GroupNoticeActivity）
        click(mBinding.tvGroupNoticeDetailsEdit, v -> {
            // Guards against tapping edit before the detail request has succeeded.
            if (!TextUtils.isEmpty(noticeJson)) {
                GroupNoticeActivity.start(this, chatId, groupRole, noticeJson, noticeId);
            }
        });
        // 删除
        click(mBinding.tvGroupNoticeDetailsDelete, v -> {
            deleteNotice();
        });
    }

    public final void deleteNotice() {
        // A null or empty noticeId skips the delete without showing the loading dialog.
        if (!TextUtils.isEmpty(noticeId)) {
            showLoadingDialog("");
            ChatBusinessTaskUtils.getInstance().deleteGroupNotice(chatId, noticeId, new GroupOperateListener() {
                @Override public void onSuccess() {
                    hideDialog();
                    ToastUtil.show(getString(R.string.publish_delete_success));
                    // Posting true on "updateGroupNotice" lets observers elsewhere refresh, and
                    // setResult comes before finish so the caller receives RESULT_OK.
                    LiveDataBus.get().with("updateGroupNotice").setValue(true);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override public void onFail(int code, String message) {
                    hideDialog();
                    // The toast text comes from BusinessCodeManager, given both the error code and
                    // the message from the listener.
                    String showText = BusinessCodeManager.getInstance().getMessage(code, message);
                    ToastUtil.show(showText);
                }
            });
        }
    }


    public final void loadNotice() {
        showLoadingDialog("");
        // The request carries the current user's uid plus the group and notice ids, and the
        // callback is bound to this activity.
        HttpEngine.postAsync(this, new GroupNoticeGetInfoApi().setUserUid(JIMSdk.getInstance().getCurrentUser().getUid()).setGroupId(chatId).setNoticeId(noticeId), new SimpleHttpCallback<HttpData<GroupEntity.GroupNoticeDTO>>(new HttpListener<>()) {
            @Override public void onFail(Exception e) {
                GroupNoticeDetailsActivity.this.hideDialog();
                if (e instanceof ResultException) {
                    // A business code of 41034 shows the "notice deleted" toast, returns RESULT_OK
                    // so the list refreshes, and returns early so the generic handler is skipped.
                    if (((ResultException) e).getHttpData().getCode() == 41034) {
                        ToastUtil.showRes(R.string.group_notice_deleted);
                        GroupNoticeDetailsActivity.this.setResult(RESULT_OK);
                        GroupNoticeDetailsActivity.this.finish();
                        return;
                    }
                }
                // Every other failure, including a ResultException with any other code, goes to
                // the shared handler while the page stays open with unfilled fields.
                HttpExceptionHandler.resolveException(e);
            }

            @Override public void onSucceed(HttpData<GroupEntity.GroupNoticeDTO> data) {
                GroupNoticeDetailsActivity.this.hideDialog();
                // Serialized before rendering so the edit button can pass this exact notice to
                // GroupNoticeActivity.
                noticeJson = GsonUtils.getGson().toJson(data.getData());
                renderNotice(data.getData());
            }
        });
    }

    public final void renderNotice(GroupEntity.GroupNoticeDTO data) {
        // 置顶
        if (data != null) {
            // A topStatus of 1 shows the pinned label and hides the spacer view, and any other
            // value does the reverse.
            if (data.getTopStatus() == 1) {
                mBinding.tvGroupNoticeDetailsTop.setVisibility(View.VISIBLE);
                mBinding.viewGroupNoticeDetailsTop.setVisibility(View.GONE);
            } else {
                mBinding.tvGroupNoticeDetailsTop.setVisibility(View.GONE);
                mBinding.viewGroupNoticeDetailsTop.setVisibility(View.VISIBLE);
            }
            // 基本信息：昵称、创建时间
            mBinding.tvGroupNoticeDetailsName.setText(data.getNoticeCreateNickName());
            // createTime is read as epoch milliseconds and shown as year/month/day hour:minute.
            mBinding.tvGroupNoticeDetailsTime.setText(TimeUtils.millis2String(data.getCreateTime(), "yyyy/MM/dd HH:mm"));
            // 加载头像
            ImageLoader.getInstance().load(data.getUserHeader()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).circle(true).into(mBinding.ivGroupNoticeDetailsAvatar);
        }

        // 公告内容
        mBinding.tvGroupNoticeDetailsContent.setText(TranslateLanguageHelper.getTranslatedNotice(data));

        // 群角色为 1 或 2 时可以编辑、删除
        if (groupRole == 2 || groupRole == 1) {
            // Other roles leave both buttons at whatever visibility the layout gives them.
            mBinding.tvGroupNoticeDetailsEdit.setVisibility(View.VISIBLE);
            mBinding.tvGroupNoticeDetailsDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Both codes close this page with RESULT_OK, so a finished edit passes up to the
                // list, which then refreshes too.
                case 102:
                case 107:
                    // 返回成功时关闭详情页并回传结果
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}

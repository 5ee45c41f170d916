/*
 * Lists a group's notices in pages of 12 with pull-to-refresh and load-more, and gives roles 1 or
 * 2 a create button plus edit and delete per item. pageNum is the shared state: onRefresh sets it
 * to 1 so the results replace the list, onLoadMore raises it so the results are appended, and a
 * failed load rolls it back. Tapping an item opens the details page, fetches full details before
 * opening the editor, or deletes and then auto-refreshes. A RESULT_OK returned under 102 or 107
 * also auto-refreshes, which reloads from page 1.
 */
package web.app.library.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.utils.GsonUtils;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.lxj.xpopup.util.XPopupUtils;
import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import web.app.lib.chat.R;
import web.client.library.chat.adapter.GroupNoticeAdapter;
import web.app.lib.chat.api.GroupNoticeGetInfoApi;
import web.app.lib.chat.api.GroupNoticeGetListApi;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupNoticeListBinding;
import web.app.lib.chat.utils.ChatBusinessTaskUtils;

/**
 * 群公告列表页
 */
public class GroupNoticeListActivity extends BaseActivity<ActivityGroupNoticeListBinding> {

    /**
     * Page to request next, starting at 1. onRefresh resets it, onLoadMore raises it before
     * fetching, and a failed fetch lowers it again unless it is already 1.
     */
    public int pageNum = 1;
    /**
     * Sent as the page size and also used as the divisor in the end-of-data check in fetchNotices.
     */
    public int pageSize = 12;
    public GroupNoticeAdapter noticeAdapter;
    public String chatId;
    /**
     * Role 1 or 2 shows the create menu, and the value is also passed to the adapter.
     */
    public int groupRole;
    public boolean isRtl;

    /**
     * 入口
     */
    public static void start(Context context, String chatId, int groupRole) {
        Intent intent = new Intent(context, GroupNoticeListActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupRole", groupRole);
        context.startActivity(intent);
    }

    // 以请求码 107 启动，等待返回结果
    public static void startForResult(Activity activity, String chatId, int groupRole) {
        // Opens with request code 107, so the caller's onActivityResult receives whatever this
        // page returns under that code.
        Intent intent = new Intent(activity, GroupNoticeListActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupRole", groupRole);
        activity.startActivityForResult(intent, 107);
    }

    @Override public void initView() {
        isRtl = XPopupUtils.isLayoutRtl(this);
        setViewNavigationHeight(mBinding.srlRefresh);
        setTitle(getString(R.string.group_notice));
        chatId = getIntent().getStringExtra("chatId");
        groupRole = getIntent().getIntExtra("groupRole", 0);
        // The create menu is shown and styled only for roles 1 or 2, and other roles get no
        // right-hand menu.
        showRightTv(groupRole == 2 || groupRole == 1);
        if (groupRole == 2 || groupRole == 1) {
            setRightTvTextSize(14);
            setRightTvText(getString(R.string.group_notice_create));
            getRightTvMenu().setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        noticeAdapter = new GroupNoticeAdapter(R.layout.item_group_notice, groupRole, isRtl);
        mBinding.rv.setAdapter(noticeAdapter);
        // Inflated with no parent; the adapter shows it when the list is empty.
        final View viewEmpty = LayoutInflater.from(this).inflate(R.layout.layout_group_notice_empty, null);
        noticeAdapter.setEmptyView(viewEmpty);
        // The first load runs with pageNum 1, so its records replace the list.
        fetchNotices();
    }

    /**
     * 请求接口
     */
    public final void fetchNotices() {
        // Sends the current user's uid, the group id and the current pageNum and pageSize.
        HttpEngine.postAsync(this, new GroupNoticeGetListApi().setUserUid(JIMSdk.getInstance().getCurrentUser().getUid()).setGroupId(chatId).setPageNumber(pageNum).setPageSize(pageSize), new SimpleHttpCallback<HttpData<GroupNoticeGetListApi.GroupNoticeListResult>>(new HttpListener<>()) {
            @Override public void onFail(Exception e) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again, while page 1 never drops to 0.
                if (pageNum > 1) {
                    pageNum--;
                }
                // Both indicators are closed because the failed request may have come from either
                // gesture.
                mBinding.srlRefresh.finishRefresh();
                mBinding.srlRefresh.finishLoadMore();
                HttpExceptionHandler.resolveException(e);
            }

            @Override public void onSucceed(HttpData<GroupNoticeGetListApi.GroupNoticeListResult> data) {
                // A null data body leaves the list untouched and only closes the loading indicator.
                if (data.getData() != null) {
                    if (pageNum == 1) {
                        // Page 1 replaces the whole list, so notices deleted on the server
                        // disappear, and later pages append to it.
                        noticeAdapter.setList(data.getData().getRecords());
                    } else {
                        noticeAdapter.addData(data.getData().getRecords());
                    }
                    // 关闭加载
                    mBinding.srlRefresh.finishRefresh();
                    // With pageSize 12 and total 30, page 2 gives 24, which is not above 30, so
                    // finishLoadMore() runs; page 3 gives 36, so finishLoadMoreWithNoMoreData() runs. When
                    // total is an exact multiple, such as 24, page 2 still takes the finishLoadMore() branch.
                    if (pageNum * pageSize > data.getData().getTotal()) {
                        // 已加载全部信息
                        mBinding.srlRefresh.finishLoadMoreWithNoMoreData();
                    } else {
                        // 没有加载全部
                        mBinding.srlRefresh.finishLoadMore();
                    }
                } else {
                    mBinding.srlRefresh.finishRefresh();
                    mBinding.srlRefresh.finishLoadMore();
                }
            }
        });
    }

    @Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as the user backing out, leave the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102:
                case 107:
                    // A RESULT_OK for request code 102 or 107, such as the details page returning
                    // after an edit or delete, calls srlRefresh.autoRefresh().
                    mBinding.srlRefresh.autoRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override public void onEvent() {
        click(mIvLeftBack, v -> {
            finish();
        });
        // 发布新群公告
        click(getRightTvMenu(), v -> {
            // Empty JSON and an empty notice id open GroupNoticeActivity for a new notice rather
            // than an edit.
            GroupNoticeActivity.start(this, chatId, groupRole, "", "");
        });
        // 查看 删除 编辑
        noticeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            final int viewId = view.getId();
            final GroupEntity.GroupNoticeDTO item = noticeAdapter.getItem(position);
            // A null item is ignored, so none of the three actions runs.
            if (item != null) {
                // The tapped child view's id picks the action, and any other child id does
                // nothing.
                if (viewId == R.id.item_group_notice_content) {
                    // 查看详情
                    String noticeId = item.getNoticeId();
                    GroupNoticeDetailsActivity.start(this, chatId, groupRole, noticeId);
                } else if (viewId == R.id.item_group_notice_edit_iv) {
                    // 接口获取详情返回再编辑
                    openEditNotice(item);
                } else if (viewId == R.id.item_group_notice_delete_iv) {
                    // 删除
                    deleteNotice(item.getNoticeId());
                }
            }
        });
        // 下拉刷新与上拉加载
        mBinding.srlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // onLoadMore() moves to the next page before fetching; onRefresh() resets to page 1 so the next result
            // replaces the list.
            @Override public void onLoadMore(final RefreshLayout refreshLayout) {
                pageNum++;
                // The fetch reads the pageNum just raised, so it requests the following page.
                fetchNotices();
            }

            @Override public void onRefresh(final RefreshLayout refreshLayout) {
                pageNum = 1;
                fetchNotices();
            }
        });
    }

    public final void deleteNotice(String noticeId) {
        // A null or empty id skips the delete without showing the loading dialog.
        if (!TextUtils.isEmpty(noticeId)) {
            showLoadingDialog("");
            ChatBusinessTaskUtils.getInstance().deleteGroupNotice(chatId, noticeId, new GroupOperateListener() {
                @Override public void onSuccess() {
                    hideDialog();
                    ToastUtil.show(getString(R.string.publish_delete_success));
                    // Posting true on "updateGroupNotice" lets other observers refresh, and the
                    // autoRefresh below reloads from page 1 instead of removing the row locally.
                    LiveDataBus.get().with("updateGroupNotice").setValue(true);
                    // 刷新列表
                    mBinding.srlRefresh.autoRefresh();
                }

                @Override public void onFail(int code, String message) {
                    hideDialog();
                    String showText = BusinessCodeManager.getInstance().getMessage(code, message);
                    ToastUtil.show(showText);
                }
            });
        }
    }

    public final void openEditNotice(GroupEntity.GroupNoticeDTO item) {
        // The dialog is hidden in both callbacks, so neither success nor failure leaves it
        // showing.
        showLoadingDialog("");
        HttpEngine.postAsync(this, new GroupNoticeGetInfoApi().setUserUid(JIMSdk.getInstance().getCurrentUser().getUid()).setGroupId(chatId).setNoticeId(item.getNoticeId()), new SimpleHttpCallback<HttpData<GroupEntity.GroupNoticeDTO>>(new HttpListener<>()) {
            @Override public void onFail(Exception e) {
                GroupNoticeListActivity.this.hideDialog();
                HttpExceptionHandler.resolveException(e);
            }

            @Override public void onSucceed(HttpData<GroupEntity.GroupNoticeDTO> data) {
                GroupNoticeListActivity.this.hideDialog();
                // A null body closes the dialog without opening the editor. Otherwise the editor
                // gets freshly fetched JSON and the notice id from the response, not from the list
                // item.
                if (data.getData() != null) {
                    GroupNoticeActivity.start(GroupNoticeListActivity.this, chatId, groupRole, GsonUtils.getGson().toJson(data.getData()), data.getData().getNoticeId());
                }
            }
        });
    }
}

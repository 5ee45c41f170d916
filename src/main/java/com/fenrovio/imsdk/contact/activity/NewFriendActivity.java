/*
 * Shows the logged-in user's friend applications, loaded page by page from ApplyListApi into
 * applyRows, the list that backs NewFriendAdapter. Pull-to-refresh sets pageNumber to 1 and
 * load-more increments it, and both then run loadApplyList, which drops rows whose hashKey is a
 * key in hashKeyMap, a map read from the local apply table that swipe deletes write into. Rows the
 * adapter reports as exposed gather in exposedRows, and their status is written to the local
 * database when scrolling stops and again on destroy. Tapping a row opens ContactDetailActivity
 * through a result launcher that reloads page 1 when it returns; tapping the status accepts the
 * application and reloads.
 */
package com.fenrovio.imsdk.contact.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.imsdk.contact.ContactInitializer;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.adapter.NewFriendAdapter;
import com.fenrovio.imsdk.contact.api.ApplyListApi;
import com.fenrovio.imsdk.contact.api.PassApplyApi;
import com.fenrovio.imsdk.contact.databinding.ActivityNewFriendBinding;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.FriendApplyEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.owen.im.internal.tool.TimeUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description:新朋友列表页面
 */
public class NewFriendActivity extends BaseActivity<ActivityNewFriendBinding> {
    /**
     * The adapter is built on this same list, so it is changed in place, cleared only when page 1
     * arrives, and the adapter is then notified.
     */
    private List<ApplyListApi.ApplyListResult.RowsBean> applyRows = new ArrayList<>();
    /**
     * Has no duplicates because of the contains check in the exposure listener; it is emptied
     * after each flush when scrolling goes idle.
     */
    private List<ApplyListApi.ApplyListResult.RowsBean> exposedRows = new ArrayList<>();
    private NewFriendAdapter adapter;
    /**
     * 1-based page index; the request offset is pageSize * (pageNumber - 1), so page 3 with size
     * 20 starts at 40.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    /**
     * Only its keys are read, as hashKeys to hide; it is read in initView before the first load,
     * because loadApplyList calls isEmpty on it.
     */
    private Map hashKeyMap;
    private ActivityResultLauncher<Intent> contactDetailLauncher;

    /**
     * The launcher is registered in the constructor so that registration happens before the
     * activity starts.
     */
    public NewFriendActivity() {
        //activity result callback
        contactDetailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data == null) {
                            return;
                        }
                        String contactId = data.getStringExtra("contactId");
                        if (TextUtils.isEmpty(contactId)) {
                            return;
                        }
                        // For each row the other party is the sender unless the logged-in user
                        // sent it, in which case it is the recipient.
                        for (ApplyListApi.ApplyListResult.RowsBean bean : applyRows) {
                            String userUid = bean.getFromUserUid();
                            if (userUid.equals(SpManager.getInstance().getLoginInfo().getUserUID())) {
                                userUid = bean.getBeUserUid();
                            }
                            if (contactId.equals(userUid)) {
                                break;
                            }
                        }
                        // Starts the refresh layout's refresh, which runs the onRefresh listener
                        // and reloads from page 1; this happens whether or not the loop found a
                        // match.
                        mBinding.srlRefresh.autoRefresh();
                    }
                });
    }

    private void refreshData() {
        loadApplyList();
    }



    /**
     * @Description:同意对方好友申请
     */
    private void passApply(ApplyListApi.ApplyListResult.RowsBean rb) {
        // Accepts with the row's sender as the friend, so it expects rows the logged-in user
        // received.
        String loginUserUid = SpManager.getInstance().getLoginInfo().getUserUID();
        String userUid = rb.getFromUserUid();
        HttpEngine.postAsync(this, new PassApplyApi().setUserUid(loginUserUid).setFriendUserUid(userUid), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<Boolean> result) {
                // After success the list is reloaded from page 1 so that the accepted row shows
                // its new status.
                pageNumber = 1;
                ContactInitializer.fetchFriendDetail(userUid, loginUserUid);//fetch contact detail
                refreshData();//refresh apply list
            }
        });
    }

    private void loadApplyList() {
        showLoadingDialog("");
        // The page number, the size and the derived start offset are all sent with the request.
        HttpEngine.postAsync(this, new ApplyListApi().setPageNumber(pageNumber).setPageSize(pageSize)
                .setPageStart(pageSize * (pageNumber - 1)).setUserUid(SpManager.getInstance().getLoginInfo().getUserUID()), new SimpleHttpCallback<HttpData<ApplyListApi.ApplyListResult>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<ApplyListApi.ApplyListResult> result) {
                // A null body or null rows counts as no data and goes to the else branches below.
                if (result.getData() != null && ((ApplyListApi.ApplyListResult) result.getData()).getRows() != null) {
                    if (pageNumber == 1) {
                        applyRows.clear();
                        // Load-more is enabled again here because a later empty page may have
                        // switched it off.
                        mBinding.srlRefresh.setEnableLoadMore(true);
                    }
                    List<ApplyListApi.ApplyListResult.RowsBean> canInsertFriendApplyList = new ArrayList<>();
                    // An empty map means nothing was deleted locally, so the whole page is kept
                    // without a per-row lookup.
                    if (!hashKeyMap.isEmpty()) {//根据主键hashKey过滤已删除的好友申请
                        for (int i = 0; i < result.getData().getRows().size(); i++) {
                            if (!hashKeyMap.containsKey(result.getData().getRows().get(i).getHashKey())) {
                                canInsertFriendApplyList.add(result.getData().getRows().get(i));
                            }
                        }
                    } else {
                        canInsertFriendApplyList.addAll(result.getData().getRows());
                    }
                    applyRows.addAll(canInsertFriendApplyList);
                    adapter.notifyDataSetChanged();
                } else if (pageNumber == 1) {
                    showEmptyView();
                } else {
                    mBinding.srlRefresh.setEnableLoadMore(false);
                }

                // Both finish calls run whichever gesture began the load, so neither indicator
                // keeps spinning.
                mBinding.srlRefresh.finishRefresh();
                mBinding.srlRefresh.finishLoadMore();
                hideDialog();
            }

            @Override
            public void onFail(Exception error) {
                hideDialog();
                if (pageNumber == 1) {
                    showEmptyView();
                } else {
                    // Steps back after a failed later page so the next load-more asks for the same
                    // page again; a failure at page 3 sets 2, and the next load-more requests 3.
                    pageNumber = pageNumber - 1;
                }
                mBinding.srlRefresh.finishRefresh();
                mBinding.srlRefresh.finishLoadMore();
                HttpExceptionHandler.resolveException(error);
            }
        });
    }

    private void showEmptyView() {
        // The empty layout is set only once, so repeated empty loads do not replace it.
        if (!adapter.hasEmptyView()) {
            adapter.setEmptyView(R.layout.layout_empty_apply);
        }
    }

    @Override
    public void initView() {
        //设置内容区域底部与屏幕导航区域顶部的距离
        setViewNavigationHeight(mBinding.srlRefresh);
        setTitle(getString(R.string.contact_new_friend));
        hashKeyMap = DbManager.getInstance().getFriendApplyManager().getAllApplies();
        adapter = new NewFriendAdapter(R.layout.item_contact_new_friend, applyRows);
        mBinding.rvContactNewFriend.setAdapter(adapter);
        mBinding.rvContactNewFriend.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Skips the database writes while the activity is finishing; onDestroy flushes
                // what is left.
                if (isFinishing()) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    for (ApplyListApi.ApplyListResult.RowsBean bean : exposedRows) {
                        DbManager.getInstance().getFriendApplyManager().updateApplyStatus(bean.getBeStatus(), bean.getHashKey());
                    }
                    exposedRows.clear();
                }
            }
        });
        adapter.setOnItemClickListener(new NewFriendAdapter.OnItemClickListener() {
            @Override
            public void onMenuClick(SwipeMenuLayout layout, int position) {
                // The position is checked against the data size before the item is read.
                if (position >= 0 && position < adapter.getData().size()) {
                    ApplyListApi.ApplyListResult.RowsBean rb = adapter.getItem(position);
                    //delete apply
                    FriendApplyEntity entity = new FriendApplyEntity(rb.getHashKey(), 2, TimeUtils.getCurrentTime() + "", -1);
                    DbManager.getInstance().getFriendApplyManager().insertApply(entity);
                    hashKeyMap = DbManager.getInstance().getFriendApplyManager().getAllApplies();
                    // Removes the row from the list shared with the screen and then sends the
                    // removal notice for that position.
                    adapter.remove(rb);
                    adapter.notifyItemRemoved(position);
                }
            }
        });

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ApplyListApi.ApplyListResult.RowsBean rb = NewFriendActivity.this.adapter.getItem(position);
                if (view.getId() == R.id.contact_item_new_friend_root) {
                    String userUid = rb.getFromUserUid();
                    boolean isWaitPassVerification = false;
                    boolean notPassed;
                    // Worked cases: status 1 gives the other party with isWaitPassVerification
                    // false; another status received from someone else gives the sender with it
                    // true; another status the user sent gives the recipient with it false.
                    if (rb.getBeStatus() == 1) {
                        if (userUid.equals(SpManager.getInstance().getLoginInfo().getUserUID())) {
                            userUid = rb.getBeUserUid();
                        }
                        notPassed = false;
                    } else {
                        notPassed = true;
                    }
                    // This branch is reached only when the target is still the logged-in user,
                    // which happens when a non-1 application was sent by the user; the target then
                    // becomes the recipient.
                    if (userUid.equals(SpManager.getInstance().getLoginInfo().getUserUID())) {
                        userUid = rb.getBeUserUid();
                    } else {
                        isWaitPassVerification = notPassed;
                    }
                    Intent intent = new Intent(NewFriendActivity.this, ContactDetailActivity.class);
                    intent.putExtra("userId", userUid);
                    intent.putExtra("isWaitPassVerification", isWaitPassVerification);
                    intent.putExtra("isFromNewFriend", true);
                    // Launching through contactDetailLauncher lets an OK result with a contactId
                    // trigger the page-1 reload in the constructor's callback.
                    contactDetailLauncher.launch(intent);
                } else if (view.getId() == R.id.tv_item_new_friend_status) {
                    // A tap on the status view accepts the application directly without opening
                    // the detail screen.
                    passApply(rb);

                }
            }
        });
        adapter.setExposureListener(new NewFriendAdapter.onExposureListener() {
            @Override
            public void onExposed(ApplyListApi.ApplyListResult.RowsBean rowsBean) {
                // The adapter may report the same row many times while it scrolls in and out of
                // view, and this check keeps one entry per row.
                if (!exposedRows.contains(rowsBean)) {
                    exposedRows.add(rowsBean);
                }
            }
        });
        // The first load runs at pageNumber 1 once the adapter and hashKeyMap are ready.
        refreshData();


    }

    @Override
    public void onDestroy() {
        // Writes out exposures that no idle scroll state flushed, for example when the user leaves
        // while the list is still scrolling.
        if (exposedRows.size() > 0) {
            for (ApplyListApi.ApplyListResult.RowsBean bean : exposedRows) {
                DbManager.getInstance().getFriendApplyManager().updateApplyStatus(bean.getBeStatus(), bean.getHashKey());
            }
        }
        // Posts true on the updateFriendApplyNum channel so that observers can recount pending
        // applications.
        LiveDataBus.getInstance().with("updateFriendApplyNum").setValue(true);
        super.onDestroy();
    }

    @Override
    public void onEvent() {
        mBinding.srlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNumber = 1;
                refreshData();
            }
        });

        mBinding.srlRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is incremented before loading; loadApplyList steps it back if the
                // request fails.
                pageNumber = pageNumber + 1;
                refreshData();
            }
        });
        click(mIvLeftBack, v -> {
            // The back icon and the system back gesture both return RESULT_OK before finishing, so
            // the caller gets the same result either way.
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public boolean onHandleOnBackPressed() {
        setResult(RESULT_OK);
        finish();
        // Returning true marks the back press as handled here.
        return true;
    }
}

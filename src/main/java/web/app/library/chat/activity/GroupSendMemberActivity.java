/*
 * Shows a paged list of the recipients of one group-send task: every member for any type other
 * than 1, or only those whose send failed for type 1. The launch extras choose the mode and the
 * filters, and the user uid comes from the saved user info. Each request posts the page, page
 * size, user uid, label id and task id. The reply's uids are split by chat type and looked up in
 * the local contact and group tables to build ContactSelectVO rows. The shared page counter links
 * the refresh layout to both loaders: refresh resets it to 1 so the list is replaced, load-more
 * keeps it so rows are appended, and each non-empty reply advances it.
 */
package web.app.library.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.GroupSendMemberAdapter;
import web.app.lib.chat.api.GroupSendErrorMemberApi;
import web.app.lib.chat.api.GroupSendMembersApi;
import web.x5qxfe1x.libbau90ep.chat.bean.ContactSelectVO;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupSendMemberBinding;

public class GroupSendMemberActivity extends BaseActivity<ActivityGroupSendMemberBinding> {

    /**
     * Packs the three values under the keys that initView reads back; type 1 opens the failed-send
     * view and any other number opens the full member view.
     */
    public static void start(Context context, int type, String label, String taskId) {
        Intent intent = new Intent(context, GroupSendMemberActivity.class);
        intent.putExtra("type", type);//type：1-发送失败，其他-全部成员群发
        intent.putExtra("labelId", label);
        intent.putExtra("taskId", taskId);
        context.startActivity(intent);
    }

    public int type;//1-发送失败，其他-全部成员群发
    public String labelId;
    public String taskId;
    /**
     * Set to an empty string rather than null when no user info is saved, so the request still
     * carries a value.
     */
    public String userUid;
    /**
     * One-based number of the next page to request; the value 1 also tells onSucceed to replace
     * the list rather than append to it.
     */
    public int page = 1;
    public int pageSize = 15;
    public GroupSendMemberAdapter adapter;

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.srlRefresh);
        type = getIntent().getIntExtra("type", 0);
        labelId = getIntent().getStringExtra("labelId");
        taskId = getIntent().getStringExtra("taskId");
        UserInfoApi.UserInfo userInfo = SpManager.getInstance().getUserInfo();
        if (userInfo == null) {
            userUid = "";
        } else {
            userUid = userInfo.getUserUid();
        }

        setTitle(getString(R.string.menu_group_send));
        // In the failed mode this replaces the default title set on the line above.
        if (type == 1) {//type：1-发送失败，其他-全部成员群发
            setTitle(getString(R.string.chat_group_send_error_member_title));
            loadErrorMembers();
        } else {
            loadMembers();
        }
        adapter = new GroupSendMemberAdapter(R.layout.item_group_send_member, type);
        mBinding.rv.setAdapter(adapter);
    }

    private void loadMembers() {
        GroupSendMembersApi api = new GroupSendMembersApi();
        api.setPageNumber(page)
                .setPageSize(pageSize)
                .setUserUid(userUid)
                .setLabelId(labelId)
                .setTaskId(taskId);
        HttpEngine.postAsync(this, api, new SimpleHttpCallback<HttpData<GroupSendMembersApi.Result>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                // A failure stops both spinners but leaves page unchanged, so the next pull
                // retries the same page.
                super.onFail(e);
                mBinding.srlRefresh.finishRefresh();
                mBinding.srlRefresh.finishLoadMore();
            }

            @Override
            public void onSucceed(HttpData<GroupSendMembersApi.Result> t) {
                List<ContactSelectVO> result = new ArrayList<>();
                List<String> contactUidList = new ArrayList<>();
                List<String> groupUidList = new ArrayList<>();

                //我的列表都是0 楼群是1
                if (t.getData() != null && t.getData().getRecords() != null) {
                    // Chat type 0 marks a user and 1 marks a group; records with any other type
                    // produce no row.
                    for (GroupSendMembersApi.Result.Records record : t.getData().getRecords()) {
                        if (record.getChatType() == 0){
                            contactUidList.add(record.getMemberUid());
                        }else if (record.getChatType() == 1){
                            groupUidList.add(record.getMemberUid());
                        }
                    }

                    //分开了两个表 楼群表 用户表
                    try {
                        // Both lookups run before any row is added, so an exception from either
                        // one leaves this page with no rows and is only printed. Rows come out
                        // users first, then groups, in the order the lookups return them. Uids not
                        // found locally produce no row.
                        List<ContactEntity> contactList = DbManager.getInstance().getContactManager().getContactsByUids(contactUidList);
                        List<GroupListEntity> groupList = DbManager.getInstance().getGroupListManager().getGroupsByUids(groupUidList);

                        if (contactList != null && contactList.size() > 0){
                            for (ContactEntity contactEntity : contactList){
                                result.add(new ContactSelectVO(contactEntity));
                            }
                        }

                        if (groupList != null && groupList.size() > 0){
                            for (GroupListEntity groupListEntity : groupList){
                                result.add(new ContactSelectVO(groupListEntity));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }

                // page still holds the number that was just requested. For example, after a
                // refresh it is 1 and the list is replaced; on the next load-more it is 2 and the
                // rows are appended.
                if (page == 1) {//刷新
                    adapter.setList(result);
                } else {
                    adapter.addData(result);
                }

                mBinding.srlRefresh.finishRefresh();
                mBinding.srlRefresh.finishLoadMore();
                // Only an empty records list stops paging; null data or records, or a short page,
                // still advance page. For example, with 15 per page, a reply of 7 records moves
                // page from 2 to 3, and a further pull asks for page 3.
                if (t.getData() != null && t.getData().getRecords() != null && t.getData().getRecords().isEmpty()) {
                    //提示没有更多数据了
                    mBinding.srlRefresh.finishLoadMoreWithNoMoreData();
                } else {
                    page++;
                    mBinding.srlRefresh.finishLoadMore();
                }
            }
        });
    }

    /**
     * Works like loadMembers but calls the failed-send endpoint and reads each record's error user
     * uid instead of its member uid. It shares the same page counter, adapter and paging rules.
     */
    public final void loadErrorMembers() {
        GroupSendErrorMemberApi api = new GroupSendErrorMemberApi();
        api.setPageNumber(page)
                .setPageSize(pageSize)
                .setUserUid(userUid)
                .setLabelId(labelId)
                .setTaskId(taskId);
        HttpEngine.postAsync(this, api, new SimpleHttpCallback<HttpData<GroupSendErrorMemberApi.Result>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                mBinding.srlRefresh.finishRefresh();
                mBinding.srlRefresh.finishLoadMore();
            }

            @Override
            public void onSucceed(HttpData<GroupSendErrorMemberApi.Result> t) {
                List<ContactSelectVO> result = new ArrayList<>();
                List<String> contactUidList = new ArrayList<>();
                List<String> groupUidList = new ArrayList<>();
                if (t.getData() != null && t.getData().getRecords() != null) {
                    for (GroupSendErrorMemberApi.Result.Records record : t.getData().getRecords()) {
                        if (record.getChatType() == 0){
                            contactUidList.add(record.getErrorUserUid());
                        }else if (record.getChatType() == 1){
                            groupUidList.add(record.getErrorUserUid());
                        }
                    }

                    try {
                        List<ContactEntity> contactList = DbManager.getInstance().getContactManager().getContactsByUids(contactUidList);
                        List<GroupListEntity> groupList = DbManager.getInstance().getGroupListManager().getGroupsByUids(groupUidList);

                        if (contactList != null && contactList.size() > 0){
                            for (ContactEntity contactEntity : contactList){
                                result.add(new ContactSelectVO(contactEntity));
                            }
                        }

                        if (groupList != null && groupList.size() > 0){
                            for (GroupListEntity groupListEntity : groupList){
                                result.add(new ContactSelectVO(groupListEntity));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                if (page == 1) {//刷新
                    adapter.setList(result);
                } else {
                    adapter.addData(result);
                }

                mBinding.srlRefresh.finishRefresh();
                mBinding.srlRefresh.finishLoadMore();
                if (t.getData() != null && t.getData().getRecords() != null && t.getData().getRecords().isEmpty()) {
                    //提示没有更多数据了
                    mBinding.srlRefresh.finishLoadMoreWithNoMoreData();
                } else {
                    page++;
                    mBinding.srlRefresh.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onEvent() {
        mBinding.srlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more reuses the current page, which the last successful non-empty reply has
                // already advanced.
                if (type == 1) {
                    loadErrorMembers();
                }else {
                    loadMembers();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // page is reset before the call so that the reply replaces the list instead of
                // appending to it.
                page = 1;
                if (type == 1) {
                    loadErrorMembers();
                }else {
                    loadMembers();
                }
            }
        });
    }
}

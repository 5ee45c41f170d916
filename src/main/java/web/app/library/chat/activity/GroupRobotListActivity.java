/*
 * Shows the robots attached to one group as a list that cannot be pulled to refresh or load more.
 * start() passes the group id as the "id" extra, and initView reads it back, builds the adapter
 * with an empty-state layout and makes a single asynchronous request. A successful response
 * replaces the whole list.
 */
package web.app.library.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.RobotAdapter;
import web.app.lib.chat.api.RobotListApi;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupSendListBinding;

public class GroupRobotListActivity extends BaseActivity<ActivityGroupSendListBinding> {
    public RobotAdapter adapter;
    public String groupId;

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupRobotListActivity.class);
        intent.putExtra("id", groupId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.refreshLayout);

        // The key must match the "id" extra written by start(); if the activity is opened some
        // other way this is null, and that null is sent as the group id.
        groupId = getIntent().getStringExtra("id");
        setTitle(getString(R.string.group_robot));

        adapter = new RobotAdapter(R.layout.item_robot);
        adapter.setEmptyView(R.layout.layout_empty_apply);
        mBinding.rv.setAdapter(adapter);

        mBinding.refreshLayout.setBackgroundResource(R.color.color_ffffff);
        // Both gestures are off because loadRobots fetches the full list in one request, with no
        // paging.
        mBinding.refreshLayout.setEnableRefresh(false);
        mBinding.refreshLayout.setEnableLoadMore(false);

        loadRobots();
    }

    private void loadRobots() {
        RobotListApi request = new RobotListApi();
        request.setGroupId(groupId);
        // onFail is left empty, so a failed request leaves the empty view in place with no
        // message.
        HttpEngine.getAsync(this, request, new SimpleHttpCallback<HttpData<List<RobotListApi.RobotModel>>>(new HttpListener<>()) {

            @Override
            public void onFail(Exception e) {
            }

            @Override
            public void onSucceed(HttpData<List<RobotListApi.RobotModel>> data) {
                adapter.setList(data.getData());
            }
        });
    }

    @Override
    public void onEvent() {
    }
}

/*
 * Shows a team's members as a paged list with pull-to-refresh and load-more, and lets the user
 * remove a member after a confirmation popup. Each load sends the current page to
 * TeamMemberListApi. Page 1 replaces the adapter's rows, later pages append, and a failed load
 * rolls the page counter back. A removal goes through TeamKickoutApi; when the server answers
 * true, the row is dropped locally and hasChanged is set, which finish turns into RESULT_OK for
 * the launcher that opened the screen.
 */
package web.client.app.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import cn.fenrovio.im.R;
import cn.fenrovio.im.databinding.ActivityTeamMemberListBinding;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.api.TeamKickoutApi;
import com.fenrovio.base.http.api.TeamMemberListApi;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import web.im.app.team.adapter.TeamMemberAdapter;

public class TeamMemberListActivity extends BaseActivity<ActivityTeamMemberListBinding> {

    public TeamMemberAdapter adapter;
    public String teamId;
    /**
     * Set once a removal succeeds and never reset, so any removal during the visit reports
     * RESULT_OK.
     */
    public boolean hasChanged = false;

    /**
     * Page last requested, starting at 1; load-more raises it before the request and a failed load
     * lowers it again.
     */
    public int pageNumber = 1;

    public int pageSize = 10;

    /**
     * Goes through the caller's launcher so the result set in finish reaches it; the "teamId" key
     * must match the one initView reads.
     */
    public static void start(Context context, String teamId, ActivityResultLauncher launcher) {
        Intent intent = new Intent(context, TeamMemberListActivity.class);
        intent.putExtra("teamId", teamId);
        launcher.launch(intent);
    }

    @Override
    public void initView() {
        teamId = getIntent().getStringExtra("teamId");
        adapter = new TeamMemberAdapter(R.layout.item_team_member);
        mBinding.teamRv.setAdapter(adapter);
        // onEvent attaches listeners to adapter, so it needs initView to have created it first.
        loadMembers();
    }

    public void loadMembers() {
        // Snapshot of the page being sent. pageNumber may change from a refresh or another
        // load-more before the reply arrives, so the callback must decide between replace and
        // append, and whether to roll back, by this value.
        final int requestedPage = pageNumber;
        HttpListener<HttpData<TeamMemberListApi.TeamMemberListResult>> listener = new HttpListener<>();
        SimpleHttpCallback<HttpData<TeamMemberListApi.TeamMemberListResult>> callback =
                new SimpleHttpCallback<HttpData<TeamMemberListApi.TeamMemberListResult>>(listener) {
            @Override
            public void onSucceed(HttpData result) {
                // With no data, the list stays as it was and the page is given back.
                if (result.getData() == null) {
                    finishFailedLoad(requestedPage);
                } else {
                    if (requestedPage == 1) {
                        adapter.setList(((TeamMemberListApi.TeamMemberListResult) result.getData()).getRecords());
                    } else {
                        adapter.addData(((TeamMemberListApi.TeamMemberListResult) result.getData()).getRecords());
                    }
                    // Refresh is finished on every success, since the same path serves both
                    // pull-to-refresh and load-more.
                    mBinding.refreshLayout.finishRefresh();
                    // all pages loaded
                    if (requestedPage * pageSize >= ((TeamMemberListApi.TeamMemberListResult) result.getData()).getTotal()) {
                        mBinding.refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        mBinding.refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                finishFailedLoad(requestedPage);
            }
        };
        HttpEngine.postAsync(this, new TeamMemberListApi().setTeamId(teamId).setPageNumber(requestedPage)
                .setPageSize(pageSize), callback);
    }

    private void finishFailedLoad(int requestedPage) {
        // Only pages after the first roll back, and only if pageNumber still equals the failed
        // page, so a refresh to 1 or a newer load-more is not undone. Example: a load-more to page
        // 3 fails, pageNumber returns to 2, and the next load-more asks for 3 again.
        if (requestedPage > 1 && pageNumber == requestedPage) {
            pageNumber--;
        }
        // Both indicators are stopped because the failed load may have come from either refresh or
        // load-more.
        mBinding.refreshLayout.finishRefresh();
        mBinding.refreshLayout.finishLoadMore();
    }

    @Override
    public void onEvent() {
        click(mBinding.ivLeftBack, e -> {
            finish();
        });
        // Only child views registered by the adapter with addChildClickViewIds reach this
        // listener; the id check picks the kick-out button.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            int childId = view.getId();
            if (childId == R.id.team_member_kickout_tv) {
                showKickoutDialog(this.adapter.getItem(position));
            }
        });
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // load the next page
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNumber++;
                loadMembers();
            }

            // reload from the first page
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNumber = 1;
                loadMembers();
            }
        });
    }

    public final void showKickoutDialog(TeamMemberListApi.TeamMemberListResult.RecordsBean bean) {
        CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(this,
                "", getString(R.string.team_kick_out_tips));
        new XPopup.Builder(this)
                .asCustom(popup)
                .show();
        // Confirming passes the tapped row's bean to kickMember.
        popup.setOnConfirmClickListener(() -> {
            kickMember(bean);
        });
    }

    @Override
    public void finish() {
        if (hasChanged) {
            // Without a removal no result is set, so the launcher sees the default
            // RESULT_CANCELED.
            setResult(Activity.RESULT_OK, new Intent());
        }
        super.finish();
    }

    public final void kickMember(TeamMemberListApi.TeamMemberListResult.RecordsBean bean) {
        showLoadingDialog("");
        HttpListener<HttpData<Boolean>> listener = new HttpListener<>();
        SimpleHttpCallback<HttpData<Boolean>> httpCallback = new SimpleHttpCallback<HttpData<Boolean>>(listener) {
            @Override
            public void onSucceed(HttpData<Boolean> result) {
                hideDialog();
                // A reply without data is handled as a failure through onFail, which also runs
                // super.onFail.
                if (result.getData() == null) {
                    onFail(new IllegalArgumentException("result.getData() == null"));
                    return;
                }
                if (result.getData()) {
                    ToastUtil.show(R.string.business_code_10000);
                    hasChanged = true;
                    adapter.remove(bean);
                } else {
                    ToastUtil.show(R.string.business_code_99999);
                }

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideDialog();
            }

        };
        HttpEngine.postAsync(this, new TeamKickoutApi().setTeamId(teamId).setMemberId(bean.getUserUid()), httpCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Chosen on every resume, so the background follows the current dark-mode setting when the
        // screen returns to the front.
        if (UiModeUtil.isDarkMode(this)) {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team_dark);
        } else {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team);
        }
    }
}

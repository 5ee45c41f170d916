/*
 * Lists the user's teams page by page under a summary of their invite counts. It opens team
 * details or team creation through one shared result launcher. initView loads the login data,
 * builds the adapter and starts two requests: one for the invite totals and one for the first page
 * of teams. Pull-to-refresh and load-more change pageNumber before calling loadTeamList. Failed
 * loads roll the page number back. A RESULT_OK from a child screen triggers an automatic refresh,
 * which starts again from page 1.
 */
package web.client.app.team;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cn.fenrovio.im.R;
import cn.fenrovio.im.databinding.ActivityTeamHomeBinding;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.TeamHttpHelper;
import com.fenrovio.base.http.api.TeamHomeInfoApi;
import com.fenrovio.base.http.api.TeamListApi;
import com.fenrovio.base.http.model.TeamInfoModel;
import com.fenrovio.base.utils.ClipboardUtils;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.util.XPopupUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import web.im.app.team.adapter.TeamAdapter;

public class TeamHomeActivity extends BaseActivity<ActivityTeamHomeBinding> {

    /**
     * One-based page counter. Load-more increases it before the request, and finishFailedLoad
     * undoes that step when the request fails.
     */
    public int pageNumber = 1;
    public int pageSize = 10;
    /**
     * Shared by create-team and team-detail; either one returning RESULT_OK reloads the list from
     * page 1.
     */
    public final ActivityResultLauncher<Intent> resultLauncher;
    public TeamAdapter adapter;

    public LoginModel loginUser;
    public boolean isRtl;

    /**
     * =================================================================================
     * ============================== 显示 初始化 监听界面 ==============================
     * =================================================================================
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TeamHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onEvent() {
        click(mBinding.ivLeftBack, view -> finish());
        // 创建团队
        click(mBinding.fragmentTeamCreateTv, view -> CreateTeamActivity.start(TeamHomeActivity.this, resultLauncher));
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter is advanced first, so loadTeamList captures the next page number.
                pageNumber++;
                loadTeamList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNumber = 1;
                loadTeamList();
            }
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            TeamInfoModel item = TeamHomeActivity.this.adapter.getItem(position);
            // The whole row model goes to the detail screen so it can draw before its own fetch
            // returns.
            TeamDetailActivity.start(TeamHomeActivity.this,item,resultLauncher);
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only the copy icon in a row reacts; an empty invite code is silently ignored.
            if (view.getId() == R.id.item_team_invite_copy_iv) {
                String inviteCode = TeamHomeActivity.this.adapter.getItem(position).getInviteCode();
                if (TextUtils.isEmpty(inviteCode)) {
                    return;
                }
                ClipboardUtils.copyToClipboard(TeamHomeActivity.this, inviteCode);
                ToastUtil.show(R.string.copy_success);
            }
        });
    }

    @Override
    public void initView() {
        isRtl = XPopupUtils.isLayoutRtl(this);
        // loginUser must be read before loadTeamStats, which sends its UID.
        loginUser = SpManager.getInstance().getLoginInfo();
        adapter = new TeamAdapter(R.layout.item_team, isRtl);
        mBinding.teamRv.setAdapter(adapter);
        loadTeamStats();
        loadTeamList();
    }
    /**
     * =================================================================================
     * ============================== 业务 请求 网络请求 ==============================
     * =================================================================================
     */
    private void loadTeamStats() {
        showLoadingDialog("");
        // Fills only the today, yesterday and month counters; a response with no data leaves them
        // unchanged.
        HttpEngine.postAsync(this, new TeamHomeInfoApi().setUserUid(loginUser.getUserUID()), new SimpleHttpCallback<HttpData<TeamInfoModel>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<TeamInfoModel> data) {
                hideDialog();
                if (data.getData() == null) {
                    return;
                }
                TeamInfoModel info = data.getData();
                mBinding.teamTodayTv.setText(String.valueOf(info.getTodayInviteNum()));
                mBinding.teamYestodayTv.setText(String.valueOf(info.getYesterdayInviteNum()));
                mBinding.teamMonthTv.setText(String.valueOf(info.getMouthInviteCount()));
            }

            @Override
            public void onFail(Exception err) {
                hideDialog();
                TeamHttpHelper.resolveException(err);
            }
        });
    }
    private void loadTeamList() {
        // Keeps the page this request asked for, so the callback still uses it if pageNumber
        // changes while the request is in flight.
        final int requestedPage = pageNumber;
        HttpEngine.postAsync(this, new TeamListApi().setPageNumber(requestedPage).setPageSize(pageSize), new SimpleHttpCallback<HttpData<TeamListApi.TeamListResult>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<TeamListApi.TeamListResult> data) {
                if (data.getData() == null) {
                    finishFailedLoad(requestedPage);
                    return;
                }
                // Page 1 replaces the list, so a refresh drops old rows; later pages are appended.
                if (requestedPage == 1) {
                    adapter.setList(data.getData().getRecords());
                } else {
                    adapter.addData(data.getData().getRecords());
                }
                mBinding.refreshLayout.finishRefresh();
                // More-data check: page 3 of size 10 asks for up to 30 items, which covers a
                // total of 25 or 30. Page 2 (20) does not.
                if (requestedPage * pageSize >= data.getData().getTotal()) {
                    mBinding.refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mBinding.refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFail(Exception err) {
                finishFailedLoad(requestedPage);
                TeamHttpHelper.resolveException(err);
            }
        });
    }

    private void finishFailedLoad(int requestedPage) {
        // Steps back only when a page after the first failed and no refresh has reset the counter
        // since. For example, if page 3 fails while pageNumber is still 3, it returns to 2 and the
        // next load-more asks for 3 again.
        if (requestedPage > 1 && pageNumber == requestedPage) {
            pageNumber--;
        }
        // Both indicators are stopped, because this runs for refresh and load-more alike.
        mBinding.refreshLayout.finishRefresh();
        mBinding.refreshLayout.finishLoadMore();
    }

    /**
     * =================================================================================
     * ============================== 重写 生命周期 重写 ==============================
     * =================================================================================
     */
    public TeamHomeActivity() {

        // autoRefresh runs the onRefresh listener, which resets to page 1 and reloads the list.
        // The stats are not reloaded.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                mBinding.refreshLayout.autoRefresh();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Chooses the dark or light background and summary image on every resume, so a theme
        // change made while away is applied on return.
        if (UiModeUtil.isDarkMode(this)) {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team_dark);
            mBinding.teamHomeAllDataIv.setImageResource(R.mipmap.bg_team_all_data_dark);
        } else {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team);
            mBinding.teamHomeAllDataIv.setImageResource(R.mipmap.bg_team_all_data);
        }
    }
}

/*
 * Builds the discovery tab: initData wires each entry row to its own screen, while initView sizes
 * the status-bar spacer, shows or hides the team rows and asks the server whether the sign-in card
 * should appear. The sign-in check runs again on every onResume. The team rows are refreshed again
 * whenever the "showTeam" bus channel emits. Both the sign-in result and the team flag only change
 * view visibility, through setSignInCardVisible and updateTeamVisibility.
 */
package web.x5qxfe1x.libbau90ep.fragment;

import android.content.Intent;
import android.view.View;

import cn.fenrovio.im.R;
import cn.fenrovio.im.databinding.FragmentDiscoverBinding;

import com.fenrovio.base.activity.ScanActivity;
import com.fenrovio.base.fragment.BaseFragment;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.luck.picture.lib.utils.DensityUtil;

import web.app.library.chat.activity.GroupSendActivity;
import web.app.library.chat.activity.StickersMallActivity;
import web.app.lib.mine.activity.CollectListActivity;
import web.app.lib.mine.activity.SignInActivity;
import web.app.lib.mine.api.SignInConfigApi;
import web.x5qxfe1x.libbau90ep.mine.util.SignInHttpHelper;
import web.client.app.team.TeamHomeActivity;

/**
 * 发现页面Fragment，处理签到、功能入口等
 */
public class DiscoverFragment extends BaseFragment<FragmentDiscoverBinding> {

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    @Override
    public void initData() {
        // The sign-in card and the sign-in button open the same screen, so either tap target leads
        // to sign-in.
        setDebouncedClickListener(binding.discoverSignInCard, v -> {
            SignInActivity.launch(getActivity());
        });
        setDebouncedClickListener(binding.discoverBtnSignIn, v -> {
            SignInActivity.launch(getActivity());
        });
        setDebouncedClickListener(binding.discoverTeamRow, v -> {
            TeamHomeActivity.start(getActivity());
        });
        setDebouncedClickListener(binding.discoverFileHelperRow, v -> {
            openFileHelper();
        });
        setDebouncedClickListener(binding.discoverScanRow, v -> {
            ScanActivity.start(getActivity());
        });
        setDebouncedClickListener(binding.discoverCollectRow, v -> {
            CollectListActivity.start(getActivity());
        });
        setDebouncedClickListener(binding.discoverMassRow, v -> {
            GroupSendActivity.start(getActivity());
        });
        setDebouncedClickListener(binding.discoverEmojiRow, v -> {
            // The second argument is passed as an empty string.
            StickersMallActivity.start(getActivity(), "");
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void initView() {
        // The spacer takes the status bar's height so the content below it starts under the system
        // bar.
        binding.vStatus.getLayoutParams().height = DensityUtil.getStatusBarHeight(getContext());
        updateTeamVisibility();

        // This first query is repeated in onResume, so the card also follows server-side changes
        // made while the fragment was away.
        requestSignInStatus();

        // 异步刷新团队相关显隐
        LiveDataBus.getInstance().getChannel("showTeam").observe(this, o -> updateTeamVisibility());
    }

    @Override
    public void onResume() {
        super.onResume();
        requestSignInStatus();
    }

    /**
     * Opens the file-helper chat through an action-string intent, not a class reference. It passes
     * the file-helper contact id, the localized display name and an empty avatar.
     */
    public final void openFileHelper() {
        Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.chat.FileHelperChatActivity");
        intent.putExtra("chatId", ContactEntity.USER_FILE_HELPER);
        intent.putExtra("chatName", getResString(R.string.discover_file_helper));
        intent.putExtra("chatAvatar", "");
        startActivity(intent);
    }

    /**
     * With no stored login, the card is hidden and no request is sent. Otherwise the user's UID is
     * posted. The card shows only when the response has data and signInSwitch equals 1, so 0 or
     * missing data hides it. On failure the card is hidden only when SignInHttpHelper reports a
     * sign-in error; any other failure leaves the card's visibility as it was.
     */
    public final void requestSignInStatus() {
        if (SpManager.getInstance().getLoginInfo() == null) {
            setSignInCardVisible(false);
            return;
        }

        SignInConfigApi api = new SignInConfigApi().setUserUid(SpManager.getInstance().getLoginInfo().getUserUID());
        HttpEngine.postAsync(this, api, new SimpleHttpCallback<HttpData<SignInConfigApi.Response>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<SignInConfigApi.Response> data) {
                boolean switchOn = data.getData() != null && data.getData().getSignInSwitch() == 1;
                setSignInCardVisible(switchOn);
            }

            @Override
            public void onFail(Exception e) {
                if (SignInHttpHelper.hasSignInError(e)) {
                    setSignInCardVisible(false);
                }
            }
        });
    }

    /**
     * Applies one stored flag to three views: the team row, the common group and its section
     * title. They therefore always appear or disappear together.
     */
    public final void updateTeamVisibility() {
        boolean show = SpManager.getInstance().isShowTeam();
        binding.discoverTeamRow.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.discoverCommonGroup.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.tvSectionCommon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden card gives its layout space back.
     */
    public final void setSignInCardVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        binding.discoverSignInCard.setVisibility(visibility);
    }
}

/*
 * Shows one team's details and its invite data, and lets the user rename the team, make it the
 * default, open its member list, and copy or save invite details. initView shows the model passed
 * in the Intent at once, then fetchTeamInfo asks the server for fresh data. When that data has no
 * register link, requestInviteShare asks a second endpoint for one. Whichever link arrives goes to
 * generateInviteQrCode, which fills the link text and the QR image. When the server rejects the
 * request because invite config is missing, the screen falls back to the passed model or to a
 * lookup in the team list. A rename or a default-team change sets teamChanged, so finish returns
 * RESULT_OK to the caller.
 */
package web.client.app.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.fenrovio.im.R;
import cn.fenrovio.im.databinding.ActivityTeamDetailBinding;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.TeamHttpHelper;
import com.fenrovio.base.http.api.ShareInviteApi;
import com.fenrovio.base.http.api.TeamInfoApi;
import com.fenrovio.base.http.api.TeamListApi;
import com.fenrovio.base.http.api.TeamShareApi;
import com.fenrovio.base.http.api.TeamUpdateApi;
import com.fenrovio.base.http.model.TeamInfoModel;
import com.fenrovio.base.utils.ClipboardUtils;
import com.fenrovio.base.utils.DimenUtils;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.manager.ThreadManager;
import com.fenrovio.jimsdk.permissions.PermissionsUtils;
import com.fenrovio.mediapick.ImageSaveUtil;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.List;

import web.client.app.pop.ChangeTeamNamePopup;

public class TeamDetailActivity extends BaseActivity<ActivityTeamDetailBinding> {
    /**
     * Registered in the constructor and passed to the member list screen; a RESULT_OK from there
     * triggers fetchTeamInfo again.
     */
    public final ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Read from the "teamId" extra in initView and sent with every team request on this screen.
     */
    public String teamId;

    /**
     * Set only after a successful rename or default-team change; finish turns it into RESULT_OK.
     */
    public boolean teamChanged = false;
    public boolean isRtl;
    /**
     * Starts as the serialized model from the Intent; findCurrentTeamInList can replace it. It is
     * also the fallback shown when invite config is missing.
     */
    public TeamInfoModel teamInfo;

    /**
     * =================================================================================
     * ============================== 显示 初始化 监听界面 ==============================
     * =================================================================================
     */
    public static void start(Context context, TeamInfoModel teamInfo, ActivityResultLauncher<Intent> launcher) {
        // Sends the id as its own extra and the whole model as a Serializable, so initView can
        // draw the screen before any request returns. Launching through the caller's launcher lets
        // the caller see RESULT_OK when something changed.
        Intent intent = new Intent(context, TeamDetailActivity.class);
        intent.putExtra("teamId", teamInfo.getTeamId());
        intent.putExtra("teamInfo", teamInfo);
        launcher.launch(intent);
    }


    @Override
    public void onEvent() {
        click(mBinding.ivLeftBack, view -> finish());
        // The popup starts with the name currently on screen, not the name stored in teamInfo.
        click(mBinding.teamDetailsEditNameIv, view -> showRenamePopup(teamId, mBinding.teamDetailsNameTv.getText().toString()));
        click(mBinding.teamDetailsSetTopTv, view -> setAsDefaultTeam());
        click(mBinding.peopleLayout, view -> TeamMemberListActivity.start(TeamDetailActivity.this, teamId, resultLauncher));
        // Returning true consumes the long press, so no ordinary click runs after it.
        mBinding.teamDetailsQrcodeIv.setOnLongClickListener(v -> {
            showQrCodeMenu();
            return true;
        });

        click(mBinding.teamDetailsInviteCodeCopyIv, view -> {
            ClipboardUtils.copyToClipboard(TeamDetailActivity.this, mBinding.teamDetailsInviteCodeTv.getText().toString());
            ToastUtil.show(R.string.copy_success);
        });
        click(mBinding.teamDetailsDownloadLinksCopyIv, view -> {
            // The full link is read from the tag, which generateInviteQrCode sets only after it
            // builds a QR code. Until then the tag is null and the unavailable message shows.
            Object tag = mBinding.teamDetailsDownloadLinksTv.getTag();
            if (tag != null && !TextUtils.isEmpty(tag.toString())) {
                ClipboardUtils.copyToClipboard(TeamDetailActivity.this, tag.toString());
                ToastUtil.show(R.string.copy_success);
            } else {
                ToastUtil.show(R.string.team_invite_link_unavailable);
            }
        });
    }

    public final void showRenamePopup(String teamId, String oldTeamName) {
        new XPopup.Builder(TeamDetailActivity.this)
                .isDestroyOnDismiss(false)
                .asCustom(new ChangeTeamNamePopup(TeamDetailActivity.this, oldTeamName).setOnConfirmClickListener(newName -> {
                    // Only the confirm callback is wired; the name goes straight to updateTeamName
                    // without a check here.
                    updateTeamName(teamId, newName);
                }))
                .show();
    }

    private void showQrCodeMenu() {
        final String[] items = {getString(R.string.group_qr_download)};
        new XPopup.Builder(TeamDetailActivity.this)
                .hasNavigationBar(true)
                .asBottomList("", items, null, -1, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // The menu has a single entry, so position 0 is the only choice that does
                        // anything.
                        if (position == 0) {
                            saveQrCodeToAlbum();
                        }
                    }
                }, R.layout.pop_bottom_list, R.layout.pop_bottom_list_item)
                .show();
    }

    private void saveQrCodeToAlbum() {
        PermissionsUtils.requestStoragePermissions(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                super.onGranted(permissions);
                // Captures the QR ImageView as it is drawn at that moment, after storage
                // permission is granted. The bitmap is saved as JPEG at quality 100, and a toast
                // appears only when saveBitmap returns non-null.
                Bitmap bitmap = ImageSaveUtil.viewToBitmap(mBinding.teamDetailsQrcodeIv);
                if (bitmap != null) {
                    if (ImageSaveUtil.saveBitmap(TeamDetailActivity.this, bitmap, Bitmap.CompressFormat.JPEG, 100, true) != null) {
                        ToastUtil.show(R.string.group_qr_save_success);
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        // When nothing changed, no result is set, so the caller's launcher gets the default
        // canceled code and does not reload.
        if (teamChanged) {
            setResult(RESULT_OK, new Intent());
        }
        super.finish();
    }

    @Override
    public void initView() {
        // Both extras come from start; teamInfo may be null if the extra is missing, so its
        // display is guarded.
        teamId = getIntent().getStringExtra("teamId");
        teamInfo = (TeamInfoModel) getIntent().getSerializableExtra("teamInfo");
        if (teamInfo != null) {
            showTeamInfo(teamInfo);
        }
        isRtl = XPopupUtils.isLayoutRtl(this);
        // In right-to-left layouts the "set default" button gets a mirrored background.
        if (isRtl) {
            mBinding.teamDetailsSetTopTv.setBackgroundResource(R.drawable.bg_team_details_top_rtl);
        } else {
            mBinding.teamDetailsSetTopTv.setBackgroundResource(R.drawable.bg_team_details_top);
        }
        // Runs even when the Intent already held a model, so the stored values are replaced by
        // fresh ones.
        fetchTeamInfo();
    }

    public final void updateTeamName(String teamId, String newTeamName) {
        // On success the team is fetched again, so the screen shows the name as the server stores
        // it. teamChanged makes the caller reload its list when this screen closes.
        showLoadingDialog("");
        HttpEngine.postAsync(this, new TeamUpdateApi().setTeamId(teamId).setTeamName(newTeamName), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> data) {
                hideDialog();
                ToastUtil.show(R.string.business_code_10000);
                teamChanged = true;
                fetchTeamInfo();
            }

            @Override
            public void onFail(Exception err) {
                hideDialog();
                super.onFail(err);
            }
        });
    }

    /**
     * =================================================================================
     * ============================== 业务 请求 网络请求 ==============================
     * =================================================================================
     */
    public final void fetchTeamInfo() {
        // Shows a loading dialog that every callback path hides.
        showLoadingDialog("");
        HttpEngine.postAsync(this, new TeamInfoApi().setTeamId(teamId), new SimpleHttpCallback<HttpData<TeamInfoModel>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception err) {
                hideDialog();
                // When invite config is missing, the stored model is drawn again. With no model,
                // the team is looked up in the list instead. The error is still passed to
                // resolveException so the user is told.
                if (TeamHttpHelper.isInviteConfigMissing(err)) {
                    if (teamInfo != null) {
                        showTeamInfo(teamInfo);
                    } else {
                        findCurrentTeamInList();
                    }
                    TeamHttpHelper.resolveException(err);
                    return;
                }
                TeamHttpHelper.resolveException(err);
            }

            @Override
            public void onSucceed(HttpData<TeamInfoModel> data) {
                hideDialog();
                if (data.getData() == null) {
                    return;
                }
                showTeamInfo(data.getData());
                // With no register link in the team info, the share endpoint is tried with
                // showErrorToast false, so a missing link there stays silent.
                if (TextUtils.isEmpty(data.getData().getRegisterHtml())) {
                    requestInviteShare(false);
                } else {
                    generateInviteQrCode(data.getData().getRegisterHtml(), data.getData().getInviteCode());
                }
            }
        });
    }

    /**
     * showErrorToast decides whether a missing link or a failed request reaches the user. The
     * automatic call from fetchTeamInfo passes false.
     */
    public final void requestInviteShare(boolean showErrorToast) {
        HttpEngine.postAsync(this, new TeamShareApi().setTeamId(teamId), new SimpleHttpCallback<HttpData<ShareInviteApi.ShareInviteResult>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<ShareInviteApi.ShareInviteResult> data) {
                if (data.getData() == null || TextUtils.isEmpty(data.getData().getRegisterHtml())) {
                    if (showErrorToast) {
                        ToastUtil.show(R.string.team_invite_config_missing);
                    }
                    return;
                }
                // The invitation code from this endpoint replaces the displayed code only when it
                // is non-empty; an empty one leaves showTeamInfo's value in place.
                if (!TextUtils.isEmpty(data.getData().getInvitationCode())) {
                    mBinding.teamDetailsInviteCodeTv.setText(data.getData().getInvitationCode());
                }
                generateInviteQrCode(data.getData().getRegisterHtml(), data.getData().getInvitationCode());
            }

            @Override
            public void onFail(Exception err) {
                if (showErrorToast) {
                    TeamHttpHelper.resolveException(err);
                }
            }
        });
    }

    public final void findCurrentTeamInList() {
        // Looks only at the first page of up to 50 teams, so a team beyond that page is not found
        // and nothing changes. Failures use SimpleHttpCallback's default handling.
        HttpEngine.postAsync(this, new TeamListApi().setPageNumber(1).setPageSize(50), new SimpleHttpCallback<HttpData<TeamListApi.TeamListResult>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<TeamListApi.TeamListResult> data) {
                if (data.getData() == null || data.getData().getRecords() == null) {
                    return;
                }
                for (TeamInfoModel item : data.getData().getRecords()) {
                    if (TextUtils.equals(teamId, item.getTeamId())) {
                        teamInfo = item;
                        showTeamInfo(teamInfo);
                        break;
                    }
                }
            }
        });
    }

    public final void generateInviteQrCode(String registerUrl, String inviteCode) {
        // A link needs both parts; if either is empty, the link tag stays unset and the copy
        // button keeps reporting it unavailable.
        if (TextUtils.isEmpty(registerUrl) || TextUtils.isEmpty(inviteCode)) {
            ToastUtil.show(R.string.team_invite_link_unavailable);
            return;
        }
        String serverId = SpManager.getInstance().getEnterpriseId();
        // Masks the last four characters when the id is longer than four. For example, "12345678"
        // becomes "1234****", while an id of four or fewer characters is sent unchanged.
        if (serverId.length() - 4 > 0) {
            serverId = serverId.substring(0, serverId.length() - 4) + "****";
        }
        LoginModel loginModel = SpManager.getInstance().getLoginInfo();
        // Effectively final copy: serverId is reassigned, so the lambda cannot capture it directly.
        String finalServerId = serverId;
        // Builds the QR bitmap on a worker thread and posts the view updates back to the UI
        // thread, since views may only be touched there.
        ThreadManager.getInstance().execute(() -> {
            int qrSize = DimenUtils.dpToPx(200.0F);
            // For register URL U, code AB12 and server 1234****, the content is
            // "U?code=AB12&server=1234****&userName=" plus the Uri-encoded nickname, so a space in
            // the nickname becomes %20.
            String qrcodeContent = String.format("%s?code=%s&server=%s&userName=%s", registerUrl, inviteCode, finalServerId, Uri.encode(loginModel.getNickname()));
            Bitmap qrBitmap = QRCodeEncoder.syncEncodeQRCode(qrcodeContent, qrSize);
            runOnUiThread(() -> {
                // The tag holds the exact text the copy button puts on the clipboard.
                mBinding.teamDetailsDownloadLinksTv.setTag(qrcodeContent);
                mBinding.teamDetailsDownloadLinksTv.setText(qrcodeContent);
                mBinding.teamDetailsQrcodeIv.setImageBitmap(qrBitmap);
            });
        });
    }

    //设置为默认群组
    public final void setAsDefaultTeam() {
        showLoadingDialog("");
        // Sends "1" as the default flag. Nothing is fetched again here; teamChanged makes the
        // caller's list reload when this screen closes.
        HttpEngine.postAsync(this, new TeamUpdateApi().setTeamId(teamId).setIsDefaultTeam("1"), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> data) {
                hideDialog();
                teamChanged = true;
                ToastUtil.show(R.string.team_set_top_success);
            }

            @Override
            public void onFail(Exception err) {
                hideDialog();
                super.onFail(err);
            }
        });
    }

    /**
     * =================================================================================
     * ============================== 展示 数据填充 ==============================
     * =================================================================================
     */
    public final void showTeamInfo(TeamInfoModel teamInfoModel) {
        // Counts go through String.valueOf, so a zero count shows as "0". The invite code written
        // here can later be replaced by requestInviteShare.
        mBinding.teamDetailsNameTv.setText(teamInfoModel.getTeamName());
        mBinding.teamDetailsTotalTv.setText(String.valueOf(teamInfoModel.getTotalInviteNum()));
        mBinding.teamDetailsYesterdayTv.setText(String.valueOf(teamInfoModel.getYesterdayInviteNum()));
        mBinding.teamDetailsTodayTv.setText(String.valueOf(teamInfoModel.getTodayInviteNum()));
        mBinding.teamDetailsMonthTv.setText(String.valueOf(teamInfoModel.getMouthInviteCount()));
        mBinding.teamDetailsInviteCodeTv.setText(teamInfoModel.getInviteCode());
    }

    /**
     * =================================================================================
     * ============================== 重写 生命周期 重写 ==============================
     * =================================================================================
     */
    public TeamDetailActivity() {

        // Registered in the constructor because AndroidX needs result launchers registered before
        // the activity is started.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                fetchTeamInfo();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dark-mode check runs on every resume, so the background follows a theme change made
        // while the screen was hidden.
        if (UiModeUtil.isDarkMode(this)) {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team_dark);
        } else {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team);
        }
    }
}

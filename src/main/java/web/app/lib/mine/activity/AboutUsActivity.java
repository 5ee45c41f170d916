/*
 * Shows the about screen, with the app name, version and a rounded logo, plus links to the service
 * agreement and privacy pages. initView fills the views from the intent and from persisted state,
 * and onEvent wires the clicks. The update button posts the current version to the server, toggles
 * the new-version badge, and hands any differing result to an UpdateStrategy. onActivityResult
 * later forwards results to that strategy. Tapping the logo quickly enough times exports the
 * recorded logs to a file in the background and shows the path in a popup. clickCount is shared
 * between the logo listener and the export callbacks.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.AppUpdateApi;
import com.fenrovio.base.service.UpdateFactory;
import com.fenrovio.base.service.UpdateStrategy;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.CacheErrorPopup;
import com.fenrovio.base.view.web.WebViewActivity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.fenrovio.jimsdk.model.BootInfo;
import com.drasano.Logger;
import com.drasano.RecordHelper;
import com.drasano.util.Utils;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

import web.app.lib.mine.R;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityAboutUsBinding;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity<ActivityAboutUsBinding> {

    /**
     * Stays null until a successful check reports a different version; onActivityResult checks it
     * for null before use.
     */
    public UpdateStrategy updateStrategy;
    /**
     * Read from the "fromUrlSettings" extra; when true, the update button is hidden.
     */
    public boolean isFromUrlSettings;

    /**
     * Passes no extras, so isFromUrlSettings is false and the update button shows.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        setTitle(getString(R.string.mine_about_us));
        mBinding.aboutUsLogo.setClipToOutline(true);
        mBinding.aboutUsLogo.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is taken from the view's current size, so the 18dp corner rounding
                // follows any change in layout.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), SizeUtils.dp2px(18));
            }
        });
        mBinding.aboutUsAppNameTv.setText(AppUtils.getAppName());
        mBinding.aboutUsVersionTv.setText(getString(R.string.mine_version_template, AppUtils.getAppVersionName(), "2026080318"));
        isFromUrlSettings = getIntent().getBooleanExtra("fromUrlSettings", false);
        mBinding.btCheckUpdate.setVisibility(isFromUrlSettings?View.GONE:View.VISIBLE);
        // The badge starts from the persisted flag, so a state saved earlier shows before any new
        // check.
        setHasUpdateVisible(SpManager.getInstance().isAppCheckUpdateHasNewVersion());
    }

    public final void setHasUpdateVisible(boolean hasUpdate) {
        mBinding.tvHasUpdate.setVisibility(hasUpdate ? View.VISIBLE : View.GONE);
    }



    @Override
    public void onEvent() {
        // Boot info is read once when the listeners are wired; the update click uses this snapshot
        // and does nothing if it or its config is missing, or if version checking is off.
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        click(mIvLeftBack, v -> finish());
        click(mBinding.aboutUsServiceAgreementTv, v -> {
            // The agreement page sends showType=2 and the privacy page sends showType=1, each with
            // the current language type.
            WebViewActivity.startWithContent(this, 1, String.format("?showType=2&lan=%s", MultiLanguageUtil.getInstance().getLanguageType()));
        });
        click(mBinding.aboutUsPrivacyPolicyTv, v -> {
            WebViewActivity.startWithContent(this, 1, String.format("?showType=1&lan=%s", MultiLanguageUtil.getInstance().getLanguageType()));
        });
        click(mBinding.btCheckUpdate, v->{
            if(bootInfo!=null && bootInfo.getConfigInfo()!=null && bootInfo.getConfigInfo().isVerifyAppVersion()){
                checkForUpdate();
            }
        });

        mBinding.aboutUsLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: taps at 0, 1000, 2500, 4000 and 5500 ms are each under 3000 ms after
                // the previous one, giving counts 1 to 5, and the fifth tap exports. A gap of 3000
                // ms or more restarts the count at 1.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime < CLICK_INTERVAL) {
                    clickCount++;
                } else {
                    clickCount = 1; // 超时重置
                }
                lastClickTime = currentTime;
                Logger.logImInfo(String.format("点击次数：%s,最后一次点击时间：%s", clickCount, lastClickTime));
                // The count stays at 5 or more until an export callback sets it to 0, so taps in
                // between call exportLogs again.
                if (clickCount >= CLICK_THRESHOLD) {
                    exportLogs();
                }
            }
        });
    }

    // 阈值：连续点击5次
    public final int CLICK_THRESHOLD = 5;
    public final long CLICK_INTERVAL = 3000; // 毫秒

    public long lastClickTime = 0;
    public int clickCount = 0;


    /**
     * 检查更新
     */
    public final void checkForUpdate() {
        // Posts the installed version name; the server's reply decides whether the badge is shown.
        HttpEngine.postAsync(this, new AppUpdateApi()
                .setVersion(AppUtils.getAppVersionName()),
                new SimpleHttpCallback<HttpData<AppUpdateApi.UpdateResult>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<AppUpdateApi.UpdateResult> result) {
                        if (result.getData() != null) {
                            // This is a plain string comparison, so any differing version number
                            // counts as an update, whether it is higher or lower.
                            if (result.getData().getVersionNumber().equals(AppUtils.getAppVersionName())) {
                                setHasUpdateVisible(false);
                                // Only the matching-version path clears the persisted flag; the
                                // other path shows the badge without writing the flag here.
                                SpManager.getInstance().setAppCheckUpdateHasNewVersion(false);
                                ToastUtil.showRes(R.string.mine_latest_version_tip);
                                return;
                            }else{
                                setHasUpdateVisible(true);
                            }
                            // A new strategy is created on each differing result and replaces any
                            // earlier one.
                            updateStrategy = UpdateFactory.createUpdateStrategy(AboutUsActivity.this);
                            updateStrategy.updateShow(result.getData());
                        } else {
                            // A reply with no data gets the generic failure toast.
                            ToastUtil.showText(AboutUsActivity.this.getString(R.string.common_operate_fail));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        HttpExceptionHandler.resolveException(e);
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the strategy only after a check has created one and it exposes a listener.
        if (updateStrategy != null && updateStrategy.getActivityResultListener() != null) {
            updateStrategy.getActivityResultListener().onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 导出App日志
     */
    public final void exportLogs() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                StringBuilder builder = new StringBuilder();
                // Copies the records into a new list first, so the loop walks a snapshot.
                List<String> records = new ArrayList<>(RecordHelper.getInstance().getRecords());
                for (String record : records) {
                    builder.append(record);
                    builder.append("\n\n");
                }
                // The returned path of the written file is what onSuccess receives.
                return Utils.saveToFile(builder.toString(), false);
            }

            @Override
            public void onSuccess(String result) {
                hideDialog();
                // 提示导出日志成功
                showCacheErrorPopup(result);
                // Every outcome, whether success, failure or cancel, resets the count, so another
                // export needs five new quick taps.
                clickCount = 0;
            }

            @Override
            public void onFail(Throwable t) {
                hideDialog();
                clickCount = 0;
            }

            @Override
            public void onCancel() {
                super.onCancel();
                hideDialog();
                clickCount = 0;
            }
        });
    }

    public CacheErrorPopup cacheErrorPopup;

    /**
     * 显示缓存错误弹窗
     */
    public final void showCacheErrorPopup(String path) {
        // Returns early while a popup is still showing, so repeated exports do not stack popups.
        if (cacheErrorPopup != null && cacheErrorPopup.isShow()) {
            return;
        }
        cacheErrorPopup = new CacheErrorPopup(this, path);
        // Tapping outside does not dismiss the popup, and it is kept rather than destroyed on
        // dismiss.
        new XPopup.Builder(this)
                .isDestroyOnDismiss(false)
                .dismissOnTouchOutside(false)
                .asCustom(cacheErrorPopup)
                .show();
    }
}

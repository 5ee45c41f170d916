/*
 * Drives the login screen: it reads cached boot configuration to decide which account kinds
 * (phone, email, username) and which captcha channel apply, then builds the password and
 * verify-code tabs and checks input before any request is sent. A Next click runs onNextClick,
 * then the agreement check, then checkLockThenCheckUser and checkUserExist, which hands off to
 * verify-code login, to password login (possibly through a web or graphic captcha first) or to
 * registration guidance. Password login fetches an encrypt key and then calls realLogin2. These
 * callbacks share mutable fields such as loginType, loginMethod, account, areaCode and the two
 * derived captcha channels, which change as the user types and as server errors arrive. In builds
 * with TRUE_FLAG set it also loads route configs and races the selected enterprise id, with Next
 * disabled until the race ends or a 15-second timeout fires.
 */
package com.fenrovio.login.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtil;
import com.blankj.utilcode.util.StringUtils;
import com.doo.lat.LatM;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.activity.NetworkDetectionActivity;
import com.fenrovio.base.http.api.ApplyForceOfflineApi;
import com.fenrovio.base.http.api.EncryptApi;
import com.fenrovio.base.http.api.UserPswExistApi;
import com.fenrovio.base.racing.enterprise.EnterpriseManagerEX;
import com.fenrovio.base.utils.ImeUtils;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.RegexUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.NoEmptyTextWatcher;
import com.fenrovio.base.view.ShowDialog;
import com.fenrovio.base.view.SpaceInputFilter;
import com.fenrovio.base.view.TipsPopup;
import com.fenrovio.base.view.clickspan.AgreementClickSpan;
import com.fenrovio.base.view.web.WebViewActivity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.LoganExtInfoUtil;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.fenrovio.jimsdk.utils.LoginUtils;
import com.fenrovio.login.BuildConfig;
import com.fenrovio.login.R;
import com.fenrovio.login.bean.LineConfig;
import com.fenrovio.login.bean.WebBean;
import com.fenrovio.login.databinding.ActivityLoginBinding;
import com.fenrovio.login.http.ConfirmLoginApi;
import com.fenrovio.login.http.CreateTextVerCodeApi;
import com.fenrovio.login.http.LoginApi;
import com.fenrovio.login.http.LogoutApi;
import com.fenrovio.login.http.SendVerifyCodeApi;
import com.fenrovio.login.utils.InternationalizationHelper;
import com.fenrovio.login.utils.JsBridge;
import com.fenrovio.login.utils.LineConfigLoader;
import com.fenrovio.login.utils.LoginTools;
import com.fenrovio.login.utils.MyTextWatcher;
import com.fenrovio.login.view.dialog.CodeDialog;
import com.hjq.http.EasyConfig;
import com.drasano.Logger;
import com.luck.picture.lib.utils.DensityUtil;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.internal.connect.http.request.TcpHttpClient;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * 描述：登录界面
 */
public class LoginActivity extends BaseActivity<ActivityLoginBinding> implements ShowDialog.OnListener {

    /**
     * Account-kind codes. The same numbers key the saved last-login accounts map in
     * restoreAccount, go out as the login type in every request, and are mapped to offline and
     * register choices further down.
     */
    private static final int TYPE_ACCOUNT = 1;
    private static final int TYPE_EMAIL = 2;
    private static final int TYPE_PHONE = 3;

    /**
     * Result handler for CountryCodeActivity, launched from the area-code label. Only an OK result
     * that carries data replaces the area code, so backing out of the picker keeps the current
     * code.
     */
    public ActivityResultLauncher<Intent> loginResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        String country = data.getStringExtra("show");
                        setAreaCodeText(country);
                    }
                }
            }
    );

    /**
     * Sent only when loginType is TYPE_PHONE. onNextClick applies the exact mobile-number check
     * only while this equals "+86"; other codes skip the format check.
     */
    public String areaCode = "";//国家区号

    /**
     * Built on first use by showForceOfflineDialog and then reused, with its text and listener
     * replaced on each call.
     */
    public ShowDialog forceOfflineDialog;
    public ShowDialog registerDialog;
    public ShowDialog agreementDialog;
    // 图形验证码弹窗
    public CodeDialog codeDialog;

    // 线路配置（数据驱动，替代硬编码）
    public java.util.List<LineConfig> lineConfigs;

    // 线路选择 PopupWindow
    public android.widget.PopupWindow linePickerPopup;

    // 头部更多菜单 PopupWindow
    public android.widget.PopupWindow lineMenuPopup;

    /**
     * One of the TYPE_ constants. phoneTextWatcher sets it on every edit from the typed text, and
     * initLoginModeTabs sets it once at start-up; every request builder and validation step reads
     * it.
     */
    public int loginType;

    // 当前选中的线路索引
    public int selectedLineIndex = 0;

    // 是否正在自动 racing
    public boolean racing = false;

    // 主线程 Handler，用于 racing 超时检测
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The pending timeout for the current route race. It is kept so that a new race or onDestroy
     * can remove it from mainHandler before it runs.
     */
    public Runnable racingTimeoutRunnable;

    /**
     * Inflates and sets the layout only if the base class left mBinding null, so that initView and
     * onEvent can always dereference the binding.
     */
    @Override
    public void beforeInitView() {
        super.beforeInitView();
        if (mBinding == null) {
            mBinding = ActivityLoginBinding.inflate(getLayoutInflater());
            setContentView(mBinding.getRoot());
        }
    }

    @Override
    public void initView() {
        // The launch extras decide the first prompt. Offline types 2, 10 and 11 open the
        // force-offline dialog with typeMessage. Any other positive type shows a plain tips popup.
        // A missing extra or 0 shows nothing.
        LoganExtInfoUtil.reportDefaultInfo();
        //是否是其他设备强制下线
        int offlineType = getIntent().getIntExtra("offlineType", 0);
        //强制下线的相关ip 设备或则其他类型信息
        String typeMessage = getIntent().getStringExtra("typeMessage");
        // 2 = 账号，10 = IP，11 = 设备
        if (offlineType == 2 ||
                offlineType == 10 ||
                offlineType == 11) {
            showForceOfflineDialog(offlineType, typeMessage);
        } else if (offlineType > 0) {
            //密码修改强制下线提示
            String promptMsg = getString(R.string.offline_pwd_change);
            // Type 6 gets the account-change text; every other positive type outside 2, 10 and 11
            // keeps the password-change text.
            if (offlineType == 6) {
                promptMsg = getString(R.string.offline_account_change);
            }
            TipsPopup tipsPopup = new TipsPopup(this, getString(R.string.tip), promptMsg);
            new XPopup.Builder(this).isDestroyOnDismiss(false)
                    .asCustom(tipsPopup)
                    .show();
        }

        // loginMethod comes from the cached boot config when there is one. Without it, a
        // still-zero value falls back to 7, which setupLoginTabs treats as supporting phone, email
        // and username alike.
        if (bootInfo != null && bootInfo.getConfigInfo() != null) {
            loginMethod = bootInfo.getConfigInfo().getLoginMethod();
        } else if (loginMethod == 0) {
            loginMethod = 7;
        }
        // The agreement text carries clickable spans, so it needs LinkMovementMethod to route
        // touches to them. The transparent highlight stops the tapped link from being tinted.
        mBinding.tvAgree.setText(buildAgreementText());
        mBinding.tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.tvAgree.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        updateAgreeIcon();
        mBinding.tvRegister.setText(buildRegisterText());
        mBinding.tvRegister.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.tvRegister.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        // SpaceInputFilter is applied to the account field before any text is restored into it.
        mBinding.etPhone.setFilters(new InputFilter[]{new SpaceInputFilter()});
        mBinding.etPass.getEditText().setBackground(null);
        // Password edits re-evaluate Next here; account edits reach updateNextButton through
        // phoneTextWatcher.afterTextChanged.
        mBinding.etPass.getEditText().addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }
        });
        // The watcher is attached before setupLoginTabs runs restoreAccount. Each restored setText
        // therefore re-runs type detection, and loginType ends up matching the restored text
        // rather than only the tab default.
        mBinding.etPhone.addTextChangedListener(phoneTextWatcher);

        // The area code is set first so that the label is populated before restoreAccount can make
        // it visible for a phone number.
        initAreaCode();
        setupLoginTabs();
        // The tab bar is hidden right after it is built. Tab selection is still changed from code
        // and still drives the hint, password mode and the visibility of the verify button.
        mBinding.tl.setVisibility(View.GONE);
        loadCaptchaChannel();
        updateAccountHint();

        // BuildConfig.TRUE_FLAG gates the SSO button here, the multi-route flow in initRoutes and
        // the server check in checkServerConfigured.
        if (BuildConfig.TRUE_FLAG) {
            mBinding.btSetSso.setVisibility(View.VISIBLE);
        } else {
            mBinding.btSetSso.setVisibility(View.GONE);
        }

        // 静默线路初始化（数据驱动）
        initRoutes();

        // 恢复上次保存的账号密码
        restorePassword();

        // 显示版本号
        showAppVersion();

        // 服务状态默认正常
        updateServiceStatus(true);
    }

    /**
     * Registers every click handler plus a layout listener that scrolls the form above the soft
     * keyboard.
     */
    @Override
    public void onEvent() {
        final View rxDecorView = getWindow().getDecorView();
        final View rootView = rxDecorView.getRootView();

        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();

        // The listener runs on every global layout pass of the root view, so it reacts each time
        // the keyboard opens or closes.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayMetrics outMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                int screenHeight = outMetrics.heightPixels;//虚拟按键也被计算进来

                Rect outRect = new Rect();
                rootView.getWindowVisibleDisplayFrame(outRect);//应用显示部分的高

                // The gap between the full display height and the visible frame approximates the
                // keyboard height. For example, on a 2400 px screen with 1500 px visible the gap
                // is 900, which at density 3 is far above the 100 dp (300 px) threshold, so the
                // form scrolls by 900; otherwise it scrolls back to the top.
                int diff = screenHeight - outRect.height();

                if (diff > DensityUtil.dip2px(LoginActivity.this, 100)) {//键盘弹出
                    mBinding.svView.smoothScrollBy(0, diff);
                } else {
                    mBinding.svView.smoothScrollTo(0, 0);
                }
            }
        });

        // The picker's result arrives in loginResultLauncher, which updates areaCode and the
        // label.
        click(mBinding.tvPhoneCode, view -> {
            Intent intent = new Intent(this, CountryCodeActivity.class);
            loginResultLauncher.launch(intent);
        });

        click(mBinding.btForget, view -> {
            String account = mBinding.etPhone.getText().toString();
            // Passes the current loginType, the raw account text and areaCode so that the
            // retrieve-password screen can start from the same account.
            RetrievePwdActivity.startRetrievePwd(this, this.loginType, account, areaCode);
        });

        // Acts only when SSO is enabled. It clears cached race results, disconnects the IM
        // connection, opens the URL settings screen and finishes this one.
        click(mBinding.btSetSso, view -> {
            if (SpManager.getInstance().isOpenSSO()) {
                // 清除 racing 偏好缓存
                EnterpriseManagerEX.getInstance().clearRaceCache();
                OIM.getInstance().getConnectionManager().disconnect();
                ActivityUtils.startActivity(this, UrlSettingActivity.class);
                finish();
            }
        });

        // ========= 线路选择器 + 线路菜单 =========
        click(mBinding.layoutRouteSelector, view -> showLinePicker());
        click(mBinding.ivRouteMenu, view -> showLineMenu());

        // The language screen is opened by an action string rather than a class reference; isLogin
        // false goes with it as an extra.
        click(mBinding.ivLanguage, view -> {
            Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.mine.activity.LanguageSelectActivity");
            intent.putExtra("isLogin", false);
            startActivity(intent);
        });

        //获取验证码
        click(mBinding.btVerify, view -> {
            // Verify-code request flow. It stops when LoginTools rejects the current type for
            // loginMethod, and username accounts never request codes. For a loginMethod outside 3,
            // 4, 5 and 7 the code is sent with no captcha. Otherwise channel "1" sends directly,
            // channels "3" and "4" open the web captcha with toSign 1 after resetting the error
            // count, and any other channel shows the graphic code dialog.
            if (!LoginTools.checkLoginTypeSupported(loginMethod, loginType)) {
                return;
            }
            if (loginType == TYPE_ACCOUNT) {
                //用户名不支持获取验证码
                return;
            }
            // 登录方式不在 3/4/5/7 时直接发送验证码
            if (loginMethod != 3
                    && loginMethod != 5
                    && loginMethod != 4
                    && loginMethod != 7) {
                sendVerifyCode(null, "");
                return;
            }
            if ("1".equals(captchaChannel)) {
                sendVerifyCode(null, "");
            } else if ("3".equals(captchaChannel) || "4".equals(captchaChannel)) {
                // Resetting both values here means an earlier fall back to "2" is undone when the
                // user starts a new request.
                verifyCaptchaChannel = captchaChannel;
                verifyErrorCount = 0;
                showWebDialog(false, 1, "");
            } else { // 服务端通道为 2 → 直接弹图形验证码弹框
                showCodeDialog();
            }
        });

        // Both the change link and the captcha image fetch a fresh text captcha for the current
        // account.
        click(mBinding.changeCode, view -> refreshCaptcha());
        click(mBinding.imCode, view -> refreshCaptcha());

        // 点击文字切换协议状态（TextView 的 Span 会消费点击事件，所以转发到此）
        click(mBinding.tvAgree, view -> {
            // 如果用户点击的是 Span（协议链接），不处理
            if (mBinding.tvAgree.getSelectionStart() != -1 ||
                    mBinding.tvAgree.getSelectionEnd() != -1) {
                // A selection start or end other than -1 is treated as a tap on one of the link
                // spans, which handle their own clicks. Only taps elsewhere on the text toggle
                // agreement.
                return;
            }
            toggleAgreement();
        });

        // 点击下一步
        click(mBinding.btNext, view -> {
            onNextClick();
        });
        // A second watcher on the account field, registered after phoneTextWatcher.
        mBinding.etPhone.addTextChangedListener(new NoEmptyTextWatcher(mBinding.etPhone));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Removes the race timeout and cancels both timers, so none of their callbacks runs against
     * this activity after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (racingTimeoutRunnable != null) {
            mainHandler.removeCallbacks(racingTimeoutRunnable);
        }
        if (verifyCountDown != null) {
            verifyCountDown.cancel();
        }
        if (webDialogTimeout != null) {
            webDialogTimeout.cancel();
        }
    }

    /**
     * Re-derives loginType from the account text on every edit and enables or disables the verify
     * button to match.
     */
    public TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The field is updated on every keystroke; the local copy on the next line shadows it
            // inside this method.
            account = s.toString();
            String account = s.toString();
            // The area-code label is hidden first, so only text recognised as a phone number shows
            // it.
            mBinding.tvPhoneCode.setVisibility(View.GONE);
            // Checks run in order: phone first (label shown, verify enabled), then the username
            // rule (verify disabled), then any text containing "@" as email. Text that matches
            // none of these leaves loginType as it was.
            if (RegexUtil.isPhoneNumber(account) && account.length() >= 1) {
                // 是手机号且长度大于等于1位才显示
                mBinding.tvPhoneCode.setVisibility(View.VISIBLE);
                loginType = TYPE_PHONE;

                // 输入合法手机号后，立即启用「获取验证码」按钮
                mBinding.btVerify.setEnabled(true);
            } else if (RegexUtil.isUserName(account)) {
                loginType = TYPE_ACCOUNT;

                mBinding.btVerify.setEnabled(false);
            } else if (account.contains("@")) {
                loginType = TYPE_EMAIL;

                mBinding.btVerify.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 复用下一步按钮的可用性检查：账号 + 密码都非空才可点
            updateNextButton();
        }
    };

    /**
     * On API 24 and later it uses the first locale of the configuration list, and below that the
     * single deprecated locale.
     */
    public final void initAreaCode() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        // The country code of that locale is turned into a dial prefix by
        // InternationalizationHelper and shown in the label.
        String country = locale != null ? locale.getCountry() : "+86";
        setAreaCodeText(InternationalizationHelper.getCountryPrefix(country));
    }

    /**
     * Builds the password tab and, when allowed, the verify-code tab, then picks the default
     * account kind. Phone is supported for loginMethod 3, 4, 5 and 7, email for 2, 4, 6 and 7, and
     * username for 1, 5, 6 and 7. For example, 5 gives phone and username but no email.
     */
    public final void setupLoginTabs() {
        // 根据后端 login_method 配置计算是否支持手机/邮箱/账号
        boolean hasPhone = loginMethod == 3
                || loginMethod == 4
                || loginMethod == 5
                || loginMethod == 7;
        boolean hasEmail = loginMethod == 2
                || loginMethod == 4
                || loginMethod == 6
                || loginMethod == 7;
        boolean hasAccount = loginMethod == 1
                || loginMethod == 5
                || loginMethod == 6
                || loginMethod == 7;

        // The listener is added before any tab, so the selection made later in initLoginModeTabs
        // and restoreAccount runs through it. Later code tells the two modes apart by whether the
        // verify button is visible.
        mBinding.tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String account = mBinding.etPhone.getText().toString().trim();
                mBinding.tvPhoneCode.setVisibility(View.GONE);
                if (RegexUtil.isPhoneNumber(account) && account.length() >= 1) {
                    mBinding.tvPhoneCode.setVisibility(View.VISIBLE);
                }

                // Position 0 is password login: password masking on, verify button gone, forget
                // link shown. Position 1 is verify-code login, with the password field reused for
                // the code.
                int pos = tab.getPosition();
                if (pos == 0) {
                    mBinding.etPass.getEditText().setHint(getString(R.string.login_tips_empty_pass));
                    mBinding.btVerify.setVisibility(View.GONE);
                    mBinding.etPass.setPassMode(true);
                    mBinding.btForget.setVisibility(View.VISIBLE);
                } else if (pos == 1) {
                    mBinding.etPass.getEditText().setHint(getString(R.string.login_enter_verify));
                    mBinding.btVerify.setVisibility(View.VISIBLE);
                    mBinding.etPass.setPassMode(false);
                    mBinding.btForget.setVisibility(View.GONE);
                }
                updateAccountHint();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Tab 0 is the password tab and is always present.
        mBinding.tl.addTab(mBinding.tl.newTab());
        mBinding.tl.getTabAt(0).setText(R.string.login_enter_change_pass);

        //默认添加验证码登录
        if (!hasAccount || hasPhone || hasEmail) {
            // Reached unless username is the only supported kind. The condition is false only when
            // hasAccount is true and both other flags are false, which is loginMethod 1. An
            // unknown value such as 0 makes every flag false and still yields two tabs.
            mBinding.tl.addTab(mBinding.tl.newTab());

            if (mBinding.tl.getTabCount() > 1) {
                mBinding.tl.getTabAt(1).setText(R.string.login_enter_change_verify);
            }
        }

        initLoginModeTabs(hasPhone, hasEmail, hasAccount);
    }

    public final void initLoginModeTabs(boolean hasPhone, boolean hasEmail, boolean hasAccount) {
        // When the tab layout has children, tab 0 is selected and the default kind is phone if
        // supported, else email, else username. For example, loginMethod 6 gives TYPE_EMAIL. With
        // no children it falls back to username.
        if (mBinding.tl.getChildCount() > 0) {
            mBinding.tl.getTabAt(0).select();

            int defaultType = hasPhone ? TYPE_PHONE : (hasEmail ? TYPE_EMAIL : TYPE_ACCOUNT);
            setLoginTypeAndRefresh(defaultType);
        } else {
            setLoginTypeAndRefresh(TYPE_ACCOUNT);
        }

        // Restoring the account text runs phoneTextWatcher again, which can replace the default
        // type chosen above.
        restoreAccount(hasPhone, hasEmail, hasAccount);
    }

    /**
     * 账号恢复
     * {@see  initLoginModeTabs}
     */
    public final void restoreAccount(boolean hasPhone, boolean hasEmail, boolean hasAccount) {
        // Each setText below replaces the previous one, so the field ends up holding the last
        // logged-in user from SpManager, with the cursor at the end. Because phoneTextWatcher is
        // attached, loginType follows that final text.
        TabLayout.Tab tabAt = mBinding.tl.getTabAt(0);
        //获取保存的登录过的所有的账号
        TreeMap<Integer, String> accounts = SpManager.getInstance().getLastLoginAccounts();

        // The typed entries come from a map keyed by the TYPE_ constants, which onLoginSuccess
        // fills through addLastLoginAccount.
        if (hasEmail) {
            mBinding.etPhone.setText(accounts.get(TYPE_EMAIL));
            mBinding.etPhone.setSelection(mBinding.etPhone.getText().toString().length());
        }

        if (hasPhone) {
            mBinding.etPhone.setText(accounts.get(TYPE_PHONE));
            mBinding.etPhone.setSelection(mBinding.etPhone.getText().toString().length());
        }

        if (hasPhone) {
            mBinding.etPhone.setText(accounts.get(TYPE_PHONE));
            mBinding.etPhone.setSelection(mBinding.etPhone.getText().toString().length());
        }

        //回显上一次登录的账号
        mBinding.etPhone.setText(SpManager.getInstance().getLastLoginUser());
        mBinding.etPhone.setSelection(mBinding.etPhone.getText().toString().length());

        // Tab 0 is re-selected at the end, so restoring an account always lands on password login.
        tabAt.select();
    }

    /**
     * 恢复记住的密码（回填到密码框）
     */
    public final void restorePassword() {
        // A password is restored only when the last user has one remembered. Filling the field
        // fires its watcher, which re-checks Next, and the remember box is ticked so that the next
        // successful login keeps the password saved.
        String lastAccount = SpManager.getInstance().getLastLoginUser();
        if (!TextUtils.isEmpty(lastAccount)) {
            String remembered = SpManager.getInstance().getRememberedPassword(lastAccount);
            if (!TextUtils.isEmpty(remembered)) {
                mBinding.cbRememberPwd.setChecked(true);
                mBinding.etPass.getEditText().setText(remembered);
                mBinding.etPass.getEditText().setSelection(remembered.length());
            }
        }
    }

    /**
     * Set by phoneTextWatcher and again by checkUserExist just before the request. realLogin2 and
     * loginWithVerifyCode2 send this field rather than re-reading the input.
     */
    public String account;
    /**
     * Started only after a successful code request; onDestroy cancels it.
     */
    public CountDownTimer verifyCountDown;//验证码倒计时器

    /**
     * 显示版本号
     */
    public final void showAppVersion() {
        // If the package info lookup throws, a fixed version text is shown instead.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = getString(R.string.login_version_prefix) + pInfo.versionName;
            mBinding.tvVersion.setText(version);
        } catch (Exception e) {
            mBinding.tvVersion.setText(getString(R.string.login_version_prefix) + "1.0.0");
        }
    }

    //密码错误次数
    public int passErrorCount = 0;
    /**
     * Counts 51002 failures on the verify-code path. The first one reopens the web captcha in
     * retry mode, and the second switches the verify channel to the graphic code.
     */
    public int verifyErrorCount = 0;//验证码错误次数
    //是否需要输入验证码
    public boolean codeRequired = false;

    /**
     * Read once when the activity is constructed; initBootInfo and a successful race replace it
     * later.
     */
    public BootInfo bootInfo = SpManager.getInstance().getBootInfo();
    /**
     * The server channel, normalised to "1" through "4" by loadCaptchaChannel. The verify and
     * password copies start equal to it and fall back to "2" independently when the web captcha
     * fails on their own path.
     */
    public String captchaChannel = "2";//验证码通道
    public String verifyCaptchaChannel = captchaChannel;
    public String passCaptchaChannel = captchaChannel;
    public CountDownTimer webDialogTimeout; //验证弹窗加载超时计时器
    /**
     * Incremented when the register dialog is declined and when verify-code login fails. Reaching
     * exactly 3 through cancel() records lockTime, and checkLockThenCheckUser resets the count
     * once five minutes have passed.
     */
    public int loginFailCount = 0;//失败次数
    public long lockTime = 0L;//锁定时间
    /**
     * The numbers 1 to 7 combine phone, email and username in the same way setupLoginTabs decodes
     * them.
     */
    public int loginMethod;
    public boolean agreed = false; // 是否同意协议


    /**
     * Re-reads the cached boot info, but changes loginMethod and the hint only when a config is
     * present. The tabs are not rebuilt.
     */
    public final void initBootInfo() {
        bootInfo = SpManager.getInstance().getBootInfo();
        if (bootInfo != null && bootInfo.getConfigInfo() != null) {
            loginMethod = bootInfo.getConfigInfo().getLoginMethod();
            updateAccountHint();
        }
    }

    /**
     * 读取验证码通道，非法值回退为 "2"
     */
    public final void loadCaptchaChannel() {
        // Without a cached config the current value is kept, "2" by default. An empty value or
        // anything outside "1" to "4" becomes "2"; for example, a server value of "5" ends up as
        // "2".
        BootInfo info = SpManager.getInstance().getBootInfo();
        if (info != null && info.getConfigInfo() != null) {
            captchaChannel = info.getConfigInfo().getCaptchaChannel();
            if (TextUtils.isEmpty(captchaChannel)) {
                captchaChannel = "2";
            } else if (!"1".equals(captchaChannel) && !"2".equals(captchaChannel)
                    && !"3".equals(captchaChannel) && !"4".equals(captchaChannel)) {
                captchaChannel = "2";
            }
        }
        // Both per-path channels are reset to the normalised value, which clears any earlier fall
        // back to "2".
        passCaptchaChannel = verifyCaptchaChannel = captchaChannel;
    }

    /**
     * Next is re-evaluated straight after the type changes.
     */
    public final void setLoginTypeAndRefresh(int type) {
        loginType = type;
        updateNextButton();
    }

    /**
     * 验证码获取成功后的倒计时
     */
    public final void startVerifyCountDown(long time) {
        // Ticks once a second with the whole seconds left; for example, 45500 ms remaining shows
        // 45. The button was disabled in sendVerifyCode and is enabled again only in onFinish.
        verifyCountDown = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBinding.btVerify.setText(StringUtils.getString(R.string.login_enter_get_verify_again, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                mBinding.btVerify.setEnabled(true);
                mBinding.btVerify.setText(R.string.login_enter_get_verify);
            }
        };

        verifyCountDown.start();
    }

    /**
     * Sends a code to a phone or email account. It is reached directly, after a successful web
     * captcha (webBean set) or after the graphic dialog (accCode set).
     */
    public final void sendVerifyCode(WebBean webBean, String accCode) {
        String account = mBinding.etPhone.getText().toString();
        // Disabled at once so that repeated taps cannot send several requests. It is re-enabled on
        // failure, on the three ban codes below, or when the countdown ends.
        mBinding.btVerify.setEnabled(false);

        SendVerifyCodeApi api;
        // Channel "1" on the server sends no captcha data at all. Any other channel uses
        // verifyCaptchaChannel, which may already have fallen back to "2".
        if ("1".equals(this.captchaChannel)) {
            api = new SendVerifyCodeApi(captchaChannel, loginType == TYPE_PHONE);
        } else {
            api = new SendVerifyCodeApi(verifyCaptchaChannel, loginType == TYPE_PHONE);

            // The graphic code is attached only for phone accounts. Web captcha results go in by
            // channel: channel 4 passes the page's data field, and channel 3 passes ticket and
            // randstr.
            if (loginType == TYPE_PHONE && !TextUtils.isEmpty(accCode)) {
                api.setCode(accCode);
            }
            if (null != webBean) {
                if (verifyCaptchaChannel.equals("4")) { //阿里云
                    api.setCaptchaVerifyParam(webBean.getData());
                } else if (verifyCaptchaChannel.equals("3")) {
                    api.setTicket(webBean.getTicket());
                    api.setRandstr(webBean.getRandstr());
                }
            }
        }
        // The request type is fixed at 2, and the area code is sent only for phone logins.
        api.setLoginInfo(account)
                .setType(2)
                .setLoginType(loginType)
                .setAreaCode(loginType == TYPE_PHONE ? areaCode : null);

        HttpEngine.postAsync(this, api, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> data) {
                // These three codes come back inside a successful response. Here they only produce
                // a toast from BusinessCodeManager and re-enable the button, with no countdown.
                // realLogin2 maps the same codes to the force-offline dialog.
                if (data.getCode() == 40015 ||
                        data.getCode() == 40029 ||
                        data.getCode() == 40030) {
                    ToastUtil.showMsg(BusinessCodeManager.getInstance().getMessage(data.getCode()));
                    mBinding.btVerify.setEnabled(true);
                } else {
                    ToastUtil.showRes(R.string.login_get_verify_success);
                    startVerifyCountDown(60000);
                }

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                mBinding.btVerify.setEnabled(true);
                // Captcha fallback applies only to phone accounts on a non-"1" channel with a
                // server result error. The first 51002 reopens the web captcha in retry mode, and
                // the second moves the verify channel to "2" and shows the graphic dialog. 51006
                // and 450010 move to the graphic dialog at once. Any other error just leaves the
                // button enabled again.
                if (loginType == TYPE_PHONE && !"1".equals(captchaChannel) && e instanceof ResultException) {
                    int errorCode = ((ResultException) e).getHttpData().getCode();
                    if (errorCode == 51002) {
                        verifyErrorCount++;
                        if (verifyErrorCount >= 2) {
                            verifyCaptchaChannel = "2";
                            showCodeDialog();
                        } else {
                            showWebDialog(true, 1, "");
                        }
                    } else if (errorCode == 51006 || errorCode == 450010) {
                        verifyCaptchaChannel = "2";
                        showCodeDialog();
                    }
                }
            }
        });
    }

    /**
     * Checks the input before any request. Each check runs only while canNext is still true, so at
     * most one error toast appears per tap.
     */
    public final void onNextClick() {
        String account = mBinding.etPhone.getText().toString();
        // Failure order: empty account (toast by type); a type LoginTools rejects; a phone number
        // under "+86" failing the exact mobile check; a bad email; a username outside 2 to 32
        // characters (for example "a" or a 33-character name); a username on the verify tab; and,
        // last, an unconfigured server.
        boolean canNext = true;
        if (TextUtils.isEmpty(account)) {
            canNext = false;
            int emptyResId;
            if (loginType == TYPE_PHONE) {
                emptyResId = R.string.login_tips_empty_phone;
            } else if (loginType == TYPE_EMAIL) {
                emptyResId = R.string.login_tips_empty_mail;
            } else {
                emptyResId = R.string.login_tips_empty_account;
            }
            ToastUtil.showRes(emptyResId);
        }
        if (canNext && !LoginTools.checkLoginTypeSupported(loginMethod, loginType)) {
            canNext = false;
        }

        // The format of a phone number is checked only when the area code is "+86"; numbers under
        // other codes go through unchecked here.
        if (canNext && loginType == TYPE_PHONE && areaCode.equals("+86") && !RegexUtils.isMobileExact(account)) {
            canNext = false;
            ToastUtil.showRes(R.string.login_tips_error_phone);
        }

        if (canNext && loginType == TYPE_EMAIL && !RegexUtils.isEmail(account)) {
            canNext = false;
            ToastUtil.showRes(R.string.login_tips_error_mail);
        }

        if (canNext && loginType == TYPE_ACCOUNT) {
            // 账号长度校验：2-32 个字符
            if (account.length() < 2 || account.length() > 32) {
                canNext = false;
                ToastUtil.showRes(R.string.login_account_lenght_error_tip);
            }
        }

        // 用户名登录（Tab索引1）不支持验证码登录
        if (canNext && loginType == TYPE_ACCOUNT && mBinding.tl.getSelectedTabPosition() == 1) {
            // Usernames cannot request codes, so verify-code login is refused for them even when
            // the text would pass the other checks.
            canNext = false;
            ToastUtil.showRes(R.string.login_not_account_code_login_tips);
        }

        if (canNext && !checkServerConfigured()) {
            canNext = false;
        }

        // Nothing is disabled or saved when validation fails, so Next keeps its current state.
        if (!canNext) {
            return;
        }

        // 输入验证通过，禁止「下一步」防止并发重复触发，同时收起键盘
        setNextEnabled(false);
        // Next stays disabled until a callback re-enables it: checkUserExist on success or
        // failure, the agreement dialog's cancel, realLogin2's failure path, or the route race.
        ImeUtils.hideSoftInput(LoginActivity.this);

        // The account is saved before the agreement and network steps, so it is kept even if login
        // later fails.
        SpManager.getInstance().setLoginAccount(account); // 保存用户名/手机号

        // Without agreement the flow pauses in showAgreementDialog, whose confirm button resumes
        // it at checkLockThenCheckUser.
        if (!agreed) {
            // 未同意协议时显示同意协议的对话框
            showAgreementDialog();
            return;
        }

        // 检查锁定时间后校验账号是否存在
        checkLockThenCheckUser();
    }

    public final void setNextEnabled(boolean enable) {
        mBinding.btNext.setEnabled(enable);
    }

    /**
     * Checks that the account exists, then picks the login path. The request carries the same type
     * code as loginType, with the area code only for phones.
     */
    public final void checkUserExist() {
        account = mBinding.etPhone.getText().toString();
        UserPswExistApi api = new UserPswExistApi().setLoginInfo(account);
        //1=账号  2=邮箱  3=电话
        int type = TYPE_ACCOUNT;
        // Any value other than phone or email is sent as a username.
        if (loginType == TYPE_PHONE) {
            type = TYPE_PHONE;
        } else if (loginType == TYPE_EMAIL) {
            type = TYPE_EMAIL;
        }
        HttpEngine.postAsync(this, api.setLoginType(type)
                .setAreaCode(loginType == TYPE_PHONE ? areaCode : null), new SimpleHttpCallback<HttpData<UserPswExistApi.Response>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<UserPswExistApi.Response> data) {
                // A response without data counts as a user that does not exist.
                boolean isUserExist = false;
                if (null != data.getData()) {
                    isUserExist = data.getData().isUserExit();
                }

                // Next is re-enabled before branching, so the user can tap again while a login
                // request is running.
                setNextEnabled(true);

                //账号不存在且处于验证码登录 tab 时，走注册引导
                if (!isUserExist && 1 == mBinding.tl.getSelectedTabPosition()) {
                    // An unknown account on the verify tab leads to registration guidance. On the
                    // password tab the login is still attempted.
                    onRegisterClick();
                    return;
                }
                // A visible verify button marks the verify-code tab, where the password field
                // holds the code. On the password tab, codeRequired sends the attempt through
                // loginWithPassword's captcha routing; otherwise the key is fetched and login
                // proceeds directly.
                if (mBinding.btVerify.getVisibility() == View.VISIBLE) { //验证码登录
                    loginWithVerifyCode2(mBinding.etPass.getPassword());
                } else {
                    if (codeRequired) { //账号密码登录
                        loginWithPassword();
                    } else {
                        encryptAndLogin(mBinding.etPass.getPassword(), null);
                    }
                }

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                setNextEnabled(true);
                Logger.logImError("LoginActivity----------exist()----------onFail()-----" + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Decides whether to offer registration for an unknown account.
     */
    public final void onRegisterClick() {
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        // With no boot config, only the type-specific not-exist toast is shown.
        if (null == bootInfo || null == bootInfo.getConfigInfo()) {
            showAccountNotExist(false);
            return;
        }

        // Method 7 supports every kind, so the dialog opens whatever the login type.
        int registerMethod = bootInfo.getConfigInfo().getRegisterMethod();
        //1=用户名,2=邮箱,3=手机号,4=手机号+邮箱,5=手机号+用户名,6=邮箱+用户名,7=手机号+用户名+邮箱
        if (registerMethod == 7) {
            showRegisterDialog();
            return;
        }
        // Each type needs a register method that includes it. For example, registerMethod 4 (phone
        // plus email) opens the dialog for TYPE_EMAIL and TYPE_PHONE but shows the not-exist toast
        // for TYPE_ACCOUNT.
        switch (loginType) {
            case TYPE_ACCOUNT:  //账号登录
                //用户名、手机号+用户名、邮箱+用户名 三种注册方式可以支持
                //否则不支持用户名模式注册
                if (containsInt(registerMethod, 1, 5, 6)) {
                    showRegisterDialog();
                } else {
                    ToastUtil.showRes(R.string.login_account_not_exist);
                }
                break;
            case TYPE_EMAIL:
                //邮箱、邮箱+用户名、手机号+邮箱 三种注册方式可以支持，否则不支持邮箱模式注册
                if (containsInt(registerMethod, 2, 6, 4)) {
                    showRegisterDialog();
                } else {
                    ToastUtil.showRes(R.string.business_code_50000);
                }
                break;
            case TYPE_PHONE:
                //手机号、手机号+用户名、手机号+邮箱 三种注册方式可以支持，否则不支持手机号注册
                if (containsInt(registerMethod, 3, 5, 4)) {
                    showRegisterDialog();
                } else {
                    ToastUtil.showRes(R.string.business_code_50001);
                }
                break;
        }
    }

    /**
     * Password login once a captcha is required. Channel "1" ignores captcha. Password channels
     * "3" and "4" open the web captcha with toSign 2 and the typed password, and login continues
     * from its success callback.
     */
    public final void loginWithPassword() {
        if ("1".equals(captchaChannel)) {
            encryptAndLogin(mBinding.etPass.getPassword(), null);
        } else if ("4".equals(passCaptchaChannel) || "3".equals(passCaptchaChannel)) {
            showWebDialog(false, 2, mBinding.etPass.getPassword());
        } else { // 服务端通道为 2
            // On channel "2" the graphic code must be filled in while its row is visible;
            // otherwise login stops with a hint and the typed code is sent by realLogin2.
            if (mBinding.llCode.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mBinding.etCode.getText().toString().trim())) {
                ToastUtil.showRes(R.string.login_code_input_hint);
                return;
            }

            encryptAndLogin(mBinding.etPass.getPassword(), null);
        }
    }

    /**
     * 获取加密 key 后登录
     */
    public final void encryptAndLogin(String password, WebBean webBean) {
        // Only a successful key fetch goes on to realLogin2. A failed fetch gets the default
        // callback handling.
        HttpEngine.getAsync(this, new EncryptApi(), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> data) {
                realLogin2(password, data.getData(), webBean);
            }
        });
    }

    /**
     * Called by the register dialog, which has this activity as its listener. Each decline counts
     * as a failure, and the third one records lockTime; later declines do not move it.
     */
    @Override
    public void cancel() {
        loginFailCount++;
        if (loginFailCount == 3) {
            lockTime = System.currentTimeMillis();
        }
    }

    /**
     * Accepting registration resets the failure count and opens the registration page with the
     * current account and type.
     */
    @Override
    public void sure() {
        loginFailCount = 0;
        navigateToRegister(false);
    }

    /**
     * Shows a full-screen, transparent, undimmed dialog that hosts a captcha page with JavaScript
     * and DOM storage on and caching off. toSign 1 continues to sendVerifyCode after success, and
     * toSign 2 continues to encryptAndLogin with the given password.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void showWebDialog(boolean isRetry, int toSign, String password) {
        showLoadingDialog("");
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_webview);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.0f;
        }

        WebView webView = dialog.findViewById(R.id.dialogWebView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);

        // A 30-second guard. onFinish passes false because the timer has already run out and needs
        // no cancel.
        webDialogTimeout = new CountDownTimer(30000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Logger.logImError("initWebDialogView()======handle dialog loading time out.");
                onVerifyFailed(false, dialog);
            }
        };

        // The timer is started only when the active path uses channel "3"; channel "4" pages have
        // no load timeout.
        if (toSign == 1 && verifyCaptchaChannel.equals("3")) {
            webDialogTimeout.start();
        } else if (toSign == 2 && passCaptchaChannel.equals("3")) {
            webDialogTimeout.start();
        }

        // Any load error fails the captcha. HTTP errors count only for the main frame, so a
        // failing sub-resource does not close the dialog.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.logImError("initWebDialogView()======handle WebView received error. code:" + errorCode + " description:" + description);
                onVerifyFailed(true, dialog);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.logImError("initWebDialogView()======handle WebView http error. code:" + errorResponse.getStatusCode());
                if (request.isForMainFrame()) {
                    onVerifyFailed(true, dialog);
                }
            }
        });
        // The page reports through the object registered as "testInterface". Success hides the
        // loading indicator, stops the timer and continues according to toSign; close is handled
        // as a failure.
        webView.addJavascriptInterface(new JsBridge(dialog, new JsBridge.onWebCallBack() {
            @Override
            public void onSuccess(WebBean webBean) {
                hideDialogForce();
                webDialogTimeout.cancel();
                if (toSign == 1) {
                    sendVerifyCode(webBean, "");
                } else if (toSign == 2) {
                    encryptAndLogin(password, webBean);
                }
            }

            @Override
            public void onClose() {
                onVerifyFailed(true, dialog);
            }
        }), "testInterface");
        webView.setOnTouchListener((view, event) -> false);
        String url = null;

        // The tab picks the channel: with the verify button gone, the password channel is used,
        // otherwise the verify channel. Channel "4" loads the first or the retry page depending on
        // isRetry, channel "3" loads a single page, and any other channel loads no page although
        // the dialog is still shown.
        String channel = mBinding.btVerify.getVisibility() == View.GONE ? passCaptchaChannel : verifyCaptchaChannel;
        if (channel.equals("4")) { //阿里云
            if (isRetry) {
                url = "file:///android_asset/ali_second.html";
            } else {
                url = "file:///android_asset/ali_first.html";
            }
        } else if (channel.equals("3")) {
            url = "file:///android_asset/captcha.html";
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        dialog.show();
    }

    /**
     * Shared failure path for the web captcha: timeout, load error, or the user closing it.
     */
    public final void onVerifyFailed(boolean isNeedCancelTimer, Dialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }

        hideDialogForce();
        // Only the channel of the current tab falls back to "2", so the next attempt on that path
        // uses the graphic code while the other path keeps its channel.
        if (mBinding.btVerify.getVisibility() == View.GONE) {
            passCaptchaChannel = "2";
        } else {
            verifyCaptchaChannel = "2";
        }
        // After repeated password errors, the code row appears with a fresh captcha so the user
        // can continue without the web page.
        if (codeRequired) {
            mBinding.llCode.setVisibility(View.VISIBLE);
            refreshCaptcha();
        }
        mBinding.btVerify.setEnabled(true);
        ToastUtil.showRes(R.string.contact_verification_fail);

        // A timeout passes false because its timer has already finished; every other failure stops
        // the timer here.
        if (isNeedCancelTimer) {
            webDialogTimeout.cancel();
        }
    }

    /**
     * Requests a type-0 text captcha for the typed account. The returned text is drawn by imCode,
     * and failures get the default callback handling.
     */
    public final void refreshCaptcha() {
        String account = mBinding.etPhone.getText().toString();
        HttpEngine.postAsync(this, new CreateTextVerCodeApi().setType(0).setLoginName(account), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> data) {
                mBinding.imCode.setCaptchaText(data.getData());
            }
        });
    }

    /*
     * 锁定超过 5 分钟后重置失败次数，然后校验账号是否存在
     */
    public final void checkLockThenCheckUser() {
        // Integer division gives 0 until five minutes have passed since lockTime. An elapsed time
        // of 299999 ms gives 0 and keeps the count; 300000 ms gives 1 and resets it. The account
        // check runs either way.
        if (lockTime != 0L && (System.currentTimeMillis() - lockTime) / 300000L > 0L) {
            loginFailCount = 0;
        }
        checkUserExist();

    }

    /**
     * 检查服务器地址是否已配置
     */
    public final boolean checkServerConfigured() {
        // 区分环境
        if (!BuildConfig.TRUE_FLAG) {
            // Without TRUE_FLAG the server is assumed to be set up.
            return true;
        }

        // A missing config URL or enterprise id shows a toast, clears cached race results, opens
        // the URL settings screen and blocks login. This activity stays open underneath.
        BootInfo info = SpManager.getInstance().getBootInfo();
        if (info == null || info.getConfigInfo() == null || TextUtils.isEmpty(info.getConfigInfo().getUrl()) ||
                TextUtils.isEmpty(SpManager.getInstance().getEnterpriseId())) {
            ToastUtil.showRes(R.string.server_setting_tip);
            // 清除 racing 偏好缓存
            EnterpriseManagerEX.getInstance().clearRaceCache();
            ActivityUtils.startActivity(LoginActivity.this, UrlSettingActivity.class);
            return false;
        }
        return true;
    }

    /**
     * 账号登录
     *
     * @param userPw     密码
     * @param verCodeKey 密码加密的 key
     */
    public final void realLogin2(String userPw, String verCodeKey, WebBean webBean) {
        // The password is combined with the server key by plain concatenation before LatM encrypts
        // it, and the key goes along in clear so the server can match it.
        String key = verCodeKey;
        String encryptedPw = LatM.getInstance().ep(LoginActivity.this, key + userPw);
        LoginApi api;
        // The constructor flag is true for server channel "1". For other channels it is true only
        // while the password channel is still "3" or "4". Non-"1" channels also attach any typed
        // graphic code and the web captcha fields for the password channel.
        if ("1".equals(captchaChannel)) {
            api = new LoginApi(true);
        } else {
            api = new LoginApi("4".equals(passCaptchaChannel) || "3".equals(passCaptchaChannel));
            String code = mBinding.etCode.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                api.setLoginFailVerifyCode(code);
            }
            if (null != webBean) {
                if (passCaptchaChannel.equals("4")) {
                    //阿里云
                    api.setCaptchaVerifyParam(webBean.getData());
                } else if (passCaptchaChannel.equals("3")) {
                    api.setTicket(webBean.getTicket());
                    api.setRandstr(webBean.getRandstr());
                }
            }
        }

        // Uses the account field that checkUserExist set, not the current text of the input.
        api.setLoginInfo(account).setLoginType(loginType).setUserPw(encryptedPw).setEncryptKey(key)
                .setAreaCode(loginType == TYPE_PHONE ? areaCode : null);

        HttpEngine.postAsync(this, api, new SimpleHttpCallback<HttpData<LoginModel>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<LoginModel> data) {
                Gson gson = new Gson();
                gson.toJson(data);

                if (data == null) {
                    Logger.logImError("PassActivity----------realLogin()----------data=null");
                    return;
                }

                // 账号、设备、IP 被封禁时弹出强制下线弹框
                int dataCode = data.getCode();
                // Ban codes inside a successful response open the force-offline dialog: 40015 as
                // account (type 2), 40029 as device (type 11) and 40030 as IP (type 10).
                if (dataCode == 40015 ||
                        dataCode == 40029 ||
                        dataCode == 40030) {
                    switch (dataCode) {
                        case 40015:
                            String msg = data.getMessage();
                            // When the message equals this fixed server text it is cleared, so
                            // showForceOfflineDialog uses the account as the code sent with the
                            // offline request.
                            if ("账号已被禁止登录".equals(msg)) {
                                msg = "";
                            }
                            showForceOfflineDialog(2, msg);
                            break;
                        case 40029:
                            showForceOfflineDialog(11, data.getMessage());
                            break;
                        case 40030:
                            showForceOfflineDialog(10, data.getMessage());
                            break;
                    }
                    return;
                }

                if (data.getData() == null) {
                    Logger.logImError("PassActivity----------realLogin()----------data.getData()=null");
                    return;
                }

                // 隐藏软键盘
                ImeUtils.hideSoftInput(LoginActivity.this);
                // When the server asks for confirmation the login waits on the multi-login dialog.
                // Otherwise it completes, and the plain password goes along for the
                // remember-password step.
                if (data.getData() != null && data.getData().isNeedConfirmLogin()) {
                    // 显示多终端登录弹窗，用户选择是后再确认登录
                    showMultiLoginDialog(data.getData(), loginType, account, userPw);
                    return;
                }
                onLoginSuccess(data.getData(), loginType, account, userPw);
            }

            @Override
            public void onFail(Exception e) {
                // Next is re-enabled before any error handling, so every failure leaves it usable.
                setNextEnabled(true);
                if (e instanceof ResultException) {
                    ResultException exception = (ResultException) e;
                    int code = exception.getHttpData().getCode();
                    // 2036, 40019 and 50001 only toast a message that carries the code.
                    switch (code) {
                        case 2036:
                            ToastUtil.showMsg(getString(R.string.login_common_error_tips, 2036));
                            break;
                        // A new-device login hands the account, the server message and the plain
                        // password to NewDeviceLoginActivity and finishes this screen.
                        case 10009:
                            // 新设备登录
                            NewDeviceLoginActivity.launch(LoginActivity.this, loginType, account,
                                    exception.getHttpData().getMessage(), userPw);
                            LoginActivity.this.finish();
                            break;
                        case 40019:
                            ToastUtil.showMsg(getString(R.string.login_common_error_tips, 40019));
                            break;
                        // On channel "1" only 50002 shows its message. Otherwise a captcha becomes
                        // required: web channels hide the code row, and channel "2" shows it with
                        // a fresh captcha. 40064 on a web channel re-runs onNextClick, which now
                        // reaches loginWithPassword and opens the web captcha; 50002 shows the
                        // server message.
                        case 40064:
                        case 50002:
                            if ("1".equals(captchaChannel)) {
                                if (50002 == exception.getHttpData().getCode()) {
                                    ToastUtil.showMsg(e.getMessage());
                                }
                            } else {
                                codeRequired = true;//密码错误多次，验证码出现
                                if ("4".equals(passCaptchaChannel) || "3".equals(passCaptchaChannel)) {
                                    mBinding.llCode.setVisibility(View.GONE);
                                } else { // captchaChannel == 2
                                    mBinding.llCode.setVisibility(View.VISIBLE);
                                    refreshCaptcha();
                                }
                                if (40064 == exception.getHttpData().getCode()) {
                                    if ("4".equals(passCaptchaChannel) || "3".equals(passCaptchaChannel)) {
                                        onNextClick();
                                    }
                                } else {
                                    ToastUtil.showMsg(e.getMessage());
                                }
                            }
                            break;
                        case 50001:
                            ToastUtil.showMsg(getString(R.string.login_common_error_tips, 50001));
                            break;
                        // The first 51002 on a non-"1" channel reopens the web captcha in retry
                        // mode with the same password. The second moves the password channel to
                        // "2" and shows the code row.
                        case 51002:
                            if ("1".equals(captchaChannel)) {
                                break;
                            }
                            passErrorCount++;
                            if (passErrorCount >= 2) {
                                passCaptchaChannel = "2";
                                mBinding.llCode.setVisibility(View.VISIBLE);
                                refreshCaptcha();
                            } else {
                                showWebDialog(true, 2, userPw);
                            }
                            break;
                        // 51006 moves straight to the graphic code.
                        case 51006:
                            if ("1".equals(captchaChannel)) {
                                break;
                            }
                            passCaptchaChannel = "2";
                            mBinding.llCode.setVisibility(View.VISIBLE);
                            refreshCaptcha();
                            break;
                        // Any other server error clears the typed code and fetches a new captcha
                        // before showing the message.
                        default:
                            resetCodeInput();
                            ToastUtil.showMsg(e.getMessage());
                            break;
                    }
                } else {
                    // Non-server errors get the default handling, and the typed code is reset as
                    // well.
                    super.onFail(e);
                    // 网络错误时也清空验证码
                    resetCodeInput();
                }
                Logger.logImError("PassActivity----------realLogin()----------onFail()-----" + e.getLocalizedMessage());
            }
        });
    }


    /**
     * Completes a login held for confirmation, using the same model once the server accepts its
     * token.
     */
    public final void confirmLogin(LoginModel model, int type, String account, String password) {
        HttpEngine.postAsync(this, new ConfirmLoginApi()
                        .setToken(model.getToken()),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Boolean> data) {
                        onLoginSuccess(model, type, account, password);
                    }
                });
    }

    /**
     * Declining multi-login logs out the pending token; the response is ignored.
     */
    public final void logoutAccount(LoginModel model) {
        HttpEngine.postAsync(this, new LogoutApi()
                .setTokenLogin(model.getToken())
                .setUserUid(model.getUserUID()), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> data) {
            }
        });

    }


    /**
     * Verify-code login: the field that normally holds the password carries the code here.
     */
    public final void loginWithVerifyCode2(String vercode) {
        HttpEngine.postAsync(this, new LoginApi(false)
                        .setLoginInfo(account)
                        .setLoginType(loginType)
                        .setType(2)
                        .setCode(vercode)
                        .setAreaCode(loginType == TYPE_PHONE ? areaCode : null),
                new SimpleHttpCallback<HttpData<LoginModel>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<LoginModel> data) {
                        // A success response resets the failure count even before the model is
                        // checked.
                        loginFailCount = 0;
                        LoginModel model = data.getData();
                        if (model == null) {
                            // A missing model is routed through onFail, which counts it as a
                            // failure.
                            onFail(new IllegalArgumentException("data.getData() is null"));
                            return;
                        }
                        // 隐藏软键盘
                        ImeUtils.hideSoftInput(LoginActivity.this);
                        // 如果需要二次弹窗确认，则弹窗进一步提示调用 confirmLogin 进行确认登录，否则直接登录
                        if (model.isNeedConfirmLogin()) {
                            showMultiLoginDialog(model, loginType, account, "");
                            return;
                        }
                        // An empty password is passed, so onLoginSuccess clears any remembered
                        // password.
                        onLoginSuccess(model, loginType, account, "");
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        loginFailCount++;
                        Logger.logImError("PassActivity----------loginWithVerifyCode()----------onFail()-----" + e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Clearing and refreshing happen only while the graphic code row is visible.
     */
    public final void resetCodeInput() {
        if (mBinding.llCode.getVisibility() == View.VISIBLE) {
            mBinding.etCode.setText("");
            refreshCaptcha();
        }
    }

    /**
     * Flips agreement, updates the icon and stores the new state under the key "agree".
     */
    public final void toggleAgreement() {
        agreed = !agreed;

        updateAgreeIcon();
        SPUtil.getInstance().put("agree", agreed); // 保存协议同意状态
    }

    /**
     * 根据当前 agreed 状态更新左侧图标。
     */
    private void updateAgreeIcon() {
        // Picks the icon from agreed. The bounds use the intrinsic width and the minimum height,
        // and the icon is placed at the start edge of the agreement text.
        Drawable icon = ContextCompat.getDrawable(this, agreed ? R.drawable.ic_agree : R.drawable.ic_no_agree);
        if (icon == null) return;
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getMinimumHeight());
        mBinding.tvAgree.setCompoundDrawablesRelative(icon, null, null, null);
    }

    /**
     * 注册跳转
     * selectMode=true 时跳转到注册模式选择页，由用户选择注册方式；
     * selectMode=false 时根据本地账号类型直接跳转注册页
     */
    public final void navigateToRegister(boolean selectMode) {
        // true opens the mode picker with loginMethod. false opens the register page directly,
        // prefilled when an account is known, with the area code only for phones.
        if (selectMode) {
            RegisterModeSelectActivity.launch(this, loginMethod);
        } else if (TextUtils.isEmpty(account)) {
            RegisterWithModeActivity.start4(this, loginType);
        } else {
            RegisterWithModeActivity.startWithAccount(this, loginType, account,
                    loginType == TYPE_PHONE ? areaCode : null);
        }
    }

    /**
     * Finishes a login. It makes sure the HTTP engine has a base URL and knows the token, persists
     * the session and the account, applies remember-password, and hands control to the login
     * listener.
     */
    public final void onLoginSuccess(LoginModel data, int loginType, String account, String password) {
        //暂时先在这里刷新
        HttpEngine.refreshHeaders();
        // If the engine is not configured, the base URL is taken from the field's boot info and
        // then from the stored copy. Nothing is initialised when both are empty.
        if (!HttpEngine.isConfigured()) {
            String baseUrl = null;
            if (bootInfo != null && bootInfo.getConfigInfo() != null) {
                baseUrl = bootInfo.getConfigInfo().getUrl();
            }
            if (TextUtils.isEmpty(baseUrl)) {
                // fallback：从 SP 重新读取 BootInfo
                BootInfo spBootInfo = SpManager.getInstance().getBootInfo();
                if (spBootInfo != null && spBootInfo.getConfigInfo() != null) {
                    baseUrl = spBootInfo.getConfigInfo().getUrl();
                }
            }
            if (!TextUtils.isEmpty(baseUrl)) {
                HttpEngine.initWithBaseUrl(this, baseUrl);
            }
        }

        // 同步 token 到网络引擎
        if (HttpEngine.isConfigured()) {
            // The token header is added to EasyConfig only when the engine is configured.
            EasyConfig.getInstance().addHeader("token", data.getToken());
        }
        // The IM HTTP client always gets the token.
        TcpHttpClient.addDefaultHeader("token", data.getToken());

        // The account is stored under its type, which restoreAccount reads back on the next
        // launch.
        SpManager.getInstance().saveLoginInfo(data);
        SpManager.getInstance().addLastLoginAccount(loginType, account);

        // 记住密码逻辑：勾选 + 密码非空 → 保存，否则清除（防止遗留旧密码）
        if (mBinding.cbRememberPwd != null && mBinding.cbRememberPwd.isChecked() && !TextUtils.isEmpty(password)) {
            // The password is saved only when the remember box is ticked and a password exists.
            // Otherwise the remembered account is cleared; verify-code logins pass "" and so
            // always clear it.
            SpManager.getInstance().saveRememberedAccount(account, password);
        } else {
            SpManager.getInstance().clearRememberedAccount();
        }

        // The listener receives the plain password; what happens next is up to it.
        LoginUtils.getInstance().getLoginListener().onLogin(this, password);
    }

    // ==================== 线路选择器方法（数据驱动）====================
    // 判断 enterpriseId 是否为空，或是 default_overseas_id / default_domestic_id / default_id
    public static boolean isEmptyOrDefaultId(String enterpriseId) {
        // Returns true for null, for empty text and for the three placeholder ids. For example,
        // "default_id" is true and any other non-empty id is false.
        return TextUtils.isEmpty(enterpriseId)
                || "default_domestic_id".equals(enterpriseId)
                || "default_overseas_id".equals(enterpriseId)
                || "default_id".equals(enterpriseId);
    }

    /**
     * 显示线路选择 PopUpWindow（数据驱动），列出全部线路，点击切换
     */
    public final void showLinePicker() {
        // Does nothing when there are no routes.
        if (lineConfigs == null || lineConfigs.isEmpty()) return;

        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_line_picker, null);
        ListView lv = popupView.findViewById(R.id.lv_lines);

        // 线路列表适配器
        BaseAdapter adapter = new BaseAdapter() {
            // Rows are bound from lineConfigs by position, so the list follows whatever
            // lineConfigs holds when it is drawn.
            @Override
            public int getCount() {
                return lineConfigs.size();
            }

            @Override
            public Object getItem(int position) {
                return lineConfigs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(LoginActivity.this)
                            .inflate(R.layout.item_line_picker, parent, false);
                }
                LineConfig lc = lineConfigs.get(position);
                ImageView ivIcon = convertView.findViewById(R.id.iv_line_icon);
                TextView tvTitle = convertView.findViewById(R.id.tv_line_title);
                ImageView ivCheck = convertView.findViewById(R.id.iv_line_check);

                // 根据线路 key 设置图标
                if ("overseas".equalsIgnoreCase(lc.getKey())) {
                    ivIcon.setImageResource(R.drawable.icon_language_earth);
                } else {
                    ivIcon.setImageResource(R.drawable.ic_server);
                }

                // The selected row gets a fixed blue, bold text, a visible check mark and the
                // activated state; other rows are reset, because convertView may have come from a
                // selected row.
                boolean isSelected = position == selectedLineIndex;
                tvTitle.setText(lc.getTitle());
                if (isSelected) {
                    tvTitle.setTextColor(android.graphics.Color.parseColor("#1F5BD6"));
                    tvTitle.setTypeface(null, Typeface.BOLD);
                    ivCheck.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.color_text_level1));
                    tvTitle.setTypeface(null, Typeface.NORMAL);
                    ivCheck.setVisibility(View.INVISIBLE);
                }
                // 更新 item 激活状态
                convertView.setActivated(isSelected);
                return convertView;
            }
        };
        lv.setAdapter(adapter);

        // 创建独立 PopUpWindow，背景与路由卡片一致
        int popupWidth = getResources().getDisplayMetrics().widthPixels - (int) (getResources().getDisplayMetrics().density * 24) * 2;
        // The width is the screen width minus 24 dp on each side. For example, 1080 px at density
        // 3 gives 1080 - 72 * 2 = 936 px.
        linePickerPopup = new android.widget.PopupWindow(popupView,
                popupWidth,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        linePickerPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        linePickerPopup.setOutsideTouchable(true);
        // An 8 dp shadow, converted with the screen density.
        linePickerPopup.setElevation(8 * getResources().getDisplayMetrics().density);

        // 箭头展开时指向上方
        if (mBinding.ivRouteChevron != null) {
            // The chevron points up while the list is open, and the dismiss listener turns it back
            // down.
            mBinding.ivRouteChevron.setImageResource(R.drawable.ic_login_chevron_up);
        }
        linePickerPopup.setOnDismissListener(() -> {
            if (mBinding.ivRouteChevron != null) {
                mBinding.ivRouteChevron.setImageResource(R.drawable.ic_login_chevron_down);
            }
        });

        // 点击切换线路
        lv.setOnItemClickListener((parent, v, position, id) -> {
            // The popup closes first. Tapping the route that is already selected changes nothing.
            linePickerPopup.dismiss();
            // A different route is shown, its key is saved for the next launch and a forced race
            // starts, even if another race is still running.
            if (position == selectedLineIndex) {
                return;
            }
            selectedLineIndex = position;
            LineConfig lc = lineConfigs.get(position);
            updateRouteUi(lc);
            // 持久化线路选择（重启后保持）
            SpManager.getInstance().saveSelectedLineKey(lc.getKey());
            // 用户手动切换，强制重新赛跑
            connectRoute(lc, true);
        });

        // 显示在路由卡片下方
        linePickerPopup.showAsDropDown(mBinding.layoutRouteSelector, 0, 4);
    }

    /**
     * 显示头部更多菜单（刷新线路 / 网络诊断 / 清除缓存）
     */
    public final void showLineMenu() {
        // Builds the more-menu with refresh, clear-cache and network-diagnosis items.
        View menuView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.popup_line_menu, null);

        // 创建独立 PopUpWindow，背景与线路下拉框一致
        lineMenuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        lineMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lineMenuPopup.setOutsideTouchable(true);
        lineMenuPopup.setElevation(8 * getResources().getDisplayMetrics().density);

        // Refresh reloads the configs, moves the selection to 0 if the old index is now out of
        // range, and forces a race on the selected route.
        menuView.findViewById(R.id.ll_menu_refresh).setOnClickListener(v -> {
            lineMenuPopup.dismiss();
            ToastUtil.showRes(R.string.login_menu_refreshing);
            // 重新获取线路列表
            lineConfigs = LineConfigLoader.getLineConfigs(LoginActivity.this);
            if (lineConfigs != null && !lineConfigs.isEmpty()) {
                // 索引越界时回到第一条线路
                if (selectedLineIndex >= lineConfigs.size()) {
                    selectedLineIndex = 0;
                }
                updateRouteUi(lineConfigs.get(selectedLineIndex));
                // 用户手动触发刷新，强制重新赛跑
                connectRoute(lineConfigs.get(selectedLineIndex), true);
            }
        });

        // Clearing the cache resets the saved key and the selection to the first route and updates
        // the card, but starts no race.
        menuView.findViewById(R.id.ll_menu_clear_cache).setOnClickListener(v -> {
            lineMenuPopup.dismiss();
            EnterpriseManagerEX.getInstance().clearRaceCache();
            // 重置线路选择
            SpManager.getInstance().saveSelectedLineKey("");
            selectedLineIndex = 0;
            if (lineConfigs != null && !lineConfigs.isEmpty()) {
                updateRouteUi(lineConfigs.get(0));
            }
            ToastUtil.showRes(R.string.login_menu_cache_cleared);
        });

        // The diagnosis page receives the selected route's enterprise id (or "") and a region:
        // "US" for key "overseas", "CN" for "domestic" and null for any other key.
        menuView.findViewById(R.id.ll_menu_net_diag).setOnClickListener(v -> {
            lineMenuPopup.dismiss();
            // 解析当前线路的 enterpriseId 和区域信息传入网络诊断页
            String enterpriseId = "";
            String region = null;
            if (lineConfigs != null && !lineConfigs.isEmpty()
                    && selectedLineIndex < lineConfigs.size()) {
                LineConfig current = lineConfigs.get(selectedLineIndex);
                if (current != null) {
                    enterpriseId = TextUtils.isEmpty(current.getEnterpriseId())
                            ? "" : current.getEnterpriseId();
                    // overseas → 美国 (US), domestic → 中国 (CN)
                    if ("overseas".equalsIgnoreCase(current.getKey())) {
                        region = "US";
                    } else if ("domestic".equalsIgnoreCase(current.getKey())) {
                        region = "CN";
                    }
                }
            }
            NetworkDetectionActivity.startWithRegion(LoginActivity.this, enterpriseId, true, region);
        });

        // 显示在更多图标下方，菜单项右侧贴近右边
        int offsetX = -(int) (192 * getResources().getDisplayMetrics().density);
        // Shifted 192 dp to the left so the menu opens toward the screen's centre. At density 3
        // that is -576 px.
        lineMenuPopup.showAsDropDown(mBinding.ivRouteMenu,
                offsetX, 4);
    }

    /**
     * 更新路由卡片 UI
     */
    public final void updateRouteUi(LineConfig lineConfig) {
        // A null config leaves the card unchanged.
        if (lineConfig == null) return;

        if (mBinding.tvRouteName != null) {
            mBinding.tvRouteName.setText(lineConfig.getTitle());
        }
        if (mBinding.ivRouteIcon != null) {
            // 更新线路图标：overseas 用地球图标，其余用服务器图标
            boolean isOverseas = "overseas".equalsIgnoreCase(lineConfig.getKey());
            mBinding.ivRouteIcon.setImageResource(isOverseas ? R.drawable.icon_language_earth : R.drawable.ic_server);
        }
    }

    /**
     * 连接线路（带 racing 状态保护）
     *
     * @param forceRacing true = 强制重新赛跑（用于用户手动切换或刷新线路），
     *                    false = 正常检查缓存（用于页面初始化）
     */
    public final void connectRoute(LineConfig lineConfig, boolean forceRacing) {
        // Races a route's enterprise id to obtain boot info and a working base URL. Routes without
        // an id are skipped. While a race is running, only a forced call starts another one.
        if (lineConfig == null || TextUtils.isEmpty(lineConfig.getEnterpriseId())) {
            return;
        }
        if (racing && !forceRacing) {
            return;
        }

        // Next stays disabled for the whole race; the timeout and the result callback both call
        // updateNextButton.
        racing = true;
        setNextEnabled(false);

        // 启动 15 秒超时检测
        if (racingTimeoutRunnable != null) {
            mainHandler.removeCallbacks(racingTimeoutRunnable);
        }
        // After 15 seconds without a result, racing is cleared and the user gets a timeout toast.
        // The check on racing stops the toast if the result has already arrived.
        racingTimeoutRunnable = () -> {
            if (racing) {
                racing = false;
                updateNextButton();
                ToastUtil.showRes(R.string.login_racing_timeout);
            }
        };
        mainHandler.postDelayed(racingTimeoutRunnable, 15000);

        final String enterpriseId = lineConfig.getEnterpriseId();
        // The callback holds the activity only weakly and returns early once it is finishing.
        WeakReference<LoginActivity> weakRef = new WeakReference<>(this);
        EnterpriseManagerEX.getInstance().racing(getApplicationContext(), enterpriseId, forceRacing, (info, newHosts, proxyUrl, error) -> {
            LoginActivity ref = weakRef.get();
            // Clears the timeout and the racing flag before handling the result.
            if (ref == null || ref.isFinishing()) return;
            ref.mainHandler.removeCallbacks(ref.racingTimeoutRunnable);
            ref.racing = false;
            // On success the enterprise id and boot info are stored. A returned URL re-initialises
            // the HTTP engine and starts the system-config pull, and loginMethod and the hint are
            // refreshed; the tabs are not rebuilt.
            if (error == null && info != null) {
                // 赛跑成功，保存 enterpriseId
                SpManager.getInstance().saveEnterpriseId(enterpriseId);
                // 保存返回的 BootInfo
                SpManager.getInstance().saveBootInfo(info);
                // 用返回的地址重新初始化 HttpEngine 并启动系统配置拉取
                if (info.getConfigInfo() != null && !TextUtils.isEmpty(info.getConfigInfo().getUrl())) {
                    HttpEngine.release();
                    HttpEngine.initWithBaseUrl(ref, info.getConfigInfo().getUrl());
                    EnterpriseManagerEX.getInstance().startPullSystemConfigTimer(info.getConfigInfo().getUrl());
                }
                LoganExtInfoUtil.reportDefaultInfo();
                // racing 成功，服务状态变为正常
                ref.updateServiceStatus(true);
                // 刷新 bootInfo 和 loginMethod，更新 UI
                ref.bootInfo = SpManager.getInstance().getBootInfo();
                if (ref.bootInfo != null && ref.bootInfo.getConfigInfo() != null) {
                    ref.loginMethod = ref.bootInfo.getConfigInfo().getLoginMethod();
                    ref.updateAccountHint();
                }
            } else if (forceRacing) {
                // 强制赛跑失败时显示服务异常
                ref.updateServiceStatus(false);
            }
            // Next is re-evaluated whatever the result, so a failed race still leaves the form
            // usable. Only a failed forced race marks the service as abnormal.
            ref.updateNextButton();
        });
    }

    /**
     * 设置服务状态显示
     *
     * @param serviceOk true = 服务正常，false = 服务异常
     */
    public final void updateServiceStatus(boolean serviceOk) {
        // The normal state removes any tint and restores the normal dot image. The abnormal state
        // tints the current dot image with the danger colour.
        if (mBinding == null) return;
        if (serviceOk) {
            // 服务正常：圆点 + 状态文字正常色
            if (mBinding.ivServiceDot != null) {
                mBinding.ivServiceDot.clearColorFilter();
                mBinding.ivServiceDot.setImageResource(R.drawable.ic_service_status_dot_normal);
            }
            if (mBinding.tvServiceStatus != null) {
                mBinding.tvServiceStatus.setText(R.string.login_service_normal);
                mBinding.tvServiceStatus.setTextColor(ContextCompat.getColor(this, R.color.color_service_status_normal));
            }
        } else {
            // 服务异常：圆点 + 状态文字危险色
            if (mBinding.ivServiceDot != null) {
                mBinding.ivServiceDot.setColorFilter(ContextCompat.getColor(this, R.color.color_danger));
            }
            if (mBinding.tvServiceStatus != null) {
                mBinding.tvServiceStatus.setText(R.string.login_service_abnormal);
                mBinding.tvServiceStatus.setTextColor(ContextCompat.getColor(this, R.color.color_danger));
            }
        }
    }

    /**
     * 隐藏线路相关控件
     */
    public final void hideRouteViews() {
        // Hides the label row, the selector card and the menu icon.
        if (mBinding.llRouteLabelRow != null) {
            mBinding.llRouteLabelRow.setVisibility(View.GONE);
        }
        if (mBinding.layoutRouteSelector != null) {
            mBinding.layoutRouteSelector.setVisibility(View.GONE);
        }
        if (mBinding.ivRouteMenu != null) {
            mBinding.ivRouteMenu.setVisibility(View.GONE);
        }
    }

    /**
     * 静默初始化线路配置
     */
    public final void initRoutes() {
        // 单一线路流程
        if (!BuildConfig.TRUE_FLAG) {
            // In builds without TRUE_FLAG, routes are hidden and the boot info is re-read only
            // when the stored URL is marked successful; otherwise nothing changes.
            if (SpManager.getInstance().isSuccessUrl()) {
                hideRouteViews();
                // 刷新 bootInfo 和 loginMethod，更新 UI
                initBootInfo();
            }
            return;
        }

        // 以下为多路由配置流程

        // 静默加载线路配置
        lineConfigs = LineConfigLoader.getLineConfigs(this);

        // No route configs means no route UI.
        if (lineConfigs == null || lineConfigs.isEmpty()) {
            hideRouteViews();
            return;
        }

        // 数据驱动：查找首个 enterpriseId 有效的线路（非 default_id / 非空）
        for (LineConfig lc : lineConfigs) {
            if (lc != null && !isEmptyOrDefaultId(lc.getEnterpriseId())) {
                // 恢复上次选择的线路（按 key 定位）
                String savedKey = SpManager.getInstance().getSelectedLineKey();
                // The default is the first route with a real enterprise id. A saved key can then
                // select any route whose key matches, ignoring case; if that route has no id,
                // connectRoute returns without racing.
                selectedLineIndex = lineConfigs.indexOf(lc); // 默认选中首个有效线路
                if (!TextUtils.isEmpty(savedKey)) {
                    for (int i = 0; i < lineConfigs.size(); i++) {
                        if (savedKey.equalsIgnoreCase(lineConfigs.get(i).getKey())) {
                            selectedLineIndex = i;
                            break;
                        }
                    }
                }
                // Non-forced race, so cached results may be reused.
                updateRouteUi(lineConfigs.get(selectedLineIndex));
                // 自动触发 racing 连接线路
                connectRoute(lineConfigs.get(selectedLineIndex), false);
                return; // 有可用线路，不需要隐藏 racing 相关控件
            }
        }

        // 线路均无可用 enterpriseId → 隐藏 racing 相关控件
        hideRouteViews();
    }

    /**
     * Updates both the field that requests read and the visible label.
     */
    public final void setAreaCodeText(String areaCode) {
        this.areaCode = areaCode;
        mBinding.tvPhoneCode.setText(areaCode);
    }

    /**
     * 更新下一步按钮可用状态：账号（用户名/邮箱/手机号）和密码都非空才可点击
     */
    public final void updateNextButton() {
        // Next needs text in the account field and a non-empty password or code. Callers include
        // both watchers, the race timeout and the race callback.
        boolean hasAccount = !TextUtils.isEmpty(mBinding.etPhone.getText());
        boolean hasPassword = !TextUtils.isEmpty(mBinding.etPass.getPassword());
        setNextEnabled(hasAccount && hasPassword);
    }

    /**
     * 更新账号输入框的 hint 文字（根据 loginMethod 和当前 tab 选择）
     */
    public final void updateAccountHint() {
        // loginMethod picks the hint; 5 and 6 also depend on the selected tab. Values outside 1 to
        // 7 leave the hint as it is.
        switch (loginMethod) {
            case 3:
                mBinding.etPhone.setHint(getString(R.string.login_hint_phone));
                break;
            case 2:
                mBinding.etPhone.setHint(getString(R.string.login_hint_email));
                break;
            case 1:
                mBinding.etPhone.setHint(getString(R.string.login_hint_account));
                break;
            case 4:
                mBinding.etPhone.setHint(getString(R.string.login_hint_phone_email));
                break;
            case 5:
                // 根据当前 tab 动态切换 hint：密码登录→手机/用户名，验证码登录→手机
                if (mBinding.tl.getSelectedTabPosition() == 0) {
                    mBinding.etPhone.setHint(getString(R.string.login_hint_phone_account));
                } else {
                    mBinding.etPhone.setHint(getString(R.string.login_hint_phone));
                }
                break;
            case 6:
                // 根据当前 tab 动态切换 hint：密码登录→邮箱/用户名，验证码登录→邮箱
                if (mBinding.tl.getSelectedTabPosition() == 0) {
                    mBinding.etPhone.setHint(getString(R.string.login_hint_email_account));
                } else {
                    mBinding.etPhone.setHint(getString(R.string.login_hint_email));
                }
                break;
            case 7:
                mBinding.etPhone.setHint(getString(R.string.login_hint_all));
                break;
        }
    }

    /** 检查整型值是否在给定取值范围（等价 contains） */
    public final boolean containsInt(int value, int... comparisons) {
        // Linear scan; for example, containsInt(5, 1, 5, 6) returns true and containsInt(2, 1, 5,
        // 6) returns false.
        for (int c : comparisons) {
            if (value == c) return true;
        }
        return false;
    }

    /**
     * 构建协议文本，包含可点击的两个协议链接
     */
    public final SpannableStringBuilder buildAgreementText() {
        // 基础文本
        SpannableString agree = new SpannableString(getString(R.string.agree));
        SpannableString privacy = new SpannableString(getString(R.string.agree1));
        SpannableString append = new SpannableString(getString(R.string.and));
        SpannableString agreement = new SpannableString(getString(R.string.agree2));
        privacy.setSpan(new AgreementClickSpan(this) {
            @Override
            public void onClick(View view) {
                openPrivacyPolicy();
            }
        }, 0, privacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreement.setSpan(new AgreementClickSpan(this) {
            @Override
            public void onClick(View widget) {
                openUserAgreement();
            }
        }, 0, agreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Language type 17 places the two links and the joining text before the lead text; every
        // other type puts the lead text first.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // 语言类型为 17 时调整拼接顺序
        if (17 == MultiLanguageUtil.getInstance().getLanguageType()) {
            sb.append(privacy).append(append).append(agreement).append(agree);
        } else {
            sb.append(agree).append(privacy).append(append).append(agreement);
        }
        return sb;
    }

    /**
     * 构建协议弹框文本，包含可点击的两个协议链接
     */
    public final SpannableStringBuilder buildAgreementTextWithPlace() {
        // 基础文本
        SpannableString agree = new SpannableString(getString(R.string.place_agree));
        // The same build as buildAgreementText, but led by the place_agree string, for the
        // agreement dialog.
        SpannableString privacy = new SpannableString(getString(R.string.agree1));
        SpannableString append = new SpannableString(getString(R.string.and));
        SpannableString agreement = new SpannableString(getString(R.string.agree2));
        privacy.setSpan(new AgreementClickSpan(this) {
            @Override
            public void onClick(View view) {
                openPrivacyPolicy();
            }
        }, 0, privacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreement.setSpan(new AgreementClickSpan(this) {
            @Override
            public void onClick(View widget) {
                openUserAgreement();
            }
        }, 0, agreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // 语言类型为 17 时调整拼接顺序
        if (17 == MultiLanguageUtil.getInstance().getLanguageType()) {
            sb.append(privacy).append(append).append(agreement).append(agree);
        } else {
            sb.append(agree).append(privacy).append(append).append(agreement);
        }
        return sb;
    }

    /**
     * 构建注册提示文本，“立即注册”可点击
     */
    public final SpannableStringBuilder buildRegisterText() {
        SpannableString prefix = new SpannableString("");
        // Tapping the span calls navigateToRegister(true), which opens the registration mode
        // picker.
        SpannableString register = new SpannableString(getString(R.string.register_now));
        register.setSpan(new AgreementClickSpan(this) {
            @Override
            public void onClick(View widget) {
                navigateToRegister(true);
            }
        }, 0, register.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(prefix).append(register);
        return sb;
    }

    /**
     * 打开隐私政策（H5）
     */
    public final void openPrivacyPolicy() {
        // 带上语言参数
        String fileName = String.format("?showType=2&lan=%s", MultiLanguageUtil.getInstance().getLanguageType());
        // 页面地址为空，不打开
        if (TextUtils.isEmpty("")) {
            return;
        }
        // The query carries showType 2 and the numeric language type; for example, type 3 gives
        // "?showType=2&lan=3".
        WebViewActivity.startWithContent(this, 1, fileName);
    }

    /**
     * 打开用户协议（H5）
     */
    public final void openUserAgreement() {
        // 带上语言参数
        String fileName = String.format("?showType=1&lan=%s", MultiLanguageUtil.getInstance().getLanguageType());
        // 页面地址为空，不打开
        if (TextUtils.isEmpty("")) {
            return;
        }
        // The same as the privacy page but with showType 1.
        WebViewActivity.startWithContent(this, 1, fileName);
    }

    /**
     * Builds the tip for the offline type: for the account type a missing message is replaced by
     * the account, for devices a prefix is added, and for IPs the address is wrapped. The account
     * type uses a fixed info text, and the others format the tip into the dialog text.
     */
    public final void showForceOfflineDialog(int offlineType, String typeMessage) {
        String tip = "";
        switch (offlineType) {
            case 2: // 账号
                if (TextUtils.isEmpty(typeMessage)) {
                    typeMessage = account;
                }
                tip = getString(R.string.login_account);
                break;
            case 11: // 设备
                tip = getString(R.string.force_offline_tip_device) + typeMessage;
                break;
            case 10: // IP
                tip = "IP " + typeMessage + " ";
                break;
        }

        // Created once; later calls only refresh its text and listener.
        if (forceOfflineDialog == null) {
            forceOfflineDialog = new ShowDialog.Builder(this)
                    .setTitle(getString(R.string.tip))
                    .setSureText(getString(R.string.apply_force_offline))
                    .setCancelText(getString(R.string.exit_login))
                    .build();
        }

        forceOfflineDialog.setInfo(offlineType == 2 ? getString(R.string.force_offline_tip0) : getString(R.string.force_offline_tip, tip));

        final int lastOfflineType = offlineType;
        final String code = typeMessage;
        // The listener is replaced on every call, so confirm applies the most recent type and
        // message. Cancel hands control to the login listener's onLoginRequired.
        forceOfflineDialog.setOnListener(new ShowDialog.OnListener() {
            @Override
            public void sure() {
                applyForceOffline(lastOfflineType, code);
            }

            @Override
            public void cancel() {
                LoginUtils.getInstance().getLoginListener().onLoginRequired(LoginActivity.this);
            }
        });
        // Show is skipped while the dialog is already up, which avoids a second show when initView
        // and a login response both trigger it.
        if (!forceOfflineDialog.isShowing()) {
            forceOfflineDialog.show();
        }
    }

    public final void applyForceOffline(int offlineType, String code) {
        // Maps the offline type to a ban type: account 2 to 1, IP 10 to 2, device 11 to 3. Any
        // other type keeps 1.
        int banType = 1;
        switch (offlineType) {
            case 2: // 账号
                banType = 1;
                break;
            case 10: // IP
                banType = 2;
                break;
            case 11: // 设备
                banType = 3;
                break;
        }
        // On success the login listener takes over through onLoginRequired; failures get the
        // default callback handling.
        HttpEngine.postAsync(this, new ApplyForceOfflineApi()
                        .setBanType(banType)
                        .setCode(code),
                new SimpleHttpCallback<HttpData<LoginModel>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<LoginModel> data) {
                        LoginUtils.getInstance().getLoginListener().onLoginRequired(LoginActivity.this);
                    }
                });
    }

    /**
     * Neither back nor an outside touch can dismiss it, so the pending login ends either in
     * confirmLogin or in logoutAccount.
     */
    public final void showMultiLoginDialog(LoginModel model, int type, String account, String pass) {
        ShowDialog showDialog = new ShowDialog.Builder(this)
                .setTitle(getString(R.string.tip))
                .setInfo(getString(R.string.pop_account_multi_login_content))
                .setTips(getString(R.string.pop_account_multi_login_tips))
                .setSureText(getString(R.string.login_agree_and_continue))
                .setTipsVisible(true)
                .setListener(new ShowDialog.OnListener() {
                    @Override
                    public void sure() {
                        confirmLogin(model, type, account, pass);
                    }

                    @Override
                    public void cancel() {
                        logoutAccount(model);
                    }
                })
                .build();
        showDialog.setCancelable(false);
        showDialog.setOutsideCancelable(false);
        showDialog.show();
    }

    public final void showCodeDialog() {
        String account = mBinding.etPhone.getText().toString();
        // A new dialog is built on each call, tied to the account typed at that moment.
        codeDialog = new CodeDialog(this, account, this, 2);
        codeDialog.setOnListener(new CodeDialog.OnListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(String code) {
                // The entered code reaches sendVerifyCode as accCode; it is attached only for
                // phone accounts on a non-"1" channel.
                sendVerifyCode(null, code);
            }
        });
        // Skipped while finishing, so no window is added to an activity that is closing.
        if (!isFinishing()) {
            codeDialog.setAccount(account);
            codeDialog.show();
        }
    }


    /**
     * 显示协议弹框，点击确认按钮后记录勾选状态，继续执行登录逻辑
     */
    public final void showAgreementDialog() {
        // Built once and reused. It is shown only when agreed is false, so toggleAgreement in
        // confirm sets it to true before login continues. Cancel re-enables Next, which
        // onNextClick had disabled.
        if (agreementDialog == null) {
            agreementDialog = new ShowDialog.Builder(this)
                    .setTitle(getString(R.string.tip))
                    .setSpannableInfo(buildAgreementTextWithPlace())
                    .setSureText(getString(R.string.login_agree_and_continue))
                    .setListener(new ShowDialog.OnListener() {
                        @Override
                        public void sure() {
                            toggleAgreement();
                            // 检查锁定时间后校验账号是否存在
                            checkLockThenCheckUser();
                        }

                        @Override
                        public void cancel() {
                            setNextEnabled(true);
                        }
                    })
                    .build();
        }
        agreementDialog.show();
    }

    /**
     * 显示注册引导弹框
     */
    public final void showRegisterDialog() {
        String target;
        // The target word matches the current login type and is formatted into the dialog text on
        // every call.
        if (loginType == TYPE_PHONE) {
            target = getString(R.string.login_phone);
        } else if (loginType == TYPE_EMAIL) {
            target = getString(R.string.login_mail);
        } else {
            target = getString(R.string.login_account);
        }
        // Built once with this activity as listener, so its buttons reach sure() and cancel()
        // above.
        if (registerDialog == null) {
            registerDialog = new ShowDialog.Builder(this)
                    .setTitle(getString(R.string.register_pop_title))
                    .setListener(this)
                    .build();

        }
        registerDialog.setInfo(getString(R.string.register_pop_info, target));
        registerDialog.show();
    }

    /**
     * 账号/邮箱/手机号不存在时的提示
     * {@code withCode=true}：提示带错误码的通用文案；{@code false}：提示对应类型的不存在文案。
     */
    public final void showAccountNotExist(boolean withCode) {
        // The flag chooses between the generic text with a code and the type-specific text. For
        // example, TYPE_EMAIL with false shows business_code_50000, and with true shows the common
        // tips formatted with 50000.
        switch (loginType) {
            case TYPE_ACCOUNT:
                ToastUtil.showMsg(withCode ? getString(R.string.login_common_error_tips, 2036) : getString(R.string.login_account_not_exist));
                break;
            case TYPE_EMAIL:
                ToastUtil.showMsg(withCode ? getString(R.string.login_common_error_tips, 50000) : getString(R.string.business_code_50000));
                break;
            case TYPE_PHONE:
                ToastUtil.showMsg(withCode ? getString(R.string.login_common_error_tips, 50001) : getString(R.string.business_code_50001));
                break;
        }
    }


}

/*
 * Runs a password-reset screen: the user enters a phone number or email, gets a verification code,
 * then types a new password twice. Each edit of the account field sets retrieveMode, which picks
 * the login type sent by both requests, and each field's watcher recomputes whether the submit
 * button is enabled. Sending a code first passes a human check chosen by captchaChannel: none, the
 * CodeDialog, or a WebView page whose JavaScript bridge hands a WebBean back into
 * requestVerifyCode; repeated check failures fall back to channel "2". Submitting validates the
 * form, fetches an encryption key, builds the password payload with it, then stores the returned
 * token and login info and hands off to the shared login listener.
 */
package com.fenrovio.login.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.doo.lat.LatM;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.api.EncryptApi;
import com.fenrovio.base.utils.ImeUtils;
import com.fenrovio.base.utils.RegexUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.NoEmptyTextWatcher;
import com.fenrovio.base.view.SpaceInputFilter;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.fenrovio.jimsdk.utils.LoginUtils;
import com.fenrovio.login.R;
import com.fenrovio.login.bean.WebBean;
import com.fenrovio.login.databinding.ActivityRetrievePwdBinding;
import com.fenrovio.login.http.ResetPwdApi;
import com.fenrovio.login.http.SendVerifyCodeApi;
import com.fenrovio.login.utils.JsBridge;
import com.fenrovio.login.view.dialog.CodeDialog;
import com.hjq.http.EasyConfig;
import com.drasano.Logger;
import com.luck.picture.lib.utils.DensityUtil;
import com.owen.im.internal.connect.http.request.TcpHttpClient;

public class RetrievePwdActivity extends BaseActivity<ActivityRetrievePwdBinding> {

    /**
     * Starts from the "type" extra (0 when absent) and is rewritten by phoneWatcher on every edit
     * of the account field; submitResetForm sends it unchanged as the login type.
     */
    public int retrieveMode; // 2 邮箱，3 手机，-1 无法识别

    /**
     * Starts empty, so the exact mainland mobile check, which runs only when this equals "+86", is
     * skipped until a code is set from the intent or the picker.
     */
    public String countryCode = ""; // 手机号的国际区号


    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, which
     * registerForActivityResult requires; a cancelled result or one with no data leaves the
     * current code unchanged.
     */
    public ActivityResultLauncher<Intent> countryCodeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String show = data.getStringExtra("show");
                showCountryCode(show);
            }
        }
    });

    /**
     * 是否校验英文符号，决定显示哪条密码提示文案
     */
    public boolean englishSymbolRequired;


    /**
     * The account field is cleared because a number typed for the old region may not fit the new
     * one; once phoneWatcher is attached, the empty text sets retrieveMode to -1 and disables
     * submit.
     */
    private void showCountryCode(String code) {
        countryCode = code;
        mBinding.tvPhoneCode.setText(code);
        mBinding.etPhone.setText("");
    }

    @Override
    public void initView() {
        // These extras are written by startRetrievePwd.
        account = getIntent().getStringExtra("account");
        retrieveMode = getIntent().getIntExtra("type", 0);
        // This local shadows the field; the field is only set through showCountryCode. The call
        // runs before phoneWatcher is attached, so clearing the account field here does not change
        // retrieveMode.
        String countryCode = getIntent().getStringExtra("countryCode");
        if (!TextUtils.isEmpty(countryCode)) {
            String show = countryCode;
            showCountryCode(show);
        }


        // With no boot info or config, captchaChannel keeps its default "2" and
        // englishSymbolRequired stays false.
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        if (null != bootInfo && bootInfo.getConfigInfo() != null) {
            captchaChannel = bootInfo.getConfigInfo().getCaptchaChannel();
            /**
             * 人机验证渠道
             * 1.不使用人机验证
             * 2.使用默认的验证码弹窗
             * 3.使用 captcha.html 人机验证
             * 4.使用阿里人机验证
             */
            if (TextUtils.isEmpty(captchaChannel)) {
                // Blank or unknown values become "2" (for example "5" becomes "2"), so later
                // string comparisons only ever see "1" to "4".
                captchaChannel = "2";
            } else if (!"1".equals(captchaChannel)
                    && !"2".equals(captchaChannel)
                    && !"3".equals(captchaChannel)
                    && !"4".equals(captchaChannel)) {
                captchaChannel = "2";
            }

            englishSymbolRequired = bootInfo.getConfigInfo().isCheckEnglishSymbol();
        }
        // The snapshot is taken after normalising. captchaChannel can later drop to "2" after
        // failures, and each send tap restores it from here when this is "3" or "4".
        initialCaptchaChannel = captchaChannel;

        if (englishSymbolRequired) {
            mBinding.tvTipsPwd.setText(getString(R.string.business_code_40066));
        } else {
            mBinding.tvTipsPwd.setText(getString(R.string.business_code_40044));
        }
        String title = getString(R.string.retrieve_pwd_title);
        mBinding.etPhone.addTextChangedListener(phoneWatcher);
        mBinding.etPhone.setHint(getString(R.string.retrieve_pwd_mode_phone_hint));
        // Filling the field fires phoneWatcher, which recomputes retrieveMode from the text. A
        // passed type of 3 therefore becomes -1 or 2 if the account does not look like a phone
        // number.
        if (retrieveMode == 3) {
            mBinding.etPhone.setText(account);
        }


        mBinding.etVerificationCode.addTextChangedListener(codeWatcher);


        mBinding.inputPass.getEditText().addTextChangedListener(passWatcher);

        // Validation styling changes only on focus loss; gaining focus always restores the neutral
        // background and divider lines. The rule here is only visual, because submitResetForm
        // checks length and equality but not matchesPwdRule.
        mBinding.inputPass.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String s = mBinding.inputPass.getEditText().getText().toString().trim();
                    // Length is measured after trimming, and 6 to 16 characters inclusive pass.
                    // For example "abc12" (5 characters) shows the length error and "abc123" moves
                    // on to the rule check.
                    if (s.length() < 6 || s.length() > 16) {
                        //密码不能少于六位，最高16位
                        visible(mBinding.tvInvalidPwd);
                        mBinding.tvInvalidPwd.setText(getString(R.string.str_new_pwd_hint_length));
                        mBinding.llPwd.setBackgroundResource(R.drawable.bg_pwd_invalid);
                        gone(mBinding.vLinePass);
                        gone(mBinding.vLinePassConfirm);
                    } else if (!RegexUtil.matchesPwdRule(s)) {
                        //密码规则校验不通过
                        visible(mBinding.tvInvalidPwd);
                        mBinding.tvInvalidPwd.setText(getString(R.string.str_new_pwd_hint_role));
                        mBinding.llPwd.setBackgroundResource(R.drawable.bg_pwd_invalid);
                        gone(mBinding.vLinePass);
                        gone(mBinding.vLinePassConfirm);
                    } else {
                        gone(mBinding.tvInvalidPwd);
                        mBinding.llPwd.setBackgroundResource(R.color.color_FFFFFF_17181A);
                        visible(mBinding.vLinePass);
                        visible(mBinding.vLinePassConfirm);
                    }
                } else {
                    gone(mBinding.tvInvalidPwd);
                    mBinding.llPwd.setBackgroundResource(R.color.color_FFFFFF_17181A);
                    visible(mBinding.vLinePass);
                    visible(mBinding.vLinePassConfirm);
                }
            }
        });
        mBinding.inputPass.getEditText().setHint(getString(R.string.set_new_psd_hint));


        mBinding.inputPassConfirm.getEditText().addTextChangedListener(passConfirmWatcher);
        mBinding.inputPassConfirm.getEditText().setHint(getString(R.string.set_new_psd_hint_again));


        mBinding.retrieveModeTitle.setText(title);

        // Stays disabled until updateLoginButton finds all four fields non-empty.
        mBinding.btLogin.setEnabled(false);

        // setFilters replaces the whole filter array, so SpaceInputFilter is the only input filter
        // on each of these four fields.
        mBinding.etPhone.setFilters(new InputFilter[]{new SpaceInputFilter()});
        mBinding.etVerificationCode.setFilters(new InputFilter[]{new SpaceInputFilter()});
        mBinding.inputPass.getEditText().setFilters(new InputFilter[]{new SpaceInputFilter()});
        mBinding.inputPassConfirm.getEditText().setFilters(new InputFilter[]{new SpaceInputFilter()});
    }

    @Override
    public void onEvent() {
        View decorView = getWindow().getDecorView();
        View rootView = decorView.getRootView();
        // Runs on every layout pass of the window. A gap of more than 100dp between display height
        // and visible frame counts as the keyboard being up. For example, with a 2400px display, a
        // 1500px visible frame and a density of 3, the 900px gap exceeds 300px, so the form
        // scrolls down.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int realHeight = displayMetrics.heightPixels;
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // 键盘弹出时滚动到底部，收起时回到顶部
                if ((realHeight - visibleHeight) > DensityUtil.dip2px(RetrievePwdActivity.this, 100)) {
                    // ScrollView clamps the scroll to its content, so 10000px simply means "to the
                    // bottom".
                    mBinding.svView.smoothScrollBy(0, 10000);
                } else {
                    mBinding.svView.smoothScrollTo(0, 0);
                }
            }
        });
        // The picked code comes back through countryCodeLauncher.
        click(mBinding.btPhoneCode, v -> {
            Intent countryCode = new Intent(RetrievePwdActivity.this, CountryCodeActivity.class);
            countryCodeLauncher.launch(countryCode);
        });
        click(mBinding.ivLeftBack, v -> finish());


        // Reads the account freshly from the field. Only phone mode goes through a human check.
        // Any other mode except -1 (email, or a 0 left over from the intent) requests the code
        // directly with no check data.
        click(mBinding.sendCodeBtn, v -> {
            account = mBinding.etPhone.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showRes(R.string.login_hint_phone_email);
                return;
            }

            if (retrieveMode == 3) {
                if (countryCode.equals("+86")) {
                    if (!RegexUtils.isMobileExact(account)) {
                        ToastUtil.showRes(R.string.login_tips_error_phone);
                        return;
                    }
                }
                // Channel "1" turns the check off, so the request goes out with no code and no
                // WebBean.
                if ("1".equals(captchaChannel)) {
                    requestVerifyCode(null, "");
                    return;
                }

                // For the web channels each tap restores the configured channel and clears
                // retryCount, so an earlier fallback to "2" or an earlier count does not carry
                // over to a new attempt.
                if ("4".equals(initialCaptchaChannel) || "3".equals(initialCaptchaChannel)) {
                    captchaChannel = initialCaptchaChannel;
                    retryCount = 0;
                    showCaptchaWebDialog(false);
                } else {
                    showCodeDialog();
                }
            } else if (retrieveMode == -1) {
                ToastUtil.showRes(R.string.login_hint_phone_email);
            } else {
                requestVerifyCode(null, "");
            }
        });

        click(mBinding.btLogin, v -> {
            submitResetForm();
        });
        // These are added on top of the watchers attached in initView, so each field has two text
        // watchers.
        mBinding.etPhone.addTextChangedListener(new NoEmptyTextWatcher(mBinding.etPhone));
        mBinding.etVerificationCode.addTextChangedListener(new NoEmptyTextWatcher(mBinding.etVerificationCode));
        mBinding.inputPass.getEditText().addTextChangedListener(new NoEmptyTextWatcher(mBinding.inputPass.getEditText()));
        mBinding.inputPassConfirm.getEditText().addTextChangedListener(new NoEmptyTextWatcher(mBinding.inputPassConfirm.getEditText()));
    }


    public TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String s = charSequence.toString();
            mBinding.btPhoneCode.setVisibility(View.GONE);
            if (RegexUtil.isPhoneFormat(s) && s.length() >= 1) {
                retrieveMode = 3;
                mBinding.btPhoneCode.setVisibility(View.VISIBLE);
                return;
            } else {
                boolean email = RegexUtils.isEmail(s);
                if (email) {
                    retrieveMode = 2;
                    return;
                }
            }
            retrieveMode = -1;
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshLoginButton();
        }
    };


    /**
     * Looks only at the newly inserted slice (start to start+count). If isAllowedPwdChar rejects
     * it, every occurrence of that slice is removed from the whole text, which is then set again
     * with the cursor at the end. Setting the text re-enters this watcher with the full remaining
     * text as the insertion, and that round stops once the check passes.
     */
    public TextWatcher passConfirmWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String inputStr = s.subSequence(start, start + count).toString();
            if (!TextUtils.isEmpty(inputStr) && !RegexUtil.isAllowedPwdChar(inputStr)) {
                String exceptSpecialStr = s.toString().replace(inputStr, "");
                mBinding.inputPassConfirm.getEditText().setText(exceptSpecialStr);
                mBinding.inputPassConfirm.getEditText().setSelection(mBinding.inputPassConfirm.getEditText().getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshLoginButton();
        }
    };


    /**
     * Same filtering as passConfirmWatcher, applied to the first password field.
     */
    public TextWatcher passWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String inputStr = s.subSequence(start, start + count).toString();
            if (!TextUtils.isEmpty(inputStr) && !RegexUtil.isAllowedPwdChar(inputStr)) {
                String exceptSpecialStr = s.toString().replace(inputStr, "");
                mBinding.inputPass.getEditText().setText(exceptSpecialStr);
                mBinding.inputPass.getEditText().setSelection(mBinding.inputPass.getEditText().getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshLoginButton();
        }
    };


    /**
     * Only refreshes the submit button; the code text itself is checked at submit.
     */
    public TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshLoginButton();
        }
    };

    /**
     * 刷新登录按钮的可用状态
     */
    private void refreshLoginButton() {

        updateLoginButton();

    }

    /**
     * Created once and reused. The account is set again before each show because it may have
     * changed since the dialog was built.
     */
    public CodeDialog codeDialog;

    private void showCodeDialog() {
        if (null == codeDialog) {
            codeDialog = new CodeDialog(this, account, this, 3);
            codeDialog.setOnListener(new CodeDialog.OnListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm(String code) {
                    // Only the typed code is forwarded, with no WebBean, so no web check data is
                    // attached to the request.
                    requestVerifyCode(null, code);
                }
            });
        }

        // Showing a dialog from a finishing activity can fail with a window error, so the show is
        // skipped then.
        if (!isFinishing()) {
            codeDialog.setAccount(account);
            codeDialog.show();
        }
    }


    public CountDownTimer resendTimer;

    /**
     * Counts down 60 seconds in 1-second ticks. The label shows millisUntilFinished / 1000, so
     * 59,400 ms shows 59. The send button, disabled in requestVerifyCode, is enabled again only in
     * onFinish. Each call makes a new timer, and onDestroy cancels only the latest one.
     */
    private void startResendTimer() {
        resendTimer = new CountDownTimer(60_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBinding.sendCodeBtn.setText(StringUtils.getString(R.string.login_enter_get_verify_again, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                mBinding.sendCodeBtn.setEnabled(true);
                mBinding.sendCodeBtn.setText(R.string.login_enter_get_verify);
            }
        };
        resendTimer.start();
    }

    /**
     * Recreated for each web dialog and started only for channel "3"; all the web failure and
     * success paths cancel it, apart from its own timeout.
     */
    public CountDownTimer webTimeoutTimer;

    /**
     * Counts 51002 failures in the current attempt; the send button resets it to 0 for web
     * channels.
     */
    public int retryCount = 0;

    /**
     * 初始的人机验证渠道，人机验证最多尝试两次，仍失败则改用默认的验证码弹窗
     */
    public String initialCaptchaChannel;
    /**
     * The channel used right now. It drops to "2" after web failures, while initialCaptchaChannel
     * keeps the configured value.
     */
    public String captchaChannel = "2";

    /**
     * Builds the send request from the current channel and whether the mode is phone. WebBean data
     * is attached only when a check is in use and a bean was given: channel "4" sends the bean's
     * data as the verify parameter, and channel "3" sends its ticket and randstr.
     */
    private void requestVerifyCode(WebBean bean, String code) {
        SendVerifyCodeApi sendVerifyCodeApi = new SendVerifyCodeApi(captchaChannel, retrieveMode == 3);

        if (!"1".equals(captchaChannel) && (bean != null)) {
            if (captchaChannel.equals("4")) {
                // 阿里人机验证
                sendVerifyCodeApi.setCaptchaVerifyParam(bean.getData());
            } else if (captchaChannel.equals("3")) {
                // captcha.html 人机验证
                sendVerifyCodeApi.setTicket(bean.getTicket());
                sendVerifyCodeApi.setRandstr(bean.getRandstr());
            }
        }

        // The account is read and validated again here because this is also reached from dialog
        // and bridge callbacks, after the user may have edited the field.
        if (retrieveMode == 3) {
            account = mBinding.etPhone.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showRes(R.string.retrieve_pwd_mode_phone_hint);
                return;
            }

            if (countryCode.equals("+86")) {
                if (!RegexUtils.isMobileExact(account)) {
                    ToastUtil.showRes(R.string.login_tips_error_phone);
                    return;
                }
            }


            sendVerifyCodeApi.setLoginInfo(account);
            sendVerifyCodeApi.setLoginType(3);
            sendVerifyCodeApi.setAreaCode(countryCode);
            // Only phone requests carry the CodeDialog code; email requests never set it.
            if (!"1".equals(captchaChannel) && !TextUtils.isEmpty(code)) {
                sendVerifyCodeApi.setCode(code);
            }
        }

        if (retrieveMode == 2) {
            account = mBinding.etPhone.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showRes(R.string.retrieve_pwd_mode_phone_hint);
                return;
            }

            if (!RegexUtils.isEmail(account)) {
                ToastUtil.showRes(R.string.login_tips_error_mail);
                return;
            }
            sendVerifyCodeApi.setLoginInfo(account);
            sendVerifyCodeApi.setLoginType(2);
            sendVerifyCodeApi.setAreaCode(countryCode);
        }
        sendVerifyCodeApi.setType(3);
        // Disabled while the request is in flight to stop duplicate sends; failure, a
        // business-error reply, or the end of the resend countdown enables it again.
        mBinding.sendCodeBtn.setEnabled(false);
        HttpEngine.postAsync(this, sendVerifyCodeApi, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> data) {

                // These codes come back inside a successful reply. They show the mapped message
                // and enable the button again without starting the countdown.
                if (data.getCode() == 40015 || data.getCode() == 40029 || data.getCode() == 40030) {
                    ToastUtil.show(BusinessCodeManager.getInstance().getMessage(data.getCode()));
                    mBinding.sendCodeBtn.setEnabled(true);
                    return;
                }

                startResendTimer();
            }

            @Override
            public void onFail(Exception e) {
                // For channel "1", and for failures that are not ResultException, only the default
                // callback handling and the button reset apply.
                super.onFail(e);
                mBinding.sendCodeBtn.setEnabled(true);
                if (!"1".equals(captchaChannel)) {
                    if (e instanceof ResultException) {
                        ResultException resultException = (ResultException) e;
                        HttpData httpData = resultException.getHttpData();
                        switch (httpData.getCode()) {
                            // Trace: on the first failure retryCount becomes 1, and since 1 < 2
                            // the web check is shown again with isFailedTime true. On a second
                            // failure the count becomes 2, so the code falls back to channel "2"
                            // and the CodeDialog.
                            case 51002: {
                                retryCount++;
                                if (retryCount < 2) {
                                    showCaptchaWebDialog(true);
                                } else {
                                    captchaChannel = "2";
                                    showCodeDialog();
                                }
                            }
                            break;
                            // These codes skip any web retry and go straight to the CodeDialog.
                            case 51006:
                            case 450010:
                                captchaChannel = "2";
                                showCodeDialog();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Closes the web dialog if it is still showing, hides the loading dialog, drops to channel "2"
     * and enables the send button again. The timeout path passes false because its timer has
     * already finished, while bridge and WebView errors pass true so the running timer stops.
     */
    private void handleCaptchaFailure(boolean cancelWebDialog, Dialog webDialog) {
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.cancel();
        }
        hideDialogForce();
        captchaChannel = "2";
        mBinding.sendCodeBtn.setEnabled(true);
        ToastUtil.showRes(R.string.contact_verification_fail);
        if (cancelWebDialog) webTimeoutTimer.cancel();
    }

    /**
     * Shows a loading dialog first, which is hidden on success or on failure. It then builds a
     * full-screen dialog with a transparent window and no dimming, holding a WebView that loads a
     * local page for the current channel.
     */
    private void showCaptchaWebDialog(boolean isFailedTime) {
        showLoadingDialog("");
        Dialog webDialog = new Dialog(this);
        webDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webDialog.setContentView(R.layout.dialog_webview);

        //设置window背景
        Window dialogWindow = webDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            dialogWindow.setGravity(Gravity.CENTER); // 设置垂直和水平方向对齐方式
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams wl = dialogWindow.getAttributes();
            wl.dimAmount = 0;
        }

        WebView webView = webDialog.findViewById(R.id.dialogWebView);
        webView.setBackgroundColor(0);
        WebSettings settings = webView.getSettings();

        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript must be on for the page to call the bridge registered below; LOAD_NO_CACHE
        // makes each showing fetch fresh content.
        webView.getSettings().setJavaScriptEnabled(true);

        //webview对话框加载超时处理
        webTimeoutTimer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 倒计时期间不做任何操作
            }

            @Override
            public void onFinish() {
                Logger.logImInfo("initWebDialogView()======handle dialog loading time out.");
                handleCaptchaFailure(false, webDialog);
            }
        };
        if (captchaChannel.equals("3")) {
            webTimeoutTimer.start();
        }

        // Load errors always fail the check, but HTTP errors count only for the main frame, so a
        // failing sub-resource does not close the dialog.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                Logger.logImInfo("initWebDialogView()======handle WebView received error. code:" + errorCode + " description:" + description);
                handleCaptchaFailure(true, webDialog);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.logImInfo("initWebDialogView()======handle WebView http error. code:" + errorResponse.getStatusCode());
                if (request.isForMainFrame()) {
                    handleCaptchaFailure(true, webDialog);
                }
            }
        });

        // Page script reaches these callbacks through the name "testInterface". A close is handled
        // as a failure. On success the timer stops and the WebBean is sent straight into
        // requestVerifyCode with no code.
        webView.addJavascriptInterface(new JsBridge(webDialog, new JsBridge.onWebCallBack() {
            @Override
            public void onClose() {
                handleCaptchaFailure(true, webDialog);
            }

            @Override
            public void onSuccess(WebBean webBean) {
                hideDialogForce();
                webTimeoutTimer.cancel();
                requestVerifyCode(webBean, "");
            }
        }), "testInterface");

        // Returning false leaves touch events to the WebView's own handling.
        webView.setOnTouchListener((v, event) -> false);
        // For channel "4", isFailedTime chooses between two pages, and the second is used after a
        // 51002 retry; channel "3" always loads the same page, and no other channel loads a page.
        if (captchaChannel.equals("4")) {
            //打开阿里人机验证
            if (isFailedTime) {
                webView.loadUrl("file:///android_asset/ali_second.html");
            } else {
                webView.loadUrl("file:///android_asset/ali_first.html");
            }
        } else if (captchaChannel.equals("3")) {
            //打开 captcha.html 人机验证
            webView.loadUrl("file:///android_asset/captcha.html");
        }

        webDialog.show();
    }

    /**
     * Enabled only when the code, both passwords and the account are all non-empty. For example, a
     * filled code and password with an empty confirmation leaves it disabled; content rules are
     * checked in submitResetForm.
     */
    public final void updateLoginButton() {

        boolean isCode = TextUtils.isEmpty(mBinding.etVerificationCode.getText().toString());

        boolean isPass = TextUtils.isEmpty(mBinding.inputPass.getPassword());

        boolean isCPass = TextUtils.isEmpty(mBinding.inputPassConfirm.getPassword());

        boolean isUser = TextUtils.isEmpty(mBinding.etPhone.getText().toString());
        mBinding.btLogin.setEnabled(!isCode && !isUser && !isPass && !isCPass);
    }

    /**
     * Fetches a key, joins it in front of the password (key "k" with password "p" gives "kp"),
     * passes that with the context to LatM.ep, and submits the result together with the key. If
     * the key request fails, only the callback's default handling runs and nothing is submitted.
     */
    public final void requestEncryptKey(final ResetPwdApi api, final String password) {
        HttpEngine.getAsync(this, new EncryptApi(), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> inviteCodeHttpData) {
                String rstrInviteCode = inviteCodeHttpData.getData();
                String l = rstrInviteCode + password;
                Context context = RetrievePwdActivity.this;
                String data = LatM.getInstance().ep((Context) context, l);
                submitResetPassword(api, data, rstrInviteCode, password);
            }
        });
    }

    /**
     * Checks run in order and the first failure shows a toast and returns: account present,
     * mainland phone format when "+86" is chosen, code present, both passwords present, both
     * lengths valid, then the two passwords equal. For example "abc12345" against "abc12346"
     * passes the length check and fails on equality.
     */
    public final void submitResetForm() {
        String oldPass = mBinding.inputPass.getPassword();
        String reOldPass = mBinding.inputPassConfirm.getPassword();
        String code = mBinding.etVerificationCode.getText().toString();
        ResetPwdApi resetPwdApi = new ResetPwdApi();
        resetPwdApi.setType(3);
        String accountStr = mBinding.etPhone.getText().toString();
        if (TextUtils.isEmpty(accountStr)) {
            ToastUtil.showRes(R.string.retrieve_pwd_mode_phone_hint);
            return;
        }
        if (retrieveMode == 3 && countryCode.equals("+86")) {
            if (!RegexUtils.isMobileExact(accountStr)) {
                ToastUtil.showRes(R.string.login_tips_error_phone);
                return;
            }
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showRes(R.string.code_empty);
            return;
        }

        if (TextUtils.isEmpty(oldPass)) {
            ToastUtil.show(getString(R.string.register_user_error));
            return;
        }

        if (TextUtils.isEmpty(reOldPass)) {
            ToastUtil.show(getString(R.string.register_user_error));
            return;
        }

        if (!RegexUtil.matchesPwdLength(oldPass) || !RegexUtil.matchesPwdLength(reOldPass)) {
            ToastUtil.show(getString(R.string.hint_error_pwd_length));
            return;
        }

        if (!oldPass.equals(reOldPass)) {
            ToastUtil.show(getString(R.string.hint_error_pass));
            return;
        }

        // retrieveMode is sent as the login type with the area code, even for email, where the
        // country code may still be empty.
        resetPwdApi.setCode(code).setLoginInfo(accountStr).setLoginType(retrieveMode).setAreaCode(countryCode);

        requestEncryptKey(resetPwdApi, oldPass);
    }

    /**
     * A reply with data counts as logged in. The headers are refreshed, the token is added to the
     * default headers of both HTTP clients so later requests carry it, and the login info is
     * saved. The plain password then goes to the login listener and the keyboard is hidden. A
     * reply with no data shows a generic failure toast.
     */
    public final void submitResetPassword(final ResetPwdApi api, final String data, final String rstrInviteCode, final String password) {
        api.setEncryptKey(rstrInviteCode).setUserPw(data);
        HttpEngine.postAsync(RetrievePwdActivity.this, api, new SimpleHttpCallback<HttpData<LoginModel>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<LoginModel> loginModelHttpData) {
                if (loginModelHttpData.getData() != null) {
                    HttpEngine.refreshHeaders();
                    EasyConfig.getInstance().addHeader("token", loginModelHttpData.getData().getToken());
                    TcpHttpClient.addDefaultHeader("token", loginModelHttpData.getData().getToken());

                    SpManager.getInstance().saveLoginInfo(loginModelHttpData.getData());

                    LoginUtils.getInstance().getLoginListener().onLogin(RetrievePwdActivity.this, password);

                    ImeUtils.hideKeyboard(RetrievePwdActivity.this);
                } else {

                    ToastUtil.show(getString(R.string.common_operate_fail));
                }
            }

        });
    }

    /**
     * Shared by the send and submit paths; send taps and requestVerifyCode overwrite it from the
     * field before use, and showCodeDialog passes it to the dialog.
     */
    public String account;

    @Override
    public void onDestroy() {
        // Stops the countdown so its ticks do not update views after the activity is destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * pos becomes the starting retrieveMode. A non-empty countryCode is shown at once, and account
     * fills the field only when pos is 3.
     */
    public static void startRetrievePwd(Context context, int pos, String account, String countryCode) {
        Intent intent = new Intent(context, RetrievePwdActivity.class);
        intent.putExtra("type", pos);
        intent.putExtra("account", account);
        intent.putExtra("countryCode", countryCode);
        context.startActivity(intent);
    }


}

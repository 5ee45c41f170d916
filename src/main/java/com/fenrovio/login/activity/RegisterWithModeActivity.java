/*
 * A sign-up screen that registers a user by phone number (type 3), by email (type 2) or by a plain
 * account name (any other type). initView shows the fields for the chosen type and reads the boot
 * config. onEvent wires the taps. The send-code button picks a human check from captchaChannel:
 * send at once, a code dialog or a WebView captcha. Each route ends in sendVerifyCode and then a
 * 60-second countdown. The Next button runs submitRegistration → validateRegisterInput →
 * proceedRegister (agreement gate) → checkUserExists → fetchEncryptKey → submitRegister, and each
 * step only starts from the previous step's success. btNext is disabled on tap, and validation and
 * request failures on this chain turn it back on so the user can retry.
 */
package com.fenrovio.login.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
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
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtil;
import com.blankj.utilcode.util.StringUtils;
import com.doo.lat.LatM;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.ApplyForceOfflineApi;
import com.fenrovio.base.http.api.EncryptApi;
import com.fenrovio.base.http.api.UserPswExistApi;
import com.fenrovio.base.utils.RegexUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.NoEmptyTextWatcher;
import com.fenrovio.base.view.ShowDialog;
import com.fenrovio.base.view.SpaceInputFilter;
import com.fenrovio.base.view.clickspan.AgreementClickSpan;
import com.fenrovio.base.view.web.WebViewActivity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.LoginUtils;
import com.fenrovio.login.R;
import com.fenrovio.login.bean.WebBean;
import com.fenrovio.login.databinding.ActivityRegisterWithModeBinding;
import com.fenrovio.login.http.RegisterWithModeApi;
import com.fenrovio.login.http.SendVerifyCodeApi;
import com.fenrovio.login.utils.InternationalizationHelper;
import com.fenrovio.login.utils.JsBridge;
import com.fenrovio.login.utils.MyTextWatcher;
import com.fenrovio.login.view.dialog.CodeDialog;
import com.hjq.http.EasyConfig;
import com.drasano.Logger;
import com.luck.picture.lib.utils.DensityUtil;
import com.owen.im.internal.connect.http.request.TcpHttpClient;

import java.util.Locale;

/**
 * Uses the view binding supplied by BaseActivity as mBinding. initView and onEvent are the base
 * class hooks where this screen sets up its fields and listeners.
 */
public class RegisterWithModeActivity extends BaseActivity<ActivityRegisterWithModeBinding> {

    /**
     * Read from the "type" extra in initView, default 3. The value 3 shows the phone flow, 2 the
     * email flow, and any other value the account flow. submitRegistration only has cases for 1, 2
     * and 3.
     */
    public int registerType;
    /**
     * Starts false on every launch. toggleAgreement writes it to SPUtil under "agree", but this
     * class never reads that stored value back.
     */
    public boolean agreed = false;
    /**
     * True only when the boot config's getIsMustInviteCode() returns 1. It controls whether the
     * invite field is shown, whether updateNextButtonState requires it, and the last check in
     * validateRegisterInput.
     */
    public boolean inviteCodeRequired = false;
    /**
     * Both dialogs are built lazily the first time they are needed and then reused. Their
     * listeners are replaced on every show so they capture the current arguments.
     */
    public ShowDialog agreeDialog, forceOfflineDialog;
    /**
     * webDialogTimer is a 30 s timeout for the captcha WebView, started only for channel "3".
     * verifyCodeTimer drives the 60 s resend countdown. onDestroy cancels both.
     */
    public CountDownTimer webDialogTimer, verifyCodeTimer;
    /**
     * A dialing prefix such as "+86". Always set through setCountryCode, so the shown text and the
     * phone field stay in step.
     */
    public String countryCode = "";

    // 发送验证码时使用的人机验证渠道
    public String captchaChannel = "2";
    // 声明代表返回结果的ActivityResultLauncher
    public ActivityResultLauncher<Intent> countryCodeLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only a RESULT_OK result that carries data changes the prefix. Backing out of the
                // picker keeps the old prefix and the typed number.
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        // The picker returns the prefix in the "show" extra. Choosing any entry,
                        // even the current one, clears the phone field.
                        setCountryCode(data.getStringExtra("show"));
                    }
                }
            });
    /**
     * Created once in showCodeDialog. Its account text is refreshed before every show.
     */
    public CodeDialog codeDialog;
    /**
     * Set from the boot config. In this class it only decides which password rule tip is shown.
     */
    public boolean checkEnglishSymbol;
    /**
     * Snapshot of the validated config channel. captchaChannel can later drop to "2" after
     * failures, and the send button restores it from here when this value is "3" or "4".
     */
    public String initialCaptchaChannel; // 记录初始验证方式

    /**
     * Flips the flag, redraws the check icon, and stores the new value so it outlives this call.
     */
    private void toggleAgreement() {
        agreed = !agreed;
        updateAgreeIcon();
        SPUtil.getInstance().put("agree",agreed);
    }

    /**
     * Clearing the phone field stops a number typed for one prefix from being sent with another.
     * Example: switching from "+86" to "+1" empties the field, so the +86-only mobile check is not
     * skipped for an old number.
     */
    private void setCountryCode(String code) {
        countryCode = code;
        mBinding.tvPhoneCode.setText(code);
        mBinding.etPhone.setText("");  // 清空电话号码
    }

    /**
     * Attached to the fields that the current type uses, plus the password, confirm and invite
     * fields. Each edit recomputes btNext, so the button follows the field contents live.
     */
    public TextWatcher generalTextWatcher = new MyTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            updateNextButtonState();
        }
    };

    /**
     * On API 24+ the first entry of the locale list is used; older versions use the single
     * deprecated locale field. The two-letter country, for example "CN", is mapped to a prefix by
     * InternationalizationHelper.
     */
    private void initCountryCode() {
        Locale LOCALE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LOCALE = getResources().getConfiguration().getLocales().get(0);
        } else {
            LOCALE = getResources().getConfiguration().locale;
        }
        String code = InternationalizationHelper.getCountryPrefix(
                LOCALE == null ? "+86" : LOCALE.getCountry());
        setCountryCode(code);
    }

    /**
     * Checks only that fields are non-empty; format, length and match checks wait for
     * submitRegistration. Example: type 2 with mail, code and both passwords filled and no invite
     * required turns the button on. Leave the code field empty and it stays off.
     */
    private void updateNextButtonState() {
        int passwordEmpty = TextUtils.isEmpty(mBinding.inputPass.getPassword()) ? 0 : 1;
        int confirmPasswordEmpty = TextUtils.isEmpty(mBinding.inputPassConfirm.getPassword()) ? 0 : 1;
        // && binds tighter than ?:, so this reads (inviteCodeRequired && empty) ? 0 : 1. An
        // optional invite field always counts as satisfied.
        int inviteCodeState = inviteCodeRequired && TextUtils.isEmpty(mBinding.etInviteCode.getText()) ? 0 : 1;
        boolean accountValid;

        // Phone and email modes also need the verification code. The account mode needs only the
        // account text, because its code row is hidden.
        if (registerType == 3) {
            accountValid = !TextUtils.isEmpty(mBinding.etPhone.getText().toString()) &&
                    !TextUtils.isEmpty(mBinding.etVerificationCode.getText().toString());
        } else if (registerType == 2) {
            accountValid = !TextUtils.isEmpty(mBinding.etMail.getText().toString()) &&
                    !TextUtils.isEmpty(mBinding.etVerificationCode.getText().toString());
        } else {
            accountValid = !TextUtils.isEmpty(mBinding.etAccount.getText().toString());
        }

        mBinding.btNext.setEnabled(accountValid && passwordEmpty == 1 && confirmPasswordEmpty == 1 && inviteCodeState == 1);
    }

    /**
     * Same two links as buildAgreementText but led by the place_agree text. It is used as the body
     * of the agreement dialog shown when Next is tapped without agreeing.
     */
    private SpannableStringBuilder buildPlaceAgreementText() {
         SpannableString placeAgree = new SpannableString(getString(R.string.place_agree));
         SpannableString agree1 = new SpannableString(getString(R.string.agree1));
         SpannableString and = new SpannableString(getString(R.string.and));
         SpannableString agree2 = new SpannableString(getString(R.string.agree2));

        // The span covers the whole agree1 string. Tapping it opens the privacy policy, and
        // tapping agree2 opens the user agreement.
        agree1.setSpan(new AgreementClickSpan(this) {
            @Override
            public void onClick(View widget) {
                openPrivacyPolicy();

            }
        }, 0, agree1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        agree2.setSpan(new AgreementClickSpan(this) {
            @Override
            public void onClick(View widget) {
                openUserAgreement();
            }
        }, 0, agree2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(placeAgree)
                .append(agree1)
                .append(and)
                .append(agree2);

        return builder;
    }

    /**
     * The text beside the check icon in tvAgree. Plain agree text is followed by the two clickable
     * documents, joined by the "and" string.
     */
    private SpannableStringBuilder buildAgreementText() {
        SpannableString agree = new SpannableString(getString(R.string.agree));
        SpannableString agree1 = new SpannableString(getString(R.string.agree1));
        SpannableString and = new SpannableString(getString(R.string.and));
        SpannableString agree2 = new SpannableString(getString(R.string.agree2));

        agree1.setSpan(new AgreementClickSpan(this) {
            @Override
            public void onClick(View widget) {
                openPrivacyPolicy();

            }
        }, 0, agree1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        agree2.setSpan(new AgreementClickSpan(this) {
            @Override
            public void onClick(View widget) {
                openUserAgreement();
            }
        }, 0, agree2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(agree)
                .append(agree1)
                .append(and)
                .append(agree2);

        return builder;
    }

    /**
     * Plain "have an account" text followed by a clickable link. The link runs goToLogin, which
     * clears the activity stack.
     */
    private SpannableStringBuilder buildLoginLinkText() {
        SpannableString text = new SpannableString(getString(R.string.register_hava_account));
        SpannableString link = new SpannableString(getString(R.string.register_go_login));

        link.setSpan(new AgreementClickSpan(this) {
            @Override
            public void onClick(View widget) {
                goToLogin();
            }
        }, 0, link.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text)
                .append(link);

        return builder;
    }

    /**
     * Looks only at the newly inserted range s[start, start+count). When that text fails
     * isPasswordChar, every occurrence of it is stripped from the whole field and the cursor moves
     * to the end. setText calls this watcher again with the whole new text as the inserted range.
     * Deletions have count 0, give an empty temp, and are ignored.
     */
    public TextWatcher passwordTextWatcher = new MyTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String temp = s.subSequence(start,  count+start).toString();
            if (!TextUtils.isEmpty(temp)&&!RegexUtil.isPasswordChar(temp)) {
                String ss = s.toString().replace(temp, "");
                mBinding.inputPass.getEditText().setText(ss);
                mBinding.inputPass.getEditText().setSelection(mBinding.inputPass.getEditText().getText().length());
            }
        }
    };

    /**
     * Same filtering as passwordTextWatcher, applied to the confirm field's own EditText.
     */
    public TextWatcher confirmPasswordTextWatcher = new MyTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String temp = s.subSequence(start, count+start).toString();
            if (!TextUtils.isEmpty(temp)&&!RegexUtil.isPasswordChar(temp)) {
                String ss = s.toString().replace(temp, "");
                mBinding.inputPassConfirm.getEditText().setText(ss);
                mBinding.inputPassConfirm.getEditText().setSelection(mBinding.inputPassConfirm.getEditText().getText().length());
            }
        }
    };

    /**
     * Shared exit for captcha timeout, load errors and bridge close. It closes the dialog and
     * hides the loading overlay. It drops the channel to "2" and turns the send button back on.
     * The timer's own onFinish passes false because the timer has already finished. The other
     * callers pass true to stop the pending timeout.
     */
    private void handleWebDialogFailure(boolean cancelTimer, Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        hideDialogForce();
        captchaChannel = "2";
        mBinding.sendCodeBtn.setEnabled(true);
        ToastUtil.show(R.string.contact_verification_fail);
        if (cancelTimer) {
            webDialogTimer.cancel();
        }
    }

    @Override
    public void initView() {
        // Default 3, so a launch without the extra opens the phone flow.
        registerType = getIntent().getIntExtra("type", 3);
        String account = getIntent().getStringExtra("account");
        String areaCode = getIntent().getStringExtra("countryCode");

        // A prefix passed by the caller wins. If it is null or empty, the prefix comes from the
        // device locale.
        if (!TextUtils.isEmpty(areaCode)) {
            setCountryCode(areaCode);
        } else {
            initCountryCode();
        }

        // With no boot info or no config, the defaults stay: invite optional, the default password
        // tip, and channel "2".
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        if (bootInfo != null && bootInfo.getConfigInfo() != null) {
            inviteCodeRequired = bootInfo.getConfigInfo().getIsMustInviteCode() == 1;
            checkEnglishSymbol = bootInfo.getConfigInfo().isCheckEnglishSymbol();

            captchaChannel = bootInfo.getConfigInfo().getCaptchaChannel();
            // 防止字段为空或非法值
            if (TextUtils.isEmpty(captchaChannel)) captchaChannel = "2";
            else if (!"1".equals(captchaChannel)
                    && !"2".equals(captchaChannel)
                    && !"3".equals(captchaChannel)
                    && !"4".equals(captchaChannel)) {
                // Example: a configured "5" or "x" falls here and becomes "2", the code-dialog
                // route.
                captchaChannel = "2";
            }
        }
        // Taken after the fallback above, so it always holds one of "1" to "4".
        initialCaptchaChannel = captchaChannel;

        // The invite field is hidden when optional, but it still gets its watcher and filter
        // below. Its empty text then passes every invite check.
        mBinding.etInviteCode.setVisibility(inviteCodeRequired ? View.VISIBLE : View.GONE);

        if(checkEnglishSymbol){
            mBinding.tvTipsPwd.setText(getString(R.string.business_code_40066));
        }else{
            mBinding.tvTipsPwd.setText(getString(R.string.business_code_40044));
        }

        String title;
        // Each branch hides the other identity fields and attaches generalTextWatcher only to the
        // inputs that branch uses. The account branch also hides the verification code row and its
        // divider.
        if (registerType == 3) {
            title = getString(R.string.register_mode_select_phone_title);
            mBinding.etMail.setVisibility(View.GONE);
            mBinding.vLineMail.setVisibility(View.GONE);
            mBinding.etAccount.setVisibility(View.GONE);
            mBinding.vLineAccount.setVisibility(View.GONE);
            mBinding.etPhone.setText(account);
            mBinding.etPhone.setHint(getString(R.string.register_phone_hint));
            mBinding.etPhone.addTextChangedListener(generalTextWatcher);
            mBinding.etVerificationCode.addTextChangedListener(generalTextWatcher);
        } else if (registerType == 2) {
            title = getString(R.string.register_mode_select_email_title);
            mBinding.areaEtPhone.setVisibility(View.GONE);
            mBinding.vLineMail.setVisibility(View.GONE);
            mBinding.etAccount.setVisibility(View.GONE);
            mBinding.vLineAccount.setVisibility(View.GONE);
            mBinding.etMail.setText(account);
            mBinding.etMail.setHint(getString(R.string.register_email_hint));
            mBinding.etMail.addTextChangedListener(generalTextWatcher);
            mBinding.etVerificationCode.addTextChangedListener(generalTextWatcher);
        } else {
            title = getString(R.string.register_mode_select_account_title);
            mBinding.areaEtPhone.setVisibility(View.GONE);
            mBinding.etMail.setVisibility(View.GONE);
            mBinding.vLineMail.setVisibility(View.GONE);
            mBinding.etAccount.setText(account);
            mBinding.verificationCodeLl.setVisibility(View.GONE);
            mBinding.vLineCode.setVisibility(View.GONE);
            mBinding.etAccount.addTextChangedListener(generalTextWatcher);
        }

        // Registered in every mode but only reachable in account mode, where the field is visible.
        // On losing focus, the letter-or-digit rule is checked first and its message wins over the
        // length message. Example: "abc12" passes that rule but has length 5, so the 40046 tip
        // shows.
        mBinding.etAccount.setOnFocusChangeListener(((v, hasFocus) -> {
            if (!hasFocus) {
                String account1 = mBinding.etAccount.getText().toString().trim();
                if(!RegexUtil.isLetterOrDigit(account1)){
                    mBinding.tvAcountTips.setVisibility(View.VISIBLE);
                    mBinding.tvAcountTips.setText(getString(R.string.business_code_40039));
                    return;
                }

                if (account1.length() >= 6 && account1.length() <= 16) {
                    mBinding.tvAcountTips.setVisibility(View.GONE);
                    return;
                }

                mBinding.tvAcountTips.setVisibility(View.VISIBLE);
                mBinding.tvAcountTips.setText(getString(R.string.business_code_40046));
            }
        }));

        mBinding.inputPass.setHint(getString(R.string.register_pwd_hint));
        mBinding.inputPassConfirm.setHint(getString(R.string.register_again_pwd_hint));
        mBinding.inputPass.getEditText().addTextChangedListener(generalTextWatcher);
        mBinding.inputPass.getEditText().addTextChangedListener(passwordTextWatcher);
        //密码输入焦点监听
        mBinding.inputPass.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String password = mBinding.inputPass.getEditText().getText().toString().trim();
                if (hasFocus) {
                    gone(mBinding.tvInvalidPwd);
                    mBinding.llPwd.setBackgroundResource(R.color.color_FFFFFF_17181A);
                    visible(mBinding.vLinePass);
                    visible(mBinding.vLinePassConfirm);
                } else {
                    //半角字符，英文字母或数字组合
                    if (password.length() >= 6 && password.length() <= 16) {
                        if (RegexUtil.isValidPassword(password)) {
                            gone(mBinding.tvInvalidPwd);
                            mBinding.llPwd.setBackgroundResource(R.color.color_FFFFFF_17181A);
                            visible(mBinding.vLinePass);
                            visible(mBinding.vLinePassConfirm);
                        } else {
                            visible(mBinding.tvInvalidPwd);
                            mBinding.tvInvalidPwd.setText(getString(R.string.str_new_pwd_hint_role));
                            mBinding.llPwd.setBackgroundResource(R.drawable.bg_pwd_invalid);
                            gone(mBinding.vLinePass);
                            gone(mBinding.vLinePassConfirm);
                        }
                    } else {
                        visible(mBinding.tvInvalidPwd);
                        mBinding.tvInvalidPwd.setText(getString(R.string.str_new_pwd_hint_length));
                        mBinding.llPwd.setBackgroundResource(R.drawable.bg_pwd_invalid);
                        gone(mBinding.vLinePass);
                        gone(mBinding.vLinePassConfirm);
                    }
                }

            }
        });
        // The confirm field gets the live button update and character filtering but no focus
        // check. A mismatch is only reported at submit time.
        mBinding.inputPassConfirm.getEditText().addTextChangedListener(generalTextWatcher);
        mBinding.inputPassConfirm.getEditText().addTextChangedListener(confirmPasswordTextWatcher);

        mBinding.registerModeTitle.setText(title);
        mBinding.etInviteCode.addTextChangedListener(generalTextWatcher);

        // LinkMovementMethod makes the spans clickable. The transparent highlight stops the tapped
        // link from staying tinted.
        mBinding.tvAgree.setText(buildAgreementText());
        mBinding.tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.tvAgree.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        updateAgreeIcon();

        mBinding.tvRegister.setText(buildLoginLinkText());
        mBinding.tvRegister.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.tvRegister.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));

        // Starts disabled. Only the watchers turn it on, and the password fields are empty at this
        // point anyway.
        mBinding.btNext.setEnabled(false);

        // setFilters replaces the field's whole filter array, so afterwards SpaceInputFilter is
        // the only filter on each of these fields.
        mBinding.etMail.setFilters(new InputFilter[]{new SpaceInputFilter()});
        mBinding.etAccount.setFilters(new InputFilter[]{new SpaceInputFilter()});
        mBinding.etPhone.setFilters(new InputFilter[]{new SpaceInputFilter()});
        mBinding.etVerificationCode.setFilters(new InputFilter[]{new SpaceInputFilter()});
        mBinding.inputPass.getEditText().setFilters(new InputFilter[]{new SpaceInputFilter()});
        mBinding.inputPassConfirm.getEditText().setFilters(new InputFilter[]{new SpaceInputFilter()});
        mBinding.etInviteCode.setFilters(new InputFilter[]{new SpaceInputFilter()});

        //通过布局可视区域变化监听软键盘弹起
        final View rootView = getWindow().getDecorView().getRootView();
        // Treats the gap between the display height and the visible window frame as the soft
        // keyboard once it exceeds 100 dp. Example: on a 2400 px screen with 1500 px visible at
        // density 3, the 900 px gap beats 300 px and the form scrolls to its end. This listener
        // fires on every layout pass and is never removed.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenHeightPixels = displayMetrics.heightPixels;
                Rect rectangle = new Rect();
                rootView.getWindowVisibleDisplayFrame(rectangle);
                int heightDiffPixels = screenHeightPixels - rectangle.height();
                if (heightDiffPixels > DensityUtil.dip2px(RegisterWithModeActivity.this, 100)) {
                    // The 10000 px offset is bigger than the content, so the scroll stops at the
                    // bottom and shows the lower fields above the keyboard.
                    mBinding.svView.smoothScrollBy(0, 10000);
                } else {
                    mBinding.svView.smoothScrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Uses relative bounds, so the icon sits at the start edge and swaps sides in right-to-left
     * layouts.
     */
    private void updateAgreeIcon() {
        Drawable drawable = ContextCompat.getDrawable(this, agreed ? R.drawable.ic_agree : R.drawable.ic_no_agree);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        mBinding.tvAgree.setCompoundDrawablesRelative(drawable, null, null, null);
    }

    @Override
    public void onEvent() {
        click(mBinding.ivLeftBack, v -> finish());

        // The chosen prefix comes back through countryCodeLauncher.
        click(mBinding.btPhoneCode, v -> {
            Intent intent = new Intent(this, CountryCodeActivity.class);
            countryCodeLauncher.launch(intent);
        });

        // In phone mode, an empty number is refused, and only the "+86" prefix gets a strict
        // mobile format check. Channel "1" sends at once. A config of "3" or "4" restores that
        // channel, resets the retry count and opens the first captcha page. Anything else opens
        // the code dialog. Email and account modes go straight to sendVerifyCode, which checks the
        // email itself.
        click(mBinding.sendCodeBtn, v -> {
            if (registerType==3){
                String phone = mBinding.etPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(R.string.phone_empty_tip);
                    return;
                }

                if(countryCode.equals("+86")){
                    if (!RegexUtils.isMobileExact(phone)) {
                        ToastUtil.show(R.string.login_tips_error_phone);
                        return;
                    }
                }


                // 使用初始验证方式进行验证
                if ("1".equals(captchaChannel)) {
                    sendVerifyCode(null, "");
                } else if ("4".equals(initialCaptchaChannel) || "3".equals(initialCaptchaChannel)) {
                    captchaChannel = initialCaptchaChannel;
                    captchaRetryCount = 0;
                    showCaptchaWebDialog(false);
                } else {
                    showCodeDialog();
                }
                // Locks the prefix picker and the number so the code is requested for the number
                // that will be registered.
                mBinding.btPhoneCode.setEnabled(false);
                mBinding.etPhone.setEnabled(false);
            }else{
                sendVerifyCode(null, "");
            }


        });

        // Disabling before submitting blocks a second tap from starting a parallel registration.
        click(mBinding.btNext, v -> {
            mBinding.btNext.setEnabled(false);
            submitRegistration();
        });

        // LinkMovementMethod selects a link's range when the link is touched. A selection of -1/-1
        // therefore means the tap missed both links and counts as a checkbox toggle.
        click(mBinding.tvAgree, v -> {
            if(mBinding.tvAgree.getSelectionStart() == -1 && mBinding.tvAgree.getSelectionEnd() == -1){
                toggleAgreement();
            }
        });

        mBinding.etMail.addTextChangedListener(new NoEmptyTextWatcher(mBinding.etMail));
        mBinding.etAccount.addTextChangedListener(new NoEmptyTextWatcher(mBinding.etAccount));
        mBinding.etPhone.addTextChangedListener(new NoEmptyTextWatcher(mBinding.etPhone));
        mBinding.etVerificationCode.addTextChangedListener(new NoEmptyTextWatcher(mBinding.etVerificationCode));
        mBinding.inputPass.getEditText().addTextChangedListener(new NoEmptyTextWatcher(mBinding.inputPass.getEditText()));
        mBinding.inputPassConfirm.getEditText().addTextChangedListener(new NoEmptyTextWatcher(mBinding.inputPassConfirm.getEditText()));
        mBinding.etInviteCode.addTextChangedListener(new NoEmptyTextWatcher(mBinding.etInviteCode));
    }

    /**
     * Collects input for the current type. Account mode checks length and email mode checks format
     * before the shared checks. Phone mode has no format check here; only the send-code step
     * checks it. If registerType matches no case, account stays "" and validation stops with
     * register_user_error.
     */
    private void submitRegistration() {
        String pass = mBinding.inputPass.getPassword();
        String passConfirm = mBinding.inputPassConfirm.getPassword();
        String inviteCode = mBinding.etInviteCode.getText().toString();

        String account = "";
        String code = "";
        RegisterWithModeApi api = new RegisterWithModeApi();

        switch (registerType) {
            case 1:
                account = mBinding.etAccount.getText().toString();
                if (!checkAccountValid(account)) return;
                api.setLoginType(1);
                break;
            case 2:
                account = mBinding.etMail.getText().toString();
                code = mBinding.etVerificationCode.getText().toString();
                if (!checkEmailValid(account)) return;
                api.setLoginType(2);
                break;
            case 3:
                account = mBinding.etPhone.getText().toString();
                code = mBinding.etVerificationCode.getText().toString();
                api.setLoginType(3);
                api.setAreaCode(countryCode);
                break;
        }

        // 验证基本输入
        if (!validateRegisterInput(pass, passConfirm, inviteCode, account, code)) return;

        //验证码
        if (registerType != 1) {
            // Account registration sends no code. The other types send whatever the code field
            // holds.
            api.setCode(code);
        }

        api.setLoginInfo(account);

        //如果存在的话，就填上
        if (!TextUtils.isEmpty(inviteCode)) {
            api.setInviteCode(inviteCode);
        }

        proceedRegister(account, api, pass);
    }

    /**
     * Mode 1 and the current phone text are passed when the dialog is first built. Cancelling
     * turns Next back on. Confirming sends the verify-code request with the entered image code.
     */
    private void showCodeDialog() {
        if (codeDialog == null) {
            codeDialog = new CodeDialog(this, mBinding.etPhone.getText().toString(), this, 1);
            codeDialog.setOnListener(new CodeDialog.OnListener() {
                @Override
                public void onCancel() {

                    if (!mBinding.btNext.isEnabled()) {
                        mBinding.btNext.setEnabled(true);
                    }
                }

                @Override
                public void onConfirm(String code) {
                    sendVerifyCode(null, code);
                }
            });
        }
        // Skipped while the activity is finishing, so no window is attached to a dying activity.
        if(!isFinishing()){
            codeDialog.setAccount(mBinding.etPhone.getText().toString());
            codeDialog.show();
        }

    }

    /**
     * Counts 51002 failures from web captchas. The send button resets it for channels "3" and "4".
     * When it reaches 2, sendVerifyCode switches to the code dialog.
     */
    public int captchaRetryCount = 0;

    /**
     * Shows a loading overlay, then a full-screen transparent dialog with a JavaScript WebView
     * that loads a local captcha page. The page's result comes back through the bridge into
     * sendVerifyCode. isImageAlright chooses the second page for channel "4", and the 51002 retry
     * passes true.
     */
    public final void showCaptchaWebDialog(boolean isImageAlright) {
        showLoadingDialog("");
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_webview);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            // With a transparent background and no dimming, the page draws its own overlay.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.getAttributes().dimAmount = 0.0f;
        }
        WebView webView = dialog.findViewById(R.id.dialogWebView);
        webView.setBackgroundColor(0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 设置WebView禁用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 启用 JavaScript
        webSettings.setJavaScriptEnabled(true);

        // Only onFinish does anything; ticks are ignored. A new timer is made on every call, but
        // it starts only for channel "3", so channel "4" has no timeout.
        webDialogTimer = new CountDownTimer(30000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Logger.logImInfo("initWebDialogView()======handle dialog loading time out.");
                handleWebDialogFailure(false, dialog);
            }
        };
        if (captchaChannel.equals("3")) {
            webDialogTimer.start();
        }

        // 设置WebView的WebViewClient来处理网页加载错误
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.logImInfo("initWebDialogView()======handle WebView received error. code:" + errorCode + " description:" + description);
                handleWebDialogFailure(true, dialog);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.logImInfo("initWebDialogView()======handle WebView http error. code:" + errorResponse.getStatusCode());
                if (request.isForMainFrame()) {
                    handleWebDialogFailure(true, dialog);
                }
            }

        });

        // The page calls the bridge under the name "testInterface". Close counts as failure.
        // Success hides the overlay, stops the timeout, and sends the code with the page's data.
        webView.addJavascriptInterface(new JsBridge(dialog, new JsBridge.onWebCallBack() {
            @Override
            public void onClose() {
                handleWebDialogFailure(true, dialog);
            }

            @Override
            public void onSuccess(WebBean webBean) {
                hideDialogForce();
                webDialogTimer.cancel();
                sendVerifyCode(webBean, "");
            }

        }), "testInterface");

        // Returning false leaves every touch to the WebView's own handling.
        webView.setOnTouchListener((v, event) -> {
            return false;
        });

        // Channel "4" picks between the two local pages and "3" loads captcha.html. Any other
        // channel leaves the WebView blank.
        if (captchaChannel.equals("4")) {
            if (isImageAlright){
                webView.loadUrl("file:///android_asset/ali_second.html");
            }else{
                webView.loadUrl("file:///android_asset/ali_first.html");
            }
        } else if (captchaChannel.equals("3")) {
            webView.loadUrl("file:///android_asset/captcha.html");
        }

        // Showing a dialog for a finishing or destroyed activity would fail because its window is
        // gone.
        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * Stops both timers so their callbacks do not update the binding after the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.verifyCodeTimer != null) {
            this.verifyCodeTimer.cancel();
        }

        if (this.webDialogTimer != null) {
            this.webDialogTimer.cancel();
        }
    }

    /**
     * Opens the screen with only a type. The prefix then comes from the locale and no account is
     * prefilled.
     */
    public static void start4(Context context, int registerType) {
        Intent intent = new Intent(context, RegisterWithModeActivity.class);
        intent.putExtra("type", registerType);
        context.startActivity(intent);
    }

    /**
     * Prefills the identity field for the given type. A null or empty countryCode falls back to
     * the locale prefix.
     */
    public static void startWithAccount(Context context, int registerType, String account, String countryCode) {
        Intent intent = new Intent(context, RegisterWithModeActivity.class);
        intent.putExtra("type", registerType);
        intent.putExtra("account", account);
        intent.putExtra("countryCode", countryCode);
        context.startActivity(intent);
    }

    /**
     * Finishes every activity, including this one, before starting the login screen, so back does
     * not return here.
     */
    public final void goToLogin() {
        ActivityUtils.finishAllActivities();

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }



    private void openUserAgreement() {

        if (TextUtils.isEmpty("")) return;
        WebViewActivity.startWithContent(this, 1, String.format("?showType=1&lan=%s", MultiLanguageUtil.getInstance().getLanguageType()));
    }

    private void openPrivacyPolicy() {

        if (TextUtils.isEmpty("")) return;
        WebViewActivity.startWithContent(this, 1, String.format("?showType=2&lan=%s", MultiLanguageUtil.getInstance().getLanguageType()));
    }

    /**
     * Each check shows its own toast and stops at the first failure. The validateNotEmpty and
     * checkPasswordsMatch failures turn Next back on. Order: account, code (not in account mode),
     * both passwords non-empty, length and match, then the invite code only when required.
     * Example: "abc123" and "abc124" pass the empty checks and fail with hint_error_pass.
     */
    public final boolean validateRegisterInput(String pass, String passConfirm, String inviteCode, String account, String code) {
        if (validateNotEmpty(account, R.string.register_user_error)) return false;
        // 账号注册不校验验证码
        if (registerType != 1 && code != null && validateNotEmpty(code, R.string.code_empty))
            return false;
        if (validateNotEmpty(pass, R.string.register_user_error) || validateNotEmpty(passConfirm, R.string.register_user_error))
            return false;
        if (!checkPasswordsMatch(pass, passConfirm)) return false;
        return !inviteCodeRequired || !validateNotEmpty(inviteCode, R.string.register_error_invite_code);
    }

    /**
     * A bad email shows a toast and turns Next back on. It returns false so submitRegistration
     * stops.
     */
    public final boolean checkEmailValid(String email) {
        if (!RegexUtils.isEmail(email)) {
            ToastUtil.show(R.string.regist_tips_error_mail);
            mBinding.btNext.setEnabled(true);
            return false;
        }
        return true;
    }

    /**
     * Uses RegexUtil.isValidLength. This is a separate check from the inline 6–16 rule in the
     * focus listener.
     */
    public final boolean checkAccountValid(String account) {
        if (!RegexUtil.isValidLength(account)) {
            ToastUtil.show(R.string.login_account_lenght_error_tip);
            mBinding.btNext.setEnabled(true);
            return false;
        }
        return true;
    }

    /**
     * Runs after every failed send. The send button becomes usable again, and Next is turned on if
     * a dialog flow left it off.
     */
    public final void resetButtonsEnabled() {
        mBinding.sendCodeBtn.setEnabled(true);
        if (!mBinding.btNext.isEnabled()) {
            mBinding.btNext.setEnabled(true);
        }
    }

    /**
     * Captcha results are attached only when a WebBean came from the web page and the channel is
     * not "1": raw data for "4", ticket and random string for "3". Phone mode adds the number,
     * prefix and any image code from the code dialog. Email mode checks the address and returns
     * before the send button is disabled. captchaChannel is read at call time, so an earlier
     * fallback to "2" applies here.
     */
    public final void sendVerifyCode(final WebBean webBean, final String imageCodeValue) {
        SendVerifyCodeApi api = new SendVerifyCodeApi(captchaChannel, registerType == 3);
        if (!"1".equals(captchaChannel) && webBean != null) {
            if (captchaChannel.equals("4")) {
                api.setCaptchaVerifyParam(webBean.getData());
            } else if (captchaChannel.equals("3")) {
                api.setTicket(webBean.getTicket());
                api.setRandstr(webBean.getRandstr());
            }
        }
        if (registerType == 3) {
            api.setLoginInfo(mBinding.etPhone.getText().toString());
            api.setLoginType(3);
            api.setAreaCode(countryCode);
            if (!"1".equals(captchaChannel) && !TextUtils.isEmpty(imageCodeValue)) {
                api.setCode(imageCodeValue);
            }
        }

        if (registerType == 2) {
            String mail = mBinding.etMail.getText().toString();
            if (TextUtils.isEmpty(mail)) {
                ToastUtil.show(R.string.email_empty_tip);
                return;
            }

            if (!RegexUtils.isEmail(mail)) {
                ToastUtil.show(R.string.login_tips_error_mail);
                return;
            }


            api.setLoginInfo(mail);
            api.setLoginType(2);
        }

        api.setType(1);
        // The button stays disabled until the countdown's onFinish or resetButtonsEnabled.
        mBinding.sendCodeBtn.setEnabled(false);

        HttpEngine.postAsync(this, api, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception exception) {
                // Each ResultException code picks a follow-up, and resetButtonsEnabled then runs
                // even when a dialog was opened. For 51002 with a web channel, the first failure
                // (count 0→1) reopens the second captcha page. The next one (count 2) drops to "2"
                // and the code dialog. 51006 and 450010 switch a phone registration to the code
                // dialog.
                if (exception instanceof ResultException) {
                    int code = ((ResultException) exception).getHttpData().getCode();
                    switch (code) {
                        case 2034:
                            ToastUtil.show(R.string.code_verification_fail);
                            break;
                        case 40017:
                            // 40017 shows an already-exists message only for phone or email.
                            // Account mode shows nothing more than the button reset.
                            if (registerType == 3) {
                                ToastUtil.show(R.string.register_phone_exist);
                            } else if (registerType == 2) {
                                ToastUtil.show(R.string.register_mail_exist);
                            }
                            break;
                        case 51002:
                            if ("1".equals(captchaChannel)) break;

                            captchaRetryCount++;
                            if (captchaRetryCount < 2) {
                                showCaptchaWebDialog(true);
                            } else {
                                captchaChannel = "2";
                                showCodeDialog();
                            }
                            break;
                        case 51006:
                        case 450010:
                            if ("1".equals(captchaChannel) || registerType != 3)
                                break;
                            captchaChannel = "2";
                            showCodeDialog();
                            break;
                        default:
                            HttpExceptionHandler.resolveException(exception);
                            break;
                    }
                    resetButtonsEnabled();
                } else {
                    HttpExceptionHandler.resolveException(exception);
                    resetButtonsEnabled();
                }
            }

            @Override
            public void onSucceed(HttpData<String> result) {
                // Only a successful send starts the countdown. Failures leave the label unchanged.
                startVerifyCountdown();
            }
        });
    }

    /**
     * 60000 ms with a tick each second. The label shows whole seconds left by integer division,
     * for example 59999 ms gives 59. onFinish turns the button back on and restores the original
     * label.
     */
    public final void startVerifyCountdown() {
        this.verifyCodeTimer = new CountDownTimer(60000, 1000){

            @Override
            public void onTick(long millisUntilFinished) {
                mBinding.sendCodeBtn.setText(StringUtils.getString(R.string.login_enter_get_verify_again, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                mBinding.sendCodeBtn.setEnabled(true);
                mBinding.sendCodeBtn.setText(R.string.login_enter_get_verify);
            }
        }.start();
    }

    /**
     * Returns true when the value is empty, meaning the check failed. It also shows the toast and
     * turns Next back on, so callers only need to return.
     */
    public final boolean validateNotEmpty(String value, int resId) {
        if (TextUtils.isEmpty(value)) {
            ToastUtil.show(resId);
            mBinding.btNext.setEnabled(true);
            return true;
        }
        return false;
    }

    /**
     * Length is checked before equality. If either password fails isValidLength, the length toast
     * shows even when the two match. Otherwise a mismatch shows hint_error_pass.
     */
    public final boolean checkPasswordsMatch(String password, String passConfirm) {
        if (RegexUtil.isValidLength(password) && RegexUtil.isValidLength(passConfirm)) {
            if (!password.equals(passConfirm)) {
                ToastUtil.show(R.string.hint_error_pass);
                mBinding.btNext.setEnabled(true);
                return false;
            }
            return true;
        }
        ToastUtil.show(R.string.hint_error_pwd_length);
        mBinding.btNext.setEnabled(true);
        return false;
    }

    /**
     * Registration goes on only after agreement. Without it, the dialog asks first and continues
     * the same chain on confirm.
     */
    public final void proceedRegister(String account, RegisterWithModeApi api, String pass) {
        if (!agreed) {
            showAgreementDialog(account, api, pass);
        } else {
            checkUserExists(account, api, pass);
        }
    }

    /**
     * The dialog is built once, but the listener is replaced on each call so it uses this call's
     * account, api and pass. It is only shown when agreed is false, so the toggle in sure() sets
     * it to true.
     */
    public final void showAgreementDialog(String account, RegisterWithModeApi api, String pass) {
        if (agreeDialog == null) {
            agreeDialog = new ShowDialog.Builder(this)
                    .setTitle(getString(R.string.tip))
                    .setSpannableInfo(buildPlaceAgreementText())
                    .setSureText(getString(R.string.login_agree_and_continue))
                    .build();
        }
        agreeDialog.setOnListener(new ShowDialog.OnListener() {
            @Override
            public void sure() {
                toggleAgreement();
                checkUserExists(account, api, pass);
            }

            @Override
            public void cancel() {
                mBinding.btNext.setEnabled(true);
            }
        });
        agreeDialog.show();
    }

    /**
     * Asks whether the identity already exists, using the same login type and sending the prefix
     * only for phone. Existing users get a type-specific toast. Otherwise the plain password is
     * stored in the api, which submitRegister reads, and the key fetch starts. Null data counts as
     * not existing.
     */
    public final void checkUserExists(String account, RegisterWithModeApi api, String pass) {
        HttpEngine.postAsync(this, new UserPswExistApi().setLoginInfo(account).setLoginType(api.getLoginType()).setAreaCode(api.getLoginType() == 3 ? countryCode : null), new SimpleHttpCallback<HttpData<UserPswExistApi.Response>>(new HttpListener<>()) {

            @Override
            public void onFail(Exception exception) {
                super.onFail(exception);
                mBinding.btNext.setEnabled(true);
            }

            @Override
            public void onSucceed(HttpData<UserPswExistApi.Response> result) {
                if (result.getData() != null && result.getData().isUserExit()) {
                    int resId;
                    if (api.getLoginType() == 3) {
                        resId = R.string.register_phone_exist;
                    } else if (api.getLoginType() == 2) {
                        resId = R.string.register_mail_exist;
                    } else {
                        resId = R.string.register_account_exist;
                    }
                    ToastUtil.showText(RegisterWithModeActivity.this.getString(resId));
                    mBinding.btNext.setEnabled(true);
                } else {
                    api.setUserPw(pass);
                    fetchEncryptKey(api); // 调用封装后的加密方法
                }
            }
        });
    }

    /**
     * GETs the server key and passes it straight to submitRegister. A failure turns Next back on.
     */
    public final void fetchEncryptKey(RegisterWithModeApi api) {
        HttpEngine.getAsync(this, new EncryptApi(), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception exception) {
                super.onFail(exception);
                mBinding.btNext.setEnabled(true);
            }

            @Override
            public void onSucceed(HttpData<String> result) {
                submitRegister(api, result.getData());
            }
        });
    }

    /**
     * Joins the server key and the plain password, passes the result to LatM's ep, and replaces
     * userPw with its output. The key is sent too. The call depends on checkUserExists having set
     * the plain password first.
     */
    public final void submitRegister(RegisterWithModeApi api, String key) {
        // 使用服务端返回的密钥加密密码
        String localKey = LatM.getInstance().ep(this, key + api.getUserPw());
        api.setEncryptKey(key).setUserPw(localKey);
        HttpEngine.postAsync(this, api, new SimpleHttpCallback<HttpData<LoginModel>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception exception) {
                super.onFail(exception);
                mBinding.btNext.setEnabled(true);
            }

            @Override
            public void onSucceed(HttpData<LoginModel> result) {

                // A null result turns Next back on without any message.
                if (result == null) {
                    mBinding.btNext.setEnabled(true);
                } else if (result.getCode() == 40015 || result.getCode() == 40029 || result.getCode() == 40030) {
                    switch (result.getCode()) {
                        case 40015:
                            showForceOfflineDialog(2, "\u8d26\u53f7\u5df2\u88ab\u7981\u6b62\u767b\u5f55".equals(result.getMessage()) ? api.getLoginInfo() : result.getMessage());
                            break;
                        case 40029:
                            showForceOfflineDialog(11, result.getMessage());
                            break;
                        case 40030:

                            showForceOfflineDialog(10, result.getMessage());
                            break;
                    }
                    mBinding.btNext.setEnabled(true);
                } else {

                    // Headers are refreshed before the token header is added to both the HTTP
                    // config and the TCP client. Login info and the last used account are then
                    // saved. The listener receives api.getUserPw(), which now holds the
                    // transformed password. Finishing every activity ends this flow.
                    HttpEngine.refreshHeaders();
                    //添加token头
                    EasyConfig.getInstance().addHeader("token",result.getData().getToken());
                    //添加tcp头
                    TcpHttpClient.addDefaultHeader("token",result.getData().getToken());
                    SpManager.getInstance().saveLoginInfo(result.getData());
                    SpManager.getInstance().addLastLoginAccount(api.getLoginType(), api.getLoginInfo());
                    LoginUtils.getInstance().getLoginListener().onLogin(RegisterWithModeActivity.this, api.getUserPw());
                    ActivityUtils.finishAllActivities();

                }
            }
        });
    }

    /**
     * Type 2 ignores the built tip and shows force_offline_tip0. Type 10 wraps msg as "IP " + msg
     * + " ", and type 11 puts the device tip before msg. The dialog is built once. Info and
     * listener are refreshed on each call, even while it is showing. Confirm asks to force the
     * other session offline, and cancel hands control to onLoginRequired.
     */
    private void showForceOfflineDialog(int type, String msg) {
        String tip;
        switch (type) {
            case 2:
                tip = getString(R.string.login_account);
                break;
            case 10:
                tip = "IP " + msg + " ";
                break;
            case 11:
                tip = getString(R.string.force_offline_tip_device) + msg;
                break;
            default:
                tip = "";
        }

        if (forceOfflineDialog == null) {
            forceOfflineDialog = new ShowDialog.Builder(this)
                    .setTitle(getString(R.string.tip))
                    .setSureText(getString(R.string.apply_force_offline))
                    .setCancelText(getString(R.string.exit_login))
                    .build();
        }
        forceOfflineDialog.setInfo(type==2?getString(R.string.force_offline_tip0):getString(R.string.force_offline_tip, tip));
        forceOfflineDialog.setOnListener(new ShowDialog.OnListener() {
            @Override
            public void sure() {
                applyForceOffline(type, msg);
            }

            @Override
            public void cancel() {
                LoginUtils.getInstance().getLoginListener().onLoginRequired(RegisterWithModeActivity.this);
            }
        });
        if (!forceOfflineDialog.isShowing()) {
            forceOfflineDialog.show();
        }
    }

    /**
     * Maps dialog types to ban types: 2→1, 10→2, 11→3, anything else →1. The dialog message is
     * sent as the code, which for type 2 may be the login info. Only success is handled here and
     * leads to onLoginRequired.
     */
    private void applyForceOffline(int type, String code) {
        int banType;
        switch (type) {
            case 2:
                banType = 1;
                break;
            case 10:
                banType = 2;
                break;
            case 11:
                banType = 3;
                break;
            default:
                banType = 1;
        }
        HttpEngine.postAsync(this, new ApplyForceOfflineApi().setBanType(banType).setCode(code), new SimpleHttpCallback<HttpData<LoginModel>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<LoginModel> result) {
                LoginUtils.getInstance().getLoginListener().onLoginRequired(RegisterWithModeActivity.this);
            }
        });
    }
}

/*
 * Shows the registration methods the stored server config allows and opens
 * RegisterWithModeActivity for the one tapped. initView reads the register-method code from the
 * boot info, using 7 when it is absent. It derives one flag per method and hides the entries that
 * are off. Each entry starts the next screen with its own mode: 3 for phone, 2 for email, 1 for
 * account.
 */
package com.fenrovio.login.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.login.databinding.ActivityRegisterModeSelectBinding;

public class RegisterModeSelectActivity extends BaseActivity<ActivityRegisterModeSelectBinding> {

    public boolean phoneEnabled = true;
    public boolean emailEnabled = true;
    public boolean accountEnabled = true;

    public static void launch(Context context, int loginType) {
        Intent intent = new Intent(context, RegisterModeSelectActivity.class);
        intent.putExtra("loginType", loginType);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        int regmethodSingle = 7;//1单账号，2邮箱，3手机，4邮箱+手机，5单账号+手机，6单账号+邮箱，7全部
        // Without boot info or its config, the default 7 keeps all three entries visible.
        if (bootInfo != null && bootInfo.getConfigInfo() != null) {
            regmethodSingle = bootInfo.getConfigInfo().getRegisterMethod();
        }

        // Each flag is true for the codes in the comment above that include its method. For
        // example, 5 shows account and phone but hides email. A code outside 1 to 7, such as 0,
        // hides all three.
        phoneEnabled = regmethodSingle == 3 || regmethodSingle == 4 || regmethodSingle == 5 || regmethodSingle == 7;
        emailEnabled = regmethodSingle == 2 || regmethodSingle == 4 || regmethodSingle == 6 || regmethodSingle == 7;
        accountEnabled = regmethodSingle == 1 || regmethodSingle == 5 || regmethodSingle == 6 || regmethodSingle == 7;

        updateVisibility(accountEnabled, phoneEnabled, emailEnabled);
    }

    @Override
    public void onEvent() {
        click(mBinding.registerModePhone, v -> {
            RegisterWithModeActivity.start4(this, 3);
        });
        click(mBinding.registerModeEmail, v -> {
            RegisterWithModeActivity.start4(this, 2);
        });
        click(mBinding.registerModeAccount, v -> {
            RegisterWithModeActivity.start4(this, 1);
        });
        click(mBinding.ivLeftBack, v -> {
            finish();
        });
    }

    /**
     * GONE rather than INVISIBLE, so hidden entries take no space.
     */
    public final void updateVisibility(boolean accountEnabled, boolean phoneEnabled, boolean emailEnabled) {
        mBinding.registerModeAccount.setVisibility(accountEnabled ? View.VISIBLE : View.GONE);
        mBinding.registerModePhone.setVisibility(phoneEnabled ? View.VISIBLE : View.GONE);
        mBinding.registerModeEmail.setVisibility(emailEnabled ? View.VISIBLE : View.GONE);
    }
}

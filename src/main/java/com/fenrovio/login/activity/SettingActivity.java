/*
 * A settings screen whose two entries open other screens through intents that IntentUtil builds
 * from class-name strings. One opens the language picker with isLogin false. The other opens the
 * about page with fromUrlSettings true.
 */
package com.fenrovio.login.activity;

import android.content.Context;
import android.content.Intent;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.login.R;
import com.fenrovio.login.databinding.ActivitySettingBinding;

public class SettingActivity extends BaseActivity<ActivitySettingBinding> {

    /**
     * Any Context can launch this screen. No extras are passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.common_setting));
    }

    @Override
    public void onEvent() {
        //多语言设置
        click(mBinding.settingMultiTv, v -> {
            // The target is resolved from the string by IntentUtil.createActionIntent rather than
            // by a class reference, and the same string and extra are used from
            // UrlSettingActivity.
            Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.mine.activity.LanguageSelectActivity");
            intent.putExtra("isLogin", false);
            startActivity(intent);
        });

        click(mBinding.settingAboutTv, v -> {
            Intent intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.mine.activity.AboutUsActivity");
            intent.putExtra("fromUrlSettings", true);
            startActivity(intent);
        });
    }
}

/*
 * Lets the user pick one of 23 interface languages and then restarts the app in that language. A
 * language is stored as an integer index 0–22, and each index is tied to one row and one check
 * icon. initView loads the saved index and shows its check through refreshChecked. Each row click
 * moves the check with showCheck and records the index. The confirm button hands the index to
 * MultiLanguageUtil, closes every activity and opens either the main screen or the login screen,
 * depending on isLogin.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.utils.EdgeToEdgeHelper;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.fenrovio.jimsdk.db.entity.ContactEntity;

import web.app.lib.mine.R;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityLanguageSelectBinding;

public class LanguageSelectActivity extends BaseActivity<ActivityLanguageSelectBinding> {

    /**
     * Index of the highlighted language: -1 until initView loads the saved value, then 0–22 after
     * each row click; the confirm handler sends this value as is.
     */
    public int selectedLanguage = -1;

    /**
     * Chooses where the confirm button leads; when the caller sets no "isLogin" extra (as start
     * does), it defaults to true.
     */
    public boolean isLogin;

    @Override
    public void initView() {
        EdgeToEdgeHelper.applyWindowInsetsPadding(mBinding.getRoot());
        isLogin = getIntent().getBooleanExtra("isLogin", true);
        setTitle(getString(R.string.mine_multilingual));
        showRightTv(true);
        mTvRightSubTitle.setBackgroundResource(R.drawable.selector_title_right_btn);
        mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_white));
        setRightTvText(getString(R.string.mine_sure));
        setRightTvTextSize(14);
        // The saved index must be read before refreshChecked, which draws the check from this
        // field.
        selectedLanguage = MultiLanguageUtil.getInstance().getSelectedLanguage();
        refreshChecked();
    }

    @Override
    public boolean shouldApplyEdgeToEdge() {
        return true;
    }

    /**
     * Maps selectedLanguage to its check icon using the same indices the row click handlers
     * assign, so any change to one mapping has to be made in both places. Any value outside 0–22,
     * including the -1 starting value, leaves the default follow icon, so one icon is always
     * shown.
     */
    public final void refreshChecked() {
        ImageView checkedView = mBinding.followCheckedIv;
        switch (selectedLanguage) {
            case 0:
                checkedView = mBinding.followCheckedIv;
                break;
            case 1:
                checkedView = mBinding.simplifiedCheckedIv;
                break;
            case 2:
                checkedView = mBinding.traditionalCheckedIv;
                break;
            case 3:
                checkedView = mBinding.englishCheckedIv;
                break;
            case 4:
                checkedView = mBinding.russianCheckedIv;
                break;
            case 5:
                checkedView = mBinding.arabiaCheckedIv;
                break;
            case 6:
                checkedView = mBinding.frenchCheckedIv;
                break;
            case 7:
                checkedView = mBinding.gilgisCheckedIv;
                break;
            case 8:
                checkedView = mBinding.uzbekCheckedIv;
                break;
            case 9:
                checkedView = mBinding.persianCheckedIv;
                break;
            case 10:
                checkedView = mBinding.hindiCheckedIv;
                break;
            case 11:
                checkedView = mBinding.spanishCheckedIv;
                break;
            case 12:
                checkedView = mBinding.turkishCheckedIv;
                break;
            case 13:
                checkedView = mBinding.bengaliCheckedIv;
                break;
            case 14:
                checkedView = mBinding.indonesiaCheckedIv;
                break;
            case 15:
                checkedView = mBinding.portugueseCheckedIv;
                break;
            case 16:
                checkedView = mBinding.vietnamCheckedIv;
                break;
            case 17:
                checkedView = mBinding.koreaCheckedIv;
                break;
            case 18:
                checkedView = mBinding.czechCheckedIv;
                break;
            case 19:
                checkedView = mBinding.germanCheckedIv;
                break;
            case 20:
                checkedView = mBinding.croatianCheckedIv;
                break;
            case 21:
                checkedView = mBinding.swedishCheckedIv;
                break;
            case 22:
                checkedView = mBinding.greeceCheckedIv;
                break;
        }
        showCheck(checkedView);

    }

    @Override
    public void onEvent() {
        // Confirm: saves the chosen index, then rebuilds the task so every screen is recreated
        // under the new language.
        click(mTvRightSubTitle, v -> {
            MultiLanguageUtil.getInstance().setLanguage(this, selectedLanguage);
            Intent intent = null;
            if (isLogin) {
                // Only in the logged-in case, the file-helper contact is stored under its
                // localized name, read after the language has been set.
                DbManager.getInstance().getContactManager().saveContact(
                        ContactEntity.USER_FILE_HELPER, StringUtils.getString(R.string.contact_file_helper));
                intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.MainActivity");
            } else {
                intent = IntentUtil.createActionIntent("web.x5qxfe1x.libbau90ep.login.LoginActivity");
            }
            // All open activities are finished before the new screen is started, so no screen
            // built under the old language stays on the back stack.
            ActivityUtils.finishAllActivities();
            // setFlags replaces any flags that createActionIntent may have set, which leaves
            // exactly these two.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        // Each row click first moves the check mark and then records the index; the number given
        // here must match the case for this row in refreshChecked.
        click(mBinding.followLl, v -> {
            showCheck(mBinding.followCheckedIv);
            selectedLanguage = 0;

        });
        click(mBinding.simplifiedLl, v -> {
            showCheck(mBinding.simplifiedCheckedIv);
            selectedLanguage = 1;

        });
        click(mBinding.traditionalLl, v -> {
            showCheck(mBinding.traditionalCheckedIv);
            selectedLanguage = 2;

        });
        click(mBinding.englishLl, v -> {
            showCheck(mBinding.englishCheckedIv);
            selectedLanguage = 3;

        });
        click(mBinding.russianLl, v -> {
            showCheck(mBinding.russianCheckedIv);
            selectedLanguage = 4;

        });
        click(mBinding.arabiaLl, v -> {
            showCheck(mBinding.arabiaCheckedIv);
            selectedLanguage = 5;

        });
        click(mBinding.frenchLl, v -> {
            showCheck(mBinding.frenchCheckedIv);
            selectedLanguage = 6;

        });
        click(mBinding.gilgisLl, v -> {
            showCheck(mBinding.gilgisCheckedIv);
            selectedLanguage = 7;

        });
        click(mBinding.uzbekLl, v -> {
            showCheck(mBinding.uzbekCheckedIv);
            selectedLanguage = 8;

        });
        click(mBinding.persianLl, v -> {
            showCheck(mBinding.persianCheckedIv);
            selectedLanguage = 9;

        });
        click(mBinding.hindiLl, v -> {
            showCheck(mBinding.hindiCheckedIv);
            selectedLanguage = 10;

        });
        click(mBinding.spanishLl, v -> {
            showCheck(mBinding.spanishCheckedIv);
            selectedLanguage = 11;
        });
        click(mBinding.turkishLl, v -> {
            showCheck(mBinding.turkishCheckedIv);
            selectedLanguage = 12;
        });
        click(mBinding.bengaliLl, v -> {
            showCheck(mBinding.bengaliCheckedIv);
            selectedLanguage = 13;
        });
        click(mBinding.indonesiaLl, v -> {
            showCheck(mBinding.indonesiaCheckedIv);
            selectedLanguage = 14;
        });
        click(mBinding.portugueseLl, v -> {
            showCheck(mBinding.portugueseCheckedIv);
            selectedLanguage = 15;
        });
        click(mBinding.vietnamLl, v -> {
            showCheck(mBinding.vietnamCheckedIv);
            selectedLanguage = 16;
        });
        click(mBinding.koreaLl, v -> {
            showCheck(mBinding.koreaCheckedIv);
            selectedLanguage = 17;
        });
        click(mBinding.czechLl, v -> {
            showCheck(mBinding.czechCheckedIv);
            selectedLanguage = 18;
        });
        click(mBinding.germanLl, v -> {
            showCheck(mBinding.germanCheckedIv);
            selectedLanguage = 19;
        });
        click(mBinding.croatianLl, v -> {
            showCheck(mBinding.croatianCheckedIv);
            selectedLanguage = 20;
        });
        click(mBinding.swedishLl, v -> {
            showCheck(mBinding.swedishCheckedIv);
            selectedLanguage = 21;
        });
        click(mBinding.greeceLl, v -> {
            showCheck(mBinding.greeceCheckedIv);
            selectedLanguage = 22;
        });

    }

    /**
     * Sets every icon passed in to GONE; an empty argument list does nothing.
     */
    public void hideAllChecks(ImageView... views) {
        for (ImageView iv : views) {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all 23 check icons and then shows the target, so exactly one icon is visible
     * afterwards. Example: calling it with englishCheckedIv hides the other 22 icons and shows
     * only the English one. A new language row needs its icon added to this list.
     */
    public final void showCheck(ImageView target) {
        hideAllChecks(mBinding.followCheckedIv,
                mBinding.simplifiedCheckedIv,
                mBinding.traditionalCheckedIv,
                mBinding.englishCheckedIv,
                mBinding.russianCheckedIv,
                mBinding.arabiaCheckedIv,
                mBinding.frenchCheckedIv,
                mBinding.gilgisCheckedIv,
                mBinding.uzbekCheckedIv,
                mBinding.persianCheckedIv,
                mBinding.hindiCheckedIv,
                mBinding.spanishCheckedIv,
                mBinding.turkishCheckedIv,
                mBinding.bengaliCheckedIv,
                mBinding.indonesiaCheckedIv,
                mBinding.portugueseCheckedIv,
                mBinding.vietnamCheckedIv,
                mBinding.koreaCheckedIv,
                mBinding.czechCheckedIv,
                mBinding.germanCheckedIv,
                mBinding.croatianCheckedIv,
                mBinding.swedishCheckedIv,
                mBinding.greeceCheckedIv);
        target.setVisibility(View.VISIBLE);
    }

    /**
     * Launches the screen with no extras, so isLogin takes its true default and confirming opens
     * the main screen.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LanguageSelectActivity.class));
    }

}

/*
 * Draws and checks a gesture lock for the signed-in user, and the mode comes from the type extra.
 * In every mode except setting a new pattern, initView loads the stored pattern into drawnPattern.
 * onComplete sends each finished gesture of three or more points either to setNewPattern, which
 * needs the same gesture twice, or to verifyPattern. Failed checks are counted per user through
 * PatternCipherUtil, and at four a password popup takes over; its result finishes the screen,
 * disables the lock, restarts setup, or passes control to the login listener. resetPattern
 * switches a verify-then-reset session into setup mode without leaving the screen.
 */
package com.fenrovio.base.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.fenrovio.base.R;
import com.fenrovio.base.databinding.ActivityPatternLockBinding;
import com.fenrovio.base.utils.PatternCipherUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.PatternPwdPopup;
import com.fenrovio.base.view.custom.lockview.OnPatternChangeListener;
import com.fenrovio.base.view.custom.lockview.PatternLockerView;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.utils.LoginUtils;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码界面，由传入的type区分：
 * 100 设置新密码；102 登录验证（不可取消、不可返回）；104 验证后关闭密码；其他值验证后重新设置密码。
 * 手势错误达到4次后弹出密码验证弹窗。
 */
public class PatternLockActivity extends BaseActivity<ActivityPatternLockBinding> {

    /**
     * 100 sets a new pattern, 102 is login verification, 104 verifies and then disables the lock,
     * and any other value verifies and then resets; resetPattern changes it to 100.
     */
    public int lockType;

    /**
     * In setup mode it holds the first drawing awaiting confirmation; in the other modes it holds
     * the stored pattern that each gesture is compared with.
     */
    public List drawnPattern = new ArrayList<>();

    /**
     * Evaluated when the activity is constructed, before initView, so login info must already be
     * stored by then.
     */
    public String userUid = SpManager.getInstance().getLoginInfo().getUserUID();


    @Override
    public void initView() {
        ImmersionBar.with(this).transparentStatusBar().init();
        // A missing extra defaults to 100, which is setup mode.
        lockType = getIntent().getIntExtra("type", 100);
        List cipher = PatternCipherUtil.getPatternCipher(userUid);
        // If no pattern is stored, drawnPattern stays empty and no gesture of three or more points
        // can match it, because the sizes differ.
        if (lockType != 100 && cipher != null) {
            drawnPattern.addAll(cipher);
        }

        if (lockType == 102) {
            //进入账号登录验证密码,不能回退
            mBinding.cancelTv.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().load(AppUtils.getAppIconId()).into(mBinding.patternLockLogo);

        // An error count of four or more left over from an earlier session opens the password
        // popup immediately.
        if (PatternCipherUtil.getPatternCipherErrorTimes(userUid) >= 4) {
            showPwdPopup();
        }
        updateTitle();
    }

    @Override
    public void onEvent() {
        mBinding.lockerView.setOnPatternChangedListener(new OnPatternChangeListener() {
            @Override
            public void onStart(PatternLockerView patternLockerView) {

            }

            @Override
            public void onChange(PatternLockerView patternLockerView, List list) {

            }

            @Override
            public void onComplete(PatternLockerView patternLockerView, List list) {
                // Gestures with fewer than three points are rejected without adding to the error
                // count; updateStatus(true) flags the drawing, as it does for every rejected
                // gesture.
                if (list.size() < 3) {
                    ToastUtil.show(R.string.pattern_lock_not_enough_length);
                    patternLockerView.updateStatus(true);
                } else {
                    if (lockType == 100) {
                        setNewPattern(patternLockerView, list);
                    } else {
                        verifyPattern(patternLockerView, list);
                    }
                }
            }

            @Override
            public void onClear(PatternLockerView patternLockerView) {

            }
        });
        click(mBinding.cancelTv, v -> {
            finish();
        });
    }

    //设置新密码
    public final void setNewPattern(PatternLockerView patternLockerView, List list) {
        // On the first pass the gesture is stored and the user is asked to draw it again. On the
        // second pass a match saves it and returns RESULT_OK. A mismatch keeps the first drawing,
        // so only the confirmation has to be repeated.
        if (drawnPattern.isEmpty()) {
            drawnPattern.addAll(list);
            mBinding.patternLockTitle.setText(getString(R.string.pattern_lock_draw_again));
        } else if (patternsEqual(drawnPattern, list)) {
            ToastUtil.show(R.string.pattern_lock_set_success);
            PatternCipherUtil.savePatternCipher(userUid, drawnPattern);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.show(R.string.pattern_lock_pattern_different);
            patternLockerView.updateStatus(true);
        }

    }

    @Override
    public boolean onHandleOnBackPressed() {
        // Returns true only in login verification mode, which the class comment describes as not
        // allowing a return.
        return lockType == 102;
    }

    //验证密码
    public final void verifyPattern(PatternLockerView patternLockerView, List list) {
        if (patternsEqual(drawnPattern, list)) {
            //验证一致，清除错误计数器
            PatternCipherUtil.clearPatternCipherErrorTimes(userUid);
            if (lockType == 102) {
                PatternCipherUtil.clearPatternCipherErrorTimes(userUid);
                finish();
            } else if (lockType == 104) {
                clearPatternAndFinish();
            } else {
                resetPattern();
            }
        } else {
            //不一致，判断是否超出最大计数器
            int patternErrorTimes = PatternCipherUtil.getPatternCipherErrorTimes(userUid);
            if (patternErrorTimes >= 4) {
                LogUtil.dTag("PatternLockActivity", "handleUpdateOrCheckedPatternCipher: 错误了  " + patternErrorTimes + "  次，该显示输入密码弹窗了");
                //弹出密码验证弹窗
                showPwdPopup();
            } else {
                //不一致继续验证
                patternLockerView.updateStatus(true);
                PatternCipherUtil.increasePatternCipherErrorTimes(userUid);
            }
        }

    }

    /**
     * 切换为设置新密码，清除已绘制的手势和错误计数器
     */
    public final void resetPattern() {
        // Because drawnPattern is now empty, the next gesture is taken as the first drawing of a
        // new pattern.
        lockType = 100;
        drawnPattern.clear();
        PatternCipherUtil.clearPatternCipherErrorTimes(userUid);
        updateTitle();
    }

    /**
     * 关闭手势密码
     */
    public final void clearPatternAndFinish() {
        // Removes the stored pattern along with both the gesture and the password error counts,
        // then reports RESULT_OK to the caller.
        PatternCipherUtil.clearPatternCipher(userUid);
        PatternCipherUtil.clearPatternCipherErrorTimes(userUid);
        PatternCipherUtil.clearPwdErrorTimes(userUid);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The popup cannot be dismissed by touching outside it; its callback is attached after show,
     * and what each of its three outcomes does depends on lockType.
     */
    public final void showPwdPopup() {

        PatternPwdPopup patternPwdPopup = new PatternPwdPopup(this);
        new XPopup.Builder(this)
                .isDarkTheme(true)
                .isCenterHorizontal(true)
                .isDestroyOnDismiss(false)
                .hasStatusBar(true)
                .dismissOnTouchOutside(false)
                .asCustom(patternPwdPopup)
                .show();
        patternPwdPopup.setPwdValidCallback(new PatternPwdPopup.PwdValidCallback() {
            @Override
            public void onSuccess() {
                if (lockType == 104) {
                    clearPatternAndFinish();
                } else if (lockType == 102) {
                    //登录验证通过，清除错误计数器
                    PatternCipherUtil.clearPatternCipherErrorTimes(userUid);
                    finish();
                } else {
                    //清除手势密码错误计数器，重新设置手势密码
                    resetPattern();
                }
            }

            @Override
            public void onFail() {
                //清除密码和手势密码错误计数器，跳转到登录界面
                PatternCipherUtil.clearPwdErrorTimes(userUid);
                // Both counters are reset before the login listener is asked to require login, so
                // the next lock session starts from zero.
                PatternCipherUtil.clearPatternCipherErrorTimes(userUid);
                LoginUtils.getInstance().getLoginListener().onLoginRequired(PatternLockActivity.this);
            }

            @Override
            public void onCancel() {
                // In login mode a cancel closes only the popup and the screen stays, so the lock
                // must still be passed.
                if (lockType != 102) {
                    finish();
                }
            }
        });
    }

    public final void updateTitle() {
        String title;
        // Only setup mode gets the prompt to draw a new pattern; every verify mode shares the same
        // prompt.
        switch (lockType) {
            case 100:
                title = getString(R.string.pattern_lock_draw_new);
                break;
            default:
                title = getString(R.string.pattern_lock_draw);
                break;
        }
        mBinding.patternLockTitle.setText(title);
    }

    /**
     * Compares the two lists position by position in the same order, and a difference in length
     * returns false at once.
     */
    public final boolean patternsEqual(List pattern1, List pattern2) {
        if (pattern1.size() != pattern2.size()) {
            return false;
        }
        for (int i = 0; i < pattern1.size(); i++) {
            if (pattern1.get(i) != pattern2.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 启动该界面调用该API
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PatternLockActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 启动该界面调用该API
     *
     * @param type    启动的类型：设置密码、验证密码、关闭密码、登录验证密码
     * @return Intent
     */
    public static Intent createIntent(Context context, int type) {
        // Unlike start, this returns the intent so the caller can launch it for a result, which
        // setup and disable modes answer with RESULT_OK.
        Intent intent = new Intent(context, PatternLockActivity.class);
        intent.putExtra("type", type);

        return intent;
    }
}

/*
 * Base for screens whose layout comes from the ViewBinding class given as the type argument.
 * onCreate applies the language, status bar and optional edge-to-edge setup, inflates the binding
 * by reflectively calling its static inflate(LayoutInflater), wires the optional action bar, then
 * calls initView and onEvent and installs a back handler. As an HTTP listener, its start and end
 * callbacks show and hide one loading dialog through a counter, so overlapping requests keep it
 * open until the last ends. Further helpers cover system bar paddings, title bar menus from
 * ViewStubs, permissions and night-mode tracking that recreates the screen when the mode changes.
 */
package com.fenrovio.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.LogUtil;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.fenrovio.base.R;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.utils.EdgeToEdgeHelper;
import com.fenrovio.base.utils.NotificationManager;
import com.fenrovio.base.utils.TextAutoSizeUtil;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.LoadingDialog;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.fenrovio.jimsdk.utils.LoginUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.owen.im.internal.connect.http.request.TcpHttpClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements OnHttpListener<Object> {

    /**
     * Built from the runtime subclass name, so each screen logs under its own tag.
     */
    private final String TAG = getClass().getSimpleName() + "=====>";

    private LoadingDialog mDialog;
    /**
     * Number of show calls not yet balanced by hideDialog; the dialog is dismissed only when it
     * drops from 1.
     */
    private int mDialogTotal;

    protected FrameLayout mFlRoot;
    protected ImageView mIvLeftBack;
    protected ImageView mIvRightIcon;
    protected TextView mTvCenterTitle;
    protected TextView mTvLeftMenu;
    protected TextView mTvRightSubTitle;
    protected ViewStub vsRightIvMenu;
    protected ViewStub vsRightTvMenu;

    /**
     * Stays null when the reflective inflate fails, since that failure is only printed.
     */
    public T mBinding;

    /**
     * When true, setActionBarHeight leaves the bar's top padding alone, though the height fix
     * still adds the offset.
     */
    private boolean mFitSystemWindow = false;

    @Override
    public void attachBaseContext(Context newBase) {
        // The context is wrapped before super so resources resolve in the chosen language from the
        // start.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
        //增加语言适配 在onCreate()方法执行之前
        MultiLanguageUtil.getInstance().setConfiguration(newBase);

        // These run in attachBaseContext, before onCreate has built any views.
        BusinessCodeManager.getInstance().bindActivity(this);
        // 处理通知栏消息
        NotificationManager.getInstance().dispatchNotificationCallback();
    }
    /**
     * 当前的Activity是否为黑夜模式
     */
    protected boolean mCurrentIsNightMod;

    /**
     * view点击
     *
     * @param view 控件view
     * @param listener 点击事件
     */
    public void click(View view, View.OnClickListener listener) {
        ClickUtils.applySingleDebouncing(view, listener);
    }

    public boolean isNightMode(Context context) {
        boolean result = false;
        // Any exception, and any mode other than UI_MODE_NIGHT_YES, leaves the result false.
        try {
            Configuration config = context.getResources().getConfiguration();
            //通过按位与的方法，屏蔽掉其他无关的配置信息，保留黑夜/白天模式的配置
            int currentNightMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (currentNightMode) {
                //白天模式
                case Configuration.UI_MODE_NIGHT_NO:
                    break;
                //黑夜模式
                case Configuration.UI_MODE_NIGHT_YES:
                    result = true;
                    break;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public abstract void initView();

    public abstract void onEvent();

    /**
     * Final and always false, so onCreate always passes false to setupActionBar.
     */
    public final boolean shouldShowTitleBar() {
        return false;
    }

    /**
     * 强制重新登陆
     */
    public final void forceLogout() {
        LoginUtils.getInstance().getRestartListener().onRestart();
    }

    /////////////////////////// 网络请求逻辑 ///////////////////////////
    @Override
    public void onStart(Call call) {
        // Each request start adds one to the dialog counter through showLoadingDialog.
        showLoadingDialog("");
    }

    @Override
    public void onSucceed(Object result) {
       // Only HttpData results produce a toast with their message; any other result type is
       // ignored.
       if(result instanceof HttpData) {
           ToastUtil.showText(((HttpData) result).getMessage());
       }
    }

    @Override
    public void onSucceed(Object result, boolean cache) {
        OnHttpListener.super.onSucceed(result, cache);
    }

    @Override
    public void onFail(Exception e) {
        HttpExceptionHandler.resolveException(e);
    }

    @Override
    public void onEnd(Call call) {
        // Paired with onStart so each finished request removes one count.
        hideDialog();
    }

    /////////////////////////// 状态栏统一设置 ///////////////////////////
    // 状态栏高度
    public int getStatusBarHeight() {
        // Looks up the platform dimension by name; 0 when the resource does not exist.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    // 虚拟按键高度
    public int getNavigationBarHeight() {
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public int getNavigationBarHeightApi15() {
        // Returns the bar height only on API 35 (VANILLA_ICE_CREAM) and above, otherwise 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return getNavigationBarHeight();
        }
        return 0;
    }

    public void setViewSystemBarHeight(View view) {
        int statusBarHeight = getStatusBarHeight();
        // Bottom padding for the navigation bar is applied only on API 35 and above; older
        // versions get top padding alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            int navigationBarHeight = getNavigationBarHeight();
            view.setPadding(0, statusBarHeight, 0, navigationBarHeight);
        } else {
            view.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    public void setViewHeight(View view) {
        int statusBarHeight = getStatusBarHeight();
        view.setPadding(0, statusBarHeight, 0, 0);
    }

    public void setViewNavigationHeight(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            int navigationBarHeight = getNavigationBarHeight();
            view.setPadding(0, 0, 0, navigationBarHeight);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restored instance, if EasyConfig's server lookup throws, the screen forces re-login
        // and returns before any content view is set.
        if (null != savedInstanceState) {
            try {
                EasyConfig.e().getServer();
            } catch (Exception e) {
                forceLogout();
                return;
            }
        }

        //1，保存当前模式
        mCurrentIsNightMod = isNightMode(this);

        //2，设置边到边显示和导航栏颜色
        boolean shouldApplyEdgeToEdge = shouldApplyEdgeToEdge();
        // Edge-to-edge screens keep their own status bar color; the others get a white status bar.
        if (shouldApplyEdgeToEdge) {
            EdgeToEdgeHelper.enableEdgeToEdge(this);
        }

        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        if (!shouldApplyEdgeToEdge) {
            mImmersionBar.statusBarColor(R.color.color_ffffff);
        }
        //3，白天模式设置状态栏图标颜色为黑色
        if (!mCurrentIsNightMod) {
            mImmersionBar.statusBarDarkFont(true);
        }
        mImmersionBar.init();

        // getActivityClass returns the direct subclass of BaseActivity, whose generic superclass
        // is BaseActivity<XBinding>. For class LoginActivity extends
        // BaseActivity<ActivityLoginBinding> the type argument is ActivityLoginBinding. A direct
        // subclass declared with raw BaseActivity makes the ParameterizedType cast throw.
        Type clazz = getActivityClass().getGenericSuperclass();
        Class<T> daoClass = (Class<T>) ((ParameterizedType) clazz).getActualTypeArguments()[0];
        try {
            // 3 反射，通过inflate来创建
            Method method = daoClass.getDeclaredMethod("inflate", LayoutInflater.class);
            // inflate is static, so it is invoked with a null receiver.
            mBinding = (T) method.invoke(null, getLayoutInflater());
            setContentView(mBinding.getRoot());
        } catch (NoSuchMethodException
                 | IllegalAccessException
                 | InvocationTargetException e) {
            // After this, no content view has been set and mBinding stays null, yet initView and
            // onEvent still run.
            e.printStackTrace();
        }
        boolean showTitle = shouldShowTitleBar();
        // This hook runs before setupActionBar, so flags set here, such as setFitSystemWindow,
        // take effect during action bar setup.
        beforeInitView();
        if (isShowActionBar()) {
            setupActionBar(showTitle);
        } else {
            // mFlRoot is assigned only in setActionBarHeight, so here it is null unless a subclass
            // set it in beforeInitView.
            if (mFlRoot != null) {
                mFlRoot.setVisibility(View.GONE);
            }
        }

        initView();
        onEvent();

        // A subclass returns true from onHandleOnBackPressed to consume back; otherwise the
        // activity finishes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (onHandleOnBackPressed()) {
                    return;
                }

                finish();
            }
        });
    }

    public boolean onHandleOnBackPressed() {
        return false;
    }




    // 获取泛型class
    public final Class getActivityClass() {
        Class<?> clz = getClass();
        // Walks up the hierarchy. For C extends B extends BaseActivity<X>, a C instance yields B,
        // the class that carries the type argument.
        while (clz.getSuperclass() != BaseActivity.class) {
            clz = clz.getSuperclass();
        }
        return clz;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }


        // Cancels pending requests registered with this activity as owner so their callbacks don't
        // reach a destroyed screen.
        TcpHttpClient.cancelRequestsForOwner(this);
    }

    public void beforeInitView() {

    }

    public boolean shouldApplyEdgeToEdge() {
        return false;
    }

    /**
     * 显示对话框
     */
    public void showLoadingDialog(String text) {
        showLoadingDialog(text, false);

    }

    public void showLoadingDialog(String text, boolean cancelable) {
        // A finishing or destroyed activity neither shows the dialog nor counts the call.
        if (isFinishing() || isDestroyed()){
            return;
        }
        // The dialog is created once with the first text; later calls here only change
        // cancelability and add to the count.
        if (mDialog == null) {
            mDialog = new LoadingDialog(this, text);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.setCancelable(cancelable);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }

        // For two overlapping requests the count reaches 2; the first onEnd lowers it to 1 and the
        // dialog stays, and the second dismisses it.
        mDialogTotal++;
    }

    public void showLoadingDialogWithProgress(String text) {
        if (isFinishing() || isDestroyed()){
            return;
        }
        if (mDialog == null) {
            mDialog = new LoadingDialog(this, text);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        // Unlike showLoadingDialog, the text is updated on every call, so repeated calls can
        // report progress.
        mDialog.setProgressText(text);

        mDialogTotal++;
    }

    public void hideDialogForce() {
        // Drops every pending count at once, whatever the nesting.
        mDialogTotal = 0;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 隐藏对话框
     */
    public void hideDialog() {
        // Only the last outstanding show dismisses the dialog; the decrement below never takes the
        // count under 0, so extra hides do nothing.
        if (mDialogTotal == 1) {
            if (isFinishing() || isDestroyed()){
                return;
            }
            if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
                mDialog.dismiss();
            }
        }
        if (mDialogTotal > 0) {
            mDialogTotal--;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards lifecycle state to the image loader, as onPause and onStop do below.
        ImageLoader.getInstance().onResume(this);
    }

    public boolean isShowDialog() {
        return mDialog != null && mDialog.isShowing();
    }



    /**
     * 获取权限
     *
     * @param permission [Manifest.permission.XXX]
     */
    public boolean getPermission(String... permission) {
        // A one-element array lets the callback write a value that the method can read. The method
        // returns whatever the array holds when request returns, so true needs the grant callback
        // to have run before then.
        final boolean[] isGiven = {false};
        XXPermissions.with(this)
                .permission(permission)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant is treated as a refusal: it shows a toast and leaves the
                        // flag false.
                        if (!all) {
                            ToastUtil.showRes(R.string.permission_denied_not_all);
                            return;
                        }
                        isGiven[0] = true;
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A permanent refusal opens the system permission settings for the denied
                        // permissions.
                        if (never) {
                            ToastUtil.showRes(R.string.permission_denied_forever);
                            XXPermissions.startPermissionActivity(BaseActivity.this, permissions);
                        } else {
                            ToastUtil.showRes(R.string.permission_denied);
                        }
                    }
                });
        return isGiven[0];
    }

    /**
     * 设置标题栏
     *
     * @param showTitle 是否显示标题栏
     */

    public final void setupActionBar(boolean showTitle) {
        // Layouts without an fl_action_bar view skip all title bar setup.
        if ((findViewById(R.id.fl_action_bar)) == null) {
            return;
        }
        if (showTitle) {
            setActionBarHeight();
            TextView tvTitle = findViewById(R.id.tv_center_title);
            tvTitle.setVisibility(View.GONE);
        } else {
            setActionBarHeight();
            mIvLeftBack = findViewById(R.id.iv_left_back);
            // This back icon finishes directly and does not consult onHandleOnBackPressed.
            mIvLeftBack.setOnClickListener(v -> finish());
            mTvCenterTitle = findViewById(R.id.tv_center_title);
            vsRightTvMenu = findViewById(R.id.vs_right_tv_menu);
            vsRightIvMenu = findViewById(R.id.vs_right_iv_menu);
        }
    }

    public void setActionBarHeight() {
        int navigationBarHeight = 0;
        // 边到边模式下顶部不留状态栏高度，否则留出状态栏高度
        if (shouldApplyEdgeToEdge()) {
            navigationBarHeight = 0;
        } else {
            navigationBarHeight = getStatusBarHeight();
        }
        mFlRoot = findViewById(R.id.fl_action_bar);
        // 只有当没有主动设置padding时，才自动设置
        if (!mFitSystemWindow) {
            mFlRoot.setPadding(0, navigationBarHeight, 0, 0);
        }
        // A separate final copy is needed because navigationBarHeight is reassigned and the
        // anonymous listener can only capture effectively final values.
        int topOffset = navigationBarHeight;
        // 等待视图完成布局后获取高度并修改，重要
        findViewById(R.id.rl_action_bar).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                findViewById(R.id.rl_action_bar).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = mFlRoot.getLayoutParams();
                layoutParams.height = findViewById(R.id.rl_action_bar).getMeasuredHeight() + topOffset;
                mFlRoot.setLayoutParams(layoutParams);
            }
        });
    }

    public void setFitSystemWindow(boolean fitSystemWindow) {
        this.mFitSystemWindow = fitSystemWindow;
    }

    public void setTitle(String title) {
        // Null or empty titles are ignored and leave the old text in place.
        if (mTvCenterTitle != null && !TextUtils.isEmpty(title)) {
            mTvCenterTitle.setText(title);
            TextAutoSizeUtil.adjustTextSize(mTvCenterTitle, 16f);
        }
    }

    public void showRightTv(boolean show) {
        if (show) {
            // Making the stub visible inflates it, after which tv_right_subtitle can be found. The
            // max-width update is posted so the widths are measured first: screen width minus
            // right text, back icon and 16dp. For example, 1080 − 120 − 96 − 48 = 816px.
            visible(vsRightTvMenu);
            mTvRightSubTitle = findViewById(R.id.tv_right_subtitle);
            mTvCenterTitle.post(() -> {
                mTvCenterTitle.setMaxWidth(ScreenUtils.getScreenWidth() - mTvRightSubTitle.getWidth() - mIvLeftBack.getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_16));
            });
        } else {
            gone(vsRightTvMenu);
            // Hiding the menu restores the default 250dp title width.
            mTvCenterTitle.setMaxWidth(getResources().getDimensionPixelOffset(R.dimen.dp_250));
        }
    }

    public void setRightTvText(String text) {
        if (mTvRightSubTitle != null) {
            mTvRightSubTitle.setText(text);
        }
    }

    public void setRightTvTextSize(int textSize) {
        if (mTvRightSubTitle != null) {
            mTvRightSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    public void showRightIm(boolean show) {
        if (show) {
            visible(vsRightIvMenu);
            mIvRightIcon = findViewById(R.id.iv_right_icon);
            mTvCenterTitle.post(() -> {
                mTvCenterTitle.setMaxWidth(ScreenUtils.getScreenWidth() - mIvRightIcon.getWidth() - mIvLeftBack.getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_16));
            });
        } else {
            gone(vsRightIvMenu);
            mTvCenterTitle.setMaxWidth(getResources().getDimensionPixelOffset(R.dimen.dp_250));
        }
    }

    public void setRightIm(int icon) {
        // mIvRightIcon is set only by showRightIm(true), which must be called first.
        mIvRightIcon.setImageResource(icon);
    }

    public TextView getRightTvMenu() {
        return mTvRightSubTitle;
    }

    public ImageView getRightIvMenu() {
        return mIvRightIcon;
    }

    public void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void gone(View view) {
        view.setVisibility(View.GONE);
    }

    public boolean isShowActionBar() {
        return true;
    }

    public void logA(String message) {
        // Logs under this screen's TAG.
        LogUtil.aTag(TAG, message);
    }

    public String nullToEmpty(String text) {
        // Turns null into an empty string; a non-empty string is returned as is.
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     *  日夜模式发生变化时重建页面
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Compares against the mode saved at creation; recreate runs onCreate again, which saves
        // the new mode.
        if (mCurrentIsNightMod != isNightMode(getApplicationContext())) {
            recreate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ImageLoader.getInstance().onStop(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ImageLoader.getInstance().onPause(this);
    }
}

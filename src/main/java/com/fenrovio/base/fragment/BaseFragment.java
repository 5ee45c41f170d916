/*
 * Base fragment that inflates a data-binding layout from getLayoutId and forwards lifecycle events
 * to an ImmersionProxy that styles the status bar. initView and initData run through lazyInit only
 * once the visibility hint is true and onActivityCreated has set created, and then only once until
 * onDestroyView clears the flags. A shared loading dialog is reference-counted: it is shown on the
 * first showLoading and dismissed only when hideLoading balances the last call.
 */
package com.fenrovio.base.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.ImmersionOwner;
import com.gyf.immersionbar.components.ImmersionProxy;
import com.fenrovio.base.R;
import com.fenrovio.base.view.LoadingDialog;

/**
 * 所有Fragment的基类
 */
public abstract class BaseFragment<B extends ViewDataBinding> extends Fragment implements ImmersionOwner {

    /**
     * Null until onActivityCreated assigns the hosting activity.
     */
    public Context context;
    public B binding;//databinding相关
    public LoadingDialog loadingDialog;
    /**
     * Kept in step with setUserVisibleHint, though tryLazyLoad reads getUserVisibleHint directly.
     */
    public boolean userVisible;
    public boolean created;
    public boolean lazyLoaded;
    /**
     * Counts showLoading calls that no hideLoading has matched yet. It never goes below zero.
     */
    public int loadingCount;
    public ImmersionProxy immersionProxy = new ImmersionProxy(this);

    //获取Layout
    public abstract int getLayoutId();
    //初始化View
    public abstract void initView();
    //初始化data
    public abstract void initData();

    /**
     * The lazyLoaded flag makes repeated visibility or creation events run lazyInit only once per
     * view.
     */
    public void tryLazyLoad() {
        if (getUserVisibleHint() && created && !lazyLoaded) {
            lazyInit();
            lazyLoaded = true;
        }
    }

    public void applyStatusBarPadding(View view) {
        view.setPadding(0, getStatusBarHeight(), 0, 0);
    }

    private int getStatusBarHeight() {
        int height = 0;

        Resources resources = getResources();
        // Reads the platform dimension resource by name and returns its size in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        height = resources.getDimensionPixelSize(resourceId);

        return height;
    }

    private boolean isDarkMode(Context context) {

        boolean isDarkMode = false;
        try {
            Configuration configuration = context.getResources().getConfiguration();
            int uiMode = configuration.uiMode;
            // Masks the night bits of uiMode, so other mode bits do not affect the result.
            if ((uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                isDarkMode = true;
            }
        } catch (Exception e) {
            isDarkMode = false;
        }
        return isDarkMode;

    }

    /**
     * The dialog is created once with the first text. Later calls reuse it and do not change its
     * text.
     */
    public void showLoading(String text) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), text);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingCount++;
    }

    public void hideLoading() {
        // Only the last outstanding call dismisses the dialog. For example, two shows give a count
        // of 2, the first hide drops it to 1 and the second hide dismisses the dialog and leaves
        // 0.
        if (loadingCount == 1) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        if (loadingCount > 0) {
            loadingCount--;
        }
    }

    @Override
    public void initImmersionBar() {
        // Uses dark status bar text unless night mode is on, over a white bar colour.
        ImmersionBar.with(this)
                .statusBarDarkFont(!isDarkMode(getActivity()))
                .statusBarColor(R.color.color_ffffff)
                .init();
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onInvisible() {
    }

    @Override
    public void onLazyAfterView() {
    }

    @Override
    public void onLazyBeforeView() {
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Must be set before tryLazyLoad, which is why lazy loading cannot run before this
        // callback.
        created = true;
        immersionProxy.onActivityCreated(savedInstanceState);
        tryLazyLoad();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        immersionProxy.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionProxy.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // Passes false because the fragment manager adds the returned view to the container
        // itself.
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        immersionProxy.onDestroy();
        // Closes a dialog that is still showing, whatever the count.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != binding) {
            binding.unbind();
            binding = null;
        }
        // Resetting these flags lets lazyInit run again against the new binding when the view is
        // recreated.
        created = false;
        lazyLoaded = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        immersionProxy.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        immersionProxy.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        immersionProxy.onResume();
    }

    /**
     * initView runs before initData, so data loading can rely on the views being set up.
     */
    public final void lazyInit() {
        initView();
        initData();
    }

    public void setDebouncedClickListener(View view, View.OnClickListener listener) {
        ClickUtils.applySingleDebouncing(view, listener);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        immersionProxy.setUserVisibleHint(isVisibleToUser);
        // Calls tryLazyLoad after the hint changes, because the hint may become true after
        // onActivityCreated.
        userVisible = isVisibleToUser;
        tryLazyLoad();
    }


    public int getNavigationBarHeight() {
        int height = 0;
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, and the height then stays 0.
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public int getNavigationBarPadding() {
        // Only on VANILLA_ICE_CREAM or newer does this pad by the navigation bar height. Older
        // releases get 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return getNavigationBarHeight();
        } else {
            return 0;
        }
    }

    public String getResString(int resId) {
        return StringUtils.getString(resId);
    }

    public String getResFormattedString(int resId, Object... args) {
        return StringUtils.getString(resId, args);
    }
}

/*
 * Shows a web page in a full-screen activity built from a QuickWebEntity that is filled from the
 * launch intent extras. It reuses a web view cached by QuickWebManager for that entity and
 * refreshes it, or creates a new one and loads the entity URL. A WebViewHelper wraps the view and
 * receives back navigation, activity results and permission results from the activity. The more
 * menu opens the page in a browser, pins it as a floating window, or copies its URL.
 */
package com.fenrovio.base.view.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ClipboardUtils;
import com.fenrovio.base.R;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.databinding.ActivityQuickWebBinding;
import com.fenrovio.base.quickweb.QuickWebEntity;
import com.fenrovio.base.quickweb.QuickWebFloatPopHelper;
import com.fenrovio.base.quickweb.QuickWebManager;
import com.fenrovio.base.utils.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class ChatLinkActivity extends BaseActivity<ActivityQuickWebBinding> {

    public MyWebView webView;
    public BaseWebViewHelper webViewHelper;
    public QuickWebEntity entity;

    public int type;
    public String content;
    public String title;

    /**
     * No title or icon is passed, so the entity name starts empty and showFloat later falls back
     * to the title text shown on screen. The id is the prefix joined directly to the content
     * string.
     */
    public static void launch(Context context, int type, String content, String idPrefix) {
        Intent intent = new Intent(context, ChatLinkActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        intent.putExtra("id", idPrefix + content);
        context.startActivity(intent);
    }

    public static void launchWithTitle(Context context, int type, String content, String title, String icon, String id) {
        Intent intent = new Intent(context, ChatLinkActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        intent.putExtra("tagIcon", icon);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Does nothing when there is no helper or the current URL is empty, so no blank text is copied
     * and no success toast appears.
     */
    public final void copyUrl() {
        if (webViewHelper == null || webViewHelper.getUrl().length() == 0) {
            return;
        }

        ClipboardUtils.copyText(webViewHelper.getUrl());
        ToastUtil.show(R.string.copy_success);
    }

    /**
     * Hands the current URL to any app that handles a VIEW intent.
     */
    public final void openInBrowser() {
        if (webViewHelper == null || webViewHelper.getUrl().length() == 0) {
            return;
        }

        String url = webViewHelper.getUrl();

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    public void reload() {
        if (webViewHelper != null) {
            webViewHelper.refresh();
        }
    }

    /**
     * A floating entry needs a name: if the entity has none, the trimmed on-screen title is used,
     * and if that is empty too, the request is dropped before any permission check.
     */
    public final void showFloat() {
        if (TextUtils.isEmpty(entity.getName())) {
            String name = mBinding.tvTitle.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                return;
            } else {
                entity.setName(name);
            }
        }

        // The callback runs only after the floating window permission check succeeds.
        QuickWebFloatPopHelper.INSTANCE.checkFloatPermission(this, () -> {
            // Membership uses QuickWebEntity's equality, so an entity already pinned is updated in
            // place and the activity closes instead of adding a second float.
            if (QuickWebManager.getInstance().getEntityList().contains(entity)) {
                // already in the list: update its title and close
                entity.setName(mBinding.tvTitle.getText().toString().trim());
                QuickWebManager.getInstance().refreshEntity(entity);
                finish();
            } else {
                // A new float stores the live URL and page title, so a page reached by navigation
                // is saved rather than the URL the activity was launched with.
                String url = webView.getUrl();
                String title = webView.getTitle();
                entity.setAppUrl(url);
                entity.setName(title);
                QuickWebFloatPopHelper.INSTANCE.showFloat(ChatLinkActivity.this, entity, webView, false);
            }
            return null;
        }, null);
    }

    public final void showMoreMenu() {
        new XPopup.Builder(this).isDarkTheme(true)
                .isCenterHorizontal(true)
                .hasStatusBar(false)
                .hasNavigationBar(true)
                .asBottomList("", new String[]{getString(R.string.ac_quick_web_tv_browser),
                                getString(R.string.ac_quick_web_tv_float),
                                getString(R.string.ac_quick_web_tv_copy)},
                        null, -1, new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // Positions follow the order of the three menu strings: 0 is
                                // browser, 1 is float, 2 is copy, so reordering the array means
                                // changing these branches.
                                if (position == 0) {
                                    openInBrowser();
                                } else if (position == 1) {
                                    showFloat();
                                } else if (position == 2) {
                                    copyUrl();
                                }
                            }
                        }, R.layout.pop_bottom_list, R.layout.pop_bottom_list_item).show();
    }

    @Override
    public void initView() {
        setViewSystemBarHeight(mBinding.ll);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 1);
            content = intent.getStringExtra("content");
            title = intent.getStringExtra("title");
            String icon = intent.getStringExtra("tagIcon");
            String id = intent.getStringExtra("id");
            // The entity is built only when an intent exists, which is why the null check below
            // can end the activity.
            entity = new QuickWebEntity();
            entity.setAppUrl(content);
            entity.setName(title);
            entity.setAppPic(icon);
            entity.setUuid(id);
        }

        if (entity == null) {
            ToastUtil.show(R.string.common_operate_fail);
            finish();
            return;
        }

        // A cached view already holds a page and is refreshed, while a newly created view has
        // nothing loaded and must load the entity URL.
        boolean needReload = true;
        webView = QuickWebManager.getInstance().getWebView(entity);
        if (webView == null) {
            webView = new MyWebView(this);
            ViewGroup.LayoutParams webParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(webParams);
            needReload = false;
        }
        webViewHelper = new WebViewHelper(webView, mBinding.progressBar, null, this);

        mBinding.tvTitle.setText(entity.getName());
        // A view can have only one parent, so a cached view still attached elsewhere must be
        // detached first or addView throws IllegalStateException.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        mBinding.flWebView.addView(webView);
        // The helper is attached to this activity before either refresh or load starts.
        webViewHelper.attachActivity(this);

        if (needReload) {
            reload();
        } else {
            webViewHelper.loadUrl2(entity.getAppUrl());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper receives every result, whatever the request code.
        webViewHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEvent() {
        click(mBinding.btBack, v -> {
            // Going through the dispatcher lets onHandleOnBackPressed step back through web
            // history before the activity closes.
            getOnBackPressedDispatcher().onBackPressed();
        });
        click(mBinding.btMore, v -> {
            showMoreMenu();
        });
        click(mBinding.btClose, v -> {
            finish();
        });
    }

    @Override
    public boolean onHandleOnBackPressed() {
        if (webViewHelper.canGoBack()) {
            webViewHelper.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the helper after the base class has handled them.
        webViewHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

/*
 * Full-screen page viewer that either loads a URL or HTML string passed as extras, or shows a
 * QuickWebEntity. For an entity it reuses the MyWebView held by QuickWebManager when one exists,
 * and only a newly created view is loaded with the entity's URL. Back moves through the page
 * history before closing. Closing writes the displayed title back into the entity when the manager
 * already lists it. A bottom menu opens the URL in a browser, moves the page into a floating
 * window, or copies the URL.
 */
package com.fenrovio.base.view.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ClipboardUtils;
import com.fenrovio.base.R;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.databinding.ActivityWebViewBinding;
import com.fenrovio.base.quickweb.QuickWebEntity;
import com.fenrovio.base.quickweb.QuickWebFloatPopHelper;
import com.fenrovio.base.quickweb.QuickWebManager;
import com.fenrovio.base.utils.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class WebViewActivity extends BaseActivity<ActivityWebViewBinding> {
    public BaseWebViewHelper webViewHelper;

    /**
     * 1 (the default when the extra is absent) means content is a URL; any other value means
     * content is HTML text.
     */
    public int type;
    public String content;
    public String title;
    public QuickWebEntity entity;
    public MyWebView webView;

    public QuickWebEntity getEntity() {
        return entity;
    }

    @Override
    public void initView() {
        setViewSystemBarHeight(mBinding.ll);
        Intent intent = getIntent();
        if (intent != null) {
            // start() does not put "type", so entity launches see 1; the entity branch ignores
            // type anyway.
            type = intent.getIntExtra("type", 1);
            content = intent.getStringExtra("content");
            title = intent.getStringExtra("title");
            entity = intent.getParcelableExtra("quickWebEntity");
        }

        // 复用管理器中已有的 WebView，没有则新建
        boolean isUsedWebView = true;
        // Reusing the view keeps its loaded page and history; isUsedWebView records this so the
        // URL is not loaded again.
        webView = QuickWebManager.getInstance().getWebView(entity);

        if (webView == null) {
            webView = new MyWebView(this);
            isUsedWebView = false;
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        webView.setLayoutParams(layoutParams);
        // A reused view may still be attached elsewhere, and Android refuses to add a view that
        // already has a parent, so it is detached first.
        if (webView.getParent()!=null){
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
        }
        mBinding.flWebView.addView(webView);

        // The helper is given the title view only when no title extra was supplied; otherwise the
        // fixed title is shown and null is passed.
        if (TextUtils.isEmpty(title)) {
            webViewHelper = new WebViewHelper(webView, mBinding.progressBar, mBinding.tvCenterTitle, this);
        } else {
            mBinding.tvCenterTitle.setText(title);
            webViewHelper = new WebViewHelper(webView, mBinding.progressBar, null, this);
        }
        webViewHelper.attachActivity(this);

        if (entity != null){
            // For an entity its name overrides any title set just above, and the right-hand
            // controls are shown only in this case.
            mBinding.tvCenterTitle.setText(entity.getName());
            mBinding.llRight.setVisibility(View.VISIBLE);
            if (!isUsedWebView){
                webViewHelper.loadUrl2(entity.getAppUrl());
            }
        }
        else{
            mBinding.llRight.setVisibility(View.GONE);
            if (type == 1) {
                webViewHelper.loadUrl2(content);
            } else {
                webViewHelper.callScript(content, "text/html", "UTF-8");
            }
        }
    }

    public static void start(Context context, QuickWebEntity bean){
        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra("quickWebEntity",bean);
        context.startActivity(intent);
    }

    private void openInBrowser(){
        // Does nothing when the helper reports an empty URL.
        if (webViewHelper!=null && webViewHelper.getUrl().length()!=0){
            String url=webViewHelper.getUrl();
            Intent intent=new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    private void showMoreMenu(){
        new XPopup.Builder(this)
                .isDarkTheme(true)
                .isCenterHorizontal(Boolean.TRUE)
                .hasStatusBar(Boolean.FALSE)
                .hasNavigationBar(Boolean.TRUE)
                .asBottomList("",new String[]{getString(R.string.ac_quick_web_tv_browser),
                        getString(R.string.ac_quick_web_tv_float),
                        getString(R.string.ac_quick_web_tv_copy)
                },null,-1,new OnSelectListener() {//调用自定义弹窗
                    @Override
                    public void onSelect(int position, String text) {
                        // The list has three entries; position 0 opens the browser, 1 opens the
                        // float window, and 2, the else branch, copies the URL.
                        if (position==0){
                            openInBrowser();
                        } else if (position==1) {
                            showFloatWindow();
                        }
                        else {
                            copyUrl();
                        }
                    }
                },
                R.layout.pop_bottom_list,
                R.layout.pop_bottom_list_item)
                .show();
    }
    private void copyUrl(){
        if (webViewHelper!=null && webViewHelper.getUrl().length()!=0){
            ClipboardUtils.copyText(webViewHelper.getUrl());
            ToastUtil.show(R.string.copy_success);
        }
    }

    private void showFloatWindow(){
        // The lambda runs from checkFloatPermission; both branches first copy the trimmed
        // on-screen title into the entity's name.
        QuickWebFloatPopHelper.INSTANCE.checkFloatPermission(this, ()->{
            // An entity the manager already lists is only refreshed and the activity finishes; an
            // entity it does not list is handed, with this webView, to showFloat.
            if (QuickWebManager.getInstance().getEntityList().contains(entity)){
                entity.setName(mBinding.tvCenterTitle.getText().toString().trim());
                QuickWebManager.getInstance().refreshEntity(entity);
                finish();
                return null;
            }
            entity.setName(mBinding.tvCenterTitle.getText().toString().trim());
           QuickWebFloatPopHelper.INSTANCE.showFloat(this,entity,webView,false);
            return null;
        },null);
    }

    @Override
    public void onEvent() {
        click(mBinding.ivLeftBack,v->{
            getOnBackPressedDispatcher().onBackPressed();
        });
        click(mBinding.btMore,v->{
            showMoreMenu();
        });
        click(mBinding.btClose,v->{
            saveAndClose();
        });
    }

    /**
     * Only entities already in the manager's list get their name updated before the activity
     * finishes.
     */
    public final void saveAndClose(){
        if (QuickWebManager.getInstance().getEntityList().contains(entity)){
            entity.setName(mBinding.tvCenterTitle.getText().toString().trim());
            QuickWebManager.getInstance().refreshEntity(entity);
        }
        finish();

    }

    @Override
    public boolean onHandleOnBackPressed() {
        // Always returns true, after either stepping back in page history or closing through
        // saveAndClose.
        if (webViewHelper.canGoBack()) {
            webViewHelper.goBack();
        } else {
           saveAndClose();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super so the helper sees results of requests the page triggered.
        webViewHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webViewHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * No entity is passed, so the page loads from content and the right-hand controls stay hidden.
     */
    public static void startWithContent(Context context, int type, String content) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }
}

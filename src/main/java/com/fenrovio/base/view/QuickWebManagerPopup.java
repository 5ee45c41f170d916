/*
 * Shows the user's quick-web tiles in a blurred, six-column grid popup. Tiles are fetched from the
 * server page by page as the user loads more, and a sentinel add tile is kept as the last item.
 * onCreate finds the views, then runs setupBlur, setupRecyclerView and initAddEntryAndLoad in that
 * order; the last of these loads the first page. Tapping a tile opens it in WebViewActivity, or,
 * in edit mode, opens QuickWebSetPopup for tiles of appType 1. Password-protected tiles first pass
 * through QuickWebVerifyPswPopup. Deletes go through a confirmation popup and a server call, and
 * each success increments deletedCount so later page offsets stay aligned.
 */
package com.fenrovio.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.R;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.adapter.PopQuickWebManagerRvAdapter;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.QuickWebDeleteApi;
import com.fenrovio.base.http.api.QuickWebGetListApi;
import com.fenrovio.base.quickweb.QuickWebEntity;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.base.view.web.WebViewActivity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.hjq.http.exception.ServerException;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.PositionPopupView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

public class QuickWebManagerPopup extends PositionPopupView {

    public PopQuickWebManagerRvAdapter adapter = new PopQuickWebManagerRvAdapter();

    public QuickWebManagerPopup(@NonNull Context context) {
        super(context);
    }

    public View manageButton;
    public View completeButton;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    /**
     * Local sentinel tile whose uuid is "ICON_ADD". The click handler matches that uuid to open
     * the add popup, and loadList and saveEntity keep this tile last.
     */
    public QuickWebEntity addEntry;

    @Override
    public void onCreate() {
        super.onCreate();
        this.recyclerView = findViewById(R.id.rv);
        this.refreshLayout = findViewById(R.id.srl);
        this.manageButton = findViewById(R.id.bt_manager);
        this.completeButton = findViewById(R.id.bt_complete);

        manageButton.setVisibility(View.VISIBLE);
        completeButton.setVisibility(View.GONE);

        ClickUtils.applySingleDebouncing(this.manageButton, view -> {
            // In edit mode, touches outside the popup no longer dismiss it. Tapping completeButton
            // restores that.
            this.popupInfo.isDismissOnTouchOutside = false;
            this.manageButton.setVisibility(View.GONE);
            this.completeButton.setVisibility(View.VISIBLE);
            adapter.setEditMode(true);
        });

        ClickUtils.applySingleDebouncing(this.completeButton, view -> {
            this.popupInfo.isDismissOnTouchOutside = true;
            this.manageButton.setVisibility(View.VISIBLE);
            this.completeButton.setVisibility(View.GONE);
            adapter.setEditMode(false);
        });

        // Pull-to-refresh is off. Only load-more is on, and it fetches the next page through
        // loadList.
        this.refreshLayout.setEnableRefresh(false);
        this.refreshLayout.setEnableLoadMore(true);
        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadList();
            }
        });

        setupBlur();
        setupRecyclerView();
        initAddEntryAndLoad();
    }

    /**
     * Makes doMeasure run the superclass measurement only on its first call.
     */
    public boolean firstMeasure = true;

    /**
     * Page numbers are 1-based. The offset sent is pageSize * (pageNumber - 1) less the tiles
     * deleted so far, so page 3 of size 20 starts at 40 when nothing was deleted.
     */
    public int pageNumber = 1;
    public int pageSize = 20;
    /**
     * Counts tiles deleted on the server since the popup opened. loadList subtracts it from the
     * page offset and from the end-of-list check, because each deletion shifts later server items
     * one place forward.
     */
    private int deletedCount = 0;

    public final void setupBlur() {
        float radius = 5;
        // Blurs the activity's content root behind the popup, clears each frame with the window
        // background, and clips the blur view to the outline of its background drawable.
        View decorView = getActivity().getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();

        BlurView blurView = (BlurView) findViewById(R.id.blurView);
        blurView.setupWith(rootView, new RenderScriptBlur(getActivity()))
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(radius);

        blurView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        blurView.setClipToOutline(true);
    }

    private void setupRecyclerView() {
        int spanCount = 6;
        int spacing = SizeUtils.dp2px(6);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            QuickWebEntity entity = this.adapter.getItem(position);
            if (entity != null) {
                // The add tile opens the add popup in both normal and edit mode.
                if (entity.getUuid().equals("ICON_ADD")) {
                    showAddPopup();
                    return;
                }

                if (!this.adapter.getEditMode()) {
                    verifyAndOpen(entity, true);
                } else {
                    // In edit mode, only tiles with appType 1 react to a tap; the others do
                    // nothing.
                    if (entity.getAppType() == 1) {
                        showEditPopup(entity, true);
                    }
                }
            }
        });

        adapter.addChildClickViewIds(R.id.bt_delete);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.bt_delete) {
                QuickWebEntity entity = this.adapter.getItem(position);
                if (entity != null) {
                    confirmDelete(entity);
                }
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, false));
    }

    public final void openEntity(QuickWebEntity entity) {
        WebViewActivity.start(getActivity(), entity);
        dismiss();
    }

    public final void confirmDelete(QuickWebEntity entity) {
        CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(getActivity(),
                StringUtils.getString(R.string.pop_quick_web_manager_delete_bt_confirm),
                StringUtils.getString(R.string.pop_quick_web_manager_delete_title),
                StringUtils.getString(R.string.pop_quick_web_manager_delete_tips));
        popup.setOnConfirmClickListener(() -> {
            deleteEntity(entity);
        });

        // The popup is kept on dismiss (isDestroyOnDismiss false).
        new XPopup.Builder(getActivity())
                .isDestroyOnDismiss(false)
                .moveUpToKeyboard(true)
                .asCustom(popup)
                .show();
    }

    public final void showAddPopup() {
        QuickWebSetPopup popup = new QuickWebSetPopup(getActivity(), null);
        popup.setOnSaveListener(entity -> {
            saveEntity(entity);
        });
        new XPopup.Builder(getActivity())
                .isViewMode(true)
                .hasShadowBg(false)
                .isDestroyOnDismiss(false)
                .moveUpToKeyboard(true)
                .dismissOnTouchOutside(false)
                .asCustom(popup)
                .show();
    }

    /**
     * With openDirectly true, this runs verifyAndOpen(entity, false), which calls back here with
     * false, so the edit popup opens only after any password check.
     */
    public final void showEditPopup(QuickWebEntity entity, boolean openDirectly) {
        if (openDirectly) {
            // 如果是直接打开，需要验证
            verifyAndOpen(entity, false);
            return;
        }

        QuickWebSetPopup popup = new QuickWebSetPopup(getActivity(), entity);
        popup.setOnSaveListener(e -> {
            saveEntity(e);
        });

        new XPopup.Builder(getActivity())
                .isViewMode(true)
                .hasShadowBg(false)
                .isDestroyOnDismiss(false)
                .moveUpToKeyboard(true)
                .dismissOnTouchOutside(false)
                .asCustom(popup)
                .show();
    }

    public final void saveEntity(QuickWebEntity entity) {
        if (entity == null) return;

        // Matching depends on QuickWebEntity.equals. For an existing tile, appType and
        // allowUserDelete are copied from the listed tile onto the saved entity before it replaces
        // that tile.
        int index = adapter.getData().indexOf(entity);
        if (index >= 0) {
            entity.setAppType(adapter.getData().get(index).getAppType());
            entity.setAllowUserDelete(adapter.getData().get(index).getAllowUserDelete());
            adapter.getData().set(index, entity);
        } else {
            // A new entity is inserted just before the last item, the add tile. For example, [A,
            // B, ADD] has size 3, so insertion at 2 gives [A, B, new, ADD]. This relies on the
            // list never being empty; with no items the index would be -1.
            adapter.getData().add(adapter.getData().size() - 1, entity);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void doMeasure() {
        // Later measure passes are ignored, so the popup keeps the layout from its first
        // measurement.
        if (firstMeasure) {
            super.doMeasure();
            firstMeasure = false;
        }
    }

    public final void verifyAndOpen(QuickWebEntity entity, boolean openDirectly) {
        // A password-protected tile is opened or edited only from the verify popup's listener,
        // with the entity that popup passes back. Otherwise the same branch runs at once.
        if (entity.isPwdOpen()) {
            QuickWebVerifyPswPopup popup = new QuickWebVerifyPswPopup(getActivity(), entity);
            popup.setOnVerifyListener(e -> {
                if (openDirectly) {
                    openEntity(e);
                } else {
                    showEditPopup(e, false);
                }
            });

            new XPopup.Builder(getActivity())
                    .isViewMode(true)
                    .isDestroyOnDismiss(false)
                    .moveUpToKeyboard(true)
                    .asCustom(popup)
                    .show();
        } else {
            if (openDirectly) {
                openEntity(entity);
            } else {
                showEditPopup(entity, false);
            }
        }
    }

    public final void deleteEntity(QuickWebEntity entity) {
        showLoading();
        HttpEngine.postAsync(this, new QuickWebDeleteApi()
                .setQaUuid(entity.getUuid())
                .setAppType(String.valueOf(entity.getAppType())), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                dismissLoading();
                HttpExceptionHandler.resolveException(e);
            }

            @Override
            public void onSucceed(HttpData<Boolean> data) {
                // Only a non-null true counts as success. Anything else is routed to onFail with a
                // generic error, which also dismisses the loading dialog.
                if (data.getData() != null && data.getData()) {
                    dismissLoading();
                    ToastUtil.show(R.string.pop_quick_web_manager_delete_toast_success);
                    adapter.remove(entity);
                    // With pageNumber 2 and size 20, one deletion moves the next offset from 20 to
                    // 19.
                    deletedCount++;
                    adapter.notifyDataSetChanged();
                } else {
                    onFail(new ServerException(StringUtils.getString(R.string.common_operate_fail)));
                }
            }
        });
    }

    public final void loadList() {
        HttpEngine.postAsync(this, new QuickWebGetListApi()
                .setPageNumber(pageNumber)
                .setPageSize(pageSize)
                .setPageStart(pageSize * (pageNumber - 1) - deletedCount), new SimpleHttpCallback<HttpData<QuickWebGetListApi.Response>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                HttpExceptionHandler.resolveException(e);
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSucceed(HttpData<QuickWebGetListApi.Response> data) {
                if (data.getData() != null && data.getData().getItems() != null) {
                    // keep the add entry as the last item
                    adapter.remove(addEntry);
                    data.getData().getItems().add(addEntry);
                    adapter.addData(data.getData().getItems());

                    // End check. For example, with pageNumber 1, size 20, no deletions and a
                    // totalCount of 15, 20 >= 15 stops loading and pageNumber stays 1. With a
                    // totalCount of 45, pageNumber becomes 2 and more can be loaded.
                    if (pageNumber * pageSize - deletedCount >= data.getData().getTotalCount()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        pageNumber++;
                        refreshLayout.finishLoadMore();
                    }
                }
                // Every success path reaches this line, including a response with no items, so the
                // load-more indicator stops.
                refreshLayout.finishLoadMore();
            }
        });
    }

    public final void initAddEntryAndLoad() {
        addEntry = new QuickWebEntity();
        addEntry.setUuid("ICON_ADD");
        // The add tile is added before the first request, so the grid shows it at once and
        // saveEntity has a last item to insert before.
        adapter.addData(addEntry);
        loadList();
    }

    /**
     * The loading dialog is shown only when the host activity is a BaseActivity; otherwise
     * showLoading and dismissLoading do nothing.
     */
    private void showLoading() {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showLoadingDialog("");
            }
        }
    }

    private void dismissLoading() {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).hideDialog();
            }
        }
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_quick_web_manager;
    }


}

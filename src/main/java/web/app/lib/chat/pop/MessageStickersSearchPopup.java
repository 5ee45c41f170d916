/*
 * A bottom sheet that searches stickers by keyword through a paged HTTP API and shows the results
 * in a four-column grid. Pressing Enter in the search field resets paging to page 1, then either
 * clears the list (for empty input) or starts a search. Load-more reuses the stored keyword and
 * the current page, and each non-empty response moves the page forward. Tapping a result passes it
 * to the listener and closes the sheet, while a long press opens a confirmation popup that leads
 * to onSave. show() replaces the base keyboard handling, so the sheet slides above the keyboard,
 * and the shared popupHeight field keeps the tallest height seen so dismiss and keyboard-hide can
 * restore it.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.view.custom.xdivider.builder.XGridBuilder;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.util.KeyboardUtils;
import com.lxj.xpopup.util.XPopupUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.FrgStickersMallFeaturedRvAdapter;
import web.app.lib.chat.api.StickersSearchListApi;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;

/**
 * 表情搜索
 */
public class MessageStickersSearchPopup extends BottomPopupView {
    public OnActionListener listener;
    public EditText searchEdit;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public View moreButton;
    public View noSearchAreaView;
    public View noSearchIcon;
    public View noSearchText;


    /**
     * Results requested per call; together with page it sets the request offset pageSize * (page -
     * 1), e.g. page 3 starts at 60.
     */
    public int pageSize = 30;
    /**
     * 1-based number of the page the next request asks for; it is reset to 1 by Enter and
     * onDismiss and advanced only by a non-empty response.
     */
    public int page = 1;
    public String hint;
    public String ownerId;
    public FrgStickersMallFeaturedRvAdapter adapter = new FrgStickersMallFeaturedRvAdapter();
    /**
     * Last submitted search text. Load-more reads this field, not the edit text, so typing without
     * pressing Enter does not change which results further pages load; empty means no search is
     * active.
     */
    public String keyword;

    /**
     * ownerId is sent as the user uid of every search request.
     */
    public MessageStickersSearchPopup(Context context, String ownerId, String hint, OnActionListener listener) {
        super(context);
        this.ownerId = ownerId;
        this.hint = hint;
        this.listener = listener;
        this.keyword = "";
        this.page = 1;
    }

    /**
     * Uses recyclerView, so it must run after onCreate has looked up the views.
     */
    private void setupRecyclerView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_list, null);
        adapter.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new XGridBuilder(getContext())
                .setHLineSpacing(20)
                .setVLineSpacing(16)
                .build());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the outer adapter field; getItemOrNull yields null for a position
                // outside the data, which ends the click.
                StickersBean item = MessageStickersSearchPopup.this.adapter.getItemOrNull(position);
                if (item == null) return;
                // Without a listener the tap does nothing and the sheet stays open.
                if (listener != null) {
                    // The sticker key is copied from the id before handing the item over, as
                    // onConfirmClick also does.
                    item.setStickersKey(item.getId());
                    listener.onSelect(item);
                    dismiss();
                }
            }
        });
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                StickersBean item = MessageStickersSearchPopup.this.adapter.getItemOrNull(position);
                if (item == null) return true;
                showSaveConfirm(view, item);
                // Returning true consumes the long press so it does not also fire as a click.
                return true;
            }
        });
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_message_stickers_search;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        moreButton = findViewById(R.id.bt_more);
        noSearchAreaView = findViewById(R.id.area_no_search);
        noSearchIcon = findViewById(R.id.iv_no_search);
        noSearchText = findViewById(R.id.tv_no_search);
        refreshLayout = findViewById(R.id.srl);
        searchEdit = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.rv);

        // Only pull-up load-more is allowed; a new first page comes from Enter.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Continues the last submitted search at the current page value.
                searchStickers(keyword);
            }
        });

        findViewById(R.id.iv_cancel).setOnClickListener(v -> dismiss());
        moreButton.setOnClickListener(v -> {
            if (listener != null) listener.onMoreClick();
            dismiss();
        });

        searchEdit.setOnKeyListener((v, keyCode, event) -> {
            if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Setting page back to 1 makes the next response replace the list instead of
                // appending to it.
                page = 1;

                CharSequence editable = searchEdit.getEditableText();
                // An empty field clears the results locally without sending a request.
                if (editable.length() == 0) {
                    keyword = "";
                    adapter.setList(new ArrayList<>());
                    updateViewVisibility();
                } else {
                    keyword = editable.toString();
                    searchStickers(editable.toString());
                }
                KeyboardUtils.hideSoftInput(MessageStickersSearchPopup.this);
            }
            // Returning false lets the EditText still handle the key itself.
            return false;
        });

        setupRecyclerView();
        updateViewVisibility();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        keyword = "";
        page = 1;
    }

    /**
     * The parameter shadows the keyword field. Offset example: with pageSize 30, page 1 starts at
     * 0 and page 2 at 30.
     */
    private void searchStickers(String keyword) {
        HttpEngine.getAsync(this, new StickersSearchListApi()
                        .setUserUid(ownerId)
                        .setName(keyword)
                        .setPageNumber(page)
                        .setPageSize(pageSize)
                        .setPageStart(pageSize * (page - 1)),
                new SimpleHttpCallback<HttpData<StickersSearchListApi.Response>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        // On failure page is unchanged, so the next load-more asks for the same
                        // page again.
                        HttpExceptionHandler.resolveException(e);
                        refreshLayout.finishLoadMore();
                        updateViewVisibility();
                    }

                    @Override
                    public void onSucceed(HttpData data) {
                        // When data or records are null, only the loading indicator is stopped;
                        // list and page stay as they were.
                        if (data.getData() != null && ((StickersSearchListApi.Response) data.getData()).getRecords() != null) {
                            if (page == 1) {
                                adapter.setList(((StickersSearchListApi.Response) data.getData()).getRecords());
                            } else {
                                adapter.addData(((StickersSearchListApi.Response) data.getData()).getRecords());
                            }
                            // An empty page marks no more data, which stops further load-more; any
                            // other page advances page for the next request.
                            if (((StickersSearchListApi.Response) data.getData()).getRecords().isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                page++;
                                refreshLayout.finishLoadMore();
                            }
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        updateViewVisibility();
                    }
                });
    }

    /**
     * The confirmation appears above the long-pressed view; with no activity it returns without
     * showing anything.
     */
    public final void showSaveConfirm(View view, StickersBean item) {
        if (getActivity() == null) return;
        StickersConfirmPopup stickersConfirmPopup = new StickersConfirmPopup(getActivity(), StringUtils.getString(R.string.chat_stickers_save), false);
        stickersConfirmPopup.setOnConfirmClickListener(new StickersConfirmPopup.OnConfirmClickListener() {
            @Override
            public void onKeepOpenClick() {
            }

            @Override
            public void onConfirmClick() {
                if (listener != null) {
                    item.setStickersKey(item.getId());
                    // onSave is reached only after the user confirms and only when a listener is
                    // set.
                    listener.onSave(item);
                }
            }
        });

        new XPopup.Builder(getActivity())
                .moveUpToKeyboard(true)
                .atView(view)
                .isClickThrough(true)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .popupPosition(PopupPosition.Top)
                .asCustom(stickersConfirmPopup)
                .show();
    }

    /**
     * After closing, the recorded popupHeight is applied again with the normal max height,
     * replacing the half-screen cap that moveContentUp uses.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        int popupHeightSaved = this.popupHeight;
        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(),
                getMaxWidth(), getMaxHeight(), getPopupWidth(), popupHeightSaved, null);
    }

    /**
     * The swap is posted to the activity content view, so it runs on a later UI pass than
     * super.show(). It removes the base listener for this popup and registers one that sends
     * keyboard changes to this class's handlers.
     */
    @Override
    public BasePopupView show() {
        super.show();
        getActivity().getWindow().getDecorView().findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.removeLayoutChangeListener(getHostWindow(), MessageStickersSearchPopup.this);
                KeyboardUtils.registerSoftInputChangedListener(getHostWindow(), MessageStickersSearchPopup.this, new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        onKeyboardHeightChange(height);

                        // Also forwards the height to an xPopupCallback when one is configured.
                        if (MessageStickersSearchPopup.this.popupInfo != null && MessageStickersSearchPopup.this.popupInfo.xPopupCallback != null) {
                            MessageStickersSearchPopup.this.popupInfo.xPopupCallback.onKeyBoardStateChanged(MessageStickersSearchPopup.this, height);
                        }
                        // A height of 0 means the keyboard is hidden; hasMoveUp records whether
                        // the content is currently raised.
                        if (height == 0) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    MessageStickersSearchPopup.this.onKeyboardHidden(MessageStickersSearchPopup.this);
                                }
                            });
                            MessageStickersSearchPopup.this.hasMoveUp = false;
                        } else {
                            MessageStickersSearchPopup.this.onKeyboardShown(height, MessageStickersSearchPopup.this);
                            MessageStickersSearchPopup.this.hasMoveUp = true;
                        }
                    }
                });
            }
        });
        return this;
    }

    /**
     * With no keyword, the no-search icon and text show and the result list hides; with a keyword,
     * the list shows. The more button shows when there is no keyword or no results, e.g. keyword
     * "cat" with 0 results.
     */
    public final void updateViewVisibility() {
        moreButton.setVisibility(TextUtils.isEmpty(keyword) || adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);

        noSearchIcon.setVisibility(TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
        noSearchText.setVisibility(TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
    }

    /**
     * Last non-zero keyboard height, read later by the posted runnable in onKeyboardShown.
     */
    public int keyboardHeight = 0;

    /**
     * The target is the smaller of the content height and the measured impl height, and
     * popupHeight only grows to it. For example, content 900 and impl 700 give 700, so a stored
     * 800 stays 800. The sheet then slides back to its resting position over 100 ms.
     */
    public void onKeyboardHidden(BasePopupView pv) {
        int contentHeight = pv.getPopupContentView().getHeight();
        int implH = pv.getPopupImplView() != null ? pv.getPopupImplView().getMeasuredHeight() : contentHeight;
        int targetHeight = Math.min(contentHeight, implH);
        popupHeight = Math.max(popupHeight, targetHeight);
        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(), getMaxWidth(), getMaxHeight(), getPopupWidth(), popupHeight, null);
        pv.getPopupContentView().animate().translationY(0)
                .setInterpolator(new LinearInterpolator())
                .setDuration(100).start();
    }

    /**
     * Stores the height in the field and moves the content on a posted pass; because the field is
     * read at run time, the latest height wins when two changes arrive close together.
     */
    public void onKeyboardShown(int height, BasePopupView pv) {
        keyboardHeight = height;
        pv.post(new Runnable() {
            @Override
            public void run() {
                moveContentUp(MessageStickersSearchPopup.this.keyboardHeight, pv);
            }
        });
    }

    /**
     * Acts only when moveUpToKeyboard is enabled. It caps the max height at half the screen (e.g.
     * 1000 px on a 2000 px screen) and lifts the content by the keyboard height over 180 ms.
     */
    public final void moveContentUp(int keyboardHeight, BasePopupView pv) {
        if (pv.popupInfo != null && pv.popupInfo.isMoveUpToKeyboard) {
            int contentHeight = pv.getPopupContentView().getHeight();
            int implH = pv.getPopupImplView() != null ? pv.getPopupImplView().getMeasuredHeight() : contentHeight;
            int targetHeight = Math.min(contentHeight, implH);
            popupHeight = Math.max(popupHeight, targetHeight);
            XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(), getMaxWidth(), (int) (ScreenUtils.getScreenHeight() * .5f),
                    getPopupWidth(), popupHeight, null);
            pv.getPopupContentView().animate()
                    .translationY(-keyboardHeight)
                    .setDuration(180)
                    .setInterpolator(new LinearOutSlowInInterpolator()).start();
        }
    }

    /**
     * Starts at 0 and is only ever raised by max(), so it holds the tallest content height
     * recorded.
     */
    public int popupHeight = 0;

    public interface OnActionListener {
        void onMoreClick();

        void onSelect(StickersBean item);

        void onSave(StickersBean item);
    }
}

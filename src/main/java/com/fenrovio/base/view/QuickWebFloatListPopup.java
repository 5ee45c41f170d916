/*
 * Full-screen popup that lists the quick-web entries held by QuickWebManager and lets the user
 * open, close or clear them. While it is shown, the floating quick-web bubble is hidden through
 * QuickWebFloatPopHelper. On dismiss, the bubble comes back only if entries remain. Opening an
 * entry goes through the top activity: when a WebViewActivity is already on top, that page is
 * either kept or finished before the new one starts. Removing the last entry, or clearing, hides
 * the bubble for good and closes the popup.
 */
package com.fenrovio.base.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.fenrovio.base.R;
import com.fenrovio.base.adapter.PopQuickWebFloatListRvAdapter;
import com.fenrovio.base.quickweb.QuickWebEntity;
import com.fenrovio.base.quickweb.QuickWebFloatPopHelper;
import com.fenrovio.base.quickweb.QuickWebManager;
import com.fenrovio.base.view.custom.xdivider.builder.XLinearBuilder;
import com.fenrovio.base.view.web.WebViewActivity;
import com.lxj.xpopup.impl.FullScreenPopupView;

public class QuickWebFloatListPopup extends FullScreenPopupView {

    public PopQuickWebFloatListRvAdapter adapter;

    public QuickWebFloatListPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_quick_web_float_list;
    }

    public RecyclerView recyclerView;
    public View area;
    public View subarea;
    public View clearButton;
    public View clearConfirmButton;

    @Override
    public void onCreate() {
        super.onCreate();
        this.area = findViewById(R.id.area);
        this.subarea = findViewById(R.id.subarea);
        this.recyclerView = (RecyclerView) findViewById(R.id.rv);
        this.clearButton = findViewById(R.id.bt_clear);
        this.clearConfirmButton = findViewById(R.id.bt_clear_confirm);

        // Resets clearing to its two-step state: the first tap on clearButton only reveals
        // clearConfirmButton, and only the confirm button calls clearAll.
        clearButton.setVisibility(View.VISIBLE);
        clearConfirmButton.setVisibility(View.GONE);

        initAdapter();

        // A tap on either background region closes the popup.
        ClickUtils.applySingleDebouncing(this.area, view -> {
            dismiss();
        });

        ClickUtils.applySingleDebouncing(this.subarea, view -> {
            dismiss();
        });

        ClickUtils.applySingleDebouncing(this.clearButton, view -> {
            clearButton.setVisibility(View.GONE);
            clearConfirmButton.setVisibility(View.VISIBLE);
        });

        ClickUtils.applySingleDebouncing(this.clearConfirmButton, view -> {
            clearAll();
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        // Hides the floating bubble while this list covers the screen; onDismiss shows it again if
        // entries remain.
        QuickWebFloatPopHelper.INSTANCE.hideFloatPop(false);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Re-shows the bubble over whatever activity is now on top, but only if something is left
        // to float. After removeEntity or clearAll has called hideFloatPop(true), an empty list
        // keeps the bubble hidden.
        if (!QuickWebManager.getInstance().getEntityList().isEmpty()) {
            QuickWebFloatPopHelper.INSTANCE.showFloat(ActivityUtils.getTopActivity(), null, null, true);
        }
    }

    private void initAdapter() {
        adapter = new PopQuickWebFloatListRvAdapter();

        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Reads from the field adapter rather than the lambda parameter of the same name, so
            // the typed getItem of PopQuickWebFloatListRvAdapter is used.
            QuickWebEntity entity = this.adapter.getItem(position);
            if (entity != null) {
                openEntity(entity);
            }
        });

        // Child clicks are only delivered for ids registered here, so the close button must be
        // added before its listener can fire.
        adapter.addChildClickViewIds(R.id.bt_close);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.bt_close) {
                QuickWebEntity entity = this.adapter.getItem(position);
                if (entity != null) {
                    removeEntity(entity);
                }
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new XLinearBuilder(getContext())
                .setSpacing(12.0F)
                .setColor(Color.TRANSPARENT)
                .build());

        // The list is filled once, when the popup is created.
        adapter.setList(QuickWebManager.getInstance().getEntityList());
    }

    private void openEntity(QuickWebEntity entity) {
        // If the tapped entry is already the page on top, nothing is started and the popup just
        // closes.
        if (ActivityUtils.getTopActivity() instanceof WebViewActivity && entity.equals(((WebViewActivity) ActivityUtils.getTopActivity()).getEntity())) {
            dismiss();
            return;
        }

        // A different entry: the web page on top is finished before the new one starts, so web
        // pages replace each other instead of piling up.
        if (ActivityUtils.getTopActivity() instanceof WebViewActivity) {
            ((WebViewActivity) ActivityUtils.getTopActivity()).finish();
        }

        WebViewActivity.start(getActivity(), entity);
        dismiss();
    }

    public final void removeEntity(QuickWebEntity entity) {
        QuickWebEntity currentEntity = null;
        if (ActivityUtils.getTopActivity() instanceof WebViewActivity) {
            currentEntity = ((WebViewActivity) ActivityUtils.getTopActivity()).getEntity();
        }

        // The second argument is false only when the removed entry is the one open in the top
        // WebViewActivity, and true in every other case, including when no web page is on top.
        QuickWebManager.getInstance().removeEntity(entity, currentEntity == null || !currentEntity.equals(entity));
        adapter.remove(entity);
        adapter.notifyDataSetChanged();

        // Once the last entry is removed, the bubble is hidden with true and the popup closes.
        // Because the list is then empty, onDismiss will not show the bubble again.
        if (QuickWebManager.getInstance().getEntityList().isEmpty()) {
            QuickWebFloatPopHelper.INSTANCE.hideFloatPop(true);
            dismiss();
        }
    }

    public final void clearAll() {
        QuickWebEntity entity = null;
        if (ActivityUtils.getTopActivity() instanceof WebViewActivity) {
            entity = ((WebViewActivity) ActivityUtils.getTopActivity()).getEntity();
        }

        // When a web page is on top, its own entry survives via clearExcept. Otherwise, every
        // entry is cleared.
        if (entity != null) {
            QuickWebManager.getInstance().clearExcept(entity);
        } else {
            QuickWebManager.getInstance().clearAll();
        }

        QuickWebFloatPopHelper.INSTANCE.hideFloatPop(true);
        dismiss();
    }
}

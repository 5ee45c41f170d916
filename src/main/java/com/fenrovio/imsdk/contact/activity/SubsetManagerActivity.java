/*
 * Lists the user's contact subsets from the local database in one of two modes chosen by the
 * "isModify" extra. In modify mode rows can be dragged to reorder, renamed inline, deleted or
 * added. In move mode, tapping a row reassigns the contact passed as "contactId" to that subset.
 * Each change is sent through HttpEngine; on success the local database is updated,
 * fetchSubsetListFromServer replaces the stored subsets with the server list, and
 * loadSubsetsFromDb rebinds the adapter from the database. A "updateSubsetList" post on
 * LiveDataBus also triggers that rebind.
 */
package com.fenrovio.imsdk.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.utils.ImeUtils;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.xdivider.builder.XLinearBuilder;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.adapter.SubsetManagerAdapter;
import com.fenrovio.imsdk.contact.api.SubsetAddApi;
import com.fenrovio.imsdk.contact.api.SubsetDeleteApi;
import com.fenrovio.imsdk.contact.api.SubsetListApi;
import com.fenrovio.imsdk.contact.api.SubsetModifyApi;
import com.fenrovio.imsdk.contact.api.SubsetUpdateContactApi;
import com.fenrovio.imsdk.contact.databinding.ActivitySubsetManageBinding;
import com.fenrovio.imsdk.contact.pop.SubsetAddPopup;
import com.fenrovio.imsdk.contact.pop.SubsetDeleteTipsPopup;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.SubsetEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.lxj.xpopup.XPopup;

import java.util.List;

/**
 * desc：分组管理
 */
public class SubsetManagerActivity extends BaseActivity<ActivitySubsetManageBinding> {

    private SubsetManagerAdapter adapter;

    /**
     * Read from "isModify" with a default of false, so launching without the extra opens move
     * mode.
     */
    private boolean modifyMode;
    /**
     * Set by onEditFocused; while non-null, dispatchTouchEvent checks every ACTION_DOWN for a tap
     * outside the focused field.
     */
    private EditText focusedEditText;
    private String contactId;
    private String selectedSubsetId;
    private String userId;
    /**
     * True only while loadSubsetsFromDb rebinds the list, so rename and move callbacks fired
     * during that rebind return early.
     */
    private boolean reloading;

    /**
     * Sets only the mode flag, so contactId and selectedSubsetId stay null in modify mode.
     */
    public static void startForModify(Context context) {
        Intent intent = new Intent(context, SubsetManagerActivity.class);
        intent.putExtra("isModify", true);
        context.startActivity(intent);
    }

    public static void startForMove(Context context, String contactId, String selectedSubsetId) {
        Intent intent = new Intent(context, SubsetManagerActivity.class);
        intent.putExtra("isModify", false);
        intent.putExtra("contactId", contactId);
        intent.putExtra("selectedSubsetId", selectedSubsetId);
        context.startActivity(intent);
    }

    @Override
    public boolean isShowActionBar() {
        return false;
    }

    @Override
    public void initView() {
        setViewHeight(mBinding.areaActionBar.area);
        setViewNavigationHeight(mBinding.rv);
        modifyMode = getIntent().getBooleanExtra("isModify", false);
        contactId = getIntent().getStringExtra("contactId");
        selectedSubsetId = getIntent().getStringExtra("selectedSubsetId");
        // Logged-in user's UID, sent as the owner on every subset request.
        userId = SpManager.getInstance().getLoginInfo().getUserUID();

        mBinding.areaActionBar.headerTitleTv.setText(modifyMode ? R.string.contact_subset_manager : R.string.contact_subset_move);
        // The right header action appears only in modify mode; its click simply finishes the
        // screen.
        mBinding.areaActionBar.headerRightTv.setVisibility(modifyMode ? View.VISIBLE : View.GONE);
        // Must come before loadSubsetsFromDb, which calls adapter.setList.
        initAdapter();
        loadSubsetsFromDb();
    }

    /**
     * Reads every subset synchronously and refreshes the whole list. In modify mode it re-enables
     * dragging, which onItemMoved switched off.
     */
    private void loadSubsetsFromDb() {
        reloading = true;
        List<SubsetEntity> list = DbManager.getInstance().getSubsetManager().getAllSubsets();

        adapter.setList(list);
        adapter.notifyDataSetChanged();
        if (modifyMode) {
            setDragMode(true);
        }
        reloading = false;
    }

    private void initAdapter() {
        // The adapter takes modifyMode and selectedSubsetId at construction, so both must be read
        // from the intent first.
        adapter = new SubsetManagerAdapter(modifyMode, selectedSubsetId, new SubsetManagerAdapter.OnManagerActionListener() {
            @Override
            public void onItemMoved(int fromPosition, SubsetEntity source, int toPosition, SubsetEntity target,
                                    boolean insertBefore, boolean insertAfter) {
                // 关闭拖拽模式
                setDragMode(false);
                // Dragging stays off until the request ends, either through the onFail revert or
                // through the reload after the server fetch.
                moveSubset(fromPosition, source, toPosition, target, insertBefore, insertAfter);
            }

            @Override
            public void onEditFocused(int position, SubsetEntity item, EditText editText) {
                focusedEditText = editText;
            }

            @Override
            public void onDeleteClicked(int position, SubsetEntity item) {
                deleteSubset(item);
            }

            @Override
            public void onNameChanged(int position, SubsetEntity item, EditText editText, String name) {
                renameSubset(position, item, editText, name);
            }
        });

        // Only move mode reacts to row taps; in modify mode rows are edited in place instead.
        if (!modifyMode) {
            adapter.setOnItemClickListener((adapter, view, position) -> {
                // this.adapter is needed because the lambda parameter named adapter shadows the
                // field.
                SubsetEntity item = this.adapter.getItem(position);
                if (item != null) {
                    moveContactToSubset(item);
                }
            });
        }

        mBinding.rv.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rv.setAdapter(adapter);
        mBinding.rv.addItemDecoration(new XLinearBuilder(this)
                .setSpacing(1f).setColor(ColorUtils.getColor(R.color.color_f6f6f6_333333))
                .setLeftPadding(16f).build());
    }

    @Override
    public void onEvent() {
        click(mBinding.areaActionBar.headerLeftBackIv, v -> getOnBackPressedDispatcher().onBackPressed());
        click(mBinding.areaActionBar.headerRightTv, v -> finish());
        click(mBinding.btAdd, v -> showAddPopup());
        // Tied to this activity's lifecycle, so reloads stop once it is destroyed.
        LiveDataBus.getInstance().with("updateSubsetList", String.class).observe(this, s -> loadSubsetsFromDb());
    }

    private void showAddPopup() {
        new XPopup.Builder(this).isDestroyOnDismiss(false).asCustom(
                new SubsetAddPopup(this).setConfirmListener(name -> {
                    HttpEngine.postAsyncApp(new SubsetAddApi()
                            .setUserUid(userId)
                            .setUgName(name), new SimpleHttpCallback<HttpData<SubsetEntity>>(new HttpListener<>()) {
                        @Override
                        public void onSucceed(HttpData<SubsetEntity> result) {
                            // A response with no data is sent to onFail, the same path as a
                            // request error.
                            if (result.getData() != null) {
                                DbManager.getInstance().getSubsetManager().insertSubset(result.getData());
                                // Refetching after the local insert makes the stored order and IDs
                                // match the server's.
                                fetchSubsetListFromServer();
                                updateHeaderRightColor();
                            } else {
                                onFail(new IllegalStateException(SubsetManagerActivity.this.getString(R.string.common_operate_fail)));
                            }
                        }
                    });
                })
        ).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press, and only once some row's field has had focus, is checked.
        if (focusedEditText != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 点击区域在自身之外
            if (isTouchOutsideEditText(getCurrentFocus(), ev)) {
                // 取消焦点
                focusedEditText.clearFocus();
                // 关闭键盘
                ImeUtils.hideSoftInput(this);
                // 拦截事件，不向下传递(不拦截会在松开时自动获取焦点)
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its on-window rectangle,
     * edges counted as outside. Example: a field at (100, 200) sized 300x50 counts the touch as
     * inside only for 100 < x < 400 and 200 < y < 250. A null or non-EditText view gives false, so
     * the touch passes through.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }

        return false;
    }

    private void setDragMode(boolean enabled) {
        if (enabled) {
            // Resets the adapter's dragging flag before enabling drag again.
            adapter.setDragging(false);
            adapter.getDraggableModule().setDragEnabled(true);
        } else {
            adapter.getDraggableModule().setDragEnabled(false);
        }
    }

    private void renameSubset(int position, SubsetEntity entity, EditText editText, String name) {
        if (reloading) {
            // 正在重新加载
            return;
        }
        // An empty name is rejected and the field is reset to the stored name.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(R.string.contact_subset_name_empty);
            editText.setText(entity.getUgName());
            return;
        }
        // A default subset with no stored name shows the default-name string, so submitting that
        // same text is not a change.
        if (entity.isDefaultSubset() && TextUtils.isEmpty(entity.getUgName()) && name.equals(StringUtils.getString(R.string.contact_subset_default_name))) {
            // 处于默认分组，名称没变化
            return;
        }
        if (name.equals(entity.getUgName())) {
            // 名称与之前相同
            return;
        }
        // A null order asks the server to change only the name.
        HttpEngine.postAsyncApp(new SubsetModifyApi()
                .setUserUid(userId)
                .setUgUuid(entity.getUgUuid())
                .setUgOrder(null)
                .setUgName(name), new SimpleHttpCallback<HttpData<SubsetEntity>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception exception) {
                super.onFail(exception);
                // Restores the displayed text using the same rule as for display: the default-name
                // string for an unnamed default subset, otherwise the stored name.
                editText.setText(entity.isDefaultSubset() && TextUtils.isEmpty(entity.getUgName()) ? StringUtils.getString(R.string.contact_subset_default_name) : entity.getUgName());
            }

            @Override
            public void onSucceed(HttpData<SubsetEntity> result) {
                if (result.getData() != null) {
                    // Updates the database, the in-memory entity and only this row, with no server
                    // refetch.
                    DbManager.getInstance().getSubsetManager().updateSubsetName(entity.getUgUuid(), name);
                    entity.setUgName(name);
                    adapter.notifyItemChanged(position);
                    updateHeaderRightColor();
                } else {
                    onFail(new IllegalStateException(SubsetManagerActivity.this.getString(R.string.common_operate_fail)));
                }
            }
        });
    }

    private void moveSubset(int fromPosition, SubsetEntity source, int toPosition, SubsetEntity target,
                            boolean insertBefore, boolean insertAfter) {
        if (reloading) {
            // 正在重新加载
            return;
        }
        // The requested order derives from the target's order. Example: target order 5 gives 0
        // with insertBefore, 6 with insertAfter, and 5 with neither. If both flags are set,
        // insertAfter wins because it is checked last.
        long dir = target.getUgOrder();
        if (insertBefore) {
            dir = 0;
        }
        if (insertAfter) {
            dir = target.getUgOrder() + 1;
        }
        // A null name asks the server to change only the order.
        HttpEngine.postAsyncApp(new SubsetModifyApi()
                .setUserUid(userId)
                .setUgUuid(source.getUgUuid())
                .setUgOrder(dir)
                .setUgName(null), new SimpleHttpCallback<HttpData<SubsetEntity>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception exception) {
                super.onFail(exception);
                // 复原顺序
                adapter.getData().remove(source);
                adapter.getData().add(fromPosition, source);
                adapter.notifyDataSetChanged();
                setDragMode(true);
            }

            @Override
            public void onSucceed(HttpData<SubsetEntity> result) {
                if (result.getData() != null) {
                    // 移动成功
                    DbManager.getInstance().getSubsetManager().updateSubsetOrder(source.getUgUuid(), result.getData().getUgOrder());
                    fetchSubsetListFromServer();
                    updateHeaderRightColor();
                } else {
                    onFail(new IllegalStateException(SubsetManagerActivity.this.getString(R.string.common_operate_fail)));
                }
            }
        });
    }

    private void deleteSubset(SubsetEntity data) {
        new XPopup.Builder(this).isDestroyOnDismiss(false).asCustom(
                new SubsetDeleteTipsPopup(this).setConfirmListener(() -> {
                    // Runs only after the user confirms in the tips popup.
                    HttpEngine.postAsyncApp(new SubsetDeleteApi()
                                    .setUserUid(userId)
                                    .setUgUuid(data.getUgUuid()),
                            new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                                @Override
                                public void onSucceed(HttpData<Boolean> booleanHttpData) {
                                    // Only a non-null true counts as success; false or null goes
                                    // to onFail.
                                    if (booleanHttpData.getData() != null && booleanHttpData.getData()) {
                                        DbManager.getInstance().getSubsetManager().deleteSubset(data.getUgUuid());
                                        // deleteContactsOfUser is called with the deleted subset's
                                        // uuid.
                                        DbManager.getInstance().getContactManager().deleteContactsOfUser(data.getUgUuid());
                                        fetchSubsetListFromServer();
                                        updateHeaderRightColor();
                                    } else {
                                        onFail(new IllegalStateException(SubsetManagerActivity.this.getString(R.string.common_operate_fail)));
                                    }
                                }
                            });
                })
        ).show();
    }

    private void updateHeaderRightColor() {
        // Marks the header action in the primary color after a successful change; move mode has no
        // visible header action.
        if (modifyMode)
            mBinding.areaActionBar.headerRightTv.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
    }

    /**
     * Every outcome ends in loadSubsetsFromDb, so the list is rebound even when the request fails.
     */
    private void fetchSubsetListFromServer() {
        HttpEngine.postAsyncApp(new SubsetListApi().setUserUid(userId),
                new SimpleHttpCallback<HttpData<List<SubsetEntity>>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception exception) {
                        super.onFail(exception);
                        loadSubsetsFromDb();
                    }

                    @Override
                    public void onSucceed(HttpData<List<SubsetEntity>> listHttpData) {
                        // The local table is replaced only when the server returns a non-empty
                        // list; a null or empty list keeps the current rows.
                        if (listHttpData.getData() != null && !listHttpData.getData().isEmpty()) {
                            DbManager.getInstance().getSubsetManager().clearSubsets();
                            for (SubsetEntity entity : listHttpData.getData()) {
                                DbManager.getInstance().getSubsetManager().insertSubset(entity);
                            }
                        }
                        loadSubsetsFromDb();
                    }
                });
    }

    /**
     * Sends the contact-to-subset change, then saves the new subset locally and leaves the screen.
     */
    private void moveContactToSubset(SubsetEntity target) {
        HttpEngine.postAsyncApp(new SubsetUpdateContactApi()
                        .setUserUid(userId)
                        .setUguUgUuid(target.getUgUuid())
                        .setUguUserUid(contactId),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Boolean> booleanHttpData) {
                        // Any non-null Boolean, including false, is treated as success here.
                        if (booleanHttpData.getData() != null) {
                            // Records the target subset uuid against the contact through
                            // updateContactAlias.
                            DbManager.getInstance().getContactManager().updateContactAlias(contactId, target.getUgUuid());
                            ToastUtil.show(R.string.business_code_10000);
                            getOnBackPressedDispatcher().onBackPressed();
                        } else {
                            onFail(new IllegalStateException(SubsetManagerActivity.this.getString(R.string.common_operate_fail)));
                        }
                    }
                });
    }
}

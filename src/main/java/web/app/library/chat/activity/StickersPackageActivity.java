/*
 * Shows one sticker pack's details in a four-column grid and lets the user add it to their packs.
 * A caller opens it through startForResult with a chat id and a pack id. initView reads both
 * extras, sets up the adapter and fetches the pack, and the add button posts the pack id for the
 * current user. A successful add notifies the emoji manager's listeners and finishes with
 * RESULT_OK. A failed add only hides the dialog and passes the exception to the shared handler.
 */
package web.app.library.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;

import web.app.lib.chat.api.StickersPackageDetailApi;
import web.app.lib.chat.api.StickersPackageUsedAddApi;
import web.app.lib.chat.utils.EmojiManage;
import web.app.lib.chat.utils.UserInfoUtil;
import web.client.library.chat.adapter.FrgStickersMallFeaturedRvAdapter;
import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersPackageBean;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityStickersPackageBinding;

/**
 * One sticker pack from the store: its stickers, and a button that adds the pack to the user's
 * packs. An added pack is reported back to the caller as "addedPackageId".
 */
public class StickersPackageActivity extends BaseActivity<ActivityStickersPackageBinding> {

    public String chatId;
    /**
     * Pack id from the launching intent. It is sent with both the detail request and the add
     * request and is returned as the result extra. It is null if the caller gave no "packageId"
     * extra.
     */
    public String packageId;
    public FrgStickersMallFeaturedRvAdapter adapter;

    /**
     * The result goes to the given launcher's registered callback, not to the activity argument,
     * which serves only as the intent's context.
     */
    public static void startForResult(Activity activity, String chatId, String packageId, ActivityResultLauncher launcher) {
        Intent intent = new Intent(activity, StickersPackageActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("packageId", packageId);
        launcher.launch(intent);
    }

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        packageId = getIntent().getStringExtra("packageId");
        adapter = new FrgStickersMallFeaturedRvAdapter();
        // Four stickers per row.
        mBinding.rv.setLayoutManager(new GridLayoutManager(this, 4));
        mBinding.rv.setAdapter(adapter);
        // Runs after the adapter is attached, so onSucceed can fill it directly.
        loadPackage();
    }

    @Override
    public void onEvent() {
        click(mBinding.btAdd, v -> addPackage());
    }

    public final void loadPackage() {
        HttpEngine.get(this, new StickersPackageDetailApi().setUserUid(UserInfoUtil.getCurrentUserId()).setStickersSetId(packageId),
                new SimpleHttpCallback<HttpData<StickersPackageBean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<StickersPackageBean> result) {
                        StickersPackageBean bean = result.getData();
                        // An empty data payload leaves the screen as inflated: no title, no
                        // stickers, and the add button keeps the visibility the layout gives it.
                        if (bean == null) {
                            return;
                        }
                        setTitle(bean.getName());
                        mBinding.tvName.setText(bean.getName());
                        mBinding.tvDescription.setText(bean.getDescription());
                        adapter.setList(bean.getStickersList());
                        // A pack the user already has cannot be added again.
                        mBinding.btAdd.setVisibility(bean.isDownLoad() ? View.GONE : View.VISIBLE);
                    }
                });
    }

    public final void addPackage() {
        // Hidden again on both the success path and the failure path below.
        showLoadingDialog("");
        HttpEngine.post(this, new StickersPackageUsedAddApi().setUserUid(UserInfoUtil.getCurrentUserId()).setStickersSetId(packageId),
                new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        hideDialog();
                        ToastUtil.show(R.string.chat_stickers_package_added);
                        // Registered emoji listeners are told of a modification (flag true) before
                        // the result is set and the screen closes.
                        EmojiManage.getInstance().notifyModifyListeners(true);
                        // The caller reads the added pack's id under "addedPackageId" from the
                        // RESULT_OK intent.
                        setResult(RESULT_OK, new Intent().putExtra("addedPackageId", packageId));
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        // No result is set and finish is not called, so the screen stays open and
                        // the button can be pressed again.
                        HttpExceptionHandler.resolveException(e);
                    }
                });
    }
}

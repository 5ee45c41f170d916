/*
 * Shows one tab of a sticker mall, either a four-column grid of featured stickers when type is 1
 * or a list of sticker packages for any other type, loaded page by page through pull-up load-more
 * only. Each instance creates just one of the two adapters, so every method that touches an
 * adapter runs only on the branch whose type created it. initView reads the arguments and stored
 * user, sets the page size, builds the adapter and requests the first page; initData then attaches
 * the listeners. A long press on a featured sticker offers to save it to favourites, while a
 * package row can be added directly, with its status tracked as 0, 1 and 2 through
 * updatePackageStatus, or opened in a detail screen whose result also marks it added. The page
 * counter advances only after a non-empty page arrives, so failed or empty responses leave the
 * next request on the same page.
 */
package web.app.lib.chat.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrovio.base.fragment.BaseFragment;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.xdivider.builder.XGridBuilder;
import com.fenrovio.base.view.custom.xdivider.builder.XLinearBuilder;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.library.chat.activity.StickersPackageActivity;
import web.client.library.chat.adapter.FrgStickersMallFeaturedRvAdapter;
import web.client.library.chat.adapter.FrgStickersMallPackageRvAdapter;
import web.app.lib.chat.api.StickersCollectAddApi;
import web.app.lib.chat.api.StickersPackageMallGetListApi;
import web.app.lib.chat.api.StickersPackageUsedAddApi;
import web.app.lib.chat.api.StickersSearchListApi;
import web.x5qxfe1x.libbau90ep.chat.bean.BigEmojiPackage;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersPackageBean;
import web.x5qxfe1x.libbau90ep.chat.databinding.FragmentStickersMallBinding;
import web.app.lib.chat.pop.StickersConfirmPopup;
import web.app.lib.chat.utils.EmojiManage;

public class StickersMallFragment extends BaseFragment<FragmentStickersMallBinding> {

    //1精选；其他为表情包
    public int type;

    public String chatId;
    public FrgStickersMallFeaturedRvAdapter featuredAdapter;
    public FrgStickersMallPackageRvAdapter packageAdapter;
    /**
     * Empty string when no user info is stored; sent as the user id on every request.
     */
    public String userUid;

    /**
     * Overwritten in initView with 32 or 15 before the first request.
     */
    public int pageSize = 30;
    /**
     * Next one-based page to request; it is raised only after a non-empty page has been added.
     */
    public int page = 1;

    public static StickersMallFragment newInstance(int type, String chatId) {
        StickersMallFragment frg = new StickersMallFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("chatId", chatId);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Created in a field initializer so the launcher is registered before the fragment starts, as
     * the Activity Result API requires.
     */
    public ActivityResultLauncher<Intent> addPackageLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // The type check keeps this callback away from the featured tab,
                            // where packageAdapter is null.
                            if (type != 1 && result.getResultCode() == Activity.RESULT_OK) {
                                // The detail screen reports the added package through the
                                // addedPackageId extra; when it is null nothing changes.
                                String packageId = result.getData().getStringExtra("addedPackageId");
                                if (packageId != null) {
                                    // Status 2 is the same value addPackage sets after a
                                    // successful add request.
                                    updatePackageStatus(packageId, 2);
                                }
                            }
                        }
                    });

    /**
     * Featured uses a four-column grid with 20 and 16 spacing; packages use a vertical list with
     * 14 spacing drawn transparent, so the divider is only a gap.
     */
    private void initAdapters() {
        Context context = getContext();
        if (type == 1) {
            featuredAdapter = new FrgStickersMallFeaturedRvAdapter();
            featuredAdapter.setEmptyView(
                    LayoutInflater.from(context).inflate(R.layout.layout_chat_list_no_data, null));
            binding.rv.setLayoutManager(new GridLayoutManager(context, 4));
            binding.rv.addItemDecoration(
                    new XGridBuilder(context).setHLineSpacing(20f).setVLineSpacing(16f).build());
            binding.rv.setAdapter(featuredAdapter);
        } else {
            packageAdapter = new FrgStickersMallPackageRvAdapter();
            packageAdapter.setEmptyView(
                    LayoutInflater.from(context).inflate(R.layout.layout_chat_list_no_data, null));
            binding.rv.setLayoutManager(new LinearLayoutManager(context));
            binding.rv.setAdapter(packageAdapter);
            binding.rv.addItemDecoration(
                    new XLinearBuilder(context).setSpacing(14f).setColor(Color.TRANSPARENT).build());
        }
    }

    private void loadPage() {
        if (type == 1) {
            loadFeaturedPage();
        } else {
            loadPackagePage();
        }
    }

    @Override
    public void initData() {
        // Pull-to-refresh is off, so the only reload is load-more, which fetches the page in the
        // page field.
        binding.srl.setEnableRefresh(false);
        binding.srl.setEnableLoadMore(true);
        binding.srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadPage();
            }
        });

        if (type == 1) {
            featuredAdapter.setOnItemLongClickListener(
                    new com.chad.library.adapter.base.listener.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(BaseQuickAdapter<?, ?> adapter,
                                                       View view, int position) {
                            // getItemOrNull returns null for a position no longer in the data, and
                            // returning true consumes the long press whether or not a menu opens.
                            StickersBean item = featuredAdapter.getItemOrNull(position);
                            if (item != null) {
                                showStickerMenu(view, item);
                            }
                            return true;
                        }
                    });
        } else {
            // Registering bt_add is what makes the child-click listener below fire for that
            // button.
            packageAdapter.addChildClickViewIds(R.id.bt_add);
            packageAdapter.setOnItemChildClickListener(
                    new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view,
                                                     int position) {
                            FrgStickersMallPackageRvAdapter.MallPackageVO item =
                                    packageAdapter.getItemOrNull(position);
                            if (item != null && item.getPackageBean() != null) {
                                addPackage(item.getPackageBean());
                            }
                        }
                    });

            packageAdapter.setOnItemClickListener(
                    new com.chad.library.adapter.base.listener.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view,
                                                int position) {
                            FrgStickersMallPackageRvAdapter.MallPackageVO item =
                                    packageAdapter.getItemOrNull(position);
                            if (item != null && item.getPackageBean() != null) {
                                openPackageDetail(item.getPackageBean().getId());
                            }
                        }
                    });
        }
    }

    @Override
    public void initView() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // type stays 0 when no arguments are set, which selects the package branch.
            type = arguments.getInt("type");
            chatId = arguments.getString("chatId");
        }

        UserInfoApi.UserInfo userInfo = SpManager.getInstance().getUserInfo();
        userUid = userInfo == null ? "" : userInfo.getUserUid();

        binding.tvTitle.setText(
                type == 1 ? R.string.chat_stickers_featured : R.string.chat_stickers_package_featured);
        // 32 featured stickers fill eight rows of the four-column grid; packages are fetched 15 at
        // a time.
        pageSize = type == 1 ? 32 : 15;

        // type must be set before initAdapters picks a branch, and initData dereferences the
        // adapter created here, so it relies on this having run first.
        initAdapters();
        loadPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stickers_mall;
    }

    private void showStickerMenu(View anchor, StickersBean sticker) {
        if (getActivity() == null) {
            return;
        }
        // The popup's label is the save string; confirming collects the sticker, and the keep-open
        // action does nothing.
        StickersConfirmPopup popup = new StickersConfirmPopup(getActivity(),
                StringUtils.getString(R.string.chat_stickers_save), false);
        popup.setOnConfirmClickListener(new StickersConfirmPopup.OnConfirmClickListener() {

            @Override
            public void onKeepOpenClick() {

            }

            @Override
            public void onConfirmClick() {
                collectSticker(sticker);
            }

        });
        // The popup is anchored above the long-pressed item, scales in from its centre, and lets
        // touches pass through outside it.
        new XPopup.Builder(getActivity()).moveUpToKeyboard(true).atView(anchor)
                .isClickThrough(true)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter).popupPosition(PopupPosition.Top)
                .asCustom(popup).show();
    }

    /**
     * Does nothing when detached. On success the sticker is added to the local favourites.
     */
    public final void collectSticker(StickersBean sticker) {
        if (getActivity() == null) {
            return;
        }
        // Sends the sticker's key, URLs, dimensions and size under the current user id.
        HttpEngine.post(this,
                new StickersCollectAddApi().setUserUid(userUid).setStickersKey(sticker.getStickersKey())
                        .setContentUrl(sticker.getContentUrl())
                        .setWidth(sticker.getWidth()).setHeight(sticker.getHeight())
                        .setThumbUrl(sticker.getThumbUrl()).setSize(sticker.getSize()),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        // The local favourites are updated only after the server accepts the
                        // request, and a confirmation toast follows.
                        EmojiManage.getInstance().addToMyLike(sticker);

                        ToastUtil.show(R.string.chat_link_toast_add_success);
                    }
                });
    }

    /**
     * Drives the row status through the request: 1 when it starts, 0 if it fails and 2 once it
     * succeeds, so a failed add returns the row to 0.
     */
    public final void addPackage(StickersPackageBean packageBean) {
        if (getActivity() == null) {
            return;
        }
        String packageId = packageBean.getId();
        HttpEngine.post(this, new StickersPackageUsedAddApi().setUserUid(userUid).setStickersSetId(packageId),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                        updatePackageStatus(packageId, 1);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        updatePackageStatus(packageId, 0);
                    }

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        // The package is recorded locally as used before its row is marked added.
                        EmojiManage.getInstance().addUsedPackage(new BigEmojiPackage(packageBean));
                        updatePackageStatus(packageId, 2);
                    }
                });
    }

    /**
     * Finds the first row whose package id matches by a linear scan; an unknown id leaves the list
     * unchanged. It reads packageAdapter, so only package tabs may call it.
     */
    public final void updatePackageStatus(String packageId, int status) {
        int index = -1;
        for (int i = 0; i < packageAdapter.getData().size(); i++) {
            if (packageId.equals(packageAdapter.getData().get(i).getPackageBean().getId())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            packageAdapter.getData().get(index).setStatus(status);
            packageAdapter.notifyItemChanged(index);
        }
    }

    public final void openPackageDetail(String packageId) {
        // Opens the detail screen from the top activity and passes the launcher, so its result
        // returns to addPackageLauncher.
        StickersPackageActivity.startForResult(ActivityUtils.getTopActivity(), chatId, packageId,
                addPackageLauncher);
    }

    public final void loadFeaturedPage() {
        // The offset is derived from the page: page 3 with 32 per page gives pageStart 64.
        HttpEngine.get(this,
                new StickersSearchListApi().setUserUid(userUid).setPageNumber(page).setPageSize(pageSize)
                        .setPageStart(pageSize * (page - 1)),
                new SimpleHttpCallback<HttpData<StickersSearchListApi.Response>>(
                        new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<StickersSearchListApi.Response> result) {
                        if (result.getData() != null
                                && result.getData().getRecords() != null) {
                            featuredAdapter.addData(result.getData().getRecords());
                            // An empty page ends paging with the no-more-data state; a non-empty
                            // one advances page for the next pull.
                            if (result.getData().getRecords().isEmpty()) {
                                binding.srl.finishLoadMoreWithNoMoreData();
                            } else {
                                page++;
                                binding.srl.finishLoadMore();
                            }
                        } else {
                            // Missing data ends the load-more without changing page, so the next
                            // pull asks for the same page again.
                            binding.srl.finishLoadMore();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // After a failure the error is handed to the shared handler and page is
                        // left as it was, so the next pull retries the same page.
                        HttpExceptionHandler.resolveException(e);
                        binding.srl.finishLoadMore();
                    }
                });
    }

    public final void loadPackagePage() {
        HttpEngine.get(this,
                new StickersPackageMallGetListApi().setUserUid(userUid).setPageNumber(page).setPageSize(pageSize)
                        .setPageStart(pageSize * (page - 1)),
                new SimpleHttpCallback<HttpData<StickersPackageMallGetListApi.Response>>(
                        new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<StickersPackageMallGetListApi.Response> result) {
                        if (result.getData() != null
                                && result.getData().getRows() != null) {
                            List<FrgStickersMallPackageRvAdapter.MallPackageVO> list =
                                    new ArrayList<>();
                            // Each package bean is wrapped in a MallPackageVO, the item type that
                            // the package adapter and updatePackageStatus work on.
                            for (StickersPackageBean bean : result.getData().getRows()) {
                                list.add(new FrgStickersMallPackageRvAdapter.MallPackageVO(bean));
                            }
                            packageAdapter.addData(list);
                            // As in loadFeaturedPage, an empty page ends paging and a non-empty
                            // one advances page.
                            if (result.getData().getRows().isEmpty()) {
                                binding.srl.finishLoadMoreWithNoMoreData();
                            } else {
                                page++;
                                binding.srl.finishLoadMore();
                            }
                        } else {
                            binding.srl.finishLoadMore();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        HttpExceptionHandler.resolveException(e);
                        binding.srl.finishLoadMore();
                    }
                });
    }
}

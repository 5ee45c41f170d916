/*
 * Shows the user's collected stickers in a five-column grid, with an add button first and two game
 * items last, and lets the user add or delete stickers. List data comes from the EmojiManage
 * singleton through likeResultListener, which initData registers and onDestroy clears only if it
 * is still the active one. Adding goes from openPicker to checkUploadAuthority, then the picker,
 * then uploadSelectedMedia, which converts the file off the main thread and uploads it.
 * uploadListener then records the sticker remotely and in EmojiManage. Long-pressing a sticker
 * opens a popup that leads to deleteStickerRemote, and the page counter is shared by refreshData,
 * load-more and updateList.
 */
package web.app.lib.chat.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DiffUtil;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.fragment.BaseFragment;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.GetUserAuthorityApi;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.oss.SimpleUploadListener;
import com.fenrovio.base.oss.UploadListener;
import com.fenrovio.base.oss.UploadManager;
import com.fenrovio.base.oss.core.UploadResult;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.xdivider.builder.XGridBuilder;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.utils.StringUtils;
import com.fenrovio.mediapick.PictureSelectorUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.owen.im.internal.cache.file.FileUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import web.app.lib.chat.R;
import web.client.library.chat.adapter.EmojiFragmentAdapter;
import web.client.library.chat.adapter.MyLikeEmojiAdapter;
import web.app.lib.chat.api.StickersCollectAddApi;
import web.app.lib.chat.api.StickersCollectDeleteApi;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;
import web.x5qxfe1x.libbau90ep.chat.databinding.FragmentStickersPackageBinding;
import web.app.lib.chat.pop.StickersConfirmPopup;
import web.app.lib.chat.utils.EmojiManage;
import web.app.lib.chat.utils.GameEmojiUtil;
import web.app.lib.chat.utils.MyLikeEmojiListDiffCallBack;
import web.app.library.chat.view.CustomGridLayoutManager;

public class LikeEmojiFragment extends BaseFragment<FragmentStickersPackageBinding> {

    /**
     * Filled from the "tag" argument in initView; stays 0 when the fragment has no arguments.
     */
    public int tag;
    /**
     * Receives taps on ordinary stickers and game items; when null those taps do nothing, but the
     * add button still opens the picker.
     */
    public EmojiFragmentAdapter.EmojiFragmentAdapterListener listener;
    /**
     * Next page passed to loadLikePageAsync. refreshData and onLoaded reset it to 1, and
     * updateList raises it only for a non-empty batch: a refresh asks for page 1, ten stickers
     * arrive, page becomes 2, and load-more then asks for page 2.
     */
    public int page = 1;

    /**
     * Prepended to every upload key started here, so uploadListener can ignore other uploads that
     * go through the same UploadManager.
     */
    public final String likeEmojiPrefix = "like_emoji_";
    /**
     * Holds the picked file, replaced by the converted file once conversion finishes;
     * uploadListener reads its bounds and length.
     */
    public File photoFile;
    /**
     * Empty string when no user info is cached; sent as the user id in every request.
     */
    public String userUid;

    public final MyLikeEmojiAdapter adapter = new MyLikeEmojiAdapter();

    /**
     * The same three instances are reused everywhere, so contains and remove in updateList find
     * them by identity; their ids are set in initView.
     */
    public final StickersBean addButton = new StickersBean();
    public final StickersBean rockPaperScissorsItem = new StickersBean();
    public final StickersBean diceItem = new StickersBean();

    public void setListener(EmojiFragmentAdapter.EmojiFragmentAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * The tag travels in the arguments Bundle, while the listener is set directly on the new
     * instance.
     */
    public static LikeEmojiFragment newInstance(int tag, EmojiFragmentAdapter.EmojiFragmentAdapterListener listener) {
        LikeEmojiFragment f = new LikeEmojiFragment();
        f.setListener(listener);
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        f.setArguments(args);
        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stickers_package;
    }

    @Override
    public void initView() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            tag = arguments.getInt("tag");
        }

        // These ids must be set before initRecyclerView puts the fixed items into the list.
        addButton.setId("-99");  // -99 代表添加按钮
        // The click handler keys on these ids: -10001 gets type 1 with a three-sided roll, and
        // -10002 gets type 2 with a six-sided roll.
        rockPaperScissorsItem.setId("-10001");
        diceItem.setId("-10002");

        UserInfoApi.UserInfo userOrNull = SpManager.getInstance().getUserInfo();
        userUid = userOrNull == null ? "" : userOrNull.getUserUid();
        binding.tvTitle.setText(com.blankj.utilcode.util.StringUtils.getString(R.string.chat_stickers_collect));
        // INVISIBLE keeps the button's layout space while hiding it.
        binding.btDelete.setVisibility(View.INVISIBLE);

        initRecyclerView();
    }

    @Override
    public void initData() {
        // Registered before the first refreshData so that load's results reach this fragment.
        EmojiManage.getInstance().setResultListener(likeResultListener);

        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            StickersBean bean = adapter.getItemOrNull(position);
            if (bean != null) {
                if ("-99".equals(bean.getId())) {
                    openPicker();
                } else if (listener != null) {
                    // The roll is written onto the shared fixed bean each tap, so the bean passed
                    // to onStickerClick carries the fresh result, e.g. result "4" after a
                    // six-sided roll.
                    if ("-10001".equals(bean.getId())) {
                        bean.setType(1);
                        bean.setResult(GameEmojiUtil.rollThreeSided() + "");
                    } else if ("-10002".equals(bean.getId())) {
                        bean.setType(2);
                        bean.setResult(GameEmojiUtil.rollSixSided() + "");
                    }
                    listener.onStickerClick(bean);
                }
            }
        });

        adapter.setOnItemLongClickListener((baseAdapter, view, position) -> {
            StickersBean bean = adapter.getItemOrNull(position);
            if (bean == null) {
                return true;
            }
            // Only ordinary stickers get the delete menu; the add button and game items are
            // skipped, and the handler returns true in every case.
            if (!"-99".equals(bean.getId()) && !"-10001".equals(bean.getId()) && !"-10002".equals(bean.getId())) {
                showStickerMenu(view, bean);
            }
            return true;
        });

        binding.srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Uses the current page, which updateList has already advanced after the last
                // non-empty batch.
                EmojiManage.getInstance().loadLikePageAsync(page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        refreshData();
    }

    private void initRecyclerView() {
        // Seeds the grid with the three fixed items so the add button is visible before any data
        // arrives.
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_list_no_data, null));
        binding.srl.setNestedScrollingEnabled(false);
        // Five columns per row.
        binding.rv.setLayoutManager(new CustomGridLayoutManager(this.getContext(), 5));
        binding.rv.addItemDecoration(new XGridBuilder(this.getContext()).setSpacing(16f).build());
        binding.rv.setAdapter(adapter);

        List<StickersBean> arr = new ArrayList<>();
        arr.add(addButton);
        arr.add(rockPaperScissorsItem);
        arr.add(diceItem);
        adapter.setList(arr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the upload listener first. EmojiManage's listener is cleared only if it is
        // still this fragment's, so a listener registered later by another instance stays
        // connected.
        registerUpload(false);
        if (EmojiManage.getInstance().resultListener == likeResultListener) {
            EmojiManage.getInstance().setResultListener(null);
        }
    }

    /**
     * Shows loading and asks whether the user holds the "UPFILE" authority. The callback runs with
     * null only when the response data is Boolean.TRUE; null or false shows a toast instead.
     */
    public final void checkUploadAuthority(Utils.Func1 callback) {
        showLoading("");
        HttpEngine.request(this,
                new GetUserAuthorityApi().setUserUid(userUid).setAuthorityType("UPFILE"),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        hideLoading();
                        HttpExceptionHandler.resolveException(e);
                    }

                    @Override
                    public void onSucceed(HttpData data) {
                        hideLoading();
                        if (data.getData() != null && Boolean.TRUE.equals(data.getData())) {
                            callback.call(null);
                        } else {
                            ToastUtil.show(R.string.get_user_authority_fail);
                        }
                    }
                });
    }

    /**
     * Sends a one-element id list. On success it removes the bean from EmojiManage's local store
     * and from the adapter by equality, then redraws the whole grid.
     */
    public final void deleteStickerRemote(StickersBean stickerBean) {
        showLoading("");
        List<String> arr = new ArrayList<>();
        arr.add(stickerBean.getId());
        HttpEngine.request(this,
                new StickersCollectDeleteApi().setUserUid(userUid).setIdList(arr),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        hideLoading();
                        HttpExceptionHandler.resolveException(e);
                    }

                    @Override
                    public void onSucceed(HttpData data) {
                        hideLoading();
                        ToastUtil.show(R.string.chat_link_toast_delete_success);
                        EmojiManage.getInstance().removeLikeSticker(stickerBean, false);
                        // 删除
                        adapter.getData().remove(stickerBean);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Only the first picked item is used, and a non-image mime type is ignored without showing
     * loading.
     */
    public final void uploadSelectedMedia(ArrayList<LocalMedia> result) {
        LocalMedia localMedia = result.get(0);
        if (localMedia.getMimeType().contains("image")) {
            showLoading("");
            photoFile = PictureSelectorUtil.getMediaFile(getContext(), localMedia);

            // Registered before the upload starts so the result callback is not missed;
            // registerUpload removes first, so repeated picks never register twice.
            registerUpload(true);
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
                @Override
                public File doInBackground() {
                    return FileUtil.convertHeicToJpg(photoFile);
                }

                @Override
                public void onSuccess(File result) {
                    // Later metadata (size, dimensions) is read from the prepared file,
                    // not from the original pick.
                    photoFile = result;
                    // The upload key is the prefix plus the file path, e.g. "like_emoji_" followed
                    // by the path, which is what uploadListener's startsWith check matches.
                    UploadManager.getInstance().upload(photoFile.getPath(), 8, likeEmojiPrefix + photoFile.getPath());
                }

                @Override
                public void onFail(Throwable t) {
                    // Conversion errors go to the same failure handler, using the bare prefix so
                    // its filter passes and loading is hidden.
                    uploadListener.onFailure(likeEmojiPrefix, new Exception(t));
                }
            });
        }
    }

    /**
     * Mutates the caller's list by appending the game items, so hasNewData is taken first. With
     * clear, the grid is rebuilt as add button, batch, then game items. Otherwise the game items
     * are pulled off the end and re-added after the batch: [add, s1, rps, dice] plus [s2] becomes
     * [add, s1, s2, rps, dice].
     */
    public final void updateList(List<StickersBean> stickers, boolean clear) {
        boolean hasNewData = !stickers.isEmpty();
        if (clear) {
            adapter.getData().clear();
            adapter.getData().add(addButton);
            if (adapter.getData().contains(rockPaperScissorsItem)) {
                adapter.getData().remove(rockPaperScissorsItem);
                adapter.getData().remove(diceItem);
            }
            stickers.add(rockPaperScissorsItem);
            stickers.add(diceItem);
            adapter.getData().addAll(stickers);
            adapter.notifyDataSetChanged();
        } else {
            if (adapter.getData().contains(rockPaperScissorsItem)) {
                adapter.getData().remove(rockPaperScissorsItem);
                adapter.getData().remove(diceItem);
            }
            stickers.add(rockPaperScissorsItem);
            stickers.add(diceItem);
            adapter.addData(stickers);
            adapter.notifyDataSetChanged();
        }
        // An empty batch leaves page unchanged, so the next load-more asks for the same page
        // again.
        if (hasNewData) {
            page = page + 1;
        }
        // Both are finished whichever gesture triggered the load.
        binding.srl.finishRefresh();
        binding.srl.finishLoadMore();
    }

    /**
     * Bridges EmojiManage results into the grid: onLoaded and onPageLoaded go through updateList,
     * and onRefreshed goes through the diff path.
     */
    public final EmojiManage.OnGetLikeEmojiResult likeResultListener = new EmojiManage.OnGetLikeEmojiResult() {
        @Override
        public void onLoaded(List entityList) {
            updateList(entityList, true);
            // Overrides updateList's increment, and pull-to-refresh and load-more stay off until
            // refreshData re-enables them.
            page = 1;
            binding.srl.setEnableRefresh(false);
            binding.srl.setEnableLoadMore(false);
        }

        @Override
        public void onPageLoaded(List entityList, boolean clear) {
            updateList(entityList, clear);
        }

        @Override
        public void onRefreshed(List entityList) {
            diffAndSetList(entityList);
        }
    };

    /**
     * Replaces the list using DiffUtil instead of a full redraw. It works on a copy, so the
     * caller's list is untouched, unlike in updateList.
     */
    public final void diffAndSetList(List<StickersBean> newData) {
        // 确保在主线程执行
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposts itself to the main thread and returns, so the rest always runs there.
            com.fenrovio.jimsdk.jetim.utils.Utils.runOnUiThread(() -> diffAndSetList(newData));
            return;
        }

        // 创建新列表副本，添加固定项
        List<StickersBean> newList = new ArrayList<>(newData);
        newList.add(0, addButton); // 添加按钮固定在最前面
        newList.add(rockPaperScissorsItem);
        newList.add(diceItem);

        // 创建旧列表快照（线程安全）
        List<StickersBean> oldList;
        synchronized (adapter.getData()) {
            // The old list is snapshotted before the data is replaced, because DiffUtil needs both
            // versions to compute the changes.
            oldList = new ArrayList<>(adapter.getData());
        }

        // 计算差异
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new MyLikeEmojiListDiffCallBack(oldList, newList), true);

        // 更新数据（线程安全）
        synchronized (adapter.getData()) {
            adapter.getData().clear();
            // The adapter's data is swapped before dispatch so that, when notified, it binds the
            // new items at the positions the diff reports.
            adapter.getData().addAll(newList);
        }

        // 应用差异更新
        diffResult.dispatchUpdatesTo(adapter);
    }

    /**
     * Checks the upload authority first; the picker opens only inside the callback, and a
     * cancelled pick does nothing.
     */
    public void openPicker() {
        checkUploadAuthority(value -> {
            PictureSelectorUtil.pickSingleGifImage(getActivity(), new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    if (result != null && !result.isEmpty()) {
                        uploadSelectedMedia(result);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            // Func1 requires a return value; nothing reads it.
            return null;
        });
    }

    /**
     * Re-enables both gestures that onLoaded turns off, then loads from page 1.
     */
    public void refreshData() {
        page = 1;
        binding.srl.setEnableRefresh(true);
        binding.srl.setEnableLoadMore(true);
        EmojiManage.getInstance().loadLikePageAsync(page);
    }

    /**
     * Removing before adding makes repeated calls safe: two calls with true leave one
     * registration, and a call with false just unregisters.
     */
    public void registerUpload(boolean isRegister) {
        // 先解注册
        UploadManager.getInstance().removeListener(uploadListener);
        if (isRegister) {
            UploadManager.getInstance().addListener(uploadListener);
        }
    }

    /**
     * Does nothing once the fragment has no activity. The first confirm click deletes the sticker,
     * while the keep-open click swaps the popup text to the delete-confirmation string.
     */
    public final void showStickerMenu(View v, StickersBean bean) {
        if (getActivity() == null) {
            return;
        }
        StickersConfirmPopup popup = new StickersConfirmPopup(getActivity(),
                com.blankj.utilcode.util.StringUtils.getString(R.string.chat_message_menu_delete), true);
        popup.setOnConfirmClickListener(new StickersConfirmPopup.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                deleteStickerRemote(bean);
            }

            @Override
            public void onKeepOpenClick() {
                popup.updateContent(com.blankj.utilcode.util.StringUtils.getString(R.string.chat_stickers_delete_confirm), false);
            }
        });
        new XPopup.Builder(getActivity())
                .moveUpToKeyboard(true)
                .atView(v)
                .isClickThrough(true)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .popupPosition(PopupPosition.Top)
                .asCustom(popup)
                .show();
    }

    /**
     * Serves only uploads whose key carries the prefix, and unregisters itself on either outcome,
     * so it handles one result per pick.
     */
    public final UploadListener uploadListener = new SimpleUploadListener() {
        @Override
        public void onFailure(String path, Exception e) {
            if (!path.startsWith(likeEmojiPrefix)) {
                return;
            }
            // Loading shown by uploadSelectedMedia is hidden here, followed by a generic error
            // toast.
            registerUpload(false);
            hideLoading();
            ToastUtil.showMessage(getString(R.string.business_code_99999));
        }

        @Override
        public void onSuccess(String path, UploadResult result) {
            if (!path.startsWith(likeEmojiPrefix)) {
                return;
            }
            registerUpload(false);
            StickersBean newStickersBean = new StickersBean();
            // The uploaded URL serves as both content and thumbnail.
            newStickersBean.setContentUrl(result.getUrl());
            newStickersBean.setThumbUrl(result.getUrl());
            // 设置详情
            if (photoFile != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the image dimensions are decoded, so no bitmap is allocated; the size comes
                // from the file length.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photoFile.getPath(), options);
                newStickersBean.setWidth(options.outWidth);
                newStickersBean.setHeight(options.outHeight);
                newStickersBean.setSize(photoFile.length());
            } else {
                // Without a file, zero width, height and size are sent.
                newStickersBean.setWidth(0);
                newStickersBean.setHeight(0);
                newStickersBean.setSize(0);
            }
            // 联网添加到云端表情
            HttpEngine.request(LikeEmojiFragment.this,
                    new StickersCollectAddApi()
                            .setUserUid(userUid)
                            .setContentUrl(newStickersBean.getContentUrl())
                            .setThumbUrl(newStickersBean.getThumbUrl())
                            .setHeight(newStickersBean.getHeight())
                            .setWidth(newStickersBean.getWidth())
                            .setSize(newStickersBean.getSize()),
                    new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                        @Override
                        public void onFail(Exception e) {
                            hideLoading();
                            HttpExceptionHandler.resolveException(e);
                        }

                        @Override
                        public void onSucceed(HttpData data) {
                            // 添加到本地的收藏表情
                            EmojiManage.getInstance().addToMyLike(newStickersBean);
                            // Loading stays visible through the add request and is hidden in
                            // either callback. On success the sticker goes into EmojiManage's
                            // local collection, and the grid is not touched here.
                            hideLoading();
                            ToastUtil.show(R.string.chat_link_toast_add_success);
                        }
                    });
        }
    };
}

/*
 * Shows the stickers of one sticker package in a four-column grid and lets the user remove that
 * package from their used packages. newInstance puts the tag and the package into the arguments
 * bundle and sets the listener directly. initView reads them back, looks up the current user's uid
 * and fills the grid, while initData routes sticker taps to the listener and the delete button to
 * deletePackage. EmojiManage drops the package only after the server accepts the delete, and
 * updatePackage lets a caller swap in another package once the views exist.
 */
package web.app.lib.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fenrovio.base.fragment.BaseFragment;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.view.custom.xdivider.builder.XGridBuilder;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;

import java.util.ArrayList;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.EmojiFragmentAdapter;
import web.client.library.chat.adapter.FrgStickersMallFeaturedRvAdapter;
import web.app.lib.chat.api.StickersPackageUsedDeleteApi;
import web.x5qxfe1x.libbau90ep.chat.bean.BigEmojiPackage;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersPackageBean;
import web.x5qxfe1x.libbau90ep.chat.databinding.FragmentStickersPackageBinding;
import web.app.lib.chat.utils.EmojiManage;

public class BigEmojiFragment extends BaseFragment<FragmentStickersPackageBinding> {

    /**
     * Created with the fragment, so initData and initViews can configure the adapter before it is
     * attached to the grid.
     */
    public FrgStickersMallFeaturedRvAdapter               adapter       = new FrgStickersMallFeaturedRvAdapter(true);
    public int                                            tag;
    public StickersPackageBean                            packageBean;
    /**
     * Set by newInstance through setListener, not stored in the bundle. A fragment rebuilt from
     * its arguments alone therefore has a null listener, and the tap handler then ignores taps.
     */
    public EmojiFragmentAdapter.EmojiFragmentAdapterListener listener;
    /**
     * Filled in initView from the stored user info, or an empty string when none is stored; it is
     * sent as-is with the delete request.
     */
    public String                                         userUid;

    public BigEmojiFragment() {
    }

    public static BigEmojiFragment newInstance(int tag, StickersPackageBean packageBean, EmojiFragmentAdapter.EmojiFragmentAdapterListener listener) {
        BigEmojiFragment fragment = new BigEmojiFragment();
        // The listener is kept on the instance, while tag and package travel in the arguments so
        // initView can read them back.
        fragment.setListener(listener);
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        args.putParcelable("packageBean", packageBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stickers_package;
    }

    @Override
    public void initData() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the outer field because the callback parameter named adapter hides it.
                // getItemOrNull gives null for a position outside the list, and the next check
                // drops that tap.
                StickersBean stickersBean = BigEmojiFragment.this.adapter.getItemOrNull(position);
                if (stickersBean == null || listener == null) return;
                // The listener receives the bean with its sticker key set to its id.
                stickersBean.setStickersKey(stickersBean.getId());
                listener.onStickerClick(stickersBean);
            }
        });

        setDebouncedClickListener(binding.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePackage();
            }
        });

    }

    /**
     * 删除当前包
     */
    public final void deletePackage() {
        // With no package there is nothing to delete, so no request is sent.
        if (packageBean == null) return;
        // The request carries the current user's uid and the package id; the server's answer
        // arrives in onSucceed or onFail.
        HttpEngine.postAsyncApp(new StickersPackageUsedDeleteApi().setUserUid(userUid).setStickersSetId(packageBean.getId()),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {

            @Override
            public void onSucceed(HttpData<String> r) {
                // The bean is wrapped to match removeUsedPackage's parameter. The local list
                // changes only here, after the server succeeds, so a failed request leaves
                // EmojiManage untouched.
                BigEmojiPackage emojiPackage = new BigEmojiPackage(packageBean);
                //更新EmojiManage
                EmojiManage.getInstance().removeUsedPackage(emojiPackage);
            }

            @Override
            public void onFail(Exception e) {
                // Failures go to the shared exception handler, and no local state changes.
                HttpExceptionHandler.resolveException(e);
            }
        });
    }

    @Override
    public void initView() {
        // Arguments are null when the fragment was built without newInstance; tag then stays 0 and
        // packageBean stays null.
        Bundle args = getArguments();
        if (args != null) {
            tag = args.getInt("tag");
            packageBean = args.getParcelable("packageBean");
        }
        UserInfoApi.UserInfo userInfo = SpManager.getInstance().getUserInfo();
        userUid = userInfo == null ? "" : userInfo.getUserUid();

        // A missing package shows an empty title and, through initViews, an empty grid.
        binding.tvTitle.setText(packageBean != null ? packageBean.getName() : "");
        binding.btDelete.setVisibility(View.VISIBLE);

        initViews();
    }

    private void initViews() {
        View emptyView = LayoutInflater.from(getContext())
                                       .inflate(R.layout.layout_chat_list_no_data, null);
        adapter.setEmptyView(emptyView);
        // Refresh and load-more are both off because the whole package is already in memory.
        binding.srl.setEnableRefresh(false);
        binding.srl.setEnableLoadMore(false);
        // Four stickers per row, with the decoration adding 20 horizontal and 16 vertical spacing
        // between cells.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        binding.rv.setLayoutManager(layoutManager);
        binding.rv.addItemDecoration(new XGridBuilder(getContext()).setHLineSpacing(20.0F)
                                                                   .setVLineSpacing(16.0F)
                                                                   .build());
        binding.rv.setAdapter(adapter);
        // Without a package, the list is never set and the empty view shows.
        if (packageBean != null) adapter.setList(packageBean.getStickersList());
    }

    public void setListener(EmojiFragmentAdapter.EmojiFragmentAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Needs the views to be bound because it writes to binding. A null argument is ignored, while
     * a package wrapper holding no bean clears the title and shows an empty grid.
     */
    public void updatePackage(BigEmojiPackage currentBigEmojiPackage) {
        if (currentBigEmojiPackage == null) return;
        packageBean = currentBigEmojiPackage.getPackageBean();
        binding.tvTitle.setText(packageBean == null ? "" : packageBean.getName());
        adapter.setList(packageBean == null ? new ArrayList<>() : packageBean.getStickersList());
    }
}

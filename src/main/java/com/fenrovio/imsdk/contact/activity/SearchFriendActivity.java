/*
 * Lets the user look up another account by user name and send it a friend request, while the
 * empty-search state shows their own ID and a QR code button. Typing switches between that own-ID
 * panel and the results list. The keyboard search key or the search icon calls searchUser, which
 * either flags a search for oneself without a request or asks the server and marks each hit with
 * whether the local friend table already holds it. Result rows lead to sendFriendApply or the
 * contact detail screen. The header's user name reloads whenever an "updateUserInfo" event arrives
 * on the LiveDataBus.
 */
package com.fenrovio.imsdk.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.activity.QrCodeActivity;
import com.fenrovio.base.http.api.SendApplyApi;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.ClipboardUtils;
import com.fenrovio.base.utils.ImeUtils;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.adapter.SearchFriendAdapter;
import com.fenrovio.imsdk.contact.api.SearchFriendApi;
import com.fenrovio.imsdk.contact.databinding.ActivityContactSearchFriendBinding;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActivity extends BaseActivity<ActivityContactSearchFriendBinding> {

    /**
     * Backing list passed to the adapter; it is cleared and refilled in place, so each change is
     * followed by notifyDataSetChanged to redraw the list.
     */
    public List<SearchFriendApi.SearchResult> searchResults = new ArrayList<>();
    public SearchFriendAdapter searchAdapter;

    /**
     * Cached profile of the logged-in user from SpManager; it can be null, which the header text,
     * copy and QR handlers check before use.
     */
    public UserInfoApi.UserInfo userInfo;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SearchFriendActivity.class));
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        setTitle(getString(R.string.contact_search_add_friend));

        // A missing profile leaves the ID label blank rather than failing.
        userInfo = SpManager.getInstance().getUserInfo();
        mBinding.tvUserId.setText(userInfo == null ? "" : userInfo.getUserName());

        // The adapter is built over searchResults itself, which is why later code edits that list
        // and then notifies the adapter.
        searchAdapter = new SearchFriendAdapter(R.layout.item_contact_friend_search, searchResults);
        mBinding.contactSearchFriendRv.setAdapter(searchAdapter);

        // Shows a search key on the soft keyboard; the editor-action listener below reacts to it.
        mBinding.contactSearchFriendEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        mBinding.contactSearchFriendEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                // Any text hides the QR panel and shows the clear button; emptying the field
                // brings the panel back and drops old results, e.g. deleting the last character
                // empties the list.
                if (query.length() > 0) {
                    mBinding.llCode.setVisibility(View.GONE);
                    mBinding.contactSearchFriendDeleteIv.setVisibility(View.VISIBLE);
                } else {
                    mBinding.contactSearchFriendDeleteIv.setVisibility(View.INVISIBLE);
                    mBinding.contactSearchFriendUserIsMeTv.setVisibility(View.GONE);
                    mBinding.llCode.setVisibility(View.VISIBLE);
                    searchResults.clear();
                    searchAdapter.notifyDataSetChanged(); // 通知适配器更新视图
                }
            }
        });

        mBinding.contactSearchFriendEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id Android passes when Enter is pressed, so hardware
                // Enter searches too; returning false on a blank query leaves the event unhandled
                // and shows no message.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    // 触发搜索操作
                    String query = mBinding.contactSearchFriendEdt.getText().toString().trim();
                    if (StringUtils.isEmpty(query)) {
                        return false;
                    }
                    searchUser(query);
                    return true;
                }
                return false;
            }
        });

        searchAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row has two clickable children: the add button sends a request, the row
                // root opens the contact's detail screen by user UID.
                SearchFriendApi.SearchResult item = searchAdapter.getItem(position);
                if (view.getId() == R.id.item_contact_friend_search_add_tv) {
                    sendFriendApply(item);
                } else if (view.getId() == R.id.contact_root) {
                    ContactDetailActivity.start(SearchFriendActivity.this, item.getUserUID());
                }
            }
        });

        // Bound to this activity's lifecycle, so the header refreshes only while the screen
        // exists.
        LiveDataBus.getInstance().with("updateUserInfo").observe(this, o -> {
            userInfo = SpManager.getInstance().getUserInfo();
            mBinding.tvUserId.setText(userInfo == null ? "" : userInfo.getUserName());
        });
    }

    @Override
    public void onEvent() {
        // Unlike the keyboard path, a blank query here shows a hint toast before returning.
        click(mBinding.searchIv, view -> {
            ImeUtils.hideIme(this);
            String query = mBinding.contactSearchFriendEdt.getText().toString().trim();
            if (StringUtils.isEmpty(query)) {
                ToastUtil.show(R.string.contact_search_friend_hint);
                return;
            }
            searchUser(query);
        });

        click(mBinding.contactSearchFriendDeleteIv, view -> {
            // Clearing the text also fires afterTextChanged, which restores the QR panel; both
            // status labels and the list are reset here, then the keyboard is reopened for a new
            // query.
            mBinding.contactSearchFriendEdt.setText("");
            mBinding.contactSearchFriendUserNotExistTv.setVisibility(View.GONE);
            mBinding.contactSearchFriendUserIsMeTv.setVisibility(View.GONE);
            searchResults.clear();
            searchAdapter.notifyDataSetChanged();
            KeyboardUtils.showSoftInput();
        });

        click(mBinding.tvUserId, view -> {
            if (userInfo == null) return;
            ClipboardUtils.copyToClipboard(this, userInfo.getUserName());
            ToastUtil.show(R.string.copy_success);
        });

        // Opens the user's own QR screen with UID, nickname, avatar and the user name passed as
        // the displayed ID.
        click(mBinding.imgCode, view -> {
            if (userInfo == null) return;
            String userUid = userInfo.getUserUid();
            String nickname = userInfo.getNickname();
            String idNo = userInfo.getUserName();
            QrCodeActivity.openUserQr(this, userUid, nickname, userInfo.getAvatar(), idNo);
        });
    }


    private void searchUser(String query) {
        ImeUtils.hideImeFor(mBinding.contactSearchFriendEdt);
        // The comparison ignores case, so typing "ALICE" while logged in as "alice" clears the
        // results and shows the is-me label without any network request.
        if (query.equalsIgnoreCase(JIMSdk.getInstance().getClient().getCurrentUser().getUserName())) {
            searchResults.clear();
            searchAdapter.notifyDataSetChanged();
            mBinding.contactSearchFriendUserNotExistTv.setVisibility(View.GONE);
            mBinding.contactSearchFriendUserIsMeTv.setVisibility(View.VISIBLE);
            return;
        }
        // The trimmed query is sent as the user name to match on the server.
        SearchFriendApi searchFriendApi = new SearchFriendApi().setUserName(query);
        HttpEngine.get(this, searchFriendApi, new SimpleHttpCallback<HttpData<List<SearchFriendApi.SearchResult>>>(new HttpListener<>()) {

            @Override
            public void onSucceed(HttpData httpData) {
                // The list is rebuilt from scratch on each success; a null payload and an empty
                // list both end with the not-exist label visible.
                searchResults.clear();
                mBinding.contactSearchFriendUserIsMeTv.setVisibility(View.GONE);
                if (httpData.getData() != null) {
                    List<SearchFriendApi.SearchResult> list = (List<SearchFriendApi.SearchResult>) httpData.getData();
                    for (SearchFriendApi.SearchResult item : list) {
                        // Each hit's added flag comes from the local friend table, so the adapter
                        // can tell existing friends from new ones.
                        item.setAdded(DbManager.getInstance().getFriendDao().isFriend(item.getUserUID()));
                        searchResults.add(item);
                    }
                    if (!searchResults.isEmpty()) {
                        mBinding.contactSearchFriendUserNotExistTv.setVisibility(View.GONE);
                    } else {
                        mBinding.contactSearchFriendUserNotExistTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    mBinding.contactSearchFriendUserNotExistTv.setVisibility(View.VISIBLE);
                }
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Exception e) {
                // On failure the base callback runs first. The previous results are kept, so the
                // not-exist label appears only if nothing was shown before.
                super.onFail(e);
                mBinding.contactSearchFriendUserIsMeTv.setVisibility(View.GONE);
                if (!searchResults.isEmpty()) {
                    mBinding.contactSearchFriendUserNotExistTv.setVisibility(View.GONE);
                } else {
                    mBinding.contactSearchFriendUserNotExistTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Posts a request from the logged-in UID in the stored login info to the row's UID. The
     * apply-sent toast needs the response data to be Boolean true; null or false shows the failure
     * toast.
     */
    public final void sendFriendApply(SearchFriendApi.SearchResult item) {
        HttpEngine.post(this, new SendApplyApi()
                .setUserUid(SpManager.getInstance().getLoginInfo().getUserUID())
                .setFriendUserUid(item.getUserUID()),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData httpData) {
                        if (httpData.getData() == null || !(Boolean) httpData.getData()) {
                            ToastUtil.show(R.string.contact_send_add_friend_apply_fail);
                            return;
                        }
                        ToastUtil.show(R.string.contact_apply_sent);
                    }
                });
    }


}

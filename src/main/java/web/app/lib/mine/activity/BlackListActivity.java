/*
 * Lists the contacts blacklisted for the user ID passed in the launching intent and lets each one
 * be removed with a swipe action or opened in a contact detail screen. initView reads the ID,
 * binds the adapter to the contacts list and starts the first load. loadBlacklist posts the query,
 * prepares and sorts the returned entities, then replaces the adapter data; it runs again on every
 * onRestart, so the list is rebuilt when the user comes back from another screen.
 * removeFromBlacklist posts an unblock request for one row and drops that row only when the server
 * answers true.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;

import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.BlacklistOperateApi;
import com.fenrovio.base.utils.EdgeToEdgeHelper;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.utils.SortComparator;
import com.lxj.xpopup.util.XPopupUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import web.app.lib.mine.R;
import web.chatapp.lib.mine.adapter.BlacklistAdapter;
import web.app.lib.mine.api.BlacklistApi;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityBlackListBinding;

public class BlackListActivity extends BaseActivity<ActivityBlackListBinding> {

    private BlacklistAdapter adapter;
    /**
     * Starts empty and is handed to the adapter as its initial data, so the empty view shows until
     * the first response arrives.
     */
    private List<ContactEntity> contacts = new ArrayList<>();
    private String userId;

    /**
     * The "userId" extra key must match the one initView reads back.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, BlackListActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    public boolean shouldApplyEdgeToEdge() {
        return true;
    }

    @Override
    public void onEvent() {

    }

    @Override
    public void initView() {
        EdgeToEdgeHelper.applyWindowInsetsPadding(mBinding.getRoot());
        // A missing extra leaves userId null, and it is sent as it is in both the load and the
        // unblock requests.
        userId = getIntent().getStringExtra("userId");
        setTitle(getString(R.string.mine_black_list_title));
        adapter = new BlacklistAdapter(R.layout.item_blacklist, contacts,XPopupUtils.D(BlackListActivity.this));
        mBinding.blacklistRv.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty_blacklist);
        adapter.setOnItemClickListener(new BlacklistAdapter.OnItemClickListener() {
            @Override
            public void onRemoveClick(SwipeMenuLayout swipeLayout, int adapterPosition) {
                removeFromBlacklist(adapterPosition);
            }

            @Override
            public void onContentClick(ContactEntity item) {
                if (item != null) {
                    // The detail screen is addressed by an action name through IntentUtil, and the
                    // friend's UID is passed with isBlack set to true.
                    Intent intent = IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.ContactDetailActivity");
                    intent.putExtra("userId", item.getFriendUserUID());
                    intent.putExtra("isBlack", true);
                    startActivity(intent);
                }
            }
        });
        loadBlacklist();
    }

    private void loadBlacklist() {
        HttpEngine.postAsync(this, new BlacklistApi().setUserUid(userId), new SimpleHttpCallback<HttpData<List<ContactEntity>>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                HttpExceptionHandler.resolveException(e);
            }

            @Override
            public void onSucceed(HttpData data) {
                // data is a raw HttpData, so the payload needs an unchecked cast back to the list
                // type.
                List<ContactEntity> blacklist = (List<ContactEntity>) data.getData();
                if (blacklist != null) {
                    for (ContactEntity entity : blacklist) {
                        // generatePy is called on every entity before Collections.sort orders them
                        // with SortComparator, and the sorted list then replaces the adapter data
                        // as a whole.
                        entity.generatePy();
                    }
                    Collections.sort(blacklist, new SortComparator());
                    adapter.setList(blacklist);
                    adapter.notifyDataSetChanged();
                } else {
                    // A null list leaves the adapter's current rows untouched and only sets the
                    // empty view again.
                    adapter.setEmptyView(R.layout.layout_empty_blacklist);
                }
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        loadBlacklist();
    }

    private void removeFromBlacklist(int pos) {
        ContactEntity contact = adapter.getItem(pos);
        // setStatus(false) is sent with the friend's UID and the owner's userId.
        HttpEngine.postAsync(this, new BlacklistOperateApi().setStatus(false).setFriendUserUid(contact.getFriendUserUID()).setUserUid(userId), new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                HttpExceptionHandler.resolveException(e);
            }

            @Override
            public void onSucceed(HttpData data) {
                // Only a non-null true result removes the row. For example, true at pos 2 removes
                // row 2 and the rows below move up. A null or false result shows the generic
                // failure toast instead.
                if (data.getData()!=null&&(boolean)data.getData()){
                    adapter.removeAt(pos);
                    adapter.notifyItemRemoved(pos);
                }else {
                    ToastUtil.show(getString(R.string.common_operate_fail));
                }
            }
        });
    }
}

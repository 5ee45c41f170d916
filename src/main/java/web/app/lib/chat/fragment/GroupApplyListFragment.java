/*
 * Shows a paged list of group join applications and lets the user approve or reject one row or a
 * batch of selected rows. initView reads the arguments, builds the adapter, clears the unread
 * count of one conversation and loads page 1. initData wires the clicks and the pull-to-refresh,
 * and it dereferences adapter, so it relies on initView having run first. loadApplyList passes
 * each page to handleListResult, which fills group names from the local database and replaces or
 * appends rows. A confirmed popup calls submitVerify, whose response goes through
 * GroupApplyVerifyResultDeserializer to applyVerifyResults, which patches the matching rows in
 * place.
 */
package web.app.lib.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrovio.base.fragment.BaseFragment;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.utils.IntentUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.base.view.custom.RecycleViewDivider;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.GroupApplyAdapter;
import web.app.lib.chat.api.GroupApplyListApi;
import web.app.lib.chat.api.GroupApplyListByUserIdApi;
import web.app.lib.chat.api.GroupApplyVerifyApi;
import web.x5qxfe1x.libbau90ep.chat.databinding.FragmentGroupAidAllBinding;

public class GroupApplyListFragment extends BaseFragment<FragmentGroupAidAllBinding> {
    public String groupId;
    /**
     * Mode from the "type" argument, default 1: value 1 hides the batch bar and sends
     * setBeStatus(true); other values show the bar whenever the first page has rows.
     */
    public int type;
    public GroupApplyAdapter adapter;
    /**
     * Mirrors whether the header checkbox is drawn checked; toggleCheckAll and the adapter's
     * select-mode listener both write it.
     */
    public boolean selectMode;
    public int pageSize = 15;
    /**
     * One-based page to request next: reset to 1 on refresh and incremented after every page that
     * is not empty. For example, a first load of page 1 with 15 rows leaves it at 2, so load-more
     * asks for page 2.
     */
    public int pageNumber = 1;
    /**
     * Read once when the fragment is constructed; it falls back to an empty string when no user
     * info is stored.
     */
    public String userUid =SpManager.getInstance().getUserInfo()!=null? SpManager.getInstance().getUserInfo().getUserUid():"";

    @Override
    public void initData() {
        setDebouncedClickListener(binding.checkboxLl,v -> toggleCheckAll());
        setDebouncedClickListener(binding.refuseBtn,v -> confirmSelected(false));
        setDebouncedClickListener(binding.agreeBtn,v -> confirmSelected(true));

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                // Tapping the checkbox or anywhere on the row toggles that row's selection rather
                // than opening anything.
                if (viewId == R.id.checkBox || viewId == R.id.item_group_apply_root) {
                    GroupApplyListFragment.this.adapter.toggleSelect(position);
                } else if (viewId == R.id.agree_btn) {
                    // A single-row action reuses the batch popup path by wrapping the row in a
                    // one-element list.
                    List<GroupApplyListApi.Result.RecordsBean> selected = new ArrayList<>();
                    selected.add(GroupApplyListFragment.this.adapter.getItem(position));
                    showConfirmPopup(true, selected);
                } else if (viewId == R.id.refuse_btn) {
                    List<GroupApplyListApi.Result.RecordsBean> selected = new ArrayList<>();
                    selected.add(GroupApplyListFragment.this.adapter.getItem(position));
                    showConfirmPopup(false, selected);
                } else if (viewId == R.id.avatar) {
                    // Opens the contact detail screen by action string, passing the invited user's
                    // id under "userId".
                    Intent i= IntentUtil.createActionIntent("com.fenrovio.imsdk.contact.activity.ContactDetailActivity");
                    i.putExtra("userId",GroupApplyListFragment.this.adapter.getItem(position).getBeInviteUserId());
                    startActivity(i);
                }
            }
        });
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadApplyList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets to page 1 so handleListResult replaces the list; load-more keeps
                // pageNumber, which already points at the next page.
                pageNumber = 1;
                loadApplyList();
            }
        });
        // The adapter can change selection mode on its own, so this keeps the field and the header
        // checkbox drawable in step with it.
        adapter.setSelectModeChangeListener(new GroupApplyAdapter.SelectModeChangeListener() {
            @Override
            public void onSelectModeChanged(boolean selectMode) {
                GroupApplyListFragment.this.selectMode = selectMode;
                if (selectMode) {
                    binding.checkBox.setBackgroundResource(R.drawable.ic_checkbox_checked);
                } else {
                    binding.checkBox.setBackgroundResource(R.drawable.ic_check_box_uncheck);
                }
            }
        });
    }

    @Override
    public void initView() {
        // Assumes arguments exist, as newInstance always sets them.
        groupId = getArguments().getString("groupId");
        type = getArguments().getInt("type", 1);
        // The last argument is true only when a non-empty groupId was passed.
        adapter = new GroupApplyAdapter(R.layout.item_group_aid, type, !TextUtils.isEmpty(groupId));
        binding.rv.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL,
                R.drawable.divider_chat,true));
        binding.rv.setAdapter(adapter); // 设置空数据布局
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_chat_hist_no_data, null);
        TextView noDataTv = emptyView.findViewById(R.id.no_data_tv);
        if (noDataTv != null) {
            noDataTv.setVisibility(View.GONE); // 隐藏原来的文本
        }

        // 将空数据布局设置给适配器
        adapter.setEmptyView(emptyView);
        // For type 1 the bar is hidden here, and handleListResult never shows it again for that
        // type.
        if (type == 1) {
            binding.bottomLl.setVisibility(View.GONE);
            binding.divider.setVisibility(View.GONE);
        }
        // 重置会话 100008 的状态
        ConversationEntity conv = OIM.getInstance().getConversationManager()
                .getConversation("100008");
        // The conversation is cleared of unread count each time the view is built; if it is
        // missing, this step is skipped.
        if (conv != null) {
            OIM.getInstance().getConversationManager().updateUnreadCount(conv,0,true);
        }

           loadApplyList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_aid_all;
    }

    private void loadApplyList() {
        // Requests the current pageNumber with pageSize rows for this user and group; the reply is
        // typed as the list API's Result.
        HttpEngine.postAsync(this,
                new GroupApplyListByUserIdApi()
                        .setUserUid(userUid)
                        .setBeStatus(type == 1)
                        .setGroupId(groupId)
                        .setPageNumber(pageNumber)
                        .setPageSize(pageSize)
                , new SimpleHttpCallback<HttpData<GroupApplyListApi.Result>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        HttpExceptionHandler.resolveException(e);
                        finishRefresh();
                    }

                    @Override
                    public void onSucceed(HttpData data) {
                        // A null payload only stops the spinners; the list and pageNumber stay as
                        // they were.
                        if (data.getData() == null) {
                            finishRefresh();
                            return;
                        }
                        // The flag is fixed to true here, so fillGroupNames runs for every
                        // successful page.
                        boolean isInviteUserNameNeedFill = true;
                        handleListResult(data, isInviteUserNameNeedFill);
                    }
                });
    }

    public final void toggleCheckAll() {
        if (!this.selectMode) {
            this.selectMode = true;
            binding.checkBox.setBackgroundResource(R.drawable.ic_checkbox_checked);
           // Selecting all and clearing are delegated to the adapter; the field and drawable are
           // set directly because this path does not wait for the listener.
           adapter.selectAll();
        } else {
            this.selectMode = false;
            binding.checkBox.setBackgroundResource(R.drawable.ic_check_box_uncheck);
           adapter.clearSelection();
        }
    }

    public final void finishRefresh() {
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
    }

    public final void handleListResult(HttpData data, boolean isInviteUserNameNeedFill) {
        // Page 1 replaces the rows and decides the bar's visibility; later pages only append.
        if (pageNumber == 1) {
            if (data.getData() != null) {
               // Names are filled before setList so the first binding of each row already shows
               // the local name.
               fillGroupNames(data, isInviteUserNameNeedFill);
                adapter.setList(((GroupApplyListApi.Result) data.getData()).getRecords());
                if(((GroupApplyListApi.Result) data.getData()).getRecords()==null || ((GroupApplyListApi.Result) data.getData()).getRecords().isEmpty()){
                    binding.bottomLl.setVisibility(View.GONE);
                    binding.divider.setVisibility(View.GONE);
                } else if (type != 1) {
                    binding.bottomLl.setVisibility(View.VISIBLE);
                    binding.divider.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (data.getData() != null) {
                fillGroupNames(data, isInviteUserNameNeedFill);
                adapter.addData(((GroupApplyListApi.Result) data.getData()).getRecords());
            }
        }
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
        // Only a non-null, empty record list ends paging; a null list falls through and still
        // increments pageNumber. For example, page 3 returning 0 rows marks no more data and
        // leaves pageNumber at 3.
        if (data.getData() != null && ((GroupApplyListApi.Result) data.getData()).getRecords() != null
                && ((GroupApplyListApi.Result) data.getData()).getRecords().isEmpty()) {
            binding.refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            pageNumber++;
            binding.refreshLayout.finishLoadMore();
        }
    }

    public final void fillGroupNames(HttpData data, boolean isInviteUserNameNeedFill) {
        List<GroupApplyListApi.Result.RecordsBean> records = ((GroupApplyListApi.Result) data.getData()).getRecords();
        if (isInviteUserNameNeedFill && records != null) {
            for (GroupApplyListApi.Result.RecordsBean record : records) {
                // Looks each record's group up in the local database and keeps the server's name
                // when the group is not stored there.
                GroupListEntity group = DbManager.getInstance().getGroupListManager().getGroupById(record.getGroupId());
                record.setGroupName(group==null ? record.getGroupName() : group.getGroupName());
            }
        }
    }

    public final void confirmSelected(boolean agree) {
        List<GroupApplyListApi.Result.RecordsBean> selectedItems = adapter.getSelectedItems();
        // With nothing selected, a toast is shown and no popup opens.
        if (selectedItems != null && !selectedItems.isEmpty()) {
            showConfirmPopup(agree, selectedItems);
        } else {
            // 处理没有选中数据的情况
            ToastUtil.showTextRes(R.string.multi_mode_no_data_select);
        }
    }

    public final void showConfirmPopup(final boolean agree, List<GroupApplyListApi.Result.RecordsBean> records) {
        String content = agree ? getResources().getString(R.string.group_apply_agree_pop_content) : getResources().getString(R.string.group_apply_refuse_pop_content);
        CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(getActivity(), "",content);
        XPopup.Builder builder = new XPopup.Builder(getActivity());
        // The popup is kept after dismissal; the confirm listener is attached after show, which
        // works because clicks arrive later.
        builder.isDestroyOnDismiss(false).asCustom(popup).show();

        popup.setOnConfirmClickListener(new CustomRightPrimaryPopup.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // Each chosen record becomes a (groupId, memreqUuid) pair, the unit the verify
                // request works on.
                List<GroupApplyVerifyApi.MemReq> memReq = new ArrayList<>();
                for (GroupApplyListApi.Result.RecordsBean r : records) {
                    memReq.add(new GroupApplyVerifyApi.MemReq(r.getGroupId(), r.getMemreqUuid()));
                }
                submitVerify(agree, memReq);
            }
        });

    }

    /**
     * 请求服务器
     */
    public final void submitVerify(boolean verifyStatus, List<GroupApplyVerifyApi.MemReq> memIncs) {
        // verifyStatus true approves and false rejects every pair in one request, signed with the
        // current userUid.
        HttpEngine.postAsync(this, new GroupApplyVerifyApi()
                        .setVerifyStatus(verifyStatus)
                        .setVerifyUserId(userUid)
                        .setMemreqParams(memIncs),
                new SimpleHttpCallback<HttpData<JsonElement>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        HttpExceptionHandler.resolveException(e);
                    }

                    @Override
                    public void onSucceed(HttpData<JsonElement> data) {
                        if (data.getData() == null) {
                         ToastUtil.showText(getResString(R.string.common_operate_fail));
                            return;
                        }
                        // The payload is a JSON array whose objects need the custom deserializer,
                        // because each request id appears as a key, not as a value.
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(GroupApplyVerifyApi.Result.class, new GroupApplyVerifyResultDeserializer())
                                .create();
                        Type listType = new TypeToken<ArrayList<GroupApplyVerifyApi.Result>>() {}.getType();
                        List<GroupApplyVerifyApi.Result> results = gson.fromJson(data.getData(), listType);
                        applyVerifyResults(results);

                    }
                });
    }

    /**
     * Indexes the current rows by memreqUuid, so a later row with a duplicate id replaces an
     * earlier one. Only results that report true and match a row update it; other rows stay
     * unchanged, and the selection is cleared at the end. For example, {"abc": true, "beStatus":
     * "2"} sets row abc's beStatus to 2 and redraws it.
     */
    public final void applyVerifyResults(List<GroupApplyVerifyApi.Result> results) {
        List<GroupApplyListApi.Result.RecordsBean> adapterList = adapter.getData();
        Map<String, GroupApplyListApi.Result.RecordsBean> map = new HashMap<>();
        for (GroupApplyListApi.Result.RecordsBean e : adapterList) {
            map.put(e.getMemreqUuid(), e);
        }
        for (GroupApplyVerifyApi.Result r : results) {
            GroupApplyListApi.Result.RecordsBean record = map.get(r.getMemreqUuid());
            if (r.isResult() && record != null) {
                // The row comes from the adapter's own data, so its position is found.
                int position = adapter.getItemPosition(record);
                if (r.getBeStatus() != null) {
                    // beStatus arrives as a string and is parsed to int; a non-numeric value
                    // throws here.
                    record.setBeStatus(Integer.parseInt(r.getBeStatus()));
                }
                adapter.notifyItemChanged(position);
            }
        }
        adapter.clearSelection();
    }

    /**
     * Reads an object such as {"<uuid>": true, "beStatus": "..."}: every key other than beStatus
     * is taken as the request id with its boolean outcome. If several such keys exist, the last
     * one iterated wins, and a non-boolean value makes getAsBoolean throw.
     */
    public class GroupApplyVerifyResultDeserializer implements JsonDeserializer<GroupApplyVerifyApi.Result> {
        @Override
        public GroupApplyVerifyApi.Result deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jsonObject = json.getAsJsonObject();
            GroupApplyVerifyApi.Result result = new GroupApplyVerifyApi.Result();

            // Parse beStatus
            if(jsonObject.get("beStatus")!=null){
                result.setBeStatus(jsonObject.get("beStatus").getAsString());
            }


            // Find the memreqUuid (all other keys)
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                if (!entry.getKey().equals("beStatus")) {
                    result.setMemreqUuid(entry.getKey());
                    result.setResult(entry.getValue().getAsBoolean());
                }
            }

            return result;
        }
    }

    /**
     * Packs groupId and mode into the arguments that initView reads back as "groupId" and "type".
     */
    public static GroupApplyListFragment newInstance(String groupId,int mode) {
        Bundle args = new Bundle();
        GroupApplyListFragment fragment = new GroupApplyListFragment();
        args.putInt("type", mode);
        args.putString("groupId",groupId);
        fragment.setArguments(args);
        return fragment;
    }
}

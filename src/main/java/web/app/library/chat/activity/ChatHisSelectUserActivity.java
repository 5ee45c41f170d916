/*
 * Lets the user pick people from one chat and hands the picks back to the chat history screens.
 * For a group the list comes from OIM group members; for a one-to-one chat it is the peer contact
 * from the local database plus the signed-in user. Checked state lives in contactAdapter, ids
 * preselected through the shared ChatHisTransfer set are re-checked as rows load, and
 * updateSelectedCount mirrors the checked entities into the horizontal strip. Search filters
 * locally or asks OIM, with searchSeq discarding stale group results. The done button writes the
 * picks into ChatHisTransfer, then posts a LiveDataBus event keyed by hisType.
 */
package web.app.library.chat.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.adapter.ContactInviteAdapter;
import com.fenrovio.imsdk.contact.util.SortComparator;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GroupGetMemberListener;
import com.owen.im.callback.interfaces.SearchMemberCallback;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import web.client.library.chat.adapter.ChatHisSelectUserHeadAdapter;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityChatHisSelectUserBinding;
import web.app.lib.chat.utils.ChatHisTransfer;

public class ChatHisSelectUserActivity extends BaseActivity<ActivityChatHisSelectUserBinding> {
    
    public String chatId;
    public boolean isGroup;
    public ImageView backIv;
    public TextView titleTv;
    public TextView rightTv;
    public int hisType;
    public ContactInviteAdapter contactAdapter;
    public ChatHisSelectUserHeadAdapter selectedAdapter;
    /**
     * Uids chosen on an earlier visit, taken from ChatHisTransfer in initView; restoreSelection
     * only reads it, and a null set means nothing is preselected.
     */
    public Set selectedUids;
    /**
     * Full sorted list shown whenever the search box is empty; each load clears and refills it in
     * place, so the adapter keeps the same list object.
     */
    public List allContacts = new ArrayList<>();
    /**
     * Search results only: cleared at the start of every search and refilled either at once
     * (one-to-one) or in loadMembersAsync's UI callback (group).
     */
    public List filteredContacts = new CopyOnWriteArrayList<>();
    /**
     * Generation counter for searches: each search and each clearing of the box increments it, and
     * a group callback drops its result if the value changed meanwhile. Typing "a" (seq 1) then
     * "ab" (seq 2) means a late answer for "a" sees 1 != 2 and is ignored.
     */
    private volatile int searchSeq;
    
    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        hisType = getIntent().getIntExtra("hisType", 0);
        backIv = mBinding.getRoot().findViewById(web.app.library.chat.R.id.header_left_back_iv);
        titleTv = mBinding.getRoot().findViewById(web.app.library.chat.R.id.header_title_tv);
        rightTv = mBinding.getRoot().findViewById(web.app.library.chat.R.id.header_right_tv);
        titleTv.setText(getString(web.app.library.chat.R.string.ps_select));
        
        selectedUids = ChatHisTransfer.getInstance().getSelectedIds();
        ChatHisTransfer.getInstance().clearMessages();
        
        // Both adapters must exist before loading, because loading calls restoreSelection and
        // updateSelectedCount, which use contactAdapter and selectedAdapter.
        initSelectedAdapter();
        initAdapter();
        
        loadWithDialog();
    }
    
    public final void loadWithDialog() {
        // The dialog is shown only while nothing has been loaded yet.
        if (allContacts.size() == 0) {
            showLoadingDialog("");
        }
        loadContacts();
    }
    
    public final void loadContacts() {
        // Without a chat id there is nothing to query, so the dialog is dismissed and the list
        // stays empty.
        if (TextUtils.isEmpty(chatId)) {
            hideDialog();
            return;
        }
        
        if (isGroup) {
            OIM.getInstance().getGroupMemberManager().getGroupMembers(chatId, new GroupGetMemberListener() {
                @Override
                public void onSuccess(List datas) {
                    // Converting and sorting members runs on an IO thread; setGroupMembers posts
                    // the adapter work back to the UI thread, and this onSuccess dismisses the
                    // dialog as well.
                    ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
                        @Override
                        public Void doInBackground() {
                            setGroupMembers(datas);
                            return null;
                        }
                        
                        @Override
                        public void onSuccess(Void result) {
                            hideDialog();
                        }
                    });
                }
                
                @Override
                public void onFail(int code, String desc) {
                    // On failure only the dialog is dismissed, on the UI thread; the list keeps
                    // whatever it held.
                    ThreadUtils.runOnUiThread(() -> hideDialog());
                }
            });
        } else {
            // One-to-one path, run synchronously: the list holds the peer contact and, when a user
            // is signed in, an entity built from the stored user info.
            List tmpList = new ArrayList();
            ContactEntity selectContact = DbManager.getInstance().getContactManager().getContact(chatId);
            restoreSelection(selectContact);
            tmpList.add(selectContact);
            UserInfoApi.UserInfo userInfo = SpManager.getInstance().getUserInfo();
            if (userInfo != null) {
                ContactEntity contactEntity = new ContactEntity();
                contactEntity.setFriendUserUID(userInfo.getUserUid());
                contactEntity.setNickname(userInfo.getNickname());
                contactEntity.setUserName(userInfo.getUserName());
                contactEntity.setAvatar(userInfo.getAvatar());
                contactEntity.generatePy();
                contactEntity.setRoleName(userInfo.getRoleName());
                contactEntity.setRoleNameEn(userInfo.getRoleNameEn());
                contactEntity.setRoleId(userInfo.getRoleId());
                tmpList.add(contactEntity);
                restoreSelection(contactEntity);
            }
            
            // Sorted with the same SortComparator as the group path, so both kinds of chat order
            // rows alike.
            Collections.sort(tmpList, new SortComparator());
            allContacts.clear();
            allContacts.addAll(tmpList);
            contactAdapter.setList(allContacts);
            hideDialog();
            updateSelectedCount();
        }
    }
    
    /**
     * Runs on the IO thread from loadContacts, so only building and sorting happen here; restoring
     * selection, swapping allContacts and touching adapters are posted to the UI thread. A null
     * list returns early, and the caller's onSuccess still dismisses the dialog.
     */
    public final void setGroupMembers(List datas) {
        if (datas == null) {
            return;
        }
        
        List friendEntities = new ArrayList();
        for (int i = 0; i < datas.size(); i++) {
            GroupMember member = (GroupMember) datas.get(i);
            ContactEntity entity = new ContactEntity();
            entity.setAvatar(member.getUserAvatar());
            entity.setNickname(member.getRealShowName());
            entity.setFriendUserUID(member.getUserUid());
            entity.setRoleName(member.getRoleName());
            entity.setRoleNameEn(member.getRoleNameEn());
            entity.setHeadWearUrl(member.getHeadWearUrl());
            entity.generatePy();
            friendEntities.add(entity);
        }
        
        Collections.sort(friendEntities, new SortComparator());
        
        ThreadUtils.runOnUiThread(() -> {
            for (Object o : friendEntities) {
                restoreSelection((ContactEntity) o);
            }
            allContacts.clear();
            allContacts.addAll(friendEntities);
            contactAdapter.setList(allContacts);
            hideDialog();
            updateSelectedCount();
        });
    }
    
    /**
     * Called for each loaded entity before the list reaches the adapter, so ids picked earlier
     * show as checked again.
     */
    public final void restoreSelection(ContactEntity entity) {
        if (selectedUids != null && selectedUids.contains(entity.getFriendUserUID())) {
            contactAdapter.toggleEntityAndNotify(entity, false);
        }
    }
    
    private void initAdapter() {
        contactAdapter = new ContactInviteAdapter(R.layout.item_contact_invite, false, this);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        mBinding.recList.setLayoutManager(lm);
        mBinding.recList.setAdapter(contactAdapter);
        mBinding.recList.setNestedScrollingEnabled(false);
        // With no item animator, toggling a row's checked state redraws it without a change
        // animation.
        mBinding.recList.setItemAnimator(null);
    }
    
    public final void initSelectedAdapter() {
        selectedAdapter = new ChatHisSelectUserHeadAdapter(null);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this);
        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBinding.rvSelected.setLayoutManager(horizontalLayoutManagaer);
        mBinding.rvSelected.setAdapter(selectedAdapter);
    }
    
    /**
     * Resynchronises the strip and the header button from contactAdapter's checked entities. With
     * 3 picks the strip is shown and the button is enabled with the count template filled with 3;
     * with 0 the strip is hidden and the button is disabled with the plain complete text.
     */
    public final void updateSelectedCount() {
        selectedAdapter.setList(contactAdapter.getCheckedEntities());
        int selectedNum = contactAdapter.getCheckedEntities().size();
        rightTv.setEnabled(selectedNum >= 1);
        mBinding.areaSelectRv.setVisibility(selectedNum >= 1 ? View.VISIBLE : View.GONE);
        if (selectedNum >= 1) {
            rightTv.setText(StringUtils.getString(web.app.library.chat.R.string.chat_contacts_select_done_template, selectedNum));
        } else {
            rightTv.setText(StringUtils.getString(web.app.library.chat.R.string.complete));
        }
    }
    
    /**
     * Incrementing searchSeq first makes any pending group result stale. The one-to-one branch is
     * a case-sensitive substring match over allContacts on either display name: "An" matches
     * "Anna" but not "anna".
     */
    private void search(String query) {
        final int seq = ++searchSeq;
        filteredContacts.clear();
        if (isGroup) {
            OIM.getInstance().getGroupMemberManager().searchMemberWithFilter(chatId, query, true, true, true,
                    new SearchMemberCallback() {
                        @Override
                        public void onResult(List datas) {
                            // The result is passed on only if no newer search or clearing happened
                            // since this request.
                            if (seq == searchSeq) {
                                loadMembersAsync(datas);
                            }
                        }
                    });
        } else {
            List result = new ArrayList();
            for (Object c : allContacts) {
                ContactEntity contactEntity = (ContactEntity) c;
                if (contactEntity.getNickNameOrRemark().contains(query) ||
                        contactEntity.getNickNameOrUserName().contains(query)) {
                    result.add(contactEntity);
                }
            }
            filteredContacts.addAll(result);
            contactAdapter.setList(filteredContacts);
        }
    }
    
    public final void loadMembersAsync(List members) {
        // The sequence is taken again at dispatch because the IO conversion can finish after a
        // newer search has begun; onSuccess compares it before touching the list.
        final int seq = searchSeq;
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<ContactEntity>>() {
            @Override
            public List doInBackground() {
                List friendEntities = new ArrayList();
                
                if (members == null) {
                    return friendEntities;
                }
                
                contactAdapter.getCheckedEntities();
                for (int i = 0; i < members.size(); i++) {
                    GroupMember member = (GroupMember) members.get(i);
                    
                    ContactEntity entity = new ContactEntity();
                    entity.setAvatar(member.getUserAvatar());
                    entity.setNickname(member.getRealShowName());
                    entity.setFriendUserUID(member.getUserUid());
                    entity.setRoleName(member.getRoleName());
                    entity.setRoleNameEn(member.getRoleNameEn());
                    entity.setHeadWearUrl(member.getHeadWearUrl());
                    entity.generatePy();
                    friendEntities.add(entity);
                }
                Collections.sort(friendEntities, new SortComparator());
                return friendEntities;
            }
            
            @Override
            public void onSuccess(List result) {
                if (seq != searchSeq) {
                    return;
                }
                filteredContacts.clear();
                filteredContacts.addAll(result);
                contactAdapter.setList(filteredContacts);
            }
        });
    }
    
    @Override
    public void onEvent() {
        click(backIv, v -> getOnBackPressedDispatcher().onBackPressed());
        click(rightTv, v -> {
            // Each checked entity becomes a ResultModel of uid, display name and avatar, stored in
            // ChatHisTransfer for whoever handles the event.
            List<ContactEntity> checkedEntities = contactAdapter.getCheckedEntities();
            List resultModelList = new ArrayList();
            for (ContactEntity entity : checkedEntities) {
                resultModelList.add(new ChatHisTransfer.ResultModel(
                        entity.getFriendUserUID(), entity.getNickNameOrRemark(), entity.getAvatar()));
            }
            ChatHisTransfer.getInstance().setMessages(resultModelList);
            String key = "chatHisTextSelectUser";
            // hisType 1 selects the media key, 2 the file key, and any other value, including the
            // default 0, keeps the text key.
            switch (hisType) {
                case 1:
                    key = "chatHisMediaSelectUser";
                    break;
                case 2:
                    key = "chatHisFileSelectUser";
                    break;
            }
            // The posted value is empty; the key only tells which history screen to refresh, and
            // the data travels through ChatHisTransfer.
            LiveDataBus.get().with(key).postValue("");
            finish();
        });
        
        mBinding.contactSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            
            @Override
            public void afterTextChanged(Editable editable) {
                mBinding.clearIv.setVisibility(editable.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                // An empty box bumps searchSeq so a late group result cannot overwrite the
                // restored full list.
                if (editable.length() == 0) {
                    searchSeq++;
                    contactAdapter.setList(allContacts);
                } else {
                    search(editable.toString());
                }
            }
        });
        
        // Clearing the text fires afterTextChanged with length 0, which restores allContacts.
        click(mBinding.clearIv, v -> mBinding.contactSearchEdt.setText(""));
        
        contactAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes the adapter's current data, which may be filteredContacts
                // rather than the full list.
                ContactEntity friend = (ContactEntity) contactAdapter.getData().get(position);
                if (friend == null) {
                    return;
                }
                contactAdapter.toggleEntityAndNotify(friend, true);
                updateSelectedCount();
            }
        });
        
        // Deleting from the strip removes the entity from both the strip and the list returned by
        // getCheckedEntities, then redraws its row only when it is in the current data (indexOf
        // gives -1 for a row filtered out), and finally resyncs the count.
        selectedAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.bt_delete) {
                ContactEntity model = (ContactEntity) selectedAdapter.getData().get(position);
                selectedAdapter.remove(model);
                contactAdapter.getCheckedEntities().remove(model);
                int listPosition = contactAdapter.getData().indexOf(model);
                if (listPosition != -1) {
                    contactAdapter.notifyItemChanged(listPosition);
                }
                updateSelectedCount();
            }
        });
    }
}

/*
 * Hosts the chat history screen: a ViewPager whose tabs and pages come from PageAdapter, fed with
 * the tab titles and every launch option. The two static starters fill different extras, group and
 * search-user flags or the file-helper flag, and initView reads all of them, so any extra a
 * starter leaves out falls back to false or null.
 */
package web.app.library.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.fenrovio.base.activity.BaseActivity;

import java.util.Arrays;

import web.app.library.chat.R;
import web.client.library.chat.adapter.PageAdapter;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityChatHistoryBinding;

public class ChatHistoryActivity extends BaseActivity<ActivityChatHistoryBinding> {
    
    public String chatId;
    public boolean isGroup;
    public String avatar;
    public boolean isGroupHistory;
    public boolean isContactDisabled;
    public boolean isFileHelperHistory;
    public boolean isCloseSearchUser;
    public PageAdapter pageAdapter;
    
    public static void startGroupHistory(Context context, String chatId, boolean isGroup, String avatar, boolean isGroupHistory, boolean isContactDisabled, boolean isCloseSearchUser) {
        Intent intent = new Intent(context, ChatHistoryActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("avatar", avatar);
        intent.putExtra("isGroupHistory", isGroupHistory);
        intent.putExtra("isContactDisabled", isContactDisabled);
        intent.putExtra("isCloseSearchUser", isCloseSearchUser);
        context.startActivity(intent);
    }
    
    public static void startFileHelperHistory(Context context, String chatId, boolean isGroup, String avatar, boolean isFileHelperHistory) {
        Intent intent = new Intent(context, ChatHistoryActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("avatar", avatar);
        intent.putExtra("isFileHelperHistory", isFileHelperHistory);
        context.startActivity(intent);
    }
    
    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.chatHistoryVp);
        setTitle(this.getString(R.string.chat_history_title));
        chatId = getIntent().getStringExtra("chatId");
        avatar = getIntent().getStringExtra("avatar");
        isGroupHistory = getIntent().getBooleanExtra("isGroupHistory", false);
        isContactDisabled = getIntent().getBooleanExtra("isContactDisabled", false);
        isFileHelperHistory = getIntent().getBooleanExtra("isFileHelperHistory", false);
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        isCloseSearchUser = getIntent().getBooleanExtra("isCloseSearchUser", false);
        
        // Tab count and order follow the chat_history_tab string array; PageAdapter builds the
        // pages from these titles plus the chat options.
        String[] titles = getResources().getStringArray(R.array.chat_history_tab);
        pageAdapter = new PageAdapter(getSupportFragmentManager(), Arrays.asList(titles), chatId, isGroup, avatar, isGroupHistory, isContactDisabled, isFileHelperHistory, isCloseSearchUser);
        mBinding.chatHistoryVp.setAdapter(pageAdapter);
        // Linking the tabs after setAdapter lets the TabLayout create one tab per adapter page,
        // named by the adapter's page titles.
        mBinding.chatHistoryTab.setupWithViewPager(mBinding.chatHistoryVp);
    }
    
    
    @Override
    public void onEvent() {
        // The back icon from the base header just closes the screen.
        click(mIvLeftBack, v -> finish());
    }
    
}

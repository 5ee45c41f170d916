/*
 * Shows a sticker store with two tabs, emoji packages and featured stickers, in a ViewPager. start
 * passes the chat id; initView reads it and hands it with the tab titles to the page adapter, then
 * binds the tab bar to the pager.
 */
package web.app.library.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.activity.BaseActivity;

import java.util.Arrays;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.AcStickersMallPageAdapter;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityStickersMallBinding;

/**
 * 表情贴纸商城页面
 */
public class StickersMallActivity extends BaseActivity<ActivityStickersMallBinding> {

    public AcStickersMallPageAdapter pagerAdapter;
    public String chatId;

    public static void start(Context context, String chatId) {
        Intent mIntent = new Intent(context, StickersMallActivity.class);
        mIntent.putExtra("chatId", chatId);
        context.startActivity(mIntent);
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.vp);
        setTitle(getString(R.string.chat_stickers_mall));
        chatId = getIntent().getStringExtra("chatId");
        // The order of this array sets the tab order: emoji packages first, featured second.
        String[] mTabTitle = {StringUtils.getString(R.string.chat_emoji_package), StringUtils.getString(R.string.chat_stickers_featured)};
        pagerAdapter = new AcStickersMallPageAdapter(getSupportFragmentManager(), Arrays.asList(mTabTitle), chatId);
        mBinding.vp.setAdapter(pagerAdapter);
        // setupWithViewPager takes the tab labels from the adapter, so the titles list given to it
        // fixes what the tabs show.
        mBinding.tb.setupWithViewPager(mBinding.vp);
    }

    @Override
    public void onEvent() {

    }
}

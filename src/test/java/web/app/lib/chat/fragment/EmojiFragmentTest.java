package web.app.lib.chat.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import web.app.lib.chat.utils.EmojiManage;
import web.client.library.chat.adapter.EmojiFragmentAdapter;
import web.x5qxfe1x.libbau90ep.chat.bean.EmojiBean;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;

/** Tapping a built-in emoji inserts it and moves it to the front of the recent ones. */
@RunWith(RobolectricTestRunner.class)
public class EmojiFragmentTest {

    @Test
    public void tappedEmojiIsSentAndBecomesRecent() {
        EmojiManage.getInstance().init(ApplicationProvider.getApplicationContext(), "1001");
        EmojiBean[] tapped = new EmojiBean[1];
        EmojiFragmentAdapter.EmojiFragmentAdapterListener listener = new EmojiFragmentAdapter.EmojiFragmentAdapterListener() {
            @Override
            public void onEmojiClick(View view, EmojiBean emojiBean) {
                tapped[0] = emojiBean;
            }

            @Override
            public void onBackspaceClick() {
            }

            @Override
            public void onStickerClick(StickersBean stickersBean) {
            }
        };
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        EmojiFragment fragment = EmojiFragment.newInstance(1, listener);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        int last = fragment.emojis.size() - 1;
        RecyclerView grid = fragment.binding.rvContent;
        grid.scrollToPosition(last);
        ShadowLooper.idleMainLooper();
        grid.findViewHolderForAdapterPosition(last).itemView.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(fragment.emojis.get(last).index, tapped[0].index);
        assertEquals(tapped[0].index, fragment.emojis.get(1).index);
    }
}

package web.app.lib.chat.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.base.LocalServerSession;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import web.client.library.chat.adapter.EmojiFragmentAdapter;
import web.x5qxfe1x.libbau90ep.chat.bean.EmojiBean;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersPackageBean;

/** A sticker pack tab sends the tapped sticker to the chat, and its delete button removes the pack for the user. */
@RunWith(RobolectricTestRunner.class)
public class BigEmojiFragmentTest {

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void tapSendsTheStickerAndDeleteRemovesThePack() throws Exception {
        session.server.store.accounts.get(session.uid).stickerSets.add("cats");
        StickersPackageBean pack = new Gson().fromJson("{\"id\":\"cats\",\"name\":\"Cats\",\"stickersList\":"
                + "[{\"id\":\"cats/a.png\",\"contentUrl\":\"/stickers/cats/a.png\"}]}", StickersPackageBean.class);
        StickersBean[] sent = new StickersBean[1];
        EmojiFragmentAdapter.EmojiFragmentAdapterListener listener = new EmojiFragmentAdapter.EmojiFragmentAdapterListener() {
            @Override
            public void onEmojiClick(View view, EmojiBean emojiBean) {
            }

            @Override
            public void onBackspaceClick() {
            }

            @Override
            public void onStickerClick(StickersBean stickersBean) {
                sent[0] = stickersBean;
            }
        };

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        BigEmojiFragment fragment = BigEmojiFragment.newInstance(3, pack, listener);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals("Cats", fragment.binding.tvTitle.getText().toString());

        RecyclerView grid = fragment.binding.rv;
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("cats/a.png", sent[0].getStickersKey());

        fragment.binding.btDelete.performClick();
        LocalServerSession.waitFor("the removed pack",
                () -> !session.server.store.accounts.get(session.uid).stickerSets.contains("cats"));
    }
}

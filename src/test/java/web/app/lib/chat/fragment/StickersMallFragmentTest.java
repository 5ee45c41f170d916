/*
 * Checks the sticker mall against a LocalServerSession whose packs come from a temporary folder
 * holding one pack, "cats", with one image. The fragment is attached and waited on until it lists
 * exactly that pack. The pack's add button is then clicked, and the test waits for the row's
 * status to change and checks that the server recorded the pack for the user.
 */
package web.app.lib.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.base.LocalServerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import web.app.lib.chat.R;

/** The sticker mall lists the packs the user has not added, and adding one stores it for the user. */
@RunWith(RobolectricTestRunner.class)
public class StickersMallFragmentTest {

    /**
     * JUnit creates the folder before each test and deletes it afterwards, so every test starts
     * with just the pack made in start.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        File cats = folder.newFolder("cats");
        Files.write(new File(cats, "a.png").toPath(), new byte[]{1});
        // The property points the local server at the folder root, whose one subfolder is taken as
        // the one pack; it is set before the session is created.
        System.setProperty("localserver.stickers", folder.getRoot().getPath());
        session = new LocalServerSession();
    }

    @After
    public void stop() {
        session.stop();
        // The property is cleared so that later tests in the same JVM do not read packs from a
        // deleted folder.
        System.clearProperty("localserver.stickers");
    }

    @Test
    public void addedPackIsStoredForTheUser() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        StickersMallFragment fragment = StickersMallFragment.newInstance(0, "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LocalServerSession.waitFor("the pack list", () -> fragment.packageAdapter != null
                && fragment.packageAdapter.getData().size() == 1);
        assertEquals("cats", fragment.packageAdapter.getData().get(0).getPackageBean().getId());

        RecyclerView list = fragment.binding.rv;
        // The list gets a layout so that a view holder exists for position 0 and its add button
        // can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_add).performClick();
        // Status 2 is the row state the test waits for once the add request has returned; the
        // server's record is checked only after that.
        LocalServerSession.waitFor("the added pack", () -> fragment.packageAdapter.getData().get(0).status == 2);
        assertTrue(session.server.store.accounts.get(session.uid).stickerSets.contains("cats"));
    }
}

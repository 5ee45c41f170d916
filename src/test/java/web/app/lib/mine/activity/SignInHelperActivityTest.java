package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.owen.im.OIM;
import com.owen.im.OIMCenter;
import com.owen.im.manager.ThreadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import localserver.Store;
import web.app.lib.mine.MineSession;
import web.app.lib.mine.R;

/** The sign-in helper: its daily reminder is listed, opening the page reads it, and a tap opens the sign-in page. */
@RunWith(RobolectricTestRunner.class)
public class SignInHelperActivityTest {

    private MineSession mine;

    @Before
    public void start() throws Exception {
        mine = new MineSession();
        // the local server reminds at the day's first IM login
        mine.connectIm();
        LocalServerSession.waitFor("the reminder", () -> OIM.getInstance().getConversationManager()
                .getConversation(Store.SIGN_IN_HELPER) != null);
        // the login's conversation sync writes the server's unread count (1) and the unread previews
        // follow it: let them end first, or one landing after the page has read the reminder undoes that
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadManager.getPool();
        LocalServerSession.waitFor("the login's conversation sync", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        ThreadManager.getBackgroundExecutor().submit(() -> { }).get(15, TimeUnit.SECONDS);
    }

    @After
    public void stop() {
        mine.stop();
    }

    @Test
    public void theRemindersAreListedAndLeadToSigningIn() throws Exception {
        assertEquals(1, OIM.getInstance().getConversationManager().getConversation(Store.SIGN_IN_HELPER).getUnReadCount());
        // as the helper's notification opens it
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SignInHelperActivity.class)
                .putExtra("id", Store.SIGN_IN_HELPER);
        SignInHelperActivity helper = Robolectric.buildActivity(SignInHelperActivity.class, intent).setup().get();
        LocalServerSession.waitFor("the reminder row", () -> helper.adapter.getData().size() == 1);
        LocalServerSession.waitFor("the read reminder", () -> OIM.getInstance().getConversationManager()
                .getConversation(Store.SIGN_IN_HELPER).getUnReadCount() == 0);

        helper.mBinding.rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        helper.mBinding.rv.layout(0, 0, 1080, 1920);
        TextView row = helper.mBinding.rv.getChildAt(0).findViewById(R.id.tv_content);
        assertEquals(helper.getString(R.string.mine_ac_sign_in_helper_tv_content, helper.getString(R.string.app_name)),
                row.getText().toString());
        helper.mBinding.rv.getChildAt(0).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(helper).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingThePageLetsGoOfItsHistoryCallback() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SignInHelperActivity.class)
                .putExtra("id", Store.SIGN_IN_HELPER);
        ActivityController<SignInHelperActivity> controller = Robolectric.buildActivity(SignInHelperActivity.class, intent).setup();
        SignInHelperActivity helper = controller.get();
        LocalServerSession.waitFor("the reminder row", () -> helper.adapter.getData().size() == 1);

        controller.pause().stop().destroy();
        // the history of the helper's chat no longer reaches the closed page
        assertNull(OIMCenter.getInstance().getHistoryCallback(Store.SIGN_IN_HELPER));
    }
}

/*
 * Robolectric UI tests for the quick web float bubble. A plain host activity starts
 * WebViewActivity, and the test builds that activity from the intent Robolectric recorded. find
 * searches the view tree depth-first, and clickText clicks the visible text by way of the nearest
 * ancestor with a click listener, then runs the main looper so posted work happens. ShadowSettings
 * grants or withholds the overlay permission, and stop empties the QuickWebManager singleton so no
 * kept page leaks into the next test.
 */
package com.fenrovio.base.quickweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.R;
import com.fenrovio.base.view.QuickWebFloatListPopup;
import com.fenrovio.base.view.web.MyWebView;
import com.fenrovio.base.view.web.WebViewActivity;
import com.lxj.xpopup.XPopup;
import com.lzf.easyfloat.EasyFloat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

/**
 * A quick web page sent to the float bubble: the page closes and is kept; a tap on the bubble lists
 * it, and picking it opens the page again on the same web view. Without the overlay permission the
 * page stays.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickWebFloatTest {

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
    }

    @After
    public void stop() {
        QuickWebManager.getInstance().closeAll();
        session.stop();
    }

    /**
     * Pre-order depth-first search: the view itself, then each child in order; it returns the
     * first match, or null when none matches.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown());
        assertNotNull(text, view);
        // The matched text view often has no listener of its own, so this climbs to the first
        // ancestor that has one; it expects such an ancestor to exist.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Clicks post their work to the main looper, which does not run by itself under
        // Robolectric.
        ShadowLooper.idleMainLooper();
    }

    private static WebViewActivity open(Activity host) {
        QuickWebEntity entity = new QuickWebEntity();
        entity.setUuid("qa-1");
        // "Docs" is the text clickText later looks for in the bubble's list.
        entity.setName("Docs");
        entity.setAppUrl("https://docs.example.org");
        WebViewActivity.start(host, entity);
        // start only records the intent under Robolectric, so the activity is built from that
        // intent and brought to visible.
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
    }

    @Test
    public void pageGoesToTheBubbleAndComesBack() {
        ShadowSettings.setCanDrawOverlays(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        WebViewActivity page = open(host);
        QuickWebEntity entity = page.getEntity();
        MyWebView webView = page.webView;

        // The more button opens the menu that holds the float entry.
        page.mBinding.btMore.performClick();
        ShadowLooper.idleMainLooper();
        clickText(page, page.getString(R.string.ac_quick_web_tv_float));
        assertTrue(QuickWebFloatPopHelper.INSTANCE.isFloatPopShowing());
        // With the permission granted, the page finishes while its entity stays first in the
        // manager's list.
        assertTrue(page.isFinishing());
        assertEquals(entity, QuickWebManager.getInstance().getEntityList().get(0));

        // Tapping the bubble's area opens the list popup on the host and hides the bubble.
        EasyFloat.getFloatView("pop_quick_web_tag").findViewById(R.id.area).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(find(host.getWindow().getDecorView(), v -> v instanceof QuickWebFloatListPopup));
        assertFalse(QuickWebFloatPopHelper.INSTANCE.isFloatPopShowing());
        clickText(host, "Docs");

        // Picking "Docs" starts the web page again from the host.
        Intent again = shadowOf(host).getNextStartedActivity();
        WebViewActivity reopened = Robolectric.buildActivity(WebViewActivity.class, again).setup().get();
        // The same MyWebView instance shows the page was kept, not loaded fresh.
        assertSame(webView, reopened.webView);
    }

    @Test
    public void withoutTheOverlayPermissionThePageStays() {
        ShadowSettings.setCanDrawOverlays(false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        WebViewActivity page = open(host);

        page.mBinding.btMore.performClick();
        ShadowLooper.idleMainLooper();
        clickText(page, page.getString(R.string.ac_quick_web_tv_float));
        // the settings page for the permission, left without granting it
        Intent settings = shadowOf(page).getNextStartedActivityForResult().intent;
        // Without the permission the float entry asks for the overlay settings page instead.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // A cancelled result stands for coming back without granting; canDrawOverlays is still
        // false.
        shadowOf(page).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();

        assertEquals(page.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(QuickWebFloatPopHelper.INSTANCE.isFloatPopShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void anEntryPickedOverAPlainWebPageOpens() {
        QuickWebEntity entity = new QuickWebEntity();
        entity.setUuid("qa-1");
        entity.setName("Docs");
        // Pushed straight into the manager so the list has one entry without using the bubble.
        QuickWebManager.getInstance().pushEntity(entity);
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        WebViewActivity.startWithContent(host, 1, "https://news.example.org");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();

        // The list popup is shown over a plain web page that is not itself a quick web page.
        new XPopup.Builder(page).asCustom(new QuickWebFloatListPopup(page)).show();
        ShadowLooper.idleMainLooper();
        clickText(page, "Docs");

        assertTrue(page.isFinishing());
        // The picked entry travels to the next page under the "quickWebEntity" extra, while the
        // plain page finishes.
        assertEquals(entity, shadowOf(page).getNextStartedActivity().getParcelableExtra("quickWebEntity"));
    }
}

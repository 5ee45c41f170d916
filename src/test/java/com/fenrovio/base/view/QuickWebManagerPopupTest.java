/*
 * Creates one quick app named Mail on the local server through HttpEngine and waits for the create
 * reply. It then shows QuickWebManagerPopup in a ScanTextActivity host and waits until the popup's
 * adapter holds two entries: the server's app first and the popup's own addEntry last.
 */
package com.fenrovio.base.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.activity.ScanTextActivity;
import com.fenrovio.base.http.api.QuickWebCreateApi;
import com.fenrovio.base.quickweb.QuickWebEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.lxj.xpopup.XPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The quick-app manager lists my apps from the server, with the add tile last. */
@RunWith(RobolectricTestRunner.class)
public class QuickWebManagerPopupTest {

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
    public void listsMyAppsThenTheAddTile() throws Exception {
        ScanTextActivity host = Robolectric.buildActivity(ScanTextActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), ScanTextActivity.class)).setup().visible().get();
        // A one-element array, since the anonymous callback can only capture effectively final
        // locals but must still set the flag.
        boolean[] created = new boolean[1];
        HttpEngine.postAsync(host, new QuickWebCreateApi().setQaName("Mail").setQaAppUrl("https://mail.example.org").setQaPwdOpen(0),
                new SimpleHttpCallback<HttpData<QuickWebEntity>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<QuickWebEntity> result) {
                        created[0] = true;
                    }
                });
        // The popup loads its list when shown, so the app has to exist on the server first, or the
        // count of two is never reached.
        LocalServerSession.waitFor("the app", () -> created[0]);

        QuickWebManagerPopup manager = new QuickWebManagerPopup(host);
        new XPopup.Builder(host).asCustom(manager).show();
        // Two entries assume the fresh session holds only the app made here, plus the add tile.
        LocalServerSession.waitFor("the list", () -> manager.adapter.getData().size() == 2);
        assertEquals("Mail", manager.adapter.getData().get(0).getName());
        // The last entry is the popup's own addEntry object, not a server row.
        assertEquals(manager.addEntry, manager.adapter.getData().get(1));
    }
}

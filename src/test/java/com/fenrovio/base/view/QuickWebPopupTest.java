/*
 * Fills QuickWebSetPopup with a name, an address and a password, saves it, and takes the saved
 * entity from the save listener. It then opens QuickWebVerifyPswPopup for that entity. A wrong
 * password must only bring a toast, and the right one must hand the entity, with its address, to
 * the verify listener.
 */
package com.fenrovio.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.activity.ScanTextActivity;
import com.fenrovio.base.quickweb.QuickWebEntity;
import com.lxj.xpopup.XPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Quick apps: one is created with a password on the server, and only the right password opens it. */
@RunWith(RobolectricTestRunner.class)
public class QuickWebPopupTest {

    private LocalServerSession session;
    private ScanTextActivity host;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
        host = Robolectric.buildActivity(ScanTextActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), ScanTextActivity.class)).setup().visible().get();
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void createdAppOpensOnlyWithItsPassword() throws Exception {
        QuickWebSetPopup set = new QuickWebSetPopup(host, null);
        // Listeners write into one-element arrays because lambdas can only capture effectively
        // final locals; null means the listener has not been called yet.
        QuickWebEntity[] saved = new QuickWebEntity[1];
        set.setOnSaveListener(entity -> saved[0] = entity);
        new XPopup.Builder(host).asCustom(set).show();
        // Idled so the popup has finished showing before its fields are filled.
        ShadowLooper.idleMainLooper();
        set.nameEdit.setText("Docs");
        set.urlEdit.setText("https://docs.example.org");
        set.pswSwitch.setChecked(true);
        set.pswEdit.setText("1234");
        set.saveView.performClick();
        LocalServerSession.waitFor("the saved app", () -> saved[0] != null);
        assertEquals("Docs", saved[0].getName());

        QuickWebVerifyPswPopup verify = new QuickWebVerifyPswPopup(host, saved[0]);
        QuickWebEntity[] opened = new QuickWebEntity[1];
        verify.setOnVerifyListener(entity -> opened[0] = entity);
        new XPopup.Builder(host).asCustom(verify).show();
        ShadowLooper.idleMainLooper();
        // Clears toasts left over from saving, so the wait below sees the refusal's toast and not
        // an older one.
        ShadowToast.reset();
        verify.verifyPsw("0000");
        LocalServerSession.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // Checked after the toast, so the answer to the wrong password has already come.
        assertNull(opened[0]);
        // The same popup is tried again after a refusal.
        verify.verifyPsw("1234");
        LocalServerSession.waitFor("the app", () -> opened[0] != null);
        assertEquals("https://docs.example.org", opened[0].getAppUrl());
    }
}

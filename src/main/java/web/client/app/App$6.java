package web.client.app;

import com.fenrovio.base.view.ShowDialog;

/**
 * Confirming logs out with type 0; cancelling refreshes user info.
 */
class App$6 implements ShowDialog.OnListener {
    public App outerApp;

    @Override
    public void sure() {
        App.logoutFor(outerApp, 0);
    }

    @Override
    public void cancel() {
        App.refreshUserInfoFor(outerApp);
    }
}

/*
 * Bottom popup for editing an HTTP or SOCKS proxy's host, port and credentials, starting from the
 * ProxyConfig it was given. Host and port edits re-check whether confirm may be enabled. Test,
 * confirm and cancel each go to the ActionListener; test passes the current fields and keeps the
 * popup open, while confirm and cancel also dismiss it. After the first layout, the popup's height
 * is recorded and a layout listener shrinks it while the soft keyboard is up.
 */
package com.fenrovio.login.view.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.login.R;
import com.dradario.network.proxy.ProxyConfig;
import com.dradario.network.proxy.ProxyManager;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.KeyboardUtils;

public class ProxyConfigPop extends BottomPopupView {
    /**
     * Height measured after the first layout; it is the base for the keyboard resize and the value
     * restored when the keyboard hides.
     */
    public int popupHeight = 0;
    /**
     * Last known keyboard state, used so the popup is resized only when that state changes.
     */
    public boolean keyboardShown = false;

    public ProxyConfig config;
    public TextView titleView;
    public ImageView closeButton;
    public TextView confirmButton;
    public TextView testButton;
    public EditText hostInput;
    public EditText portInput;
    public EditText usernameInput;
    public EditText passwordInput;

    public ActionListener listener;

    public ProxyConfigPop(@NonNull Context context) {
        super(context);
    }

    /**
     * The config is read in onCreate, so a popup built with the one-argument constructor has no
     * config to show.
     */
    public ProxyConfigPop(Context context, ProxyConfig config, ActionListener listener) {
        super(context);
        this.config = config;
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_proxy_config;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Posted so the height is read after the popup has been laid out; read earlier, it would
        // be zero.
        post(() -> {
            popupHeight = getPopupImplView().getHeight();
            getPopupContentView().getViewTreeObserver().addOnGlobalLayoutListener(this::onGlobalLayoutChanged);
        });

        titleView = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.bt_cancel);
        confirmButton = findViewById(R.id.bt_confirm);
        testButton = findViewById(R.id.bt_test);
        hostInput = findViewById(R.id.et_path);
        portInput = findViewById(R.id.et_port);
        usernameInput = findViewById(R.id.et_username);
        passwordInput = findViewById(R.id.et_password);

        titleView.setText(StringUtils.getString(ProxyManager.ProxyType.HTTP == config.type
            ? R.string.url_setting_proxy_setting_use_http
            : R.string.url_setting_proxy_setting_use_socket)
        );
        hostInput.setText(config.host);
        // A port of zero or less shows an empty field rather than "0".
        portInput.setText(config.port > 0 ? config.port + "" : "");
        usernameInput.setText(config.username);
        passwordInput.setText(config.password);

        hostInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) { onInputChanged(); }
        });
        portInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) { onInputChanged(); }
        });

        // Global debouncing makes a tap on one button block the other buttons for a short time, so
        // confirm and cancel can't both fire.
        ClickUtils.applyGlobalDebouncing(closeButton, view -> cancel());
        ClickUtils.applyGlobalDebouncing(confirmButton, view -> confirm());
        ClickUtils.applyGlobalDebouncing(testButton, view -> test());

        updateConfirmButton();
    }

    /**
     * Only host and port are checked, for non-empty text; username and password are optional and
     * aren't watched.
     */
    public final void updateConfirmButton() {
        boolean enable = !TextUtils.isEmpty(hostInput.getText()) && !TextUtils.isEmpty(portInput.getText());
        confirmButton.setEnabled(enable);
        confirmButton.setTextColor(ColorUtils.getColor(enable ? R.color.color_4791FF : R.color.color_4791FF_50));
    }

    /**
     * Keeps the type of the original config. Text that doesn't parse as an int, such as an empty
     * field or "8o80", becomes port 0.
     */
    public final ProxyConfig buildConfig() {
        String host = hostInput.getText().toString();
        String port = portInput.getText().toString();
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        int portNum;
        try {
            portNum = Integer.parseInt(port);
        } catch (Exception e) {
            portNum = 0;
        }
        return new ProxyConfig(config.type, host, portNum, username, password);
    }

    /**
     * Clears focus and hides the keyboard first, so the popup returns to full height while the
     * test runs.
     */
    public final void test() {
        hostInput.clearFocus();
        portInput.clearFocus();
        usernameInput.clearFocus();
        passwordInput.clearFocus();

        KeyboardUtils.hideSoftInput(this);

        if (listener != null) {
            listener.onTest(buildConfig());
        }
    }

    /**
     * The listener is notified before dismiss, while the popup's views still exist.
     */
    private void cancel() {
        if (listener != null) {
            listener.onCancel();
        }

        dismiss();
    }

    private void confirm() {
        if (listener != null) {
            listener.onConfirm(buildConfig());
        }

        dismiss();
    }

    private void onInputChanged() {
        updateConfirmButton();
    }

    /**
     * Measures the keyboard as the root view height minus the bottom of the visible frame. For
     * example, with a root of 2000 px and a visible bottom of 1200, the keyboard is 800 px, more
     * than the 300 px threshold. With popupHeight at 900, the popup shrinks to 900 − 800/2 = 500
     * px.
     */
    private void onGlobalLayoutChanged() {
        Rect r = new Rect();

        getPopupContentView().getWindowVisibleDisplayFrame(r);

        int screenHeight = getPopupContentView().getRootView().getHeight();
        int keyboardHeight = screenHeight - (r.bottom);

        // The keyboard counts as shown once it covers more than 15% of the root view
        boolean isVisible = keyboardHeight > screenHeight * 0.15;
        // The listener fires on every layout pass, so returning early when nothing changed stops
        // the resize from re-triggering itself.
        if (isVisible == keyboardShown) {
            return;
        }
        keyboardShown = isVisible;

        if (keyboardShown) {
            // Shrinks by half the keyboard height rather than all of it, so part of the popup
            // still sits behind the keyboard.
            int h = popupHeight - keyboardHeight / 2;
            getPopupImplView().getLayoutParams().height = h;
        } else {
            getPopupImplView().getLayoutParams().height = popupHeight;
        }
        getPopupImplView().requestLayout();
    }

    /**
     * onTest is the only callback that leaves the popup open; onConfirm and onCancel are each
     * followed by dismiss.
     */
    public interface ActionListener {
        void onTest(ProxyConfig config);

        void onConfirm(ProxyConfig config);

        void onCancel();
    }
}

// Stand-in for XPopup (com.lxj:xpopup, not served): the base of all popups. A popup is a full-window overlay
// added to the activity's decor view: a (optionally dimmed) background with one content container
// (getPopupContentView) holding the inflated getImplLayoutId() layout (getPopupImplView). Subclasses
// place the container. A tap outside the content and the back key dismiss it when popupInfo allows.
// It is a LifecycleOwner: resumed while shown, stopped when dismissed, destroyed when dismissed with
// isDestroyOnDismiss (requests bound to it then drop their results).
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {

    private static final int SHADOW_COLOR = Color.argb(0x7F, 0, 0, 0);

    public PopupInfo popupInfo;
    /** Whether the content is currently lifted above the soft keyboard. */
    public boolean hasMoveUp;
    private final LifecycleRegistry mLifecycle = LifecycleRegistry.createUnsafe(this);
    private FrameLayout mContentContainer;
    private View mImplView;
    private boolean mCreated;
    private boolean mShowing;
    private OnBackPressedCallback mBackCallback;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    /** The layout of the popup's content; 0 when a subclass builds its content itself. */
    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    /** Called with the soft keyboard's height (0 = hidden) while it is watched for this popup. */
    protected void onKeyboardHeightChange(int height) {
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    private void moveLifecycle(Lifecycle.State state) {
        if (mLifecycle.getCurrentState() != Lifecycle.State.DESTROYED) {
            mLifecycle.setCurrentState(state);
        }
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected void applyDarkTheme() {
    }

    protected void applyLightTheme() {
    }

    /** Maximum width of the content in px; 0 = no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Maximum height of the content in px; 0 = no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Fixed width of the content in px; 0 = its layout's own. */
    protected int getPopupWidth() {
        return 0;
    }

    /** Fixed height of the content in px; 0 = its layout's own. */
    protected int getPopupHeight() {
        return 0;
    }

    /** Places the content container; subclasses position it beside their anchor. */
    protected void doMeasure() {
        if (mContentContainer != null) {
            com.lxj.xpopup.util.XPopupUtils.applyPopupSize(mContentContainer, getMaxWidth(), getMaxHeight(),
                    getPopupWidth(), getPopupHeight(), null);
        }
    }

    /** Lays out the container in this overlay: gravity and size. */
    protected FrameLayout.LayoutParams createContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
    }

    /** Inflates the content into the container once; idempotent. */
    public void addInnerContent() {
        if (mContentContainer != null) {
            return;
        }
        mContentContainer = new FrameLayout(getContext());
        mContentContainer.setClickable(true);
        addView(mContentContainer, createContentLayoutParams());
        if (getImplLayoutId() != 0) {
            mImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), mContentContainer, false);
            mContentContainer.addView(mImplView);
        }
    }

    /** The container of the popup's content. */
    public View getPopupContentView() {
        return mContentContainer;
    }

    /** The inflated content layout, or null. */
    public View getPopupImplView() {
        return mImplView;
    }

    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public Window getHostWindow() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getWindow();
    }

    public boolean isShow() {
        return mShowing;
    }

    public BasePopupView show() {
        Activity activity = getActivity();
        if (mShowing || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        if (!mCreated) {
            addInnerContent();
            mCreated = true;
            moveLifecycle(Lifecycle.State.CREATED);
            onCreate();
        }
        if (popupInfo.isDarkTheme) {
            applyDarkTheme();
        } else {
            applyLightTheme();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mShowing = true;
        moveLifecycle(Lifecycle.State.RESUMED);
        if (activity instanceof ComponentActivity) {
            mBackCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    onBackKey();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(mBackCallback);
        }
        requestFocus();
        if (popupInfo.popupAnimation == PopupAnimation.ScaleAlphaFromCenter && mContentContainer != null) {
            mContentContainer.setAlpha(0f);
            mContentContainer.setScaleX(0.85f);
            mContentContainer.setScaleY(0.85f);
            mContentContainer.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(180).start();
        }
        post(() -> {
            if (!mShowing) {
                return;
            }
            doMeasure();
            if (popupInfo.autoOpenSoftInput) {
                focusFirstInput();
            }
            onShow();
        });
        return this;
    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        if (mBackCallback != null) {
            mBackCallback.remove();
            mBackCallback = null;
        }
        hideSoftInput();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
        moveLifecycle(popupInfo != null && popupInfo.isDestroyOnDismiss ? Lifecycle.State.DESTROYED : Lifecycle.State.CREATED);
        if (popupInfo != null && popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss(this);
        }
    }

    private void onBackKey() {
        if (popupInfo.xPopupCallback != null && popupInfo.xPopupCallback.onBackPressed(this)) {
            return;
        }
        if (popupInfo.dismissOnBackPressed) {
            dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mShowing && mBackCallback == null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackKey();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mContentContainer != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            mContentContainer.getGlobalVisibleRect(rect);
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                if (popupInfo.xPopupCallback != null) {
                    popupInfo.xPopupCallback.onClickOutside(this);
                }
                if (popupInfo.isDismissOnTouchOutside) {
                    dismiss();
                }
                if (popupInfo.isClickThrough) {
                    return false;
                }
            }
        }
        return true;
    }

    private void focusFirstInput() {
        EditText input = findFirstInput(this);
        if (input != null) {
            input.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    private static EditText findFirstInput(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findFirstInput(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}

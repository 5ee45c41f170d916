/*
 * Hosts a WebView whose text-selection action modes get a fallback path if the system
 * implementation fails. Every action-mode entry point of the view is routed into
 * startActionModeSafely, which tries the caller's callback through the superclass first. If that
 * throws (other than BadTokenException) or yields no mode, it calls createFallbackActionMode,
 * which starts a mode with SafeActionModeCallbackWrapper instead. That wrapper builds its own Copy
 * and Select all menu and carries them out with JavaScript run in the page. Both paths return null
 * when the hosting Activity is finishing or destroyed.
 */
package com.fenrovio.base.view.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.drasano.Logger;
import com.google.gson.Gson;

public class MyWebView extends WebView {

    public MyWebView(@NonNull Context context) {
        super(compatContext(context));
    }

    public MyWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(compatContext(context), attrs);
    }

    public MyWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(compatContext(context), attrs, defStyleAttr);
    }

    /**
     * API 23 以下使用新的 Configuration 创建 context
     */
    public static Context compatContext(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Configuration overrideConfiguration = new Configuration();
            return context.createConfigurationContext(overrideConfiguration);
        }
        return context;
    }
    
    /**
     * 创建备用的 ActionMode，当系统默认实现出现异常时使用
     */
    public final ActionMode createFallbackActionMode(@Nullable View originalView, int type) {
        try {
            Context context = getContext();
            // Only an Activity context can be checked; any other context goes straight on to start
            // the mode.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    Logger.logInfoWithTag("MyWebView", "Activity is finishing or destroyed, skip creating fallback ActionMode");
                    return null;
                }
            }
            
            SafeActionModeCallbackWrapper fallbackCallback = new SafeActionModeCallbackWrapper(context, MyWebView.this);
            
            // The super calls reach the platform implementations, not this class's overrides, so
            // starting the fallback mode cannot re-enter startActionModeSafely. The type is used
            // only when there is no originalView and the device is on M or later.
            if (originalView != null) {
                return super.startActionModeForChild(originalView, fallbackCallback);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return super.startActionMode(fallbackCallback, type);
            } else {
                return super.startActionMode(fallbackCallback);
            }
        } catch (WindowManager.BadTokenException e) {
            Logger.logWarnWithTag("MyWebView", "BadTokenException in createFallbackActionMode, Activity window token is invalid, " + e);
            return null;
        } catch (Exception e) {
            Logger.logWarnWithTag("MyWebView", "Failed to create fallback ActionMode, " + e);
            return null;
        }
    }

    /**
     * Shared body of all three overrides; the order is Activity check, then the caller's callback,
     * then the fallback. For example, if the super call throws a Resources.NotFoundException, the
     * mode comes from createFallbackActionMode with the same originalView and type.
     */
    public final ActionMode startActionModeSafely(@Nullable View originalView, @Nullable ActionMode.Callback callback, int type) {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                Logger.logInfoWithTag("MyWebView", "Activity is finishing or destroyed, skip creating ActionMode");
                return null;
            }
        }
        
        // A null callback is passed to the superclass outside the try block, so any exception from
        // that call reaches the caller and no fallback is tried.
        if (callback == null) {
            if (originalView != null) {
                return super.startActionModeForChild(originalView, callback);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return super.startActionMode(callback, type);
            } else {
                return super.startActionMode(callback);
            }
        }
        try {
            ActionMode mode = null;
            if (originalView != null) {
                mode = super.startActionModeForChild(originalView, callback);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mode = super.startActionMode(callback, type);
            } else {
                mode = super.startActionMode(callback);
            }
            
            if (mode != null) {
                Logger.logInfoWithTag("MyWebView", "ActionMode created successfully");
                return mode;
            }
        } catch (WindowManager.BadTokenException e) {
            Logger.logWarnWithTag("MyWebView", "BadTokenException in startActionMode, Activity window token is invalid, " + e);
            return null;
        } catch (Resources.NotFoundException e) {
            Logger.logWarnWithTag("MyWebView", "ResourcesNotFoundException in startActionMode, using fallback, " + e);
            return createFallbackActionMode(originalView, type);
        } catch (Exception e) {
            Logger.logWarnWithTag("MyWebView", "Unexpected error in startActionMode, using fallback, " + e);
            return createFallbackActionMode(originalView, type);
        }
        
        // Reached only when the super call returned null without throwing.
        Logger.logInfoWithTag("MyWebView", "ActionMode returned null, trying fallback");
        return createFallbackActionMode(originalView, type);
    }
    
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        Logger.logInfoWithTag("MyWebView", "startActionMode called, callback: " + (callback != null ? callback.getClass() : "null"));
        // Type 0 is ActionMode.TYPE_PRIMARY, so on M and later this one-argument form is passed on
        // as a primary mode.
        return startActionModeSafely(null, callback, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        Logger.logInfoWithTag("MyWebView", "startActionMode called with type: " + type + ", callback: " + (callback != null ? callback.getClass() : "null"));
        return startActionModeSafely(null, callback, type);
    }
    
    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
        Logger.logInfoWithTag("MyWebView", "startActionModeForChild called, originalView: " + (originalView != null ? originalView.getClass() : "null") + ", callback: " + (callback != null ? callback.getClass() : "null"));
        // A null originalView here falls through in startActionModeSafely to the plain
        // startActionMode path.
        return startActionModeSafely(originalView, callback, 0);
    }
    
    /**
     * 包装 ActionMode.Callback，提供基于 WebView JavaScript API 的备用实现
     */
    public static class SafeActionModeCallbackWrapper implements ActionMode.Callback {
        /**
         * Used to look up menu titles and the clipboard service.
         */
        public final Context context;
        /**
         * Target of the JavaScript that reads or changes the page selection.
         */
        public final WebView webView;
        
        public SafeActionModeCallbackWrapper(@NonNull Context context, @NonNull WebView webView) {
            this.context = context;
            this.webView = webView;
        }
        
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // 尝试创建包含自定义菜单项
            return createFallbackMenu(mode, menu);
        }
        
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }
        
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return handleFallbackMenuItemClick(mode, item);
        }
        
        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
        
        /**
         * 获取系统字符串资源，避免 ResourcesNotFoundException
         * @param resId 资源ID
         * @param defaultValue 默认值
         * @return 字符串资源
         */
        public final String getStringResource(int resId, String defaultValue) {
            try {
                return context.getString(resId);
            } catch (Resources.NotFoundException e) {
                Logger.logWarnWithTag("MyWebView", "System string resource not found: " + resId + ", using default: " + defaultValue);
                return defaultValue;
            }
        }
        
        /**
         * 创建备用菜单项
         */
        public final boolean createFallbackMenu(ActionMode mode, Menu menu) {
            try {
                // 添加复制菜单项
                String copyTitle = getStringResource(android.R.string.copy, "Copy");
                String selectAllTitle = getStringResource(android.R.string.selectAll, "Select all");

                MenuItem copyItem = menu.add(Menu.NONE, android.R.id.copy, 0, copyTitle);
                copyItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                
                // 添加全选菜单项
                MenuItem selectAllItem = menu.add(Menu.NONE, android.R.id.selectAll, 1, selectAllTitle);
                selectAllItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                
                return true;
            } catch (Exception e) {
                Logger.logWarnWithTag("MyWebView", "Error in onCreateActionModeFallback, " + e);
                return false;
            }
        }
        
        /**
         * 处理菜单项点击
         */
        public final boolean handleFallbackMenuItemClick(ActionMode mode, MenuItem item) {
            try {
                final int itemId = item.getItemId();
                
                if (itemId == android.R.id.copy) {
                    // 使用 JavaScript 获取选中文本并复制到剪贴板
                    if (webView != null) {
                        // evaluateJavascript returns the script's value JSON-encoded and
                        // asynchronously, so an empty selection arrives as two quote characters
                        // and is skipped. A selection say "hi" arrives as "say \"hi\"" and decodes
                        // back to say "hi".
                        webView.evaluateJavascript(
                            "(function(){var text = window.getSelection().toString(); if(text){return text;} return '';})()", 
                            result -> {
                                if (result != null && !result.equals("null") && !result.equals("\"\"")) {
                                    // Decodes the JSON string: the quotes and escapes such as \n and \"
                                    String cleanText = new Gson().fromJson(result, String.class);
                                    if (!cleanText.isEmpty()) {
                                        copyToClipboard(cleanText);
                                    }
                                }
                            }
                        );
                        // Runs right after the script is queued, so the mode closes before the
                        // clipboard write in the callback takes place.
                        mode.finish();
                        return true;
                    }
                } else if (itemId == android.R.id.selectAll) {
                    // 全选页面内容
                    if (webView != null) {
                        // Replaces any current selection with one range spanning the whole body;
                        // no result is needed, so the callback is null.
                        webView.evaluateJavascript(
                            "(function(){var range = document.createRange(); range.selectNodeContents(document.body); var selection = window.getSelection(); selection.removeAllRanges(); selection.addRange(range);})()", 
                            null
                        );
                        // 不关闭 ActionMode，让用户可以进一步操作
                        return true;
                    }
                }
            } catch (Exception e) {
                Logger.logWarnWithTag("MyWebView", "Error in onActionItemClickedFallback, " + e);
            }
            
            return false;
        }
        
        /**
         * 复制文本到剪贴板
         */
        public final void copyToClipboard(String text) {
            try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("WebView Selection", text);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
            } catch (Exception e) {
                Logger.logWarnWithTag("MyWebView", "Error copying to clipboard, " + e);
            }
        }
    }
}

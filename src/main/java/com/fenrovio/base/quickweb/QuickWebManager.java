/*
 * Keeps the signed-in user's list of quick-web entries and one cached web view per entry, as a
 * process-wide singleton. The list is saved as JSON in a single MMKV store under the user id as
 * key, and it is written back after each change through saveToStorage. Web views are looked up by
 * entity, which matches by uuid, and are served only for entities still in the list. The methods
 * touch their collections without locking, so callers must keep all calls on one thread.
 */
package com.fenrovio.base.quickweb;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.view.web.MyWebView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuickWebManager {
    private static volatile QuickWebManager instance;
    private final List<QuickWebEntity> cacheQuickWebList = new ArrayList<>();
    private final ArrayMap<QuickWebEntity, MyWebView> cacheQuickWebMap = new ArrayMap<>();
    private MMKV mmkv;
    private String userId;

    /**
     * Double-checked locking over the volatile field creates the instance only once, even with
     * concurrent first calls.
     */
    public static QuickWebManager getInstance() {
        if (instance == null) {
            synchronized (QuickWebManager.class) {
                if (instance == null) {
                    instance = new QuickWebManager();
                }
            }
        }
        return instance;
    }

    /**
     * A new entry goes to the front of the list; an entry with the same uuid is replaced in place
     * and keeps its position.
     */
    public void pushEntity(QuickWebEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getUuid())) return;

        int index = cacheQuickWebList.indexOf(entity);
        if (index < 0) {
            cacheQuickWebList.add(0, entity);
        } else {
            cacheQuickWebList.set(index, entity);
        }

        saveToStorage();
    }

    /**
     * Views are cached only for entities already in the list, so call pushEntity first.
     */
    public void cacheWebView(QuickWebEntity entity, MyWebView webView) {
        if (entity == null || TextUtils.isEmpty(entity.getUuid()) || webView == null) return;

        if (cacheQuickWebList.indexOf(entity) < 0) return;

        cacheQuickWebMap.put(entity, webView);
    }

    public void clearAll() {
        cacheQuickWebList.clear();
        destroyAllViews();
        saveToStorage();
    }

    /**
     * The kept entity's view is dropped from the map but not destroyed, so it stays usable by
     * whoever holds it, while every other view is destroyed.
     */
    public void clearExcept(QuickWebEntity keepEntity) {
        // 清空列表
        cacheQuickWebList.clear();

        // 清理其他WebView
        destroyViewsExcept(keepEntity);
        saveToStorage();
    }

    public void destroyAllViews() {
        for (MyWebView view : cacheQuickWebMap.values()) {
            destroyView(view);
        }
        cacheQuickWebMap.clear();
    }

    public void destroyViewsExcept(QuickWebEntity exceptEntity) {
        for (Map.Entry<QuickWebEntity, MyWebView> entry : cacheQuickWebMap.entrySet()) {
            if (!entry.getKey().equals(exceptEntity)) {
                destroyView(entry.getValue());
            }
        }
        cacheQuickWebMap.clear();
    }

    public MyWebView getWebView(QuickWebEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getUuid())) return null;

        if (cacheQuickWebList.indexOf(entity) < 0) return null;

        return cacheQuickWebMap.get(entity);
    }

    /**
     * Returns the live list, not a copy, so callers' changes skip saveToStorage.
     */
    public List getEntityList() {
        return cacheQuickWebList;
    }

    /**
     * Lazily takes the user id from the login info; the MMKV instance itself is shared across
     * users, and the id only picks the key.
     */
    public final MMKV getMmkv() {
        if (TextUtils.isEmpty(userId)) {
            userId = SpManager.getInstance().getLoginInfo().getUserUID();
        }

        synchronized (MMKV.class) {
            if (mmkv == null) {
                mmkv = MMKV.mmkvWithID("mmkv_quick_web_list");
            }
            return mmkv;
        }
    }

    /**
     * Clearing the user id makes the next getMmkv call read the current login, so the list
     * reloaded is the new user's; the float is shown only when that user has saved entries.
     */
    public void resetForUser() {
        userId = null;
        loadFromStorage();
        if (!cacheQuickWebList.isEmpty()) {
            QuickWebFloatPopHelper.INSTANCE.showFloat(ActivityUtils.getTopActivity(), null, null, true);
        }
    }

    public final void loadFromStorage() {
        try {
            // getMmkv is called before userId is read as the argument, so the id is already filled
            // in; a missing key yields "[]" and so an empty list.
            String json = getMmkv().decodeString(userId, "[]");
            List<QuickWebEntity> list = new Gson().fromJson(json, new TypeToken<ArrayList<QuickWebEntity>>() {
            }.getType());
            cacheQuickWebList.clear();
            cacheQuickWebList.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeAndDestroy(QuickWebEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getUuid())) return;

        MyWebView webView = cacheQuickWebMap.remove(entity);
        destroyView(webView);
    }

    public final void destroyView(MyWebView webView) {
        if (webView != null) {
            try {
                webView.clearHistory();
                webView.clearCache(true);
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the view out of the cache without destroying it, leaving the view's lifetime to the
     * caller.
     */
    public void detachWebView(QuickWebEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getUuid())) return;
        MyWebView webView = cacheQuickWebMap.remove(entity);
    }

    public final void clearStorage() {
        getMmkv().remove(userId);
    }

    /**
     * The clean flag decides whether the entity's web view is destroyed or only detached; either
     * way the list change is saved.
     */
    public void removeEntity(QuickWebEntity entity, boolean clean) {
        if (entity == null || TextUtils.isEmpty(entity.getUuid())) return;

        // 1. 从列表中移除
        cacheQuickWebList.remove(entity);

        // 2. 处理 WebView
        if (clean) {
            // 销毁并移除 WebView
            removeAndDestroy(entity);
        } else {
            // 仅从 map 移除但不销毁 WebView
            detachWebView(entity);
        }

        saveToStorage();
    }

    public final void saveToStorage() {
        try {
            // An empty list removes the user's key rather than storing an empty JSON array.
            if (cacheQuickWebList.isEmpty()) {
                clearStorage();
                return;
            }
            String json = new Gson().toJson(cacheQuickWebList);
            getMmkv().encode(userId, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeAll() {
        clearAll();
        QuickWebFloatPopHelper.INSTANCE.hideFloatPop(true);

    }

    /**
     * Swaps in the newer instance with the same uuid so later reads see its updated fields; unlike
     * pushEntity, it neither adds missing entries nor saves.
     */
    public void refreshEntity(QuickWebEntity entity) {
        try {
            if (cacheQuickWebList.contains(entity)) {
                cacheQuickWebList.set(cacheQuickWebList.indexOf(entity), entity);
            }
        } catch (Exception ignored) {
        }


    }
}

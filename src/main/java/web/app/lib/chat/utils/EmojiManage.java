/*
 * Keeps per-user emoji state: recently used small emojis in SharedPreferences, and liked stickers
 * and used sticker packages as Gson JSON in MMKV, all keyed by userKey. One shared instance comes
 * from getInstance, and init must run first so that userKey and prefs exist. The add and remove
 * methods and the fetch entry points queue their work as ThreadUtils IO tasks. Server pages go
 * through loadLikePage or loadAllLikePages into saveLikeList or mergeLikeList. Results reach the
 * UI through postResult to the single OnGetLikeEmojiResult listener, or through
 * notifyModifyListeners to every registered OnEmojiModifyListener. The like list is reread from
 * MMKV on each access rather than kept in a field.
 */
package web.app.lib.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.fenrovio.base.utils.GsonUtils;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.model.ResponseClass;
import com.owen.im.internal.tool.TimeUtils;
import com.owen.im.utils.MMKVUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.api.StickersCollectGetListApi;
import web.app.lib.chat.api.StickersPackageUsedGetListApi;
import web.x5qxfe1x.libbau90ep.chat.bean.BigEmojiPackage;
import web.x5qxfe1x.libbau90ep.chat.bean.EmojiBean;
import web.x5qxfe1x.libbau90ep.chat.bean.EmojiPackageNav;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersPackageBean;
import web.x5qxfe1x.libbau90ep.chat.view.emoji.EmojiInputFilter;

public class EmojiManage {
    /**
     * Loaded from loadRecentFromPrefs on first use and changed in this class only by
     * updateRecentUsed; saveRecentUsed must be called to persist it, and init does not reset it.
     */
    public List recentUsed;
    /**
     * Per-user SharedPreferences opened by initPrefs; while it is null, getRecentUsedJson returns
     * "" and both update-time savers return early.
     */
    public SharedPreferences prefs;
    /**
     * Single receiver for like-page results; deliverResult reads it on the UI thread, so replacing
     * it sends later results only to the new listener.
     */
    public OnGetLikeEmojiResult resultListener;
    public String userKey;
    /**
     * Raw list of OnEmojiModifyListener; add and remove run on the caller's thread, while
     * notifyModifyListeners reads it on the UI thread.
     */
    public List modifyListeners = new ArrayList();
    /**
     * page is the next page number loadAllLikePages requests, starting at 1; pageSize 34 is both
     * that method's request size and the slice size loadLikePageAsync cuts from the cache.
     */
    public int page = 1;
    public int pageSize = 34;

    /**
     * Inserts the sticker at the front of the liked list unless an equal one, by equals, is
     * already there; the list is saved even when unchanged.
     */
    public void addToMyLike(StickersBean stickersBean) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public Object doInBackground() {
                // The lock makes this read-modify-write of the stored JSON atomic against
                // removeLikeSticker; mergeLikeList and the loaders do not take it.
                synchronized (EmojiManage.this) {
                    List likeList = getLikeList();
                    // If not exist, add to top
                    if (!likeList.contains(stickersBean)) {
                        likeList.add(0, stickersBean);
                    }
                    saveLikeList(likeList);
                }
                // Runs outside the lock, since the callbacks are posted to the UI thread anyway;
                // like-list changes pass false while package changes pass true.
                notifyModifyListeners(false);
                return null;
            }
        });

    }

    /**
     * Removes the first package equal to the given one; unlike the like-list methods, this
     * read-modify-write is not synchronized.
     */
    public void removeUsedPackage(BigEmojiPackage bigEmojiPackage) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public Object doInBackground() {
                List usedPackages = getUsedPackages();
                usedPackages.remove(bigEmojiPackage);
                saveUsedPackages(usedPackages);
                notifyModifyListeners(true);
                return null;
            }
        });

    }

    /**
     * Appends at the end when absent, so the stored order is the order packages were first added.
     */
    public void addUsedPackage(BigEmojiPackage bigEmojiPackage) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public Object doInBackground() {
                List usedPackages = getUsedPackages();
                // If not exist, add to the end
                if (!usedPackages.contains(bigEmojiPackage)) {
                    usedPackages.add(bigEmojiPackage);
                }
                saveUsedPackages(usedPackages);
                notifyModifyListeners(true);
                return null;
            }
        });
    }

    /**
     * Holder idiom: the JVM initializes Holder on the first getInstance call, so the instance is
     * created once without explicit locking.
     */
    public static class Holder {
        public static final EmojiManage instance = new EmojiManage();
    }

    /**
     * Called on the UI thread by notifyModifyListeners; which method runs depends only on the
     * boolean passed there.
     */
    public interface OnEmojiModifyListener {
        void onItemsAdded();

        void onItemsRemoved();
    }

    public static EmojiManage getInstance() {
        return EmojiManage.Holder.instance;
    }

    /**
     * Tab navs with ids 1 and 2; getDefaultNavs returns only the first of these.
     */
    public static List<EmojiPackageNav> getPackageNavs() {
        List<EmojiPackageNav> navList = new ArrayList<>();
        navList.add(new EmojiPackageNav(1, R.drawable.ic_emoji_symbol, "小表情"));
        navList.add(new EmojiPackageNav(2, R.drawable.ic_emoji_collect, "我喜欢的大表情"));
        return navList;
    }

    public static List<EmojiPackageNav> getDefaultNavs() {
        List<EmojiPackageNav> navList = new ArrayList<>();
        navList.add(new EmojiPackageNav(1, R.drawable.ic_emoji_symbol, "小表情"));
        return navList;
    }

    /**
     * Must run before the other instance methods: every MMKV key and the prefs file name start
     * with userKey, and the page counter restarts at 1.
     */
    public void init(Context context, String userUid) {
        this.userKey = userUid;
        page = 1;
        // Order matters: initPrefs builds the file name from userKey, so with these lines swapped
        // the file would be named from the previous value, or "null_emoji_manager" on the first
        // call.
        initPrefs(context);
    }

    /**
     * Loads once; later calls return the same list object that updateRecentUsed changes in place.
     */
    public List getRecentUsed() {
        if (recentUsed == null) {
            recentUsed = loadRecentFromPrefs();
        }
        return recentUsed;
    }

    /**
     * The contains check keeps each listener once, so registering twice does not double its
     * callbacks.
     */
    public void addOnEmojiModifyListener(OnEmojiModifyListener listener) {
        if (!modifyListeners.contains(listener)) {
            modifyListeners.add(listener);
        }
    }

    public void removeOnEmojiModifyListener(OnEmojiModifyListener listener) {
        modifyListeners.remove(listener);
    }

    public void clearModifyListeners() {
        modifyListeners.clear();
    }

    /**
     * Incremental merge + pagination save
     */
    public void mergeLikeList(List<StickersBean> newList) {
        // 1. read old list
        List<StickersBean> old = getLikeList();
        // 2. merge (newList 已是分页数据，需去重合并)
        for (StickersBean newItem : newList) {
            // Matched items are replaced in place and keep their position, unmatched ones are
            // appended. Example: old [A, B] and page [B', C], with B' equal to B, give [A, B', C].
            int index = old.indexOf(newItem);
            if (index >= 0) {
                old.set(index, newItem); // update old item
            } else {
                old.add(newItem); // add new item
            }
        }
        // 3. save merged list
        saveLikeList(old);
    }

    /**
     * Parses a new list from MMKV on each call, so each caller gets its own mutable list; an
     * absent or empty value yields a new empty list.
     */
    public List getLikeList() {
        String json = MMKVUtil.getMMKV().getString(userKey + "_EmojiMyLikeList", "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<StickersBean>>() {
            }.getType();
            return GsonUtils.getGson().fromJson(json, type);
        }
        return new ArrayList<>();
    }

    public void saveLikeList(List<StickersBean> list) {
        String json = GsonUtils.getGson().toJson(list);
        // Overwrites the whole stored list for this userKey.
        MMKVUtil.getMMKV().putString(userKey + "_EmojiMyLikeList", json);
    }

    /**
     * Removes the first equal sticker; notify false lets a caller change the list without any
     * listener callback.
     */
    public void removeLikeSticker(StickersBean stickersBean, boolean notify) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public Object doInBackground() {
                synchronized (EmojiManage.this) {
                    List likeList = getLikeList();
                    likeList.remove(stickersBean);
                    saveLikeList(likeList);
                }
                if (notify) {
                    notifyModifyListeners(false);
                }
                return null;
            }
        });

    }

    /**
     * Moves the emoji to the front of the in-memory recent list while keeping its length fixed,
     * matching by index only; nothing is stored until saveRecentUsed.
     */
    public void updateRecentUsed(EmojiBean emojiBean) {
        if (recentUsed == null) {
            recentUsed = loadRecentFromPrefs();
        }
        // Precondition: the list holds at least one entry, since get(0) is read first. If the
        // emoji is already first, nothing changes.
        if (((EmojiBean) recentUsed.get(0)).index != emojiBean.index) {
            // Example with indexes [0,1,2,3,4,5,6]: index 3 is found and moved, giving
            // [3,0,1,2,4,5,6]; index 9 is not found, so the last entry drops and the result is
            // [9,0,1,2,3,4,5].
            for (int i = 0; i < recentUsed.size(); i++) {
                if (((EmojiBean) recentUsed.get(i)).index == emojiBean.index) {
                    recentUsed.remove(i);
                    recentUsed.add(0, emojiBean);
                    return;
                }
            }
            recentUsed.remove(recentUsed.size() - 1);
            recentUsed.add(0, emojiBean);
        }
    }

    public void setResultListener(OnGetLikeEmojiResult resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * deliverResult picks the method: onLoaded for a failed request, with the full cached list;
     * onPageLoaded for a cached page; onRefreshed for a page rebuilt after new server data.
     */
    public interface OnGetLikeEmojiResult {
        void onRefreshed(List resultList);

        void onLoaded(List resultList);

        void onPageLoaded(List resultList, boolean isFirstPage);
    }

    public void saveRecentUsed() {
        if (recentUsed != null) {
            String emojiString = GsonUtils.getGson().toJson(recentUsed);
            // commit writes synchronously; the value is Gson's form of the EmojiBean list, which
            // loadRecentFromPrefs reads back through the resId and index keys.
            prefs.edit().putString("emoji_key_recent_used", emojiString).commit();
        }
    }

    public String getRecentUsedJson() {
        // Returns "" before init, which loadRecentFromPrefs treats as no saved history.
        return prefs == null ? "" : prefs.getString("emoji_key_recent_used", "");
    }

    public void initPrefs(Context context) {
        prefs = context.getSharedPreferences(userKey + "_emoji_manager", Context.MODE_PRIVATE);
    }

    /**
     * Falls back to getDefaultEmojis when nothing is stored. A JSONException stops parsing but
     * keeps the entries read before it, so the result can be shorter or empty.
     */
    public List loadRecentFromPrefs() {
        List<EmojiBean> recent = new ArrayList<>();
        String localJsonString = getRecentUsedJson();
        if (TextUtils.isEmpty(localJsonString)) {
            recent = getDefaultEmojis();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(localJsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    long resId = jsonObject.getLong("resId");
                    int index = jsonObject.getInt("index");
                    // Only resId and index are restored; the middle constructor argument is always
                    // 1 here.
                    recent.add(new EmojiBean((int) resId, 1, index));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return recent;
    }

    /**
     * Takes the first seven entries of EmojiInputFilter.emojiResIds with indexes 0 to 6, so that
     * array must hold at least seven ids.
     */
    public List getDefaultEmojis() {
        List<EmojiBean> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            list.add(new EmojiBean(EmojiInputFilter.emojiResIds[i], 1, i));
        }
        return list;
    }

    /**
     * Posts to the UI thread so callbacks can touch views even when called from an IO task;
     * itemsAdded is captured for that later run.
     */
    public void notifyModifyListeners(boolean itemsAdded) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Iterates the ArrayList directly, so a callback must not add or remove listeners
                // while it runs.
                for (OnEmojiModifyListener listener : (List<OnEmojiModifyListener>) modifyListeners) {
                    if (itemsAdded) {
                        listener.onItemsAdded();
                    } else {
                        listener.onItemsRemoved();
                    }
                }
            }
        });
    }

    /**
     * Hands a result to the result listener on the UI thread
     */
    public void postResult(boolean requestFailed, boolean fromCache, boolean isFirstPage, List resultList) {
        // The list reference is handed over as is, so the caller must not change it after this
        // call.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deliverResult(requestFailed, fromCache, isFirstPage, resultList);
            }
        });
    }

    /**
     * requestFailed takes priority over fromCache, so a call with both true goes to onLoaded; with
     * no listener set the result is dropped.
     */
    public void deliverResult(boolean requestFailed, boolean fromCache, boolean isFirstPage, List resultList) {
        // Read once into a local so the null check and the call see the same listener.
        OnGetLikeEmojiResult listener = this.resultListener;
        if (listener != null) {
            if (requestFailed) {
                listener.onLoaded(resultList);
                return;
            }
            if (fromCache) {
                listener.onPageLoaded(resultList, isFirstPage);
                return;
            }
            listener.onRefreshed(resultList);
        }
    }

    /**
     * Resets page to 1 and runs loadAllLikePages on an IO thread, which refetches every
     * liked-sticker page; no listener is told the outcome.
     */
    public void loadUsedPackagesAsync() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public Object doInBackground() {
                page = 1;
                loadAllLikePages();
                return null;
            }
        });
    }

    /**
     * Parses the server time with TimeUtils.parseTime and stores it as a long; missing prefs, an
     * empty string or a parse error leave the old value.
     */
    public void saveUsedPackageUpdateTime(String updateTime) {
        if (prefs == null || TextUtils.isEmpty(updateTime)) return;
        try {
            long newTime = TimeUtils.parseTime(updateTime);
            prefs.edit().putLong("emoji_key_package_last_update_time", newTime).commit();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Fetch used packages from server
     *
     * @param callback 完成回调，参数 true=成功, false=失败
     */
    public void fetchUsedPackages(Utils.Consumer callback) {
        // From doInBackground the callback is invoked on the IO thread, not the UI thread, with
        // true after a saved response and false otherwise.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFail(Throwable t) {
                if (callback != null) callback.accept(false);
            }

            @Override
            public void onCancel() {
                if (callback != null) callback.accept(false);
            }

            @Override
            public Object doInBackground() {
                try {
                    HttpData<JsonArray> httpData = HttpEngine.getSync(ApplicationLifecycle.getInstance(),
                            new StickersPackageUsedGetListApi().setUserUid(userKey).setLastUpdateTime(0L),
                            new ResponseClass<HttpData<JsonArray>>() {
                    });
                    // A response that is not successful or has no data reports false to the
                    // callback. onFail and onCancel report false when the task itself fails.
                    if (httpData != null && httpData.isSucceed() && httpData.getData() != null) {
                        // Each server bean is wrapped in a BigEmojiPackage; the saved list
                        // replaces the local one entirely, so packages absent from the response
                        // are dropped.
                        List<StickersPackageBean> stickersPackageBeans = GsonUtils.getGson().fromJson(httpData.getData(), new TypeToken<List<StickersPackageBean>>() {
                        }.getType());
                        List<BigEmojiPackage> packages = new ArrayList<>();
                        for (StickersPackageBean stickersPackageBean : stickersPackageBeans) {
                            packages.add(new BigEmojiPackage(stickersPackageBean));
                        }
                        // The time is stored before the list, and both are written only when the
                        // response parsed.
                        saveUsedPackageUpdateTime(httpData.getResponseTime());
                        saveUsedPackages(packages);
                        if (callback != null) callback.accept(true);
                    } else if (callback != null) {
                        callback.accept(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) callback.accept(false);
                }
                return null;
            }
        });
    }

    /**
     * 保存大表情包列表到本地
     *
     * @param packageList 表情包列表
     */
    public void saveUsedPackages(List<BigEmojiPackage> packageList) {
        String json = GsonUtils.getGson().toJson(packageList);
        MMKVUtil.getMMKV().putString(userKey + "_EmojiPackageUsedList", json);
    }

    /**
     * 获取本地已使用的大表情列表
     *
     * @return 表情包列表
     */
    public List<BigEmojiPackage> getUsedPackages() {
        // Each read sets every package's id from its package bean and displayType to 3; these
        // values live only in the returned objects and are not written back.
        String json = MMKVUtil.getMMKV().getString(userKey + "_EmojiPackageUsedList", "");
        List<BigEmojiPackage> packageList = new ArrayList<>();

        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<BigEmojiPackage>>() {
            }.getType();
            packageList = GsonUtils.getGson().fromJson(json, type);

            for (BigEmojiPackage bigEmojiPackage : packageList) {
                bigEmojiPackage.id = bigEmojiPackage.getPackageBean().getId();
                bigEmojiPackage.displayType = 3;
            }
        }
        return packageList;
    }

    /**
     * Loads one page of liked stickers: first from the local cache, then from the server
     *
     * @param pageNumber page number, starting at 1
     */
    public void loadLikePageAsync(int pageNumber) {
        // Two phases: posts the cached slice for pageNumber, then asks the server and posts again.
        // Example with pageSize 34 and pageNumber 3: offset is 68, the cached slice is items 68 to
        // 101, and the server is asked for 54 rows starting at 68.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public Object doInBackground() {
                List currentPageList = new ArrayList<>();
                int offset = pageSize * (pageNumber - 1);
                String jsonString = MMKVUtil.getMMKV().getString(userKey + "_EmojiMyLikeList", "");
                if (!TextUtils.isEmpty(jsonString)) {
                    Type type = new TypeToken<List<StickersBean>>() {
                    }.getType();
                    List<StickersBean> list = GsonUtils.getGson().fromJson(jsonString, type);
                    if (offset < list.size()) {  // 跳过已完成的数据
                        for (int i = offset; i < list.size(); i++) {
                            currentPageList.add(list.get(i));
                            // Stops at pageSize items; an offset at or past the end leaves the
                            // page empty.
                            if (currentPageList.size() >= pageSize) {
                                break;
                            }
                        }
                    }
                }
                // A copy is posted because currentPageList is cleared and refilled in the server
                // callback below.
                postResult(false, true, pageNumber == 1, new ArrayList<>(currentPageList));

                // loadLikePage runs synchronously on this IO thread, so the callback below also
                // runs here before doInBackground returns.
                loadLikePage(new Utils.Consumer<Pair<Boolean, Boolean>>() {
                    @Override
                    public void accept(Pair<Boolean, Boolean> data) {
                        // request failed, fall back to the cached list
                        if (!data.first && !TextUtils.isEmpty(jsonString)) {
                            Type type = new TypeToken<List<StickersBean>>() {
                            }.getType();
                            List<StickersBean> localList = GsonUtils.getGson().fromJson(jsonString, type);
                            // On failure the whole cached list, not the page slice, goes to
                            // onLoaded, using the JSON read before the request.
                            postResult(true, true, pageNumber == 1, localList);
                        }
                        // data.second is false both on failure and when the server page was empty,
                        // so no refreshed result is posted in either case.
                        if (!data.second) return;
                        // Server returned new data, recalculate the current page

                        // 再次读取最新的 LikeList（可能已被 loadLikePage 更新）
                        String latestJson = MMKVUtil.getMMKV().getString(userKey + "_EmojiMyLikeList", "");
                        if (!TextUtils.isEmpty(latestJson)) {
                            // 直接基于最新的 LikeList 重新计算当前页
                            currentPageList.clear();
                            Type type = new TypeToken<List<StickersBean>>() {
                            }.getType();
                            List<StickersBean> latestList = GsonUtils.getGson().fromJson(latestJson, type);

                            if (offset < latestList.size()) {
                                for (int i = offset; i < latestList.size(); i++) {
                                    currentPageList.add(latestList.get(i));
                                    if (currentPageList.size() >= pageSize) {
                                        break;
                                    }
                                }
                            }
                        }
                        // Posted with fromCache false, so the listener gets onRefreshed. For
                        // pageNumber 1 the stored list was replaced by the fetched rows, so the
                        // slice is rebuilt from those.
                        postResult(false, false, pageNumber == 1, currentPageList);
                    }
                }, pageNumber, pageSize + 20, offset);
                return null;
            }
        });
    }

    /**
     * Synchronous and recursive, one stack frame per page: each non-empty page advances page and
     * calls again, and an empty page stores the update time. If the server returns 34, 34, 2 and
     * then 0 rows, pages 1 to 4 are requested.
     */
    public void loadAllLikePages() {
        try {
            HttpData<StickersCollectGetListApi.Response> resHttpData = HttpEngine.getSync(ApplicationLifecycle.getInstance(),
                    new StickersCollectGetListApi().setUserUid(userKey).setLastUpdateTime(0L)
                            .setPageNumber(page).setPageSize(pageSize).setPageStart(pageSize * (page - 1)), new ResponseClass<HttpData<StickersCollectGetListApi.Response>>() {
                    });
            // A failed, empty-bodied or throwing request ends the chain without saving the update
            // time, leaving page at the number that failed.
            if (resHttpData != null && resHttpData.isSucceed() && resHttpData.getData() != null && resHttpData.getData().getRows() != null) {
                List<StickersBean> newList = new ArrayList<>(resHttpData.getData().getRows());
                // Page 1 replaces the stored list outright; later pages are merged into it by
                // equals.
                if (page == 1) {
                    saveLikeList(newList);
                } else {
                    mergeLikeList(newList);
                }
                if (resHttpData.getData().getRows().size() > 0) {
                    // The page field is not rewound here, so a later call goes on from the last
                    // page. Only init and loadUsedPackagesAsync reset it to 1.
                    page++;
                    loadAllLikePages();
                } else {
                    saveLikeUpdateTime(resHttpData.getResponseTime());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param loadCallback 加载数据结果回调（Pair.first:是否请求成功，Pair.second:是否拉取服务器新数据）
     * @param page         页码
     * @param pageSize     每页大小
     * @param pageStart    偏移位置
     */
    public void loadLikePage(Utils.Consumer<Pair<Boolean, Boolean>> loadCallback, int page, int pageSize, int pageStart) {
        // The page and pageSize parameters shadow the fields, so this call leaves the counter of
        // loadAllLikePages unchanged. The callback runs on the calling thread with (true, rows not
        // empty) for a usable response.
        try {
            HttpData<StickersCollectGetListApi.Response> resHttpData = HttpEngine.getSync(ApplicationLifecycle.getInstance(),
                    new StickersCollectGetListApi().setUserUid(userKey).setLastUpdateTime(0L)
                            .setPageNumber(page).setPageSize(pageSize).setPageStart(pageStart), new ResponseClass<HttpData<StickersCollectGetListApi.Response>>() {
                    });
            if (resHttpData != null && resHttpData.isSucceed() && resHttpData.getData() != null && resHttpData.getData().getRows() != null) {
                List<StickersBean> newList = new ArrayList<>(resHttpData.getData().getRows());
                if (page == 1) {
                    saveLikeList(newList);
                } else {
                    mergeLikeList(newList);
                }
                // An empty page is taken as the end of the data, so only then is the update time
                // stored.
                if (resHttpData.getData().getRows().isEmpty()) {
                    // 没有更多新数据，更新缓存时间
                    saveLikeUpdateTime(resHttpData.getResponseTime());
                }
                if (loadCallback != null) {
                    loadCallback.accept(new Pair<>(true, !newList.isEmpty()));
                }
                return;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on an unusable response or an exception; reports (false, false).
        if (loadCallback != null) {
            loadCallback.accept(new Pair<>(false, false));
        }
    }

    /**
     * 保存最后更新时间到本地
     *
     * @param updateTime 服务器返回的更新时间
     */
    public void saveLikeUpdateTime(String updateTime) {
        // Stored under its own key, separate from the package update time; missing prefs or bad
        // input leave the stored value as it was.
        if (prefs == null || TextUtils.isEmpty(updateTime)) return;

        try {
            long newTime = TimeUtils.parseTime(updateTime);
            prefs.edit().putLong("emoji_key_my_like_last_update_time", newTime).commit();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 同步表情包使用列表（仅同步到本地）
     * 用于获取最新的表情包使用状态，同时更新 lastUpdateTime
     */
    public void syncUsedPackages() {
        // Same request and storage steps as fetchUsedPackages but without a callback, so the
        // caller cannot learn the outcome.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public Object doInBackground() {
                try {
                    HttpData<JsonArray> httpData = HttpEngine.getSync(ApplicationLifecycle.getInstance(),
                            new StickersPackageUsedGetListApi().setUserUid(userKey).setLastUpdateTime(0L),
                            new ResponseClass<HttpData<JsonArray>>() {
                    });
                    if (httpData != null && httpData.isSucceed() && httpData.getData() != null) {
                        List<StickersPackageBean> stickersPackageBeans = GsonUtils.getGson().fromJson(httpData.getData(), new TypeToken<List<StickersPackageBean>>() {
                        }.getType());
                        List<BigEmojiPackage> packages = new ArrayList<>();
                        for (StickersPackageBean stickersPackageBean : stickersPackageBeans) {
                            packages.add(new BigEmojiPackage(stickersPackageBean));
                        }
                        saveUsedPackageUpdateTime(httpData.getResponseTime());
                        saveUsedPackages(packages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
}

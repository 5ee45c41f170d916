/*
 * Keeps a shared in-memory list of sensitive words and masks them in text, while leaving
 * recognized bracketed emoji tags untouched. loadSensitiveWords starts a sync: it resets paging,
 * loads stored words into memory, then calls fetchSensitiveWords. Each successful page is saved,
 * the in-memory list is rebuilt from the database, and the next page is requested while full pages
 * keep arriving. The last page stores the server update time and clears syncing. The static fields
 * pageNumber, syncing and sensitiveWords carry state across these asynchronous calls, and filter
 * and extractEmojis read emojiTags.
 */
package com.fenrovio.base.helper;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.blankj.utilcode.util.Utils;
import com.doo.lat.LatM;
import com.fenrovio.base.http.api.SensitiveApi;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.SensitiveWordEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本过滤管理
 */
public class TextFilter {

    /**
     * Tags treated as emoji by filter and extractEmojis; bracketed text counts only if it equals
     * one of these exactly, brackets included.
     */
    public static List<String> emojiTags =  new ArrayList();

    static {
        emojiTags.add("[微笑]");
        emojiTags.add("[快乐]");
        emojiTags.add("[色眯眯]");
        emojiTags.add("[汗]");
        emojiTags.add("[大笑]");
        emojiTags.add("[眨眼]");
        emojiTags.add("[百胜]");
        emojiTags.add("[脸红]");
        emojiTags.add("[可怕]");
        emojiTags.add("[欧耶]");
        emojiTags.add("[冷汗]");
        emojiTags.add("[尖叫]");
        emojiTags.add("[亲亲]");
        emojiTags.add("[得意]");
        emojiTags.add("[害怕]");
        emojiTags.add("[沮丧]");
        emojiTags.add("[卡住]");
        emojiTags.add("[愤怒]");
        emojiTags.add("[生气]");
        emojiTags.add("[面具]");
        emojiTags.add("[羞愧]");
        emojiTags.add("[太阳镜]");
        emojiTags.add("[在]");
        emojiTags.add("[放松]");
        emojiTags.add("[疑惑]");
        emojiTags.add("[激动]");
        emojiTags.add("[休息]");
        emojiTags.add("[睡着]");
        emojiTags.add("[失望]");
        emojiTags.add("[累]");
        emojiTags.add("[惊讶]");
        emojiTags.add("[抠鼻]");
        emojiTags.add("[皱眉头]");
        emojiTags.add("[闭嘴]");
        emojiTags.add("[面无表情]");
        emojiTags.add("[困惑]");
        emojiTags.add("[厌倦]");
        emojiTags.add("[露齿而笑]");
        emojiTags.add("[非娱乐]");
        emojiTags.add("[坚持下去]");
        emojiTags.add("[傻笑]");
        emojiTags.add("[沉思]");
        emojiTags.add("[无嘴]");
        emojiTags.add("[担心]");
        emojiTags.add("[哭]");
        emojiTags.add("[鼓励]");
        emojiTags.add("[垃圾]");
        emojiTags.add("[冠军]");
        emojiTags.add("[脚丫]");
        emojiTags.add("[手掌]");
        emojiTags.add("[两只交叉]");
        emojiTags.add("[手指比心]");
        emojiTags.add("[握手]");
        emojiTags.add("[双手比心]");
        emojiTags.add("[食指指向你]");
        emojiTags.add("[左拳]");
        emojiTags.add("[向左伸手]");
        emojiTags.add("[左推手]");
        emojiTags.add("[赞]");
        emojiTags.add("[爱你]");
        emojiTags.add("[竖中指]");
        emojiTags.add("[肌肉]");
        emojiTags.add("[好]");
        emojiTags.add("[张开手]");
        emojiTags.add("[手心朝下]");
        emojiTags.add("[手心朝上]");
        emojiTags.add("[双掌向上]");
        emojiTags.add("[捏手指]");
        emojiTags.add("[抱拳]");
        emojiTags.add("[捏手]");
        emojiTags.add("[向下]");
        emojiTags.add("[向左]");
        emojiTags.add("[向右]");
        emojiTags.add("[食指]");
        emojiTags.add("[向上]");
        emojiTags.add("[祈祷]");
        emojiTags.add("[拳击]");
        emojiTags.add("[举起手背]");
        emojiTags.add("[张开手指]");
        emojiTags.add("[举手]");
        emojiTags.add("[右拳]");
        emojiTags.add("[右推手]");
        emojiTags.add("[摇滚]");
        emojiTags.add("[斯波克手]");
        emojiTags.add("[耶]");
        emojiTags.add("[招手]");
        emojiTags.add("[手写]");

        emojiTags.add("[鸡]");
        emojiTags.add("[牛]");
        emojiTags.add("[螃蟹]");
        emojiTags.add("[狗]");
        emojiTags.add("[龙]");
        emojiTags.add("[马]");
        emojiTags.add("[猴子]");
        emojiTags.add("[鼠]");
        emojiTags.add("[猪]");
        emojiTags.add("[兔]");
        emojiTags.add("[羊]");
        emojiTags.add("[鱼]");
        emojiTags.add("[老虎]");
        emojiTags.add("[虾]");
        emojiTags.add("[蛇]");

        emojiTags.add("[红包]");
        emojiTags.add("[奖杯]");
        emojiTags.add("[金牌]");
        emojiTags.add("[银牌]");
        emojiTags.add("[铜牌]");

        emojiTags.add("[中]");
        emojiTags.add("[零]");
        emojiTags.add("[一]");
        emojiTags.add("[二]");
        emojiTags.add("[三]");
        emojiTags.add("[四]");
        emojiTags.add("[五]");
        emojiTags.add("[六]");
        emojiTags.add("[七]");
        emojiTags.add("[八]");
        emojiTags.add("[九]");
        emojiTags.add("[十]");

        emojiTags.add("[有]");
        emojiTags.add("[对比]");
        emojiTags.add("[无]");
        emojiTags.add("[秘密]");
        emojiTags.add("[灯泡]");
        emojiTags.add("[黑八]");
        emojiTags.add("[彩虹]");

        emojiTags.add("[火箭]");
        emojiTags.add("[星]");
        emojiTags.add("[丝带]");

        emojiTags.add("[赛车]");
        emojiTags.add("[快艇]");
        emojiTags.add("[礼物]");
        emojiTags.add("[钻石]");
        emojiTags.add("[棒棒糖]");
        emojiTags.add("[心]");

        emojiTags.add("[惊叹号]");
        emojiTags.add("[禁]");
        emojiTags.add("[错]");
        emojiTags.add("[对]");
        emojiTags.add("[乘号]");
        emojiTags.add("[叉号]");
        emojiTags.add("[勾号]");
        emojiTags.add("[警告]");
        emojiTags.add("[闪电]");
        emojiTags.add("[地球]");
        emojiTags.add("[电话]");
        emojiTags.add("[药]");
        emojiTags.add("[庆祝]");
        emojiTags.add("[生日]");
        emojiTags.add("[心碎]");
        emojiTags.add("[出租车]");
        emojiTags.add("[眼睛]");
        emojiTags.add("[玫瑰]");
        emojiTags.add("[鬼]");
        emojiTags.add("[嘴唇]");
        emojiTags.add("[烟花]");
        emojiTags.add("[气球]");
    }

    /**
     * Page sent by the next fetchSensitiveWords call; loadSensitiveWords resets it to 1 and each
     * full page advances it.
     */
    public static int pageNumber = 1; //当前第几页，从1开始

    /**
     * A page returning at least this many records is taken to mean more pages may follow.
     */
    public static int pageSize = 500; //每页最大条数

    /**
     * Set by loadSensitiveWords and cleared on each ending path of a sync (failure, missing data,
     * last page, exception), so a new sync cannot start while one is running.
     */
    public static boolean syncing = false;

    /**
     * Read by filter, replaced wholesale by buildSensitiveWords and kept sorted longest first.
     */
    public static List<String> sensitiveWords = new ArrayList<>();

    public static int getPageSize() {
        return pageSize;
    }

    /**
     * Returns its argument so the call can be used inline.
     */
    public static boolean setSyncing(boolean b) {
        syncing = b;
        return b;
    }

    /**
     * Post-increment: with pageNumber 1 it returns 1 and leaves pageNumber at 2.
     */
    public static int nextPageNumber() {
        return pageNumber++;
    }

    public static void requestSensitiveWords(String enterpriseId) {
        fetchSensitiveWords(enterpriseId);
    }

    public static void refreshSensitiveWords(List list) {
        buildSensitiveWords(list);
    }

    /**
     * Returns one asterisk per char, so "abc" becomes "***"; null or empty input gives "".
     */
    public static String maskWord(String word) {
        if (TextUtils.isEmpty(word))
            return "";
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < word.length(); i++) {
            buffer.append("*");
        }
        return buffer.toString();
    }

    public static void fetchSensitiveWords(final String enterpriseId) {
        try {
            // The stored update time goes with every page, so the server can limit results to
            // changes since the last completed sync.
            final String updateTime =  SpManager.getInstance().getSensitive();
            SensitiveApi sensitiveApi = new SensitiveApi();
            sensitiveApi.setPageNumber(pageNumber)
                               .setPageSize(pageSize)
                               .setUpdateTime(updateTime);
            // The callbacks run asynchronously; every path must either clear syncing or request
            // the next page, otherwise loadSensitiveWords stays blocked.
            HttpEngine.postAsyncApp(sensitiveApi, new SimpleHttpCallback<HttpData<SensitiveApi.SensitiveResult>>(new HttpListener<HttpData<SensitiveApi.SensitiveResult>>()) {
                @Override
                public void onFail(Exception e) {
                    TextFilter.setSyncing(false);
                }

                @Override
                public void onSucceed(HttpData<SensitiveApi.SensitiveResult> result) {
                    SensitiveApi.SensitiveResult data = result.getData();
                    if (data != null && data.getPage() != null && data.getPage().getRecords() != null) {
                        List<SensitiveWordEntity> list = data.getPage().getRecords();
                        // The page is saved before the rebuild, so the in-memory list holds every
                        // page stored so far for this enterprise.
                        DbManager.getInstance().getSensitiveWordManager().saveWords(enterpriseId, list);
                        // 更新本地的数据
                        TextFilter.refreshSensitiveWords(DbManager.getInstance().getSensitiveWordManager().getWordsByServer(enterpriseId));
                        // 返回条数达到pageSize时请求下一页，否则结束同步
                        if (!list.isEmpty() && list.size() >=  TextFilter.getPageSize()) {
                            // With pageSize 500, a page of 500 records moves to page 2 and
                            // requests again; 499 or 0 records end the sync.
                            TextFilter.nextPageNumber();
                            TextFilter.requestSensitiveWords(enterpriseId);
                        } else {
                            // 最后一次请求成功，更新时间
                            SpManager.getInstance().setSensitive(data.getUpdateTime());
                            TextFilter.setSyncing(false);
                        }
                    } else {
                        // Missing data, page or records ends the sync without saving the update
                        // time, so the next sync sends the previous time again.
                        TextFilter.setSyncing(false);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            // The catch covers only building and posting the request; clearing the flag here keeps
            // a failed send from blocking later syncs.
            syncing = false;
        }
    }

    /**
     * Removes recognized tags from a working copy and records each tag's start offset in the
     * original text. It then masks words in the copy and inserts the tags back at the recorded
     * offsets.
     */
    public static String filter(String text) {
        long currentTimeMillis = System.currentTimeMillis();
        StringBuilder resultBuilder;
        String result = text;
        SparseArray<String> emojiStrings = new SparseArray<>();
        // Matches a bracket pair with no bracket inside, so for "[[a]" it finds only "[a]".
        String regex = "\\[[^\\[\\]]*\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String tmp = matcher.group();
            // Unrecognized bracketed text stays in the copy and can be masked like any other text.
            if (emojiTags.contains(tmp)) {
                int begin = matcher.start();
                matcher.end();
                // The key is the offset in the original text; SparseArray keeps keys sorted, so
                // the reinsertion loop runs left to right.
                emojiStrings.put(begin, tmp);
                // replace removes every occurrence of this tag from the copy, not only this match.
                result = result.replace(tmp, "");
            }
        }
        for (String word : sensitiveWords) {
            if (!TextUtils.isEmpty(word)) {
                // The containment check runs on the original text, while the replacement runs on
                // the copy with tags removed. Because the list is sorted longest first, a longer
                // word is masked before any shorter word inside it.
                if (text.toLowerCase().contains(word.toLowerCase())) {
                    String lattice = maskWord(word);
                    // Pattern.quote makes the word literal and (?i) makes the match
                    // case-insensitive; each hit becomes asterisks of equal length, so the copy's
                    // length is unchanged.
                    result = result.replaceAll(String.format("(?i)%s", Pattern.quote(word)), lattice);
                }
            }
        }
        //过滤后重新插入emoji
        resultBuilder = new StringBuilder(result);
        // For "a[微笑]b" the tag is stored at 1 and the copy is "ab"; inserting at 1 gives "a[微笑]b"
        // again.
        for (int j = 0; j < emojiStrings.size(); j++) {
            resultBuilder.insert(emojiStrings.keyAt(j), emojiStrings.valueAt(j));
        }
        String.format("输入的文本：%s,\n过滤后的文本：%s,  过滤耗时：%s", text, resultBuilder, String.valueOf(System.currentTimeMillis() - currentTimeMillis));
        return resultBuilder.toString();
    }

    /**
     * Returns a Pair of the content, with each recognized tag replaced by one space, and the list
     * of tags in match order. For "hi[微笑]" it returns ("hi ", ["[微笑]"]); unrecognized bracketed
     * text is left as is.
     */
    public static Pair extractEmojis(String content) {
        String resultContent;
        resultContent = content;
        List<String> emojies = new ArrayList<>();
        String pattern = "\\[[^\\[\\]]*\\]";
        Pattern compile = Pattern.compile(pattern);
        Matcher matcher = compile.matcher(content);
        while (matcher.find()) {
            String group = matcher.group();
            if (emojiTags.contains(group)) {
                matcher.start();
                matcher.end();
                emojies.add(group);
                // replace handles every occurrence at once, but the matcher still scans the
                // unchanged content, so a repeated tag is added to the list once per occurrence.
                resultContent = resultContent.replace(group, " ");
            }
        }
        return new Pair<>(resultContent, emojies);
    }


    // 获取敏感词汇
    public static synchronized void loadSensitiveWords() {
        // synchronized covers only this method; the flag stays set after it returns until the
        // asynchronous page chain ends.
        if (syncing) return;
        syncing = true;
        try {
            // Every sync starts again from page 1.
            pageNumber = 1;
            final String enterpriseId = SpManager.getInstance().getEnterpriseId();

            // Without a database manager the sync is dropped and the flag is cleared, so a later
            // call can retry.
            if (DbManager.getInstance() == null ||  DbManager.getInstance().getSensitiveWordManager() == null) {
                syncing = false;
                return;
            }

            // Stored words are loaded first, so filter works from local data before any network
            // response arrives.
            refreshSensitiveWords(DbManager.getInstance().getSensitiveWordManager().getWordsByServer(enterpriseId));
            requestSensitiveWords(enterpriseId);
        } catch (Exception e) {
            e.printStackTrace();
            syncing = false;
        }
    }

    /**
     * Clears the list, then adds each entity's word text as returned by LatM's dsw. An entity
     * whose call throws is skipped and the rest are still added, and an empty input leaves no
     * words.
     */
    public static void buildSensitiveWords(List<SensitiveWordEntity> words) {
        sensitiveWords.clear();
        for (SensitiveWordEntity lentity : words) {
            try {
                String decryptWord = LatM.getInstance().dsw(Utils.getApp(), lentity.getWordText());
                sensitiveWords.add(decryptWord);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // Sorts longest first, e.g. "abcd" before "ab", which lets filter mask the longer word
        // whole.
        Collections.sort(sensitiveWords, (o1, o2) -> o2.length() - o1.length());
    }
}

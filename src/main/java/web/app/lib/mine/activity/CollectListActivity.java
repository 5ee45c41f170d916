/*
 * Shows the signed-in user's collected messages as a paged, pull-to-refresh list and lets each
 * entry be opened, copied, deleted or forwarded. initView checks the login, builds the adapter and
 * loads the first page, and onEvent wires the refresh, click, swipe-delete and long-press
 * handlers. loadPage sends a server request whose items handleItems converts on an IO thread
 * through convertItem and normalizeBody into adapter models. The shared pageNumber and loading
 * fields coordinate paging between these steps. When the intent carries a chatId, tapping an entry
 * forwards its message to that chat instead of opening it.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.HttpExceptionHandler;
import com.fenrovio.base.http.api.CollectDeleteApi;
import com.fenrovio.base.http.api.CollectGetListApi;
import com.fenrovio.base.utils.DimenUtils;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.RecycleViewDivider;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.fenrovio.mediapick.PicturePreviewUtil;
import com.fenrovio.mediapick.PreviewModel;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.util.XPopupUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.SendForwardResultListener;
import com.owen.im.internal.cache.file.FileUtil;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;
import com.owen.im.internal.connect.http.task.SendForwardTask;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.tool.TimeUtils;
import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.utils.HistoryMessageUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import web.app.library.chat.activity.CommonFileDetailActivity;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.mine.R;
import web.chatapp.lib.mine.adapter.CollectListAdapter;
import web.x5qxfe1x.libbau90ep.mine.bean.CollectListModel;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityCollectListBinding;
import web.x5qxfe1x.libbau90ep.mine.pop.CollectCopyMenuPop;
import web.x5qxfe1x.libbau90ep.mine.pop.CollectDeleteConfirmPopup;

public class CollectListActivity extends BaseActivity<ActivityCollectListBinding> {
    /**
     * Shared builder for the long-press copy popup; each show reuses it with a new anchor view.
     */
    public XPopup.Builder popupBuilder;
    public String userUid;
    /**
     * 1-based page to request next; reset to 1 on refresh and advanced by handleItems only while
     * more server items remain.
     */
    public int pageNumber = 1;
    public int pageSize = 20;
    /**
     * Set while a list request is in flight so that repeated refresh or load-more gestures do not
     * start overlapping requests.
     */
    public boolean loading;
    public boolean hasChatId;
    public CollectListAdapter adapter;
    public String chatId = "";
    public boolean isGroup = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CollectListActivity.class));
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        chatId = getIntent().getStringExtra("chatId");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        // With a target chat, tapping an item forwards it instead of opening it
        hasChatId = !TextUtils.isEmpty(chatId);
        // Passed to the adapter as its layout direction flag.
        boolean isRtl = XPopupUtils.D(this);
        setTitle(getString(R.string.collect_list_title));
        // Without login info there is no user id for the requests, so the screen closes before any
        // view setup or loading.
        if (SpManager.getInstance().getLoginInfo() == null) {
            ToastUtil.showRes(com.fenrovio.imsdk.R.string.http_token_error);
            finish();
            return;
        }

        userUid = SpManager.getInstance().getLoginInfo().getUserUID();
        adapter = new CollectListAdapter(isRtl);
        mBinding.rv.setAdapter(adapter);
        mBinding.rv.addItemDecoration(new RecycleViewDivider(getApplicationContext(),
                LinearLayoutManager.VERTICAL, R.drawable.divider_ac_collect_list, true, false));
        adapter.setEmptyView(R.layout.layout_empty_colloect_list);
        popupBuilder = new XPopup.Builder(this)
                .isCenterHorizontal(false)
                .borderRadius(DimenUtils.dp2px(20.0F));
        // The footer supplies the load-more gesture that onLoadMore answers; the initial page is
        // requested immediately after.
        mBinding.srlRefresh.setRefreshFooter(new ClassicsFooter(this));
        loadPage();
    }

    @Override
    public void onEvent() {
        mBinding.srlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts from the first page, so handleItems will replace the list
                // rather than append to it.
                pageNumber = 1;
                loadPage();
            }
        });

        adapter.setOnItemClickListener(new CollectListAdapter.OnItemClickListener() {
            @Override
            public void onContentClick(CollectListModel item) {
                if (item == null) {
                    return;
                }
                // Forwarding mode takes priority; the item is never opened while a target chat is
                // set.
                if (hasChatId) {
                    forwardItem(item);
                    return;
                }
                openItem(item);
            }

            @Override
            public void onRemoveClick(SwipeMenuLayout swipeRoot, CollectListModel item, int position) {
                confirmDelete(item);
            }
        });
        adapter.setItemLongClickListener((view, item, position) -> {
            if (item == null) {
                return;
            }
            // Only entries with a title can be copied; convertItem sets titles only for text and
            // @-messages, so other types show no menu.
            String copyText = item.getTitle();
            if (!TextUtils.isEmpty(copyText)) {
                CollectCopyMenuPop pop = new CollectCopyMenuPop(this, copyText);
                popupBuilder.atView(view)
                        .autoDismiss(true)
                        .isClickThrough(true)
                        .moveUpToKeyboard(true)
                        .asCustom(pop)
                        .show();
            }
        });
    }

    private void loadPage() {
        // A call made while a request is pending is dropped rather than queued.
        if (loading) {
            return;
        }
        loading = true;
        // The offset is derived from the page, e.g. pageNumber 3 with pageSize 20 gives pageStart
        // 40.
        HttpEngine.request(this, new CollectGetListApi()
                .setUserUid(userUid)
                .setPageNumber(pageNumber)
                .setPageSize(pageSize)
                .setPageStart(pageSize * (pageNumber - 1)), new SimpleHttpCallback<HttpData<CollectGetListApi.Response>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<CollectGetListApi.Response> result) {
                // The flag is cleared before the liveness check so that it never stays set after a
                // response.
                loading = false;
                if (!isAlive()) {
                    return;
                }
                // A response without data or items still ends both refresh and load-more
                // animations, leaving the list and page number unchanged.
                if (result.getData() == null || result.getData().getItems() == null) {
                    mBinding.srlRefresh.finishRefresh();
                    mBinding.srlRefresh.finishLoadMore();
                    return;
                }
                handleItems(result.getData().getTotalCount(), result.getData().getItems());
            }

            @Override
            public void onFail(Exception e) {
                loading = false;
                if (!isAlive()) {
                    return;
                }
                HttpExceptionHandler.resolveException(e);
                mBinding.srlRefresh.finishRefresh();
                mBinding.srlRefresh.finishLoadMore();
            }
        });
    }

    /**
     * Converts one page off the main thread, then merges it into the adapter and decides whether
     * more pages exist.
     */
    public final void handleItems(int totalCount, List<CollectGetListApi.Response.ItemsDTO> items) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<CollectListModel>>() {
            @Override
            public void onFail(Throwable t) {
                if (!isAlive()) {
                    return;
                }
                ToastUtil.showText(t.getMessage());
                mBinding.srlRefresh.finishRefresh();
                mBinding.srlRefresh.finishLoadMore();
            }

            @Override
            public List<CollectListModel> doInBackground() {
                List<CollectListModel> temp = new ArrayList<>();
                // Entries that convertItem cannot turn into a message yield null and are left out,
                // so a page may hold fewer models than the server sent.
                for (CollectGetListApi.Response.ItemsDTO item : items) {
                    CollectListModel model = convertItem(item);
                    if (model != null) {
                        temp.add(model);
                    }
                }
                return temp;
            }

            @Override
            public void onSuccess(List<CollectListModel> temp) {
                if (!isAlive()) {
                    return;
                }
                // Page 1 replaces the whole list, which also clears stale entries after a refresh;
                // later pages are appended.
                if (pageNumber == 1) {
                    adapter.setList(temp);
                } else {
                    adapter.addData(temp);
                }
                mBinding.srlRefresh.finishRefresh();
                // Paging ends once the pages requested so far cover the total, e.g. page 2 of size
                // 20 with totalCount 35 gives 40 >= 35, so no more data; with totalCount 50,
                // pageNumber moves to 3.
                if (pageNumber * pageSize >= totalCount) {
                    mBinding.srlRefresh.finishLoadMoreWithNoMoreData();
                } else {
                    pageNumber++;
                    mBinding.srlRefresh.finishLoadMore();
                }
            }
        });
    }

    /**
     * Builds a list model from a server item by mapping the message type to an adapter view type,
     * rebuilding a MsgBean from the normalized body, and filling type-specific fields; any
     * exception, including a JSON error from normalizeBody, drops the item by returning null.
     */
    public final CollectListModel convertItem(CollectGetListApi.Response.ItemsDTO item) {
        try {
            // Item types: 0 text, 10 @-message, 1 image, 2 video, 5 file, -1 unsupported
            int type;
            if (item.getMtype() == IMChatMessage.MessageType.TextMessage.getNumber()) {
                type = 0;
            } else if (item.getMtype() == IMChatMessage.MessageType.AtMessage.getNumber()) {
                type = 10;
            } else if (item.getMtype() == IMChatMessage.MessageType.ImageMessage.getNumber()) {
                type = 1;
            } else if (item.getMtype() == IMChatMessage.MessageType.VideoMessage.getNumber()) {
                type = 2;
            } else if (item.getMtype() == IMChatMessage.MessageType.FileMessage.getNumber()) {
                type = 5;
            } else {
                type = -1;
            }
            // Unsupported types still get a model with type -1 and a message, but the switch below
            // fills no extra fields for them.
            CollectListModel model = new CollectListModel(item, type);
            FindMessageBean.RowsBean row = new FindMessageBean.RowsBean();
            row.setFromUid(item.getFromUid());
            row.setNick(item.getNickNameOrRemark());
            row.setIcon(item.getIcon());
            row.setBody(normalizeBody(item.getBody(), item.getMtype()));
            row.setCtype(item.getCtype());
            row.setMtype(item.getMtype());

            // Without a MsgBean the entry can be neither opened as a message nor forwarded, so it
            // is skipped.
            MsgBean msg = HistoryMessageUtil.toMsgBean(row);
            if (msg == null) {
                return null;
            }
            model.setMessage(msg);
            switch (type) {
                // For images, content holds the full path and createTime holds the thumbnail path,
                // falling back to the full path; openItem reads them back in that roles.
                case 1:
                    model.setContent(firstNonEmpty(msg.getFilePath(), parsePath(item.getBody())));
                    model.setCreateTime(firstNonEmpty(msg.getThumbPath(), model.getContent()));
                    break;
                // For videos, imageUrl holds the video path and url holds the cover, each
                // preferring the MsgBean value and falling back to the raw body.
                case 2:
                    model.setImageUrl(firstNonEmpty(msg.getFilePath(), parsePath(item.getBody())));
                    model.setUrl(firstNonEmpty(msg.getThumbPath(), parseThumb(item.getBody())));
                    break;
                case 5:
                    // For files, sender holds the name without extension (or "file" when no name
                    // is known), extra holds the extension and timestamp holds the size in bytes.
                    Pair fileInfo = MessageExtUtils.getFileMsgInfo(msg);
                    String fileName = firstNonEmpty((String) fileInfo.first, parseFileName(item.getBody()));
                    model.setFileName(fileName);
                    model.setSender(FileUtils.getFileNameNoExtension(TextUtils.isEmpty(fileName) ? "file" : fileName));
                    model.setExtra(FileUtil.getFileExtension(fileName));
                    // The size from the message is used only when positive; otherwise the raw
                    // body's size field is read, which is 0 when absent.
                    long fileSize = ((Long) fileInfo.second).longValue() > 0
                            ? (Long) fileInfo.second
                            : parseFileSize(item.getBody());
                    model.setTimestamp(fileSize);
                    break;
                case 10:
                case 0:
                    // Text content is parsed before conversion so the @-message text helper can
                    // render mentions; if conversion yields nothing, the raw body's content field
                    // or the body itself becomes the title.
                    msg.setTextMsgContent(TextMsgContent.from(msg.getContent()));
                    MessageModel messageModel = OIMMsgBeanConverterUtils.toMessageModel(msg);
                    if (messageModel != null) {
                        model.setTitle(MessageExtUtils.getAtMessageText(messageModel, false));
                    } else {
                        model.setTitle(extractContentText(item.getBody()));
                    }
                    break;
                default:
                    break;
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Brings a collected message body into the JSON form the message parser expects,
     * filling in missing fields for images, videos and files.
     */
    public final String normalizeBody(String body, int mtype) throws JSONException {
        // Empty bodies pass through unchanged.
        if (TextUtils.isEmpty(body)) {
            return body;
        }
        if (mtype == IMChatMessage.MessageType.TextMessage.getNumber()
                || mtype == IMChatMessage.MessageType.AtMessage.getNumber()) {
            // A plain-text body is wrapped as a JSON object with a content field, e.g. hello
            // becomes {"content":"hello"}, so text and @-messages always reach the parser as JSON.
            if (!body.trim().startsWith("{")) {
                JSONObject textObject = new JSONObject();
                textObject.put("content", body);
                return textObject.toString();
            }
            return body;
        }
        // Non-text bodies that are not JSON objects are returned as they are; normalization
        // applies only to object bodies.
        if (!body.trim().startsWith("{")) {
            return body;
        }

        JSONObject object = new JSONObject(body);
        // Images get iImg copied from path when missing, and a missing or non-positive width or
        // height becomes 200.
        if (mtype == IMChatMessage.MessageType.ImageMessage.getNumber()) {
            if (TextUtils.isEmpty(object.optString("iImg")) && !TextUtils.isEmpty(object.optString("path"))) {
                object.put("iImg", object.optString("path"));
            }
            if (object.optInt("width", 0) <= 0) {
                object.put("width", 200);
            }
            if (object.optInt("height", 0) <= 0) {
                object.put("height", 200);
            }
        } else if (mtype == IMChatMessage.MessageType.VideoMessage.getNumber()) {
            // Videos get name from path, a cover from ext or else thumb when cImg is missing, and
            // default 200 cover dimensions.
            if (!TextUtils.isEmpty(object.optString("path")) && TextUtils.isEmpty(object.optString("name"))) {
                object.put("name", object.optString("path"));
            }
            if (!TextUtils.isEmpty(object.optString("path")) && TextUtils.isEmpty(object.optString("cImg"))) {
                String cover = object.optString("ext");
                if (TextUtils.isEmpty(cover)) {
                    cover = object.optString("thumb");
                }
                if (!TextUtils.isEmpty(cover)) {
                    object.put("cImg", cover);
                }
            }
            if (object.optInt("cWidth", 0) <= 0) {
                object.put("cWidth", 200);
            }
            if (object.optInt("cHeight", 0) <= 0) {
                object.put("cHeight", 200);
            }
        } else if (mtype == IMChatMessage.MessageType.FileMessage.getNumber()) {
            // Files without a path reuse their name as the path.
            if (TextUtils.isEmpty(object.optString("path")) && !TextUtils.isEmpty(object.optString("name"))) {
                object.put("path", object.optString("name"));
            }
        } else {
            // Any other type is returned untouched rather than re-serialized.
            return body;
        }
        return object.toString();
    }

    public final void confirmDelete(CollectListModel item) {
        CollectDeleteConfirmPopup pop = new CollectDeleteConfirmPopup(this);
        pop.setOnConfirmClickListener(() -> deleteItem(item));
        // The confirm popup calls deleteItem only after the user accepts.
        new XPopup.Builder(this)
                .isDestroyOnDismiss(false)
                .asCustom(pop)
                .show();
    }

    public final void deleteItem(CollectListModel item) {
        // Without a collect id the server call cannot target the entry, so the failure toast shows
        // and no request is sent.
        if (item == null || item.getItem() == null || TextUtils.isEmpty(item.getItem().getCollectId())) {
            ToastUtil.showRes(R.string.common_operate_fail);
            return;
        }
        HttpEngine.request(this, new CollectDeleteApi()
                .setUserUid(userUid)
                .setCollectId(item.getItem().getCollectId()), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> result) {
                if (!isAlive()) {
                    return;
                }
                // The item is looked up again on success because the list may have changed while
                // the request ran; if it is no longer present nothing is removed.
                int pos = adapter.getData().indexOf(item);
                if (pos >= 0) {
                    adapter.removeAt(pos);
                }
            }

            @Override
            public void onFail(Exception e) {
                if (!isAlive()) {
                    return;
                }
                HttpExceptionHandler.resolveException(e);
            }
        });
    }

    public final void openItem(CollectListModel item) {
        if (item == null) {
            return;
        }
        // Dispatches on the adapter view type set in convertItem; text, @-messages and unsupported
        // types do nothing when tapped.
        switch (item.getItemType()) {
            case 1:
                // One of the two image paths is enough, since the preview gets both the thumbnail
                // and the full path after resolving them.
                if (TextUtils.isEmpty(item.getContent()) && TextUtils.isEmpty(item.getCreateTime())) {
                    ToastUtil.showRes(R.string.common_operate_fail);
                    return;
                }
                PicturePreviewUtil.preview(this, new PreviewModel(resolvePath(item.getCreateTime()), resolvePath(item.getContent())));
                break;
            case 2:
                if (TextUtils.isEmpty(item.getImageUrl()) && TextUtils.isEmpty(item.getUrl())) {
                    ToastUtil.showRes(R.string.common_operate_fail);
                    return;
                }
                // The video preview gets the cover path first and the video path second, with true
                // as a third argument.
                PicturePreviewUtil.preview(this, new PreviewModel(resolvePath(item.getUrl()), resolvePath(item.getImageUrl()), true));
                break;
            case 5:
                if (item.getItem() == null || TextUtils.isEmpty(item.getItem().getBody())) {
                    ToastUtil.showRes(R.string.common_operate_fail);
                    return;
                }
                try {
                    // The file details are read from the raw server body, not from the converted
                    // model; a parse error or missing path ends in the failure toast.
                    CollectGetListApi.Response.ItemsDTO.Body body = new Gson().fromJson(item.getItem().getBody(), CollectGetListApi.Response.ItemsDTO.Body.class);
                    if (body == null || TextUtils.isEmpty(body.getPath())) {
                        ToastUtil.showRes(R.string.common_operate_fail);
                        return;
                    }
                    // When the body has no name, the last segment of the path is shown as the file
                    // name.
                    String fileName = TextUtils.isEmpty(body.getName()) ? FileUtils.getFileName(body.getPath()) : body.getName();
                    CommonFileDetailActivity.startCollect(this, fileName, body.getPath(), body.getSize(), true);
                } catch (Exception e) {
                    ToastUtil.showRes(R.string.common_operate_fail);
                }
                break;
            default:
                break;
        }
    }

    public final void forwardItem(CollectListModel item) {
        // Forwarding needs both the rebuilt message and the server item, whose ctype is passed to
        // the forward call below.
        if (item == null || item.getMessage() == null || item.getItem() == null) {
            ToastUtil.showRes(R.string.common_operate_fail);
            return;
        }
        // Groups limit how often messages may be sent
        if (isGroup && !SpManager.getInstance().isMessageExpired(chatId)) {
            ToastUtil.showRes(R.string.chat_send_msg_too_fast);
            return;
        }
        showLoadingDialog("");
        // Exactly one target, the chat from the intent, and exactly one message are forwarded.
        ArrayList<SendForwardTask.ForwardInfo> targets = new ArrayList<>();
        targets.add(new SendForwardTask.ForwardInfo(chatId, isGroup));
        ArrayList<MsgBean> msgBeans = new ArrayList<>();
        msgBeans.add(item.getMessage());
        OIM.getInstance().getMessageManager().forwardMessages(targets,
                msgBeans,
                item.getItem().getCtype() == 1,
                "",
                new SendForwardResultListener() {
                    @Override
                    public void onResult(boolean isP2P, int code, String msg) {
                        // The loading dialog is hidden first on every result path.
                        hideDialog();
                        if (isP2P) {
                            // Only a successful group send records the current time, which the
                            // rate check above reads on the next forward.
                            if (isGroup) {
                                SpManager.getInstance().putSendTime(chatId, TimeUtils.currentTime());
                            }
                            ToastUtil.showRes(R.string.chat_message_toast_forward_success);
                            finish();
                            return;
                        }
                        // Without a server message there is nothing to insert into the specific
                        // texts, so the generic failure toast is used.
                        if (msg == null) {
                            ToastUtil.showRes(web.app.lib.mine.R.string.chat_message_toast_forward_fail);
                            return;
                        }
                        // The codes listed below each have a dedicated string that takes the
                        // server message as its argument; all other codes fall back to the generic
                        // failure toast.
                        switch (code) {
                            case 41045:
                                ToastUtil.showText(getString(web.app.lib.mine.R.string.business_code_41045_ext, msg));
                                break;
                            case 41002:
                                ToastUtil.showText(getString(web.app.lib.mine.R.string.business_code_41002_ext, msg));
                                break;
                            case 41003:
                                ToastUtil.showText(getString(web.app.lib.mine.R.string.business_code_41003_ext, msg));
                                break;
                            case 41046:
                                ToastUtil.showText(getString(web.app.lib.mine.R.string.business_code_41046_ext, msg));
                                break;
                            default:
                                ToastUtil.showRes(web.app.lib.mine.R.string.chat_message_toast_forward_fail);
                                break;
                        }
                    }
                });
    }

    /**
     * Checked at the start of each async callback so no views or toasts are used after the screen
     * has finished or been destroyed.
     */
    public final boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    private String resolvePath(String path) {
        return MessageExtUtils.resolveFilePath(path);
    }

    /**
     * Returns the body's name, or its path when the name is empty; empty, non-object or unparsable
     * bodies give "".
     */
    public static String parseFileName(String body) {
        if (TextUtils.isEmpty(body) || !body.trim().startsWith("{")) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(body);
            String name = object.optString("name");
            return TextUtils.isEmpty(name) ? object.optString("path") : name;
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Returns the body's path field, or "" when the body is empty, not an object, or not valid
     * JSON.
     */
    public static String parsePath(String body) {
        if (TextUtils.isEmpty(body) || !body.trim().startsWith("{")) {
            return "";
        }
        try {
            return new JSONObject(body).optString("path");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Returns ext, falling back to thumb, using the same order normalizeBody uses for a video
     * cover.
     */
    public static String parseThumb(String body) {
        if (TextUtils.isEmpty(body) || !body.trim().startsWith("{")) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(body);
            String ext = object.optString("ext");
            return TextUtils.isEmpty(ext) ? object.optString("thumb") : ext;
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Empty means null or zero-length, so an empty first value yields second even when second is
     * also empty or null.
     */
    public static String firstNonEmpty(String first, String second) {
        if (!TextUtils.isEmpty(first)) {
            return first;
        }
        return second;
    }

    /**
     * Returns the size field as a long, giving 0 when it is missing, the body is not an object, or
     * parsing fails.
     */
    public static long parseFileSize(String body) {
        if (TextUtils.isEmpty(body) || !body.trim().startsWith("{")) {
            return 0;
        }
        try {
            return new JSONObject(body).optLong("size");
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * Falls back to the whole body whenever no non-empty content field can be read, so plain-text
     * bodies come back unchanged.
     */
    public static String extractContentText(String body) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        if (body.trim().startsWith("{")) {
            try {
                String content = new JSONObject(body).optString("content");
                return TextUtils.isEmpty(content) ? body : content;
            } catch (JSONException ignored) {
                return body;
            }
        }
        return body;
    }
}

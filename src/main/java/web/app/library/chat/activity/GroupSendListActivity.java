/*
 * Lists the current user's group-send tasks with the newest at the bottom, and lets the user open,
 * preview, delete or create one. initView builds the adapter, routes child clicks, starts the
 * first load and listens for changes to the assistant flag. The pageNumber field is shared by the
 * pull-down listener, the result launcher and loadMessages. Page 1 replaces the list and then
 * passes the bottom record to resendLastMessage, which stores it as a local IM message. Later
 * pages are inserted at the top.
 */
package web.app.library.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.JsonObject;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.GsonUtils;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.custom.RecycleViewDivider;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.utils.NetFilePathConvertor;
import com.fenrovio.mediapick.PicturePreviewUtil;
import com.fenrovio.mediapick.PreviewModel;
import com.lxj.xpopup.util.XPopupUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.FileMsgContent;
import com.owen.im.internal.model.message.ImageMsgContent;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.model.message.VideoMsgContent;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.GroupSendAdapter;
import web.app.lib.chat.api.GroupSendDeleteApi;
import web.app.lib.chat.api.GroupSendMessagesApi;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupSendListBinding;

public class GroupSendListActivity extends BaseActivity<ActivityGroupSendListBinding> {

    public String userUid;
    /**
     * pageNumber 1 is the newest page. Pull-down increments it before the request, a failure
     * decrements it, and a successful return from GroupSendActivity resets it to 1.
     */
    public int pageNumber = 1, pageSize = 15;
    public GroupSendAdapter adapter;

    /**
     * Only RESULT_OK reloads from page 1, so a task created or edited in GroupSendActivity
     * appears. Any other result code leaves the list unchanged.
     */
    public final ActivityResultLauncher resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    pageNumber = 1;
                    loadMessages();
                }
            });

    public static void start(Context context) {
        Intent intent = new Intent(context, GroupSendListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.refreshLayout);
        setTitle(getString(R.string.menu_group_send));
        // This flag controls both whether the new-send button is shown and the resend option
        // passed to the adapter.
        boolean groupHairAssistant = SpManager.getInstance().isGroupHairAssistant();
        showNewSendButton(groupHairAssistant);
        UserInfoApi.UserInfo userInfo = SpManager.getInstance().getUserInfo();
        // When no user info is stored, an empty uid is sent with every list and delete request.
        userUid = userInfo == null ? "" : userInfo.getUserUid();

        // The result is passed to the adapter as its haveNavigationBar argument.
        boolean haveNavigationBar = XPopupUtils.D(this);
        mBinding.rv.addItemDecoration(new RecycleViewDivider(getApplicationContext(), LinearLayoutManager.VERTICAL, R.drawable.divider_chat, true));
        adapter = new GroupSendAdapter(R.layout.item_group_send_list, userUid, haveNavigationBar, groupHairAssistant);
        mBinding.rv.setAdapter(adapter);

        // The no-data text is hidden, so an empty list shows this layout without that label.
        View noDataView = LayoutInflater.from(this).inflate(R.layout.layout_chat_hist_no_data, null);
        TextView tvNodata = noDataView.findViewById(R.id.no_data_tv);
        if (tvNodata != null) {
            tvNodata.setVisibility(View.GONE);
        }
        adapter.setEmptyView(noDataView);

        // Pull-down fetches the next older page instead of reloading. For example, pageNumber 1
        // becomes 2, and onSucceed inserts those records at index 0.
        mBinding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNumber++;
                loadMessages();
            }
        });

        // The first page arrives asynchronously, so onSucceed repeats this scroll once the records
        // are set.
        mBinding.rv.scrollToPosition(adapter.getItemCount() - 1);

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                // The record is read through the activity's own adapter field, not through the
                // listener's raw adapter parameter.
                GroupSendMessagesApi.Result.RecordsBean item = GroupSendListActivity.this.adapter.getItem(position);
                // The member screen takes mode 0 for all recipients or 1 for the error list, plus
                // the task's label id and task id as strings.
                if (viewId == R.id.recipients_all_tv) {
                    //所有收件人
                    GroupSendMemberActivity.start(GroupSendListActivity.this, 0, String.valueOf(item.getLabelId()),String.valueOf(item.getId()));
                } else if (viewId == R.id.error_list_tv) {
                    //错误列表
                    GroupSendMemberActivity.start(GroupSendListActivity.this,1, String.valueOf(item.getLabelId()),String.valueOf(item.getId()));
                } else if (viewId == R.id.content_iv || viewId == R.id.player_iv) {
                    //预览图片或视频
                    List<PreviewModel> list = new ArrayList<>();
                    PreviewModel model = null;
                    // mtype 1 is parsed as an image. Any other mtype that reaches this branch is
                    // parsed as a video body.
                    if (item.getMtype() == 1) {
                        GroupSendMessagesApi.ImageBody body = GsonUtils.getGson().fromJson(item.getBody(), GroupSendMessagesApi.ImageBody.class);
                        String iImg = body.getiImg();
                        // An empty or literal "null" thumbnail falls back to the full image name,
                        // so both preview URLs then point at the same file.
                        if (TextUtils.isEmpty(iImg) || "null".equals(iImg)) {
                            iImg = body.getName();
                        }
                        String bigImgPath = body.getName();
                        // Paths not starting with "http" are treated as relative and converted to
                        // full URLs. Values that already start with "http" are used unchanged.
                        if (!bigImgPath.startsWith("http")) {
                            bigImgPath = NetFilePathConvertor.getInstance().convertPath(body.getName());
                        }
                        if (!iImg.startsWith("http")) {
                            iImg = NetFilePathConvertor.getInstance().convertPath(iImg);
                        }
                        model = new PreviewModel(iImg, bigImgPath);
                    } else {
                        //视频预览
                        GroupSendMessagesApi.VideoBody body = GsonUtils.getGson().fromJson(item.getBody(), GroupSendMessagesApi.VideoBody.class);
                        String videoUrl = body.getName();
                        if (!videoUrl.startsWith(("http"))) {
                            videoUrl = NetFilePathConvertor.getInstance().convertPath(videoUrl);
                        }
                        String snapshotUrl = body.getcImg();
                        if (!snapshotUrl.startsWith(("http"))) {
                            snapshotUrl = NetFilePathConvertor.getInstance().convertPath(snapshotUrl);
                        }
                        model = new PreviewModel(snapshotUrl, videoUrl, true);
                    }
                    list.add(model);
                    // The list holds exactly one model, so the start index list.size() - 1 is 0.
                    PicturePreviewUtil.openPreview(GroupSendListActivity.this, list, list.size() - 1);
                } else if (viewId == R.id.file_view) {
                    GroupSendMessagesApi.FileBody fileBody = GsonUtils.getGson().fromJson(item.getBody(), GroupSendMessagesApi.FileBody.class);
                    CommonFileDetailActivity.start(GroupSendListActivity.this, fileBody.getName(), fileBody.getPath(), fileBody.getSize());
                }
                //删除当前信息
                else if(viewId == R.id.bt_remove){
                    deleteMessage(position);
                } else {
                    //点击消息打开
                    resultLauncher.launch(GroupSendActivity.createIntent(GroupSendListActivity.this, item));
                }
            }
        });

        loadMessages();

        // Each "updateChatUpFile" event re-reads the assistant flag, so the button, its click
        // handler and the adapter's resend option follow the change without reopening the screen.
        LiveDataBus.getInstance().with("updateChatUpFile").observe(this, value -> {
            boolean hair = SpManager.getInstance().isGroupHairAssistant();
            showNewSendButton(hair);
            if (hair) {
                // The view is found only once shown, so onEvent may have had no view to bind.
                click(mTvRightSubTitle, view -> resultLauncher.launch(GroupSendActivity.createIntent(this, null)));
            }
            adapter.setShowResend(hair);
        });
    }

    private void loadMessages() {
        GroupSendMessagesApi request = new GroupSendMessagesApi();
        request.setPageNumber(pageNumber);
        request.setPageSize(pageSize).setUserUid(userUid);

        HttpEngine.postAsync(this, request, new SimpleHttpCallback<HttpData<GroupSendMessagesApi.Result>>(new HttpListener<>()) {

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // This undoes the pull-down increment, so the next pull asks for the same page
                // again. Page 1 is never decremented.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                // finishRefresh runs on both the success and failure paths, so the pull-down
                // spinner always stops.
                mBinding.refreshLayout.finishRefresh();
            }

            @Override
            public void onSucceed(HttpData<GroupSendMessagesApi.Result> data) {
                mBinding.refreshLayout.finishRefresh();
                if (pageNumber == 1) {
                    // A null result or null records becomes an empty list, so page 1 always
                    // replaces the previous contents.
                    adapter.setList(data.getData() == null || data.getData().getRecords() == null ? new ArrayList<>() : data.getData().getRecords());
                    mBinding.rv.scrollToPosition(adapter.getItemCount() - 1);
                    // Only a page-1 load triggers resendLastMessage, using the bottom (newest)
                    // record just set.
                    resendLastMessage();
                } else {
                    if (data.getData() != null && data.getData().getRecords() != null) {
                        // Older pages go in above the existing rows, which keeps the newest task
                        // at the bottom.
                        adapter.addData(0, data.getData().getRecords());
                    }
                }
            }
        });
    }

    /**
     * The task id is captured before the request is sent. On success the row is searched for by
     * that id instead of reusing position, because a page prepended while the request is pending
     * shifts positions.
     */
    public final void deleteMessage(int position){
        GroupSendDeleteApi request = new GroupSendDeleteApi();
        String taskId = String.valueOf(adapter.getItem(position).getId());
        request.setUserUid(userUid).setTaskId(taskId);
        HttpEngine.postAsync(this, request, new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {

            @Override
            public void onSucceed(HttpData<Boolean> data) {
                // A null response and a false response are both treated as failure and shown as a
                // toast; the row stays.
                if (data.getData() == null || !data.getData()) {
                    ToastUtil.show(getString(R.string.common_operate_fail));
                } else  {
                    List<GroupSendMessagesApi.Result.RecordsBean> rows = adapter.getData();
                    for (int i = 0; i < rows.size(); i++) {
                        if (taskId.equals(String.valueOf(rows.get(i).getId()))) {
                            adapter.removeAt(i);
                            break;
                        }
                    }
                }
            }
        });

    }

    /**
     * Builds a MsgBean from the bottom record's body, choosing the kind by mtype: 0 text, 1 image,
     * 2 video, 5 file. Any other mtype produces no message and nothing is saved. An empty list is
     * skipped.
     */
    public final void resendLastMessage() {
        List<GroupSendMessagesApi.Result.RecordsBean> data = adapter.getData();
        if (data != null && !data.isEmpty()) {
            GroupSendMessagesApi.Result.RecordsBean item = data.get(data.size() - 1);
            // The body is parsed as a generic JSON object, and each case reads its own keys. A
            // missing key makes json.get return null, and calling a getter on it throws.
            JsonObject json = GsonUtils.getGson().fromJson(item.getBody(), JsonObject.class);

            MsgBean msgBean = null;
            switch (item.getMtype()) {
                case 0:
                    TextMsgContent textContent = TextMsgContent.obtain(json.get("content").getAsString());
                    msgBean = MsgBean.obtainTextMsg("100001", 3, textContent);
                    break;
                case 1:
                    ImageMsgContent imgContent = ImageMsgContent.obtain(
                            json.get("width").getAsInt(),
                            json.get("height").getAsInt(),
                            json.get("size").getAsLong(),
                            json.get("name").getAsString(),
                            json.get("iImg").getAsString()
                    );
                    msgBean = MsgBean.obtainImageMsg("100001", 3, imgContent);
                    break;
                case 2:
                    VideoMsgContent videoContent = VideoMsgContent.obtain(
                            json.get("cWidth").getAsInt(),
                            json.get("cHeight").getAsInt(),
                            json.get("length").getAsLong(),
                            json.get("name").getAsString(),
                            json.get("cImg").getAsString()
                    );
                    msgBean = MsgBean.obtainVideoMsg("100001", 3, videoContent);
                    break;
                case 5:
                    FileMsgContent fileContent = FileMsgContent.obtain(
                            json.get("size").getAsLong(),
                            json.get("name").getAsString(),
                            json.get("path").getAsString()
                    );
                    msgBean = MsgBean.obtainFileMsg("100001", 3, fileContent);
                    break;
            }

            if (msgBean != null) {
                msgBean.setSendStatus(2);
                msgBean.setUploadFileStatus(1);
                // sendTime must match "yyyy-MM-dd HH:mm:ss", or parse throws. It is read as local
                // time in the device's default zone and converted to epoch milliseconds.
                long sendTime = LocalDateTime
                        .parse(item.getSendTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                msgBean.setLocalSendTime(sendTime);
                OIM.getInstance().getConversationManager().saveMessage(msgBean);
            }
        }
    }

    /** Shows or hides the "new group send" button, styled as the title bar's action. */
    private void showNewSendButton(boolean show) {
        // showRightTv toggles visibility. Styling, text and size are applied only when showing, so
        // hiding leaves the previous styling on the view.
        showRightTv(show);
        if (show) {
            mTvRightSubTitle.setBackgroundResource(R.drawable.selector_title_right_btn);
            mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_white));
            setRightTvText(getString(R.string.chat_new_group_send));
            setRightTvTextSize(14);
        }
    }

    @Override
    public void onEvent() {
        // Launching with a null item opens GroupSendActivity for a new send. A RESULT_OK return
        // reloads page 1 through resultLauncher.
        click(mTvRightSubTitle, view -> resultLauncher.launch(GroupSendActivity.createIntent(this, null)));
    }
}

/*
 * Composes one bulk message, either text or a single image, video or file, and sends it to the
 * contacts and groups picked on this screen. initView restores the members of a record passed as
 * "bean"; otherwise members arrive from the contact picker through GroupSendTransfer and the
 * "groupSend" LiveDataBus event. On send, a new label is created first when there is no record,
 * and its id goes to sendMessage. Text is posted at once, while attachments go through
 * UploadManager; the shared uploadListener matches each finished task id against file names,
 * chains the second upload and builds the JSON body for submitMessage. The fields attachFile,
 * attachType, videoFile, thumbnailFile, thumbnailUrl, coverUrl and sendMessageApi carry state from
 * the picker through the uploads to the final post.
 */
package web.app.library.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.http.api.UserRoleAuthorityApi;
import com.fenrovio.base.oss.SimpleUploadListener;
import com.fenrovio.base.oss.UploadListener;
import com.fenrovio.base.oss.UploadManager;
import com.fenrovio.base.oss.core.UploadResult;
import com.fenrovio.base.utils.ImeUtils;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.MessageMediaUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.imsdk.contact.activity.ContactInviteNewActivity;
import com.fenrovio.imsdk.contact.util.GroupSendTransfer;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.utils.MediaUtils;
import com.fenrovio.mediapick.PictureSelectorUtil;
import com.drasano.Logger;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.fenrovio.base.utils.BitmapUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.owen.im.internal.cache.MessageCacheUtil;
import com.owen.im.internal.cache.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.GroupSendSelectMemberAdapter;
import web.app.lib.chat.api.GroupSendCreateLabelApi;
import web.app.lib.chat.api.GroupSendMessagesApi;
import web.app.lib.chat.api.GroupSendSendMessageApi;
import web.x5qxfe1x.libbau90ep.chat.bean.ContactSelectVO;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupSendBinding;
import web.app.lib.chat.utils.MessageFileIcons;

/**
 * The screen keeps no more than one pending attachment, and each new pick overwrites the
 * attachment fields.
 */
public class GroupSendActivity extends BaseActivity<ActivityGroupSendBinding> {
    /**
     * Holds the selected members; its data is what the send guard checks and what createLabel
     * splits into user and group ids.
     */
    private GroupSendSelectMemberAdapter memberAdapter;
    /**
     * Rebuilt on every sendMessage call, then completed by submitMessage, either directly for text
     * or from uploadListener once uploads finish.
     */
    private GroupSendSendMessageApi sendMessageApi;
    /**
     * The original picked video. For a video within the size limit, attachFile holds its thumbnail
     * instead, and this file is uploaded second.
     */
    private File videoFile;
    /**
     * The generated thumbnail of a non-GIF image; its name plus "-thumbnail" is the upload task id
     * uploadListener looks for.
     */
    private File thumbnailFile;
    /**
     * Meaning depends on attachType: the image for 1, the video thumbnail for 2, and any picked
     * file, including an oversized video, for 3. It is null while a picked image is still being
     * converted.
     */
    private File attachFile;
    // image:1 video:2 file:3
    private int attachType;
    /**
     * Empty string when no user info is stored; sent with both the label and the message request.
     */
    private String userUid;
    /**
     * Object key of the uploaded image thumbnail, used as "iImg" in the image message body.
     */
    private String thumbnailUrl;
    /**
     * Object key of the uploaded video thumbnail, used as "cImg" in the video message body.
     */
    private String coverUrl;
    /**
     * 0 when both files and media are allowed, 1 for files only, 2 for images and videos only; set
     * in showAttachMenu and read when a menu item is chosen.
     */
    private int menuType = 0;
    /**
     * Non-null when opened through createIntent with an existing record; then the record's label
     * is reused and no new label is created.
     */
    private GroupSendMessagesApi.Result.RecordsBean groupSendRecord;

    /**
     * Receives the paths returned by FileSelectorActivity under "pathList" and turns them into a
     * file attachment of type 3.
     */
    private final ActivityResultLauncher<Intent> filePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        ArrayList<String> list = data.getStringArrayListExtra("pathList");
                        if (list != null) {
                            for (String s : list) {
                                // Each path overwrites attachFile, so when several paths come back
                                // only the last one is kept.
                                attachFile = FileUtil.toFile(s);
                                attachType = 3;
                                setAttachVisible(false);
                                showFileInfo();

                                updateSendButton();
                            }
                        }
                    }
                }
            });

    /**
     * The record travels as a Serializable extra under "bean", which initView reads back into
     * groupSendRecord.
     */
    public static Intent createIntent(Context context, GroupSendMessagesApi.Result.RecordsBean bean) {
        Intent intent = new Intent(context, GroupSendActivity.class);
        intent.putExtra("bean", bean);
        return intent;
    }

    /**
     * Opens without a record, so sending creates a new label from the entered label text.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, GroupSendActivity.class));
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        // Null when started through start(), which selects the new-label flow everywhere below.
        groupSendRecord = (GroupSendMessagesApi.Result.RecordsBean) getIntent().getSerializableExtra("bean");
        setTitle(getString(R.string.menu_group_send));

        UserInfoApi.UserInfo userInfo = SpManager.getInstance().getUserInfo();
        // Falls back to an empty uid rather than null so the request setters always get a string.
        userUid = userInfo == null ? "" : userInfo.getUserUid();

        // Starts in text mode; attachType is still 0 here, so no attachment preview is drawn.
        showTextOrAttach(true);

        // The flag is true only for a new send, when there is no record.
        memberAdapter = new GroupSendSelectMemberAdapter(groupSendRecord == null);

        // A new send shows the tip that opens the picker in place of the empty member list.
        if (groupSendRecord == null) {
            mBinding.memberRv.setVisibility(View.GONE);
            mBinding.llTopTip.setVisibility(View.VISIBLE);
        } else {
            mBinding.memberRv.setVisibility(View.VISIBLE);
            mBinding.llTopTip.setVisibility(View.GONE);
        }

        mBinding.memberRv.setAdapter(memberAdapter);
        mBinding.inputNumTv.setText(StringUtils.getString(R.string.group_send_tag, String.valueOf(0)));

        // The listener receives every UploadManager result while this screen lives and must be
        // removed in onDestroy.
        UploadManager.getInstance().addListener(uploadListener);

        // Runs before updateSendButton so the button state reflects restored members.
        restoreSelectedMembers();

        updateSendButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UploadManager.getInstance().removeListener(uploadListener);
    }

    @Override
    public void onEvent() {
        mBinding.labelEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current label length, and 0 when the field is empty.
                mBinding.inputNumTv.setText(StringUtils.getString(R.string.group_send_tag, TextUtils.isEmpty(s) ? String.valueOf(0) : String.valueOf(s.length())));
            }
        });

        mBinding.textEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text disables sending in text mode, so the button is rechecked on each
                // edit.
                updateSendButton();
            }
        });

        // Switching modes redraws the previews from attachType, so a picked attachment reappears
        // when the user returns to attachment mode.
        mBinding.typeRg.setOnCheckedChangeListener((radioGroup, id) -> showTextOrAttach(id == R.id.text_rb));

        memberAdapter.setOnItemClickListener((position, isDelete) -> {
            // Only a click on the last item with isDelete set opens the picker; other clicks are
            // ignored here.
            if (position == memberAdapter.getItemCount() - 1 && isDelete) {
                openContactInvite();
            }
        });

        click(mBinding.addAttachIv, view -> openAttachMenu());

        click(mBinding.attachReselect, view -> openAttachMenu());

        // The tip opens the picker only for a new send.
        click(mBinding.llTopTip, view -> {
            if (groupSendRecord == null) {
                openContactInvite();
            }
        });

        click(mBinding.sendTv, view -> {
            // Same three conditions as updateSendButton: no members, blank text in text mode, or
            // no attachment in attachment mode.
            if (memberAdapter.getData().isEmpty() ||
                    (mBinding.typeRg.getCheckedRadioButtonId() == mBinding.textRb.getId() && StringUtils.isTrimEmpty(mBinding.textEdt.getText().toString())) ||
                    (mBinding.typeRg.getCheckedRadioButtonId() == mBinding.attachRb.getId() && attachFile == null)) {
                return;
            }

            //老创建
            if (groupSendRecord != null) {
                // A reused record already has a label id, so the message goes out without creating
                // a label.
                sendMessage(String.valueOf(groupSendRecord.getLabelId()));
                return;
            }

            //新创建
            createLabel();
        });

        // The picker signals a finished selection on "groupSend"; the chosen items are read from
        // the GroupSendTransfer singleton, not from the event value.
        LiveDataBus.getInstance().with("groupSend").observe(this, o -> {
            List<GroupSendTransfer.ResultModel> rlist = GroupSendTransfer.getInstance().getSelectedResults();
            // An empty or missing selection leaves the current members unchanged.
            if (rlist == null || rlist.isEmpty()) return;

            List<ContactSelectVO> list = parseSelectedContacts(rlist);
            memberAdapter.setData(list);
            mBinding.memberRv.setVisibility(View.VISIBLE);
            mBinding.llTopTip.setVisibility(View.GONE);

            updateSendButton();
        });
    }

    /**
     * Maps picker results to list items: type 306 becomes a contact and 305 a group, and any other
     * type is dropped. For example, three results typed 306, 305 and 999 give two items.
     */
    private List<ContactSelectVO> parseSelectedContacts(List<GroupSendTransfer.ResultModel> rlist) {
        List<ContactSelectVO> list = new ArrayList<>();
        if (rlist == null || rlist.isEmpty()) return list;

        long startTime = System.currentTimeMillis();
        for (GroupSendTransfer.ResultModel r : rlist) {
            // A failure while building one item skips only that item; the rest are still added.
            try {
                if (306 == r.getType()) {
                    ContactEntity entity = new ContactEntity();
                    entity.setFriendUserUID(r.getId());
                    entity.setNickname(r.getName());
                    entity.setAvatar(r.getAvatar());
                    entity.setRoleName(r.getRoleName());
                    entity.setRoleNameEn(r.getRoleNameEn());
                    list.add(new ContactSelectVO(entity));
                } else if (305 == r.getType()) {
                    GroupListEntity entity = new GroupListEntity();
                    entity.setGroupId(r.getId());
                    entity.setGroupName(r.getName());
                    entity.setGroupAvatar(r.getAvatar());
                    list.add(new ContactSelectVO(entity));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long endTime = System.currentTimeMillis();
        // Logs how long the parse took and how many items it produced.
        Logger.logImInfo("click mRightTv isGroupSend parse: " + (endTime - startTime) + ", size= " + list.size());
        return list;
    }

    /**
     * Posts the label with the selected members split into user and group ids, then sends the
     * message under the label id the server returns.
     */
    private void createLabel() {
        showLoadingDialog("");
        
        // first holds the user uids and second the group uids, matching the setters below.
        Pair<List<String>, List<String>> result = ContactSelectVO.splitSelectedIds(memberAdapter.getData());
        final GroupSendCreateLabelApi api = new GroupSendCreateLabelApi();
        api.setLabel(mBinding.labelEdt.getText().toString())
                .setUserUid(userUid)
                .setUserUidList(result.first)
                .setGroupUidList(result.second);

        HttpEngine.postAsync(GroupSendActivity.this, api, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideDialogForce();
            }

            @Override
            public void onSucceed(HttpData<String> data) {
                // The loading dialog stays up here, because sendMessage continues the same send
                // operation.
                if (data.getData() != null) {
                    sendMessage(data.getData());
                } else {
                    // A success without a label id cannot continue, so the dialog closes and a
                    // failure toast is shown.
                    hideDialogForce();
                    ToastUtil.showText(getString(R.string.common_operate_fail));
                }
            }
        });
    }

    /**
     * Turns a picked image or video into the pending attachment and draws its preview.
     */
    private void addSelectedMedia(ArrayList<LocalMedia> mediaList) {
        LocalMedia media;
        for (LocalMedia localMedia : mediaList) {
            media = localMedia;
            if (media.getMimeType().contains("image")) {
                setAttachVisible(true);
                File picked = PictureSelectorUtil.getMediaFile(this.getApplicationContext(), media);
                // Clearing the attachment first keeps sending disabled until the conversion below
                // finishes.
                attachFile = null;
                attachType = 0;
                // The conversion runs off the main thread. attachFile, attachType and the preview
                // are set only when it returns.
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
                    @Override
                    public File doInBackground() {
                        return FileUtil.convertHeicToJpg(picked);
                    }

                    @Override
                    public void onSuccess(File result) {
                        // The converted file becomes the attachment, and the preview and type are
                        // set only now.
                        if (result != attachFile) {
                            attachFile = result;
                        }
                        mBinding.videoPlayIv.setVisibility(View.GONE);
                        attachType = 1;
                        ImageLoader.getInstance().load(attachFile.getPath(), true).centerCrop(true).roundCorners(ConvertUtils.dp2px(8)).into(mBinding.attachIv);
                        updateSendButton();
                    }
                });
            } else if (media.getMimeType().contains("video")) {
                videoFile = PictureSelectorUtil.getMediaFile(this.getApplicationContext(), media);
                // A video over the media size limit is sent as a plain file, shown as a file card,
                // with no thumbnail.
                if (MessageMediaUtil.isFileSizeExceeded(videoFile.length())) {
                    attachFile = videoFile;
                    attachType = 3;
                    setAttachVisible(false);
                    showFileInfo();
                    continue;
                }
                setAttachVisible(true);
                // For a video, attachFile is the thumbnail, which is what gets previewed and
                // uploaded first.
                attachFile = PictureSelectorUtil.getVideoThumbnail(this.getApplicationContext(), videoFile);
                mBinding.videoPlayIv.setVisibility(View.VISIBLE);
                attachType = 2;
                ImageLoader.getInstance().load(attachFile.getPath(), true).centerCrop(true).roundCorners(ConvertUtils.dp2px(8)).into(mBinding.attachIv);
            }
        }
    }

    /**
     * Passes the ids of the current members to GroupSendTransfer so the picker can show them as
     * already selected, then opens the picker.
     */
    private void openContactInvite() {
        long startTime = System.currentTimeMillis();
        // A set, so a member listed twice is passed once.
        Set<String> selectedIds = new HashSet<>();
        // 305: group, 306: contact
        memberAdapter.getData().forEach(vo -> {
            if (vo.type == 305) {
                selectedIds.add(vo.group.getGroupId());
            } else if (vo.type == 306) {
                selectedIds.add(vo.contact.getFriendUserUID());
            }
        });
        GroupSendTransfer.getInstance().setSelectedIds(selectedIds);

        long endTime = System.currentTimeMillis();
        Logger.logImInfo("click mRightTv isGroupAdd jump1: " + (endTime - startTime) + ", size= " + selectedIds.size());

        startActivity(ContactInviteNewActivity.createGroupSendIntent(GroupSendActivity.this));
    }

    /**
     * Fills in the message type and body. Text goes straight to the server; every attachment type
     * starts an upload whose result is handled in uploadListener.
     */
    private void sendMessage(String labelId) {
        showLoadingDialog("");
        sendMessageApi = new GroupSendSendMessageApi();
        sendMessageApi.setLabelId(labelId).setUserUid(userUid);
        // The checked radio button decides text mode, so an attachment picked earlier is ignored
        // while text is selected.
        if (mBinding.typeRg.getCheckedRadioButtonId() == mBinding.textRb.getId()) {
            JSONObject object = new JSONObject();
            try {
                object.put("content", mBinding.textEdt.getText().toString());
                // The body carries the text as "content" with "ext" set to "Android".
                object.put("ext", "Android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMessageApi.setMtype(0);
            submitMessage(object);
        } else if (attachType == 1) {
            sendMessageApi.setMtype(1);
            String attachPath = attachFile.getAbsolutePath();
            // A GIF is uploaded under its own name with no thumbnail; uploadListener then uses the
            // GIF's own key as "iImg".
            if (PictureMimeType.isUrlHasGif(attachPath)) { // gif
                String name = attachFile.getName();
                UploadManager.getInstance().upload(attachPath, 4, name);
                return;
            }

            // For other images the thumbnail is uploaded first under "<thumbnail name>-thumbnail".
            // For example, a thumbnail "a.jpg" gives task "a.jpg-thumbnail", and that task's
            // success triggers the upload of the full image.
            BitmapUtils.generateThumbnail(this, attachFile, (original, thumbPath) -> {
                String path;
                String fileName;
                thumbnailFile = new File(thumbPath);
                path = thumbnailFile.getPath();
                fileName = thumbnailFile.getName() + "-thumbnail";
                UploadManager.getInstance().upload(path, 4, fileName);
            });
        } else if (attachType == 2) {
            sendMessageApi.setMtype(2);
            // The video thumbnail is uploaded first under its name; its success in uploadListener
            // starts the video upload.
            UploadManager.getInstance().upload(attachFile.getPath(), 4, attachFile.getName());
        } else {
            sendMessageApi.setMtype(5);
            // Files, including oversized videos, go up in one upload and are posted as message
            // type 5.
            UploadManager.getInstance().upload(attachFile.getPath(), 7, attachFile.getName());
        }
    }

    /**
     * Rebuilds the member list of an existing record from the local contact and group tables, then
     * restores its label text.
     */
    private void restoreSelectedMembers() {
        if (groupSendRecord == null) return;

        List<ContactSelectVO> list = new ArrayList<>();

        DbManager dbManager = DbManager.getInstance();

        if (groupSendRecord.getUserUidList() != null) {
            // Ids in the user list are looked up as contacts first and as groups second; an id
            // found in neither is dropped.
            for (String uid : groupSendRecord.getUserUidList()) {
                try {
                    ContactEntity contact = dbManager.getContactManager().getContactByUid(uid);
                    if (contact != null) {
                        list.add(new ContactSelectVO(contact));
                    } else {
                        GroupListEntity group = dbManager.getGroupListManager().getGroupById(uid);
                        if (group != null) {
                            list.add(new ContactSelectVO(group));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (groupSendRecord.getGroupUidList() != null) {
            // Ids in the group list are looked up as groups first and as contacts second.
            for (String uid : groupSendRecord.getGroupUidList()) {
                try {
                    GroupListEntity group = dbManager.getGroupListManager().getGroupById(uid);
                    if (group != null) {
                        list.add(new ContactSelectVO(group));
                        continue;
                    }

                    ContactEntity contact = dbManager.getContactManager().getContactByUid(uid);
                    if (contact != null) {
                        list.add(new ContactSelectVO(contact));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        memberAdapter.setData(list);
        mBinding.labelEdt.setText(groupSendRecord.getLabel());
        // Sets the counter from the restored label's length, so it shows that length, not 0.
        mBinding.inputNumTv.setText(StringUtils.getString(R.string.group_send_tag, String.valueOf(mBinding.labelEdt.length())));
    }

    /**
     * Posts the finished message body. On success the screen returns RESULT_OK and closes; on
     * failure it stays open with its inputs so the user can send again.
     */
    private void submitMessage(JSONObject object) {
        sendMessageApi.setBody(object.toString());
        HttpEngine.postAsync(GroupSendActivity.this, sendMessageApi, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideDialogForce();
            }

            @Override
            public void onSucceed(HttpData<String> data) {
                hideDialogForce();
                ToastUtil.show(R.string.chat_group_send_success);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Needs a non-null attachFile; the icon and label come from the file name, and the size is
     * shown with two decimals.
     */
    private void showFileInfo() {
        mBinding.fileIv.setImageResource(MessageFileIcons.getFileIcon(attachFile.getName()));
        mBinding.fileSuffixTv.setText(MessageFileIcons.getFileLabel(attachFile.getName()));
        mBinding.fileNameTv.setText(attachFile.getName());
        mBinding.fileSizeTv.setText(ConvertUtils.byte2FitMemorySize(attachFile.length(), 2));
    }

    /**
     * Either the image/video preview or the file card is shown, and the add button gives way to
     * the reselect button.
     */
    private void setAttachVisible(boolean isImageVideo) {
        mBinding.imageVideoLayout.setVisibility(isImageVideo ? View.VISIBLE : View.GONE);
        mBinding.fileLayout.setVisibility(isImageVideo ? View.GONE : View.VISIBLE);
        mBinding.addAttachLl.setVisibility(View.GONE);
        mBinding.attachReselect.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every attachment view first, then redraws the one matching attachType, so stale
     * previews never stack.
     */
    private void showTextOrAttach(boolean isText) {
        mBinding.textEdt.setVisibility(isText ? View.VISIBLE : View.GONE);
        mBinding.addAttachLl.setVisibility(isText ? View.GONE : View.VISIBLE);
        mBinding.attachReselect.setVisibility(View.GONE);
        mBinding.imageVideoLayout.setVisibility(View.GONE);
        mBinding.fileLayout.setVisibility(View.GONE);

        if (!isText) {
            ImeUtils.hideSoftInput(mBinding.textEdt);

            // For a video, attachFile is the thumbnail, so the same image load serves both types.
            if (attachType == 1 || attachType == 2) {
                ImageLoader.getInstance().load(attachFile.getPath(), true).centerCrop(true).roundCorners(ConvertUtils.dp2px(8)).into(mBinding.attachIv);
                setAttachVisible(true);
            } else if (attachType == 3) {
                showFileInfo();
                setAttachVisible(false);
            }
        }
    }

    /**
     * The menu opens only after the server has returned the user's upload permissions.
     */
    private void openAttachMenu() {
        fetchUploadAuthority();
    }

    private void fetchUploadAuthority() {
        // Uses the uid from the stored login info, not the userUid field.
        String userUid = SpManager.getInstance().getLoginInfo().getUserUID();
        HttpEngine.postAsyncApp(new UserRoleAuthorityApi().setUserUid(userUid), new SimpleHttpCallback<HttpData<UserRoleAuthorityApi.UserRoleAuthorityBean>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                // A failed request opens no menu.
                super.onFail(e);
            }

            @Override
            public void onSucceed(HttpData<UserRoleAuthorityApi.UserRoleAuthorityBean> result) {
                // A missing response opens no menu and shows no toast.
                if (result == null || result.getData() == null) return;

                // Only the exact string "true" grants the right, and a missing setting counts as
                // false.
                Boolean authority = "true".equals(
                        result.getData().getUpFile() != null ?
                                result.getData().getUpFile().getConfigValue() : ""
                );
                Boolean authorityImgAndVideo = "true".equals(
                        result.getData().getUpImageVideoFile() != null ?
                                result.getData().getUpImageVideoFile().getConfigValue() : ""
                );

                showAttachMenu(authority, authorityImgAndVideo);
            }
        });
    }

    /**
     * Picks the menu for the granted rights, remembers the choice in menuType, and maps the
     * selected row to the media picker or the file selector.
     */
    private void showAttachMenu(Boolean authority, Boolean authorityImgAndVideo) {
        String[] menuTypeArray = getResources().getStringArray(R.array.chat_group_send_attach_menu);
        String[] itemArray;

        if (authority && authorityImgAndVideo) {
            menuType = 0;
            itemArray = getResources().getStringArray(R.array.chat_group_send_attach_menu);
        } else if (authority) {
            menuType = 1;
            itemArray = getResources().getStringArray(R.array.chat_group_send_attach_menu_file);
        } else if (authorityImgAndVideo) {
            menuType = 2;
            itemArray = getResources().getStringArray(R.array.chat_group_send_attach_menu_img);
        } else {
            // With neither right, no menu opens and a toast is shown.
            ToastUtil.show(R.string.get_user_authority_fail);
            return;
        }

        new XPopup.Builder(this)
                .isDarkTheme(true)
                .isCenterHorizontal(Boolean.TRUE)
                .hasStatusBar(Boolean.FALSE)
                .hasNavigationBar(Boolean.TRUE)
                .asBottomList("", itemArray, null, -1, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // With both rights, row 0 opens the media picker and any other row opens
                        // the file selector.
                        if (menuType == 0) {
                            if (position == 0) {
                                String maxSizeStr = SpManager.getInstance().getMaxUpImageVideoFileSize();
                                // Falls back to 200 when the stored limit is missing or not a
                                // number, since parseLong then throws.
                                long maxSize = 200;
                                try {
                                    maxSize = Long.parseLong(maxSizeStr);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                PictureSelectorUtil.pickSingleMedia(GroupSendActivity.this, maxSize, new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        if (result != null && !result.isEmpty()) {
                                            addSelectedMedia(result);

                                            // Runs before a picked image finishes converting, so
                                            // sending stays disabled until the conversion's
                                            // onSuccess calls this again.
                                            updateSendButton();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else {
                                Intent intent = new Intent(GroupSendActivity.this, FileSelectorActivity.class);
                                filePickerLauncher.launch(intent);
                            }
                        } else if (menuType == 1) {
                            Intent intent = new Intent(GroupSendActivity.this, FileSelectorActivity.class);
                            filePickerLauncher.launch(intent);
                        } else if (menuType == 2) {
                            String maxSizeStr = SpManager.getInstance().getMaxUpImageVideoFileSize();
                            long maxSize = 200;
                            try {
                                maxSize = Long.parseLong(maxSizeStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            PictureSelectorUtil.pickSingleMedia(GroupSendActivity.this, maxSize, new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    if (result != null && !result.isEmpty()) {
                                        addSelectedMedia(result);
                                        updateSendButton();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                }, R.layout.pop_bottom_list, R.layout.pop_bottom_list_item)
                .show();
    }

    /**
     * Disables and dims the send button to 0.7 alpha when there are no members, the text is blank
     * in text mode, or no attachment exists in attachment mode.
     */
    private void updateSendButton() {
        boolean isInvalid = (memberAdapter.getData() == null || memberAdapter.getData().isEmpty()) ||
                (mBinding.typeRg.getCheckedRadioButtonId() == mBinding.textRb.getId() && StringUtils.isTrimEmpty(mBinding.textEdt.getText().toString())) ||
                (mBinding.typeRg.getCheckedRadioButtonId() == mBinding.attachRb.getId() && attachFile == null);

        if (isInvalid) {
            mBinding.sendTv.setEnabled(false);
            mBinding.sendTv.setAlpha(0.7f);
        } else {
            mBinding.sendTv.setEnabled(true);
            mBinding.sendTv.setAlpha(1);
        }
    }

    /**
     * Receives every upload result while this screen is registered and links the chained uploads
     * by comparing task ids with the file names passed to upload.
     */
    private UploadListener uploadListener = new SimpleUploadListener() {

        @Override
        public void onFailure(String taskId, Exception e) {
            // A failed upload only closes the dialog, so the user can press send again.
            hideDialog();
        }

        @Override
        public void onSuccess(String taskId, UploadResult result) {
            String path;
            String fileName;
            String imgPath;
            if (result != null) {
                JSONObject object = new JSONObject();
                if (attachType == 1) {
                    // Thumbnail finished: its key is stored, and the full image is uploaded next
                    // under its own name.
                    if (thumbnailFile != null && taskId.equals(thumbnailFile.getName() + "-thumbnail")) {
                        thumbnailUrl = result.getObjectKey();
                        path = attachFile.getPath();
                        fileName = attachFile.getName();
                        UploadManager.getInstance().upload(path, 4, fileName);
                    }
                    // Full image (or GIF) finished: width and height are read with
                    // inJustDecodeBounds, so no pixels are loaded, and the image message is
                    // posted.
                    if (taskId.equals(attachFile.getName())) {
                        int width, height;
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(attachFile.getPath(), options);
                        width = options.outWidth;
                        height = options.outHeight;
                        try {
                            object.put("name", result.getObjectKey());
                            if (PictureMimeType.isUrlHasGif(result.getObjectKey())) {
                                object.put("iImg", result.getObjectKey());
                            } else {
                                object.put("iImg", thumbnailUrl);
                            }
                            object.put("height", height);
                            object.put("width", width);
                            object.put("size", attachFile.length());
                            object.put("ext", "Android");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        submitMessage(object);
                    }
                } else if (attachType == 2) {
                    // Video thumbnail finished: its key becomes the cover, and the video itself is
                    // uploaded next.
                    if (taskId.equals(attachFile.getName())) {
                        coverUrl = result.getObjectKey();
                        imgPath = videoFile.getPath();
                        fileName = videoFile.getName();
                        UploadManager.getInstance().upload(imgPath, 5, fileName);
                    }
                    // Video finished: the cover size is read from the thumbnail file, and the
                    // duration from the video.
                    if (taskId.equals(videoFile.getName())) {
                        int width, height;
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(attachFile.getPath(), options);
                        width = options.outWidth;
                        height = options.outHeight;
                        try {
                            object.put("name", result.getObjectKey());
                            object.put("cImg", coverUrl);
                            object.put("cHeight", height);
                            object.put("cWidth", width);
                            object.put("length", MediaUtils.getVideoDuration(videoFile.getPath()));
                            object.put("ext", "Android");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        submitMessage(object);
                    }
                } else {
                    // For files, the name is passed through markInstallPackageName before use, and
                    // its extension fills "type".
                    path = result.getObjectKey();
                    fileName = FileUtil.getFileName(attachFile.getPath());
                    fileName = MessageCacheUtil.markInstallPackageName(fileName);
                    try {
                        object.put("name", fileName);
                        object.put("path", path);
                        object.put("type", FileUtil.getFileExtension(fileName));
                        object.put("size", attachFile.length());
                        object.put("ext", "Android");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    submitMessage(object);
                }
            } else {
                // A success without a result is treated as a failure.
                hideDialog();
                ToastUtil.show(R.string.common_operate_fail);
            }
        }
    };
}

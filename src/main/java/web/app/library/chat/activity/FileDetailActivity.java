/*
 * Shows a chat file message's name, size and type icon, and lets the user open the file through a
 * FileProvider URI or download it with Aria. Each download task stores the message clientSeq as
 * its extend field, so later events and saved records can be matched back to this message.
 * initView loads the message from the chatId and msgFp extras, binds its info, then registers with
 * Aria so task events arrive through the listener proxy. Screen state lives in fileExists and
 * downloadId (-1 means no tracked task), and updateDownloadUi reads both to choose the button
 * label and which progress views show.
 */
package web.app.library.chat.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.utils.FilePathUtil;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.fenrovio.jimsdk.permissions.PermissionsUtils;
import com.fenrovio.jimsdk.utils.XORCipherUtil;
import com.fenrovio.jimsdk.utils.ZimFileDownloadAuthHelper;
import com.drasano.LoganHelper;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.internal.cache.MessageCacheUtil;
import com.owen.im.internal.cache.file.FileUtil;
import com.owen.im.internal.cache.storage.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import web.app.lib.chat.R;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityFileDetailBinding;
import web.app.lib.chat.pop.FileDetailActionPop;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.utils.MessageFileIcons;

/**
 * 文件详情页
 */
public class FileDetailActivity extends BaseActivity<ActivityFileDetailBinding> {


    /**
     * Looked up from the root view in initView; shows the file name in the shared header.
     */
    public TextView headerTitleView;

    /**
     * first holds the file name (String) and second the size in bytes (Long), as the casts in
     * bindFileInfo and requestDownload expect.
     */
    public Pair filePair;
    public MessageModel messageModel;
    public String chatId;
    public String messageFp;
    public boolean isGroupChat;
    /**
     * Once true, the button opens the file instead of downloading it.
     */
    public boolean fileExists;
    /**
     * -1 means no task is tracked. A fresh download is created only from that state, and complete
     * and fail events reset it to -1.
     */
    public long downloadId = -1L;


    /**
     * Counts WAIT, RUNNING, PRE and POST_PRE as running, so a STOP record reads as paused and the
     * button offers to continue it. With no tracked id it skips the lookup and returns false.
     */
    private boolean isDownloadRunning() {
        AbsEntity entity = null;
        if (downloadId != -1L) {
            entity = Aria.download(this).load(downloadId).getEntity();
        }
        return entity != null && (entity.getState() == IEntity.STATE_WAIT
                || entity.getState() == IEntity.STATE_RUNNING
                || entity.getState() == IEntity.STATE_PRE
                || entity.getState() == IEntity.STATE_POST_PRE);
    }

    private void bindFileInfo() {
        filePair = MessageExtUtils.getFileContentInfo(messageModel);
        String fileNameWithoutExt = FileUtils.getFileNameNoExtension((String) filePair.first);
        String fileExt = FileUtils.getFileExtension((String) filePair.first);
        // For "report.pdf" this gives base "report" and suffix ".pdf"; a name without an extension
        // gets an empty suffix, so no stray dot is added.
        String suffix = TextUtils.isEmpty(fileExt) ? "" : "." + fileExt;
        headerTitleView.setText((String) filePair.first);
        // Posted so the call runs after the view has been laid out; the base name and suffix are
        // passed separately, with 2 as the last argument.
        headerTitleView.post(() -> MessageExtUtils.ellipsizeWithSuffix(headerTitleView, fileNameWithoutExt, suffix, 2));

        mBinding.tvFileName.setText((String) filePair.first);
        mBinding.tvFileName.post(() -> MessageExtUtils.ellipsizeWithSuffix(mBinding.tvFileName, fileNameWithoutExt, suffix, 2));
        // Size is shown with two decimals in a fitting unit, e.g. 1536 bytes gives "1.50KB".
        mBinding.tvFileSize.setText(StringUtils.getString(R.string.chat_file_detail_tv_file_size, ConvertUtils.byte2FitMemorySize((Long) filePair.second, 2)));
        mBinding.tvFileExtension.setText(MessageFileIcons.getFileLabel((String) filePair.first));
        mBinding.ivThumbFile.setBackgroundResource(MessageFileIcons.getFileIcon((String) filePair.first));

        // Counts as present only when a local path is set and the file is still on disk.
        fileExists = !TextUtils.isEmpty(messageModel.getMessageTypeBaseModel().getLocalPath()) && FileUtils.isFileExists(messageModel.getMessageTypeBaseModel().getLocalPath());
        DownloadEntity firstDownloadEntityByKeyTag = findDownloadByKeyTag(messageModel.getClientSeq());
        // When the file is already present, any leftover record for this message is cancelled.
        // Otherwise a record restores its own state, and handleDownloadState already calls
        // updateDownloadUi, hence the early return.
        if (fileExists) {
            if (firstDownloadEntityByKeyTag != null) {
                Aria.download(this).load(firstDownloadEntityByKeyTag.getId()).cancel();
            }
        } else if (firstDownloadEntityByKeyTag != null) {
            handleDownloadState(firstDownloadEntityByKeyTag);
            return;
        }
        updateDownloadUi();


    }

    /**
     * Events for other downloads reach this screen too; only a task whose key tag equals the
     * message clientSeq is handled.
     */
    private boolean isCurrentTask(DownloadTask task) {
        // Calling equals on the message side means a task with no extend field never matches.
        return task != null && (messageModel.getClientSeq() + "").equals(task.getDownloadEntity().getStr());
    }

    private void openFile() {
        File file = FileUtil.toFile(this.messageModel.getMessageTypeBaseModel().getLocalPath());
        Intent i = new Intent();
        // NEW_TASK lets the viewer start as its own task; the grant flags let it read and write
        // the content URI.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setAction(Intent.ACTION_VIEW);
        // The authority is the package name plus ".fileprovider" and has to match the FileProvider
        // declared for the app.
        String authority = Utils.getApp().getPackageName() + ".fileprovider";
        i.setData(FileProvider.getUriForFile(getApplicationContext(), authority, file));
        try {

            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles this file type.
            ToastUtil.showToast(StringUtils.getString(R.string.chat_file_detail_error_no_support_app));
        }
    }


    // Restores the UI from an earlier download record of this message
    private void handleDownloadState(DownloadEntity entity) {
        // Failed, waiting, cancelled and other records are dropped with cancel(true), leaving
        // downloadId at -1 so the button offers a fresh download.
        switch (entity.getState()) {
            case IEntity.STATE_OTHER:
            case IEntity.STATE_FAIL:
            case IEntity.STATE_WAIT:
            case IEntity.STATE_CANCEL:
                Aria.download(this).load(entity.getId()).cancel(true);
                break;
            case IEntity.STATE_COMPLETE:
                String filePath = entity.getFilePath();
                // A completed record is adopted only if its file still exists; otherwise it is
                // discarded like a failed one.
                if (!TextUtils.isEmpty(filePath) && FileUtils.isFileExists(filePath)) {
                    fileExists = true;
                    setDownloadedPath(entity.getFilePath());
                } else {
                    Aria.download(this).load(entity.getId()).cancel(true);
                }
                break;
            case IEntity.STATE_STOP:
            case IEntity.STATE_RUNNING:
            case IEntity.STATE_PRE:
            case IEntity.STATE_POST_PRE:
                // Stopped or in-progress records are tracked again and show their saved progress.
                // updateDownloadUi then labels a stopped one "continue", while a running one keeps
                // the percentage label.
                downloadId = entity.getId();
                int percent = entity.getPercent();
                long fileSize = entity.getFileSize();
                updateProgress(percent, entity.getCurrentProgress(), fileSize);
                break;

        }
        updateDownloadUi();
    }

    private void onDownloadButtonClick() {
        if (fileExists) {
            openFile();
        } else {
            requestDownload();
        }
    }

    /**
     * The path is set in memory at once. For media files, the path returned by
     * XORCipherUtil.decryptFile on an IO thread replaces it and is saved; if that step fails, only
     * a log line is written and nothing is persisted.
     */
    private void setDownloadedPath(String path) {
        MsgFileContent fileContent = (MsgFileContent) messageModel.getMessageTypeBaseModel();
        fileContent.setLocalPath(path);
        if (FilePathUtil.isMediaFile(path)) {
            PictureThreadUtils.executeByIo(new PictureThreadUtils.SimpleTask<String>() {
                @Override
                public String doInBackground() throws IOException {
                    return XORCipherUtil.decryptFile(fileContent.getLocalPath());
                }

                @Override
                public void onFail(Throwable t) {
                    super.onFail(t);
                    LoganHelper.getInstance().logError("EncryptFile", String.format("文件解密失败，调用类：%s,失败原因：%s",
                            FileDetailActivity.class.getSimpleName(), t.toString()));
                }

                @Override
                public void onSuccess(String results) {
                    fileContent.setLocalPath(results);
                    // Saves the path to the stored message, keyed by chatId and clientSeq.
                    OIM.getInstance().getMessageManager().updateLocalMessage(chatId, messageModel.getClientSeq(), results);
                }
            });
        } else {
            // Files that are not media are saved with the download path unchanged.
            OIM.getInstance().getMessageManager().updateLocalMessage(chatId, messageModel.getClientSeq(), path);
        }

    }

    /**
     * Forward opens contact selection, and open behaves like the main button. The popup follows
     * dark mode and is kept after dismiss.
     */
    private void showActionPopup() {
        FileDetailActionPop pop = new FileDetailActionPop(FileDetailActivity.this).setOnActionListener(new FileDetailActionPop.OnActionListener() {
            @Override
            public void onForward() {
                openContactSelect();
            }

            @Override
            public void onOpen() {
                if (fileExists) {
                    openFile();
                } else {
                    requestDownload();
                }
            }
        });
        new XPopup.Builder(FileDetailActivity.this).isLightStatusBar(!UiModeUtil.isDarkMode(FileDetailActivity.this)).isDestroyOnDismiss(false).isDarkTheme(UiModeUtil.isDarkMode(FileDetailActivity.this)).asCustom(pop).show();
    }

    /**
     * Runs only after storage permission is granted. With no tracked task it creates one;
     * otherwise it stops a running task or resumes a paused one, so the same tap toggles.
     */
    private void requestDownload() {
        PermissionsUtils.requestStoragePermissions(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(List permissions) {

                if (downloadId == -1) {
                    // Needs the file size plus 20 MiB; a 5 MiB file needs 26,214,400 bytes free.
                    long requiredSpace = ((long) filePair.second) + 20 * 1024 * 1024; //需要额外预留20m空间
                    if (StorageUtil.hasEnoughSpace(requiredSpace)) {
                        String fileName = ((MsgFileContent) messageModel.getMessageTypeBaseModel()).getFileName();
                        fileName = MessageCacheUtil.restoreApkFileName(fileName);
                        String url = MessageExtUtils.resolveFilePath(messageModel.getMessageTypeBaseModel().getUrl());
                        // create() returns the new task id. The clientSeq extend field is what
                        // isCurrentTask and findDownloadByKeyTag later match on, and the headers
                        // are built for this URL.
                        downloadId = Aria.download(this).load(url).setExtendField(messageModel.getClientSeq() + "")     //读取下载地址
                                .option(new HttpOption().addHeaders(ZimFileDownloadAuthHelper.buildDownloadHeaders(url)))
                                .setFilePath(OIM.getInstance().getMessageManager().getFilePath(chatId, messageModel.getSenderId(), fileName, messageModel.isMeSend())).create();
                    } else {
                        ToastUtil.showToastRes(R.string.device_storage_too_low);
                    }
                } else if (isDownloadRunning()) {
                    Aria.download(this).load(downloadId).stop();
                } else {
                    Aria.download(this).load(downloadId).resume();
                }
            }
        });
    }

    /**
     * Four states: file present (open label, progress hidden), no task (download label), running
     * (progress shown, label left to updateProgress) and paused (continue label).
     */
    private void updateDownloadUi() {
        if (fileExists) {
            mBinding.areaTvProgress.setVisibility(View.GONE);
            mBinding.tvNotSupport.setVisibility(View.VISIBLE);
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_open));
        } else if (downloadId == -1) {
            mBinding.areaTvProgress.setVisibility(View.GONE);
            mBinding.tvNotSupport.setVisibility(View.GONE);
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_download));
        } else if (isDownloadRunning()) {
            mBinding.areaTvProgress.setVisibility(View.VISIBLE);
            mBinding.tvNotSupport.setVisibility(View.GONE);
        } else {
            mBinding.areaTvProgress.setVisibility(View.VISIBLE);
            mBinding.tvNotSupport.setVisibility(View.GONE);
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_continue));
        }
        mBinding.btDownload.setEnabled(true);
    }


    /**
     * The percentage label is written only while the task counts as running, so paused, completed
     * and failed states keep the label from updateDownloadUi.
     */
    private void updateProgress(int percent, long currentProgress, long fileSize) {
        mBinding.tvProgressSize.setText(ConvertUtils.byte2FitMemorySize(currentProgress, 2));
        mBinding.tvProgressTotal.setText(ConvertUtils.byte2FitMemorySize(fileSize, 2));
        mBinding.pbDownloadProgress.setProgress(percent);
        if (isDownloadRunning()) {
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_downloading, percent + "%"));
        }

    }

    /**
     * Forwards this single message by its msgFp to the contact picker.
     */
    public final void openContactSelect() {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFp", messageFp);
        intent.putExtra("isGroupMsg", isGroupChat);
        startActivity(intent);

    }


    /**
     * Reads the extras, finds the header view, then finishes with a toast if an id is missing or
     * the message is not in local storage. Binding runs before register, so file state is known
     * before any event arrives.
     */
    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        messageFp = getIntent().getStringExtra("msgFp");
        isGroupChat = getIntent().getBooleanExtra("isGroup", false);
        headerTitleView = mBinding.getRoot().findViewById(R.id.header_title_tv);
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(messageFp)) {
            ToastUtil.showToastRes(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }
        messageModel = OIMMsgBeanConverterUtils.toMessageModel(OIM.getInstance().getMessageManager().findLocalMessage(chatId, messageFp));
        if (messageModel == null) {
            ToastUtil.showToastRes(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }
        bindFileInfo();
        // Lets Aria deliver task events to the onDownload methods through the listener proxy.
        Aria.download(this).register();
    }

    @Override
    public void onEvent() {
        click(mBinding.getRoot().findViewById(R.id.header_left_back_iv), v -> getOnBackPressedDispatcher().onBackPressed());
        click(mBinding.getRoot().findViewById(R.id.header_right_icon_iv), v -> showActionPopup());
        click(mBinding.btDownload, v -> onDownloadButtonClick());
    }

    public void onDownloadPre(DownloadTask task) {
        if (!isCurrentTask(task)) {
            return;
        }
        this.updateDownloadUi();

        // A new task starts from zero bytes and 0%.
        this.updateProgress(0, 0, 0);
    }

    public void onDownloadComplete(DownloadTask task) {
        if (!isCurrentTask(task)) {
            return;
        }
        // downloadId is cleared before updateProgress, so isDownloadRunning is false and the open
        // label from updateDownloadUi is not overwritten by a downloading percentage.
        fileExists = true;
        this.downloadId = -1;
        this.setDownloadedPath(task.getDownloadEntity().getFilePath());
        long fileSize = task.getFileSize();
        this.updateProgress(100, fileSize, fileSize);
        this.updateDownloadUi();
    }

    public void onDownloadFail(DownloadTask task) {
        if (!isCurrentTask(task)) {
            return;
        }
        // Clearing the id makes the next tap create a new task instead of resuming this one.
        this.downloadId = -1;
        ToastUtil.showToast(StringUtils.getString(R.string.chat_file_detail_error_download_fail));
        this.updateDownloadUi();
    }

    public void onDownloadRunning(DownloadTask task) {
        if (!isCurrentTask(task)) {
            return;
        }
        int percent = task.getPercent();
        long fileSize = task.getFileSize();
        this.updateProgress(percent, task.getCurrentProgress(), fileSize);
    }

    public void onDownloadStopOrResume(DownloadTask task) {
        if (!isCurrentTask(task)) {
            return;
        }
        this.updateDownloadUi();
    }

    /**
     * The first download record whose extend field (the key tag given at load) equals keyTag.
     */
    private DownloadEntity findDownloadByKeyTag(String keyTag) {
        // The task list may be null; the first record whose extend field matches is returned, and
        // later duplicates are ignored.
        List<DownloadEntity> tasks = Aria.download(this).getTaskList();
        if (tasks != null) {
            for (DownloadEntity task : tasks) {
                if (keyTag.equals(task.getStr())) {
                    return task;
                }
            }
        }
        return null;
    }
}

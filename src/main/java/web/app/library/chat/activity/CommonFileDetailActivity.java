/*
 * Shows one chat file's name, size and type icon, and lets the user download it with Aria, follow
 * progress, pause or resume, and open it with another app. Each download is tagged with the MD5
 * hex of fileName. bindFileInfo uses that tag to tell whether the file is already local or to
 * adopt an existing task, and each Aria callback is filtered by the same tag. The shared state is
 * downloaded and taskId, where -1 means no tracked task, and updateStatusViews renders the button
 * and progress area from both.
 */
package web.app.library.chat.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.arialyy.aria.core.Aria;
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
import com.fenrovio.jimsdk.permissions.PermissionsUtils;
import com.fenrovio.jimsdk.utils.XORCipherUtil;
import com.fenrovio.jimsdk.utils.ZimFileDownloadAuthHelper;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.owen.im.internal.cache.MessageCacheUtil;
import com.owen.im.internal.cache.file.FileUtil;
import com.owen.im.internal.cache.storage.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import web.app.library.chat.R;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityFileDetailBinding;
import web.app.lib.chat.pop.FileDetailActionPop;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.utils.MessageFileIcons;

/**
 * 文件详情页
 */
public class CommonFileDetailActivity extends BaseActivity<ActivityFileDetailBinding> {


    /**
     * Name from the intent, prefixed with collect_ for collected files; feeds both the key tag and
     * the local path.
     */
    public String fileName;
    /**
     * Starts as the remote path from the intent, is replaced by the local path once downloaded,
     * and for media files by the decrypted path.
     */
    public String filePath;
    public long fileSize;
    public TextView headerTitle;

    /**
     * Aria id of the tracked task, or -1 when none; set by create or restoreDownloadState, reset
     * on completion or failure.
     */
    public long taskId = -1;
    /**
     * True once the local file is known to match fileSize; the button then opens instead of
     * downloading.
     */
    public boolean downloaded;
    public boolean isCollect = false;

    public static void start(Context context, String fileName, String filePath, long fileSize) {
        Intent intent = new Intent(context, CommonFileDetailActivity.class);
        intent.putExtra("name", fileName);
        intent.putExtra("path", filePath);
        intent.putExtra("size", fileSize);
        context.startActivity(intent);
    }

    /**
     * Same as start plus the isCollect flag, which gives the file its own key tag and local name.
     */
    public static void startCollect(Context context, String fileName, String filePath, long fileSize, boolean isCollect) {
        Intent intent = new Intent(context, CommonFileDetailActivity.class);
        intent.putExtra("name", fileName);
        intent.putExtra("path", filePath);
        intent.putExtra("size", fileSize);
        intent.putExtra("isCollect", isCollect);
        context.startActivity(intent);
    }

    /**
     * Returns true only while the tracked task is waiting, running or preparing; stopped, failed
     * or completed tasks, a missing record, or taskId -1 all give false.
     */
    public final boolean isTaskFinished() {
        if (taskId != -1) {
            DownloadEntity entity = Aria.download(this)
                    .load(taskId)
                    .getEntity();
            return entity != null &&
                    (entity.getState() == IEntity.STATE_WAIT ||
                            entity.getState() == IEntity.STATE_RUNNING ||
                            entity.getState() == IEntity.STATE_PRE ||
                            entity.getState() == IEntity.STATE_POST_PRE);
        }
        return false;
    }

    /**
     * Fills the header and detail views, then picks the state. The file counts as downloaded only
     * if it exists at the resolved local path, an Aria record carries its key tag, and that
     * record's size equals fileSize. A record of 1000 bytes for an expected 1200, for instance,
     * leaves downloaded false and the record goes to restoreDownloadState.
     */
    public final void bindFileInfo() {
        String fileNoExtend = FileUtils.getFileNameNoExtension(fileName);
        String fileSuffix = FileUtils.getFileExtension(fileName);
        String suffix = TextUtils.isEmpty(fileSuffix) ? "" : "." + fileSuffix;
        headerTitle.setText(fileNoExtend);
        // Trimming is posted so it runs once the view is laid out, keeping the extension suffix at
        // the end.
        headerTitle.post(() ->
                MessageExtUtils.ellipsizeWithSuffix(headerTitle, fileNoExtend, suffix, 2)
        );
        mBinding.tvFileName.setText(fileName);
        mBinding.tvFileName.post(() ->
                MessageExtUtils.ellipsizeWithSuffix(mBinding.tvFileName, fileNoExtend, suffix, 2)
        );

        mBinding.tvFileSize.setText(StringUtils.getString(R.string.chat_file_detail_tv_file_size, ConvertUtils.byte2FitMemorySize(fileSize, 2)));

        mBinding.tvFileExtension.setText(MessageFileIcons.getFileLabel(fileName));

        mBinding.ivThumbFile.setBackgroundResource(MessageFileIcons.getFileIcon(fileName));

        // Same path expression handleDownloadClick gives the task as its target, so a finished
        // download is found here on a later visit.
        String path = StorageUtil.resolvePath(MessageCacheUtil.restoreApkFileName(fileName), filePath);
        File file = new File(path);
        DownloadEntity entity = findDownloadByKeyTag(hashKey(fileName));
        downloaded = file.exists() && entity != null && entity.getFileSize() == fileSize;
        if (downloaded) {
            setFilePathAndDecrypt(path);
        }
        // With no record and no local file there is nothing to restore, so only the plain download
        // state is shown.
        if (downloaded || entity == null) {
            updateStatusViews();
            return;
        }
        restoreDownloadState(entity);
    }

    /**
     * Hex of the MD5 of the name's bytes in the platform charset, 32 characters; null if MD5 is
     * unavailable.
     */
    public final String hashKey(String path) {
        try {
            return ConvertUtils.bytes2HexString(MessageDigest.getInstance("MD5").digest(path.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void initView() {
        fileName = getIntent().getStringExtra("name");
        filePath = getIntent().getStringExtra("path");
        fileSize = getIntent().getLongExtra("size", 0L);
        isCollect = getIntent().getBooleanExtra("isCollect", false);
        // The prefix changes both the key tag and the local file name, so a collected copy is
        // tracked apart from the same file opened elsewhere; the title shows the prefixed name.
        if (isCollect) {
            fileName = "collect_" + fileName;
        }

        headerTitle = mBinding.getRoot().findViewById(R.id.header_title_tv);

        // Registers this activity so task events reach the onTask handlers through the listener
        // proxy.
        Aria.download(this).register();

        bindFileInfo();
    }

    /**
     * Callbacks may concern other downloads; only a task whose extend field equals this file's key
     * tag passes.
     */
    public final boolean isCurrentTask(DownloadTask task) {
        return task != null
                && task.getDownloadEntity().getStr().equals(hashKey(fileName));
    }

    @Override
    public void onEvent() {
        click(mBinding.getRoot().findViewById(R.id.header_left_back_iv), v -> getOnBackPressedDispatcher().onBackPressed());
        click(mBinding.getRoot().findViewById(R.id.header_right_icon_iv), v -> showActionPopup());
        click(mBinding.btDownload, v -> onDownloadClick());
    }

    /**
     * Opens filePath through a FileProvider URI with ACTION_VIEW and no MIME type, leaving the
     * choice of app to the system; if none can handle it, a toast is shown.
     */
    public final void openFile() {
        File file = FileUtil.toFile(this.filePath);
        Intent launchIntent = new Intent();
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        launchIntent.setAction(android.content.Intent.ACTION_VIEW);
        String authority = Utils.getApp().getPackageName() + ".fileprovider";
        launchIntent.setData(
                FileProvider.getUriForFile(getApplicationContext(), authority, file)
        );
        try {
            startActivity(launchIntent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(StringUtils.getString(R.string.chat_file_detail_error_no_support_app));
        }
    }

    /**
     * Opening from the menu follows the main button's branch: open if downloaded, otherwise start,
     * stop or resume.
     */
    public final void showActionPopup() {
        FileDetailActionPop pop = new FileDetailActionPop(this, true)
                .setOnActionListener(new FileDetailActionPop.OnActionListener() {
                    @Override
                    public void onForward() {

                    }
                    @Override
                    public void onOpen() {
                        if (isDownloaded(CommonFileDetailActivity.this)) {
                            openLocalFile(CommonFileDetailActivity.this);
                        } else {
                            toggleDownload(CommonFileDetailActivity.this);
                        }
                    }

                });

        new XPopup.Builder(this)
                .isLightStatusBar(!UiModeUtil.isDarkMode(this))
                .isDestroyOnDismiss(false)
                .isDarkTheme(UiModeUtil.isDarkMode(this))

                .asCustom(pop)
                .show();
    }

    public void onTaskPre(DownloadTask task) {
        if (!isCurrentTask(task)) return;

        updateStatusViews();

        // Resets the bar and size labels to zero at the start of a task.
        updateProgress(0, 0, 0);
    }

    public void onTaskComplete(DownloadTask task) {
        if (!isCurrentTask(task)) return;
        // Setting downloaded and clearing taskId first makes updateProgress skip the downloading
        // label and updateStatusViews show the open label.
        downloaded = true;
        taskId = -1;

        // For media files this also starts decryption, after which filePath points at the
        // decrypted result.
        setFilePathAndDecrypt(task.getDownloadEntity().getFilePath());

        updateProgress(100, task.getFileSize(), task.getFileSize());

        updateStatusViews();
    }

    public void onTaskFail(DownloadTask task) {
        if (!isCurrentTask(task)) return;
        // With taskId cleared, the next tap creates a fresh task instead of resuming the failed
        // one.
        taskId = -1;
        ToastUtil.showToast(StringUtils.getString(R.string.chat_file_detail_error_download_fail));
        updateStatusViews();
    }


    public void onTaskRunning(DownloadTask task) {
        if (!isCurrentTask(task)) return;
        int progress = task.getPercent();
        long fileSize = task.getFileSize();
        long size = task.getCurrentProgress();
        updateProgress(progress, size, fileSize);
    }

    /**
     * Serves both stop and resume events.
     */
    public void onTaskStopped(DownloadTask task) {
        if (!isCurrentTask(task)) return;
        updateStatusViews();
    }

    /**
     * Reconciles a leftover record when the file was not found locally. Failed, cancelled,
     * waiting, other, or completed-without-a-matching-file records are cancelled with the flag
     * true and taskId stays -1, so the next tap downloads afresh; stopped or active records are
     * adopted and their saved progress shown.
     */
    public final void restoreDownloadState(DownloadEntity entity) {
        switch (entity.getState()) {
            case IEntity.STATE_OTHER:
            case IEntity.STATE_FAIL:
            case IEntity.STATE_WAIT:
            case IEntity.STATE_CANCEL:
                Aria.download(this).load(entity.getId()).cancel(true);
                break;

            case IEntity.STATE_COMPLETE:
                entity.getFilePath();
                Aria.download(this).load(entity.getId()).cancel(true);
                break;

            case IEntity.STATE_STOP:
            case IEntity.STATE_RUNNING:
            case IEntity.STATE_PRE:
            case IEntity.STATE_POST_PRE:
                taskId = entity.getId();
                int progress = entity.getPercent();
                long fileSize = entity.getFileSize();
                long size = entity.getCurrentProgress();
                updateProgress(progress, size, fileSize);
                break;

            default:
                break;
        }
        updateStatusViews();
    }

    public final void onDownloadClick() {
        if (isDownloaded(this)) {
            openLocalFile(this);
        } else {
            toggleDownload(this);
        }
    }

    /**
     * Static pass-throughs like this one give the anonymous callback classes access to the
     * activity's fields and methods.
     */
    public static boolean isDownloaded(CommonFileDetailActivity activity) {
        return activity.downloaded;
    }

    public static void toggleDownload(CommonFileDetailActivity activity) {
        activity.handleDownloadClick();
    }

    public static void openLocalFile(CommonFileDetailActivity activity) {
        activity.openFile();
    }

    /**
     * Stores the path first so openFile works at once; for media files the path is swapped for
     * decryptFile's result if the background task succeeds, otherwise the original stays.
     */
    public final void setFilePathAndDecrypt(String filePath) {
        this.filePath = filePath;
        if (FilePathUtil.isMediaFile(filePath)) {
            PictureThreadUtils.executeByIo(new PictureThreadUtils.SimpleTask<String>() {
                @Override
                public String doInBackground() throws IOException {
                    return XORCipherUtil.decryptFile(getFilePath(CommonFileDetailActivity.this));
                }

                @Override
                public void onSuccess(String result) {
                    setFilePath(CommonFileDetailActivity.this, result);
                }
            });
        }
    }

    public static String getFilePath(CommonFileDetailActivity activity) {
        return activity.filePath;
    }

    public static String setFilePath(CommonFileDetailActivity activity, String filePath) {
        return activity.filePath = filePath;
    }

    public static String hashKeyOf(CommonFileDetailActivity activity, String path) {
        return activity.hashKey(path);
    }

    /**
     * Runs only after storage permission is granted. With no tracked task it checks free space and
     * creates a task tagged with the key and aimed at the same local path bindFileInfo checks,
     * storing the returned id; with a tracked task it stops an active one or resumes an inactive
     * one.
     */
    public final void handleDownloadClick() {
        PermissionsUtils.requestStoragePermissions(new PermissionsUtils.PermissionsCallback() {

            @Override
            public void onGranted(List<String> grantedList) {
                if (getTaskId(CommonFileDetailActivity.this) == -1) {
                    // require the file size plus a 20 MB margin
                    if (StorageUtil.hasEnoughSpace(CommonFileDetailActivity.this.getFileSize(CommonFileDetailActivity.this) + (20 * 1024 * 1024))) {
                        CommonFileDetailActivity.this.setTaskId(CommonFileDetailActivity.this,
                                Aria.download(this)
                                        .load(MessageExtUtils.resolveFilePath(getFilePath(CommonFileDetailActivity.this))).setExtendField(hashKeyOf(CommonFileDetailActivity.this, CommonFileDetailActivity.this.getFileName(CommonFileDetailActivity.this)))
                                        .setFilePath(StorageUtil.resolvePath(MessageCacheUtil.restoreApkFileName(getFileName(CommonFileDetailActivity.this)), getFilePath(CommonFileDetailActivity.this)))
                                        .option(new HttpOption().addHeaders(ZimFileDownloadAuthHelper.buildDownloadHeaders(MessageExtUtils.resolveFilePath(getFilePath(CommonFileDetailActivity.this)))))
                                        .create()
                        );
                    } else {
                        ToastUtil.showToast(R.string.device_storage_too_low);
                    }
                } else {
                    if (isTaskFinishedFor(CommonFileDetailActivity.this)) {
                        Aria.download(this)
                                .load(getTaskId(CommonFileDetailActivity.this))
                                .stop();
                    } else {

                        Aria.download(this)
                                .load(getTaskId(CommonFileDetailActivity.this))
                                .resume();
                    }
                }
            }
        });
    }

    public static String getFileName(CommonFileDetailActivity activity) {
        return activity.fileName;
    }

    public static boolean isTaskFinishedFor(CommonFileDetailActivity activity) {
        return activity.isTaskFinished();
    }

    public static long getTaskId(CommonFileDetailActivity activity) {
        return activity.taskId;
    }

    public static long setTaskId(CommonFileDetailActivity activity, long taskId) {
        return activity.taskId = taskId;
    }

    public static long getFileSize(CommonFileDetailActivity activity) {
        return activity.fileSize;
    }

    /**
     * Renders four states: downloaded shows the open label and hides progress; no task shows the
     * download label; an active task shows progress and leaves the label to updateProgress; a
     * tracked but inactive task shows progress with the continue label. The button is re-enabled
     * in every case.
     */
    public final void updateStatusViews() {
        if (downloaded) {
            mBinding.areaTvProgress.setVisibility(View.GONE);
            mBinding.tvNotSupport.setVisibility(View.VISIBLE);
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_open));
        } else {
            if (taskId == -1) {
                mBinding.areaTvProgress.setVisibility(View.GONE);
                mBinding.tvNotSupport.setVisibility(View.GONE);
                mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_download));
            } else {
                if (isTaskFinished()) {
                    mBinding.areaTvProgress.setVisibility(View.VISIBLE);
                    mBinding.tvNotSupport.setVisibility(View.GONE);
                } else {
                    mBinding.areaTvProgress.setVisibility(View.VISIBLE);
                    mBinding.tvNotSupport.setVisibility(View.GONE);
                    mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_continue));
                }
            }
        }

        mBinding.btDownload.setEnabled(true);
    }

    /**
     * The percent label is written only while the task is active, so a stopped task keeps its
     * continue label; progress 42 gives a label built from "42%".
     */
    public final void updateProgress(int progress, long size, long fileSize) {
        mBinding.tvProgressSize.setText(ConvertUtils.byte2FitMemorySize(size, 2));
        mBinding.tvProgressTotal.setText(ConvertUtils.byte2FitMemorySize(fileSize, 2));
        mBinding.pbDownloadProgress.setProgress(progress);
        if (isTaskFinished()) {
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_downloading, progress + "%"));
        }
    }

    /**
     * The first download record whose extend field (the key tag given at load) equals keyTag.
     */
    private DownloadEntity findDownloadByKeyTag(String keyTag) {
        List<DownloadEntity> tasks = Aria.download(this).getTaskList();
        // A null task list counts as no match.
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

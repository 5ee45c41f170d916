/*
 * Lets the user pick files to send into a chat and returns their paths to the caller as a
 * "pathList" string list extra with RESULT_OK. Once storage permission is granted, the chat's
 * cached received files are loaded on ThreadManager, and onCachedFilesLoaded builds the groups on
 * an IO task. It shows a video placeholder group at index 0, plus a received group when cached
 * files exist, then replaces index 0 once the MediaStore video query ends. Adapter selection
 * changes drive the send button's label and enabled state. A single file from the system picker,
 * reached through the directory popup, is checked for resolvability, name characters and size
 * before leaving through the same finishWithPaths.
 */
package web.app.library.chat.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.utils.FilePathUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.task.buss.StorageGetAllFileMsgCacheTask;
import com.fenrovio.jimsdk.manager.ThreadManager;
import com.fenrovio.jimsdk.permissions.PermissionsUtils;
import com.fenrovio.mediapick.PictureSelectorUtil;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.owen.im.internal.cache.FileEntity;
import com.owen.im.internal.cache.MessageCacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import web.app.lib.chat.R;
import web.client.library.chat.adapter.FileSelectorAdapter;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityFileSelectorBinding;
import web.app.lib.chat.pop.FileSelectorChangeDirPopup;

public class FileSelectorActivity extends BaseActivity<ActivityFileSelectorBinding> {

    /**
     * Read from the "chatId" extra; when empty, no cached chat files are loaded and only the video
     * group is shown.
     */
    public String chatId;
    public FileSelectorAdapter adapter;
    /**
     * Kept so onDestroy can cancel the list-building task that onCachedFilesLoaded starts.
     */
    public ThreadUtils.Task loadTask;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED; openFilePicker launches it.
     */
    public final ActivityResultLauncher pickLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A cancelled pick or a missing result Intent returns silently; only a missing URI
                // or an unresolvable path shows the invalid-file toast.
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                Intent data = result.getData();
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri == null) {
                    ToastUtil.showRes(R.string.chat_file_selector_error_invalid);
                    return;
                }
                // The content URI must resolve to a filesystem path, because the name check and
                // size check below both work on that path.
                String filePath = FilePathUtil.getPathFromUri(this, uri);
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtil.showRes(R.string.chat_file_selector_error_invalid);
                    return;
                }
                if (!FilePathUtil.isValidFileName(FileUtils.getFileName(filePath))) {
                    // The rejected character set is passed as the format argument so the message
                    // lists the characters to the user.
                    ToastUtil.showText(getString(R.string.chat_file_selector_error_symbol, "\\/:*?\"<>|"));
                    return;
                }
                // The limit is stored as a string in megabytes; an unparsable or missing value
                // falls back to 200 MB.
                String maxSizeMB = SpManager.getInstance().getMaxUploadSize();
                long maxSize;
                try {
                    maxSize = Long.parseLong(maxSizeMB);
                } catch (Exception e) {
                    e.printStackTrace();
                    // default limit in MB
                    maxSize = 200;
                }
                long currentFileSize = FileUtils.getLength(filePath);
                // maxSize is a long, so the product cannot overflow int; with 200 the limit is
                // 200*1024*1024 = 209,715,200 bytes, and a file one byte larger is rejected while
                // an equal size passes.
                if (currentFileSize > maxSize * 1024 * 1024) {
                    ToastUtil.showRes(R.string.ps_select_above_max_size);
                    return;
                }
                // The single pick is wrapped in a list so it leaves through the same result format
                // as multi-selection.
                ArrayList<String> pathList = new ArrayList<>();
                pathList.add(filePath);
                finishWithPaths(pathList);
            }
    );

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        initAdapter();
        ((TextView) mBinding.getRoot().findViewById(R.id.tv_title)).setText(getString(R.string.chat_file_selector_title_in_chat, getString(R.string.app_name)));
        mBinding.headerBtSend.setText(StringUtils.getString(R.string.chat_send));
        // Only onGranted is handled, so without storage permission the list stays empty.
        PermissionsUtils.requestStoragePermissions(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(List<String> granted) {
                if (TextUtils.isEmpty(chatId)) {
                    onCachedFilesLoaded(null);
                    return;
                }
                loadCachedFileMessages();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any list-building task still running and drops the reference.
        ThreadUtils.cancel(loadTask);
        loadTask = null;
    }

    @Override
    public void onEvent() {
        click(mBinding.getRoot().findViewById(R.id.header_bt_back), v -> {
            finish();
        });
        click(mBinding.headerBtSend, v -> {
            submitSelection();
        });
        click(mBinding.getRoot().findViewById(R.id.bt_selector), v -> {
            showChangeDirPopup();
        });
    }

    /**
     * The adapter calls the listener on every selection change, which keeps the send button in
     * step with the selection; nested scrolling is turned off on the RecyclerView.
     */
    private void initAdapter() {
        adapter = new FileSelectorAdapter(new FileSelectorAdapter.OnSelectedUpdateListener() {
            @Override
            public void onSelectedUpdated() {
                refreshSendButton();
            }
        });
        mBinding.rv.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rv.setAdapter(adapter);
        mBinding.rv.setNestedScrollingEnabled(false);
    }

    /**
     * For example, 3 selected items give the count-formatted label and an enabled button, while 0
     * restores the plain send label and disables it.
     */
    private void refreshSendButton() {
        List<FileSelectorAdapter.ChildVO> selectedList = adapter.getSelectedItems();
        int selectedCount = selectedList.size();
        if (selectedCount > 0) {
            mBinding.headerBtSend.setText(
                    StringUtils.getString(R.string.chat_file_selector_send_num, selectedCount)
            );
        } else {
            mBinding.headerBtSend.setText(StringUtils.getString(R.string.chat_send));
        }
        mBinding.headerBtSend.setEnabled(selectedCount > 0);
    }

    /**
     * The dialog shown here is hidden first thing in onCachedFilesLoaded, which the storage task's
     * callback invokes with the cached messages.
     */
    private void loadCachedFileMessages() {
        showLoadingDialog("");
        ThreadManager.getInstance().execute(new StorageGetAllFileMsgCacheTask(chatId, msgs -> onCachedFilesLoaded(msgs)));
    }

    /**
     * Paths are collected in the order getSelectedItems returns; an empty selection makes
     * finishWithPaths return without finishing, so the screen stays open.
     */
    public final void submitSelection() {
        if (adapter == null) {
            return;
        }
        List<FileSelectorAdapter.ChildVO> selectedList = adapter.getSelectedItems();
        ArrayList<String> pathList = new ArrayList<>();
        for (FileSelectorAdapter.ChildVO childVO : selectedList) {
            pathList.add(childVO.localPath);
        }
        finishWithPaths(pathList);
    }

    /**
     * The title is formatted with the loading text where the count would go, and the child list is
     * empty, so index 0 exists before the slow video query runs.
     */
    public final FileSelectorAdapter.ParentVO createVideoPlaceholder() {
        List<FileSelectorAdapter.ChildVO> emptyChildList = new ArrayList<>();
        FileSelectorAdapter.ParentVO parentVO = new FileSelectorAdapter.ParentVO();
        parentVO.setTitle(StringUtils.getString(R.string.chat_file_selector_type_video, StringUtils.getString(R.string.http_loading)));
        parentVO.setChildNode(new ArrayList<>(emptyChildList));
        return parentVO;
    }

    /**
     * Permission is requested again before the picker opens; the intent asks for openable,
     * local-only content of any MIME type, with a single selection.
     */
    public final void openFilePicker() {
        PermissionsUtils.requestStoragePermissions(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(List<String> granted) {
                Intent chooseFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                chooseFileIntent.setType("*/*");
                chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                chooseFileIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                chooseFileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                // The launcher receives chooseFileIntent itself.
                Intent.createChooser(chooseFileIntent, Intent.ACTION_SEND);
                pickLauncher.launch(chooseFileIntent);
            }
        });
    }

    /**
     * Runs the MediaStore query and titles the group with the count of videos found, for example
     * 12.
     */
    public final FileSelectorAdapter.ParentVO createVideoParent() {
        List<FileSelectorAdapter.ChildVO> childList = queryLocalVideos();
        FileSelectorAdapter.ParentVO parentVO = new FileSelectorAdapter.ParentVO();
        parentVO.setTitle(StringUtils.getString(R.string.chat_file_selector_type_video, childList.size()));
        parentVO.setChildNode(new ArrayList<>(childList));
        return parentVO;
    }

    /**
     * Every child is marked as coming from the chat. The displayed name goes through
     * MessageCacheUtil.removeTimestampPrefix, while the path is used unchanged.
     */
    public final FileSelectorAdapter.ParentVO createReceivedParent(ArrayList<FileEntity> cachedFiles) {
        FileSelectorAdapter.ParentVO parentVO = new FileSelectorAdapter.ParentVO();
        parentVO.setTitle(StringUtils.getString(R.string.chat_file_selector_type_received));
        List<FileSelectorAdapter.ChildVO> childList = new ArrayList<>();
        // cachedFiles must be non-null; onCachedFilesLoaded only calls this when it is.
        for (FileEntity info : cachedFiles) {
            FileSelectorAdapter.ChildVO childVO = new FileSelectorAdapter.ChildVO();
            // Received files are flagged true, while queryLocalVideos flags videos false.
            childVO.setFile(true);
            childVO.setFileName(MessageCacheUtil.removeTimestampPrefix(info.getName()));
            childVO.setLocalPath(info.getPath());
            childVO.setSize(info.getSize());
            childVO.setTimestamp(info.getTimestamp());
            childList.add(childVO);
        }
        parentVO.setChildNode(new ArrayList<>(childList));
        return parentVO;
    }

    public final void showChangeDirPopup() {
        FileSelectorChangeDirPopup pop = new FileSelectorChangeDirPopup(this);
        pop.setOnDirSelectedListener(new FileSelectorChangeDirPopup.OnDirSelectedListener() {
            @Override
            public void onInAppSelected() {
            }

            @Override
            public void onInFileSelected() {
                openFilePicker();
            }
        });
        // The popup is anchored to the header's attach view, follows the dark-mode setting for
        // theme and status bar, and is kept rather than destroyed on dismiss.
        new XPopup.Builder(this)
                .isLightStatusBar(!UiModeUtil.isDarkMode(this))
                .isDestroyOnDismiss(false)
                .isDarkTheme(UiModeUtil.isDarkMode(this))
                .atView(mBinding.areaHeader.attach)
                .asCustom(pop)
                .show();
    }

    public final void onCachedFilesLoaded(ArrayList<FileEntity> cachedFiles) {
        // Closes the dialog opened by loadCachedFileMessages before the finishing check, so it is
        // closed even when the screen is leaving.
        hideDialog();
        if (isFinishing()) {
            return;
        }
        showLoadingDialog("");
        loadTask = new ThreadUtils.SimpleTask<FileSelectorAdapter.ParentVO>() {
            @Override
            public FileSelectorAdapter.ParentVO doInBackground() {
                // The group order is fixed with video at 0 and received at 1; onSuccess depends on
                // the video group being at index 0.
                List<FileSelectorAdapter.ParentVO> parentList = new ArrayList<>();
                FileSelectorAdapter.ParentVO videoParent = createVideoPlaceholder();
                parentList.add(videoParent);
                if (cachedFiles != null) {
                    FileSelectorAdapter.ParentVO receivedParent = createReceivedParent(cachedFiles);
                    parentList.add(receivedParent);
                }
                // Show the list with a placeholder first, then fill in the local videos
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setList(parentList);
                        hideDialog();
                    }
                });
                // This value reaches onSuccess, which swaps it in for the placeholder.
                return createVideoParent();
            }

            @Override
            public void onSuccess(FileSelectorAdapter.ParentVO parentVO) {
                // Replaces the placeholder in place and notifies only that item, so the received
                // group keeps its state.
                adapter.getData().set(0, parentVO);
                adapter.notifyItemChanged(0);
                hideDialog();
            }

            @Override
            public void onCancel() {
                // On cancel or failure the dialog is hidden and the placeholder group stays in the
                // list.
                super.onCancel();
                hideDialog();
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                hideDialog();
            }
        };
        ThreadUtils.executeByIo(loadTask);
    }

    public final void finishWithPaths(ArrayList<String> pathList) {
        // An empty list leaves the activity open with no result set.
        if (pathList.size() <= 0) {
            return;
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("pathList", pathList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Uses the content resolver from the SDK config's context and orders rows by title.
     */
    public final List<FileSelectorAdapter.ChildVO> queryLocalVideos() {
        List<FileSelectorAdapter.ChildVO> dataList = new ArrayList<>();
        ContentResolver contentResolver = JIMSdk.getInstance().getConfig().getContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE);
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // Rows whose DATA path is not an existing file are skipped.
                if (!FileUtils.isFile(path)) {
                    continue;
                }
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                FileSelectorAdapter.ChildVO childVO = new FileSelectorAdapter.ChildVO();
                childVO.setFile(false);
                childVO.setFileName(title);
                childVO.setLocalPath(path);
                childVO.setSize(size);
                // Builds a thumbnail file for each video and stores its absolute path for display.
                File videoThumb = PictureSelectorUtil.getVideoThumbnailWithQuality(getApplicationContext(), FileUtils.getFileByPath(path), 10);
                childVO.setThumbUrl(videoThumb.getAbsolutePath());
                dataList.add(childVO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }
}

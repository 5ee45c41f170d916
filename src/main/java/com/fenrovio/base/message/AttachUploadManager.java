/*
 * Uploads the media attachments of outgoing chat messages one at a time, and turns each result
 * into either a ready-to-send MsgBean or a recorded send failure. uploadMessage stores the message
 * in pendingMessages and its callback in preprocessingCallbacks under the client sequence string,
 * then enqueueTask writes a temp row and hands UploadTasks to productThread, which was given the
 * same taskQueue the consumer loop takes from. The consumer starts one task through UploadManager
 * and blocks on a fresh CountDownLatch, which the UploadListener callbacks release, so the next
 * task starts only after the current one reports back. Callback keys are task tags whose part
 * before the first '-' is the client sequence, so a thumbnail and its main file share one pending
 * entry.
 */
package com.fenrovio.base.message;

import android.text.TextUtils;

import com.fenrovio.base.oss.UploadException;
import com.fenrovio.base.oss.UploadListener;
import com.fenrovio.base.oss.UploadManager;
import com.fenrovio.base.oss.core.UploadResult;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.MessageTempEntity;
import com.fenrovio.jimsdk.jetim.callback.interfaces.OnMessageUploadListener;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgImageContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgVideoContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.drasano.Logger;
import com.drasano.RecordHelper;
import com.drasano.code.ErrorCodeBuilder;
import com.luck.picture.lib.config.PictureMimeType;
import com.owen.im.OIM;
import com.owen.im.internal.cache.file.FileUtil;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.listener.PreprocessingCallback;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 消息附件上传管理器
 * 任务入队后由消费线程逐个上传，每个任务通过 CountDownLatch 等待上传回调后再处理下一个
 */
public class AttachUploadManager implements UploadListener {

    /**
     * Keyed by the client sequence as a string; an entry is removed when its main upload succeeds
     * or fails, so each callback is invoked at most once.
     */
    public final ConcurrentHashMap<String, PreprocessingCallback> preprocessingCallbacks = new ConcurrentHashMap<>();


    /**
     * The consumer loop takes from this queue, and the same queue is passed to productThread.
     */
    public BlockingQueue<UploadTask> taskQueue = new LinkedBlockingQueue<>();

    public ExecutorService executor;

    public UploadProductThread productThread;

    /**
     * Replaced by uploadAndWait for each task and counted down by the listener callbacks; volatile
     * so a callback thread sees the latch the consumer thread just created.
     */
    public volatile CountDownLatch latch;

    /**
     * Messages whose main upload has not finished, keyed by client sequence string; once an entry
     * is gone, later tasks are skipped and later callbacks only release the latch.
     */
    public Map<String, MessageModel> pendingMessages;

    /**
     * One listener per chat id; adding another for the same chat replaces the earlier one.
     */
    public Map<String, OnMessageUploadListener> progressListeners;

    /**
     * Shared by all tasks, and reset to 0 per task so the first progress event of each task is
     * reported.
     */
    public volatile long lastProgressTime;

    // 单例持有类
    public static class InstanceHolder {
        public static final AttachUploadManager instance = new AttachUploadManager();
    }

    // 私有构造：初始化组件
    private AttachUploadManager() {
        // One of the two threads is held permanently by the consumer loop started next, and the
        // other runs productThread.
        this.executor = Executors.newFixedThreadPool(2);
        this.pendingMessages = new ConcurrentHashMap<>();
        this.progressListeners = new ConcurrentHashMap<>();
        // The consumer only blocks on taskQueue, so starting it before productThread exists is
        // harmless.
        startTaskConsumer();
        productThread = new UploadProductThread(taskQueue);
        executor.execute(productThread);
        // Registered in the constructor, so callbacks can reach this instance as soon as the
        // singleton exists.
        UploadManager.getInstance().addListener(this);
    }


    public void addProgressListener(String chatId, OnMessageUploadListener listener) {
        progressListeners.put(chatId, listener);
    }

    // 获取单例
    public static AttachUploadManager getInstance() {
        return InstanceHolder.instance;
    }


    @Override
    public void onFailure(String key, Exception e) {
        Logger.logImInfo("====onFail=====" + ("消息發送失敗，失敗原因：" + e.getMessage()));
        // A tag of '123-video_thumbnail' yields task id '123'; a main-file tag of '123' yields
        // itself.
        String taskId = key.split("-")[0];
        // A thumbnail failure only unblocks the consumer and keeps the message pending, so the
        // main file is still uploaded; a main-file failure removes the message first, so any
        // remaining tasks for it are skipped.
        if (!(key.endsWith("-thumbnail") || key.endsWith("-video_thumbnail"))) {
            MessageModel remove = pendingMessages.remove(taskId);
            // Released before the error handling so the consumer can move on while the failure is
            // recorded and reported.
            releaseLatch();
            if (null != remove) {
                handleUploadError(remove, e);
                preprocessingCallbacks.remove(taskId);
            }
        } else {
            releaseLatch();
        }
    }

    @Override
    public void onSuccess(String key, UploadResult result) {
        String taskId = key.split("-")[0];
        MessageModel model = pendingMessages.get(taskId);
        // The message has already been removed; the latch is still released so the consumer does
        // not wait forever.
        if (null == model) {
            releaseLatch();
            return;
        }
        // Thumbnail results only record the thumbnail object key on the content; the message stays
        // pending for its main upload.
        if (key.endsWith("-thumbnail")) {
            releaseLatch();
            MsgImageContent imageContent = (MsgImageContent) model.getMessageTypeBaseModel();
            imageContent.setNetThumbPath(result.getObjectKey());
        } else if (key.endsWith("-video_thumbnail")) {
            releaseLatch();
            String oss_name = result.getObjectKey();
            MsgVideoContent msgVideo = (MsgVideoContent) model.getMessageTypeBaseModel();
            msgVideo.setNetThumbPath(result.getObjectKey());
        } else {
            // remove rather than get makes the success path run once; null means another callback
            // has already removed the message.
            MessageModel remove = pendingMessages.remove(taskId);
            releaseLatch();
            if (null != remove) {
                // Network paths are applied before conversion, so the MsgBean handed to the
                // callback carries the uploaded keys.
                applyUploadResult(remove, result);
                MsgBean convert = OIMMsgBeanConverterUtils.toMsgBean(remove);
                PreprocessingCallback callback = preprocessingCallbacks.remove(taskId);
                if (null != callback) {
                    callback.onPreprocess(convert);
                }
            }
        }
    }

    @Override
    public void onProgress(String key, long progress, long totalLength) {
        Logger.logImInfo("====onProgress=====" + progress + "+===+" + totalLength);
        String taskId = key.split("-")[0];
        MessageModel model = pendingMessages.get(taskId);
        if (null != model) {
            // For example, 512 of 2048 bytes gives 25; a zero or negative total gives 0, and the
            // result is clamped to 0..100.
            int calculatedPercent = totalLength > 0 ? (int)((progress / (float) totalLength) * 100) : 0;
            model.setProgress(Math.max(0, Math.min(100, calculatedPercent)));
            long now = System.currentTimeMillis();
            // At most one notification per 500 ms across all tasks; the percent is still stored on
            // every event, so the next notification carries the latest value.
            if (now - lastProgressTime >= 500) {
                lastProgressTime = now;
                OnMessageUploadListener progressListener = getProgressListener(model.getChatId());
                if (null != progressListener) {
                    progressListener.onUploadProgress(model);
                }
            }
        }
    }

    @Override
    public void onStart(String key) {
        Logger.logImInfo("====onStop=====" + "消息发送失败，用户已取消上传任务");
        String taskId = key.split("-")[0];
        // Handled like onFailure: for a main-file key the message is removed, the latch released
        // and the message reported failed with an IllegalStateException; thumbnail keys only
        // release the latch.
        if (!(key.endsWith("-thumbnail") || key.endsWith("-video_thumbnail"))) {
            MessageModel remove = pendingMessages.remove(taskId);
            releaseLatch();
            if (null != remove) {
                handleUploadError(remove, new IllegalStateException("消息发送失败，用户已取消上传任务"));
                preprocessingCallbacks.remove(taskId);
            }
        } else {
            releaseLatch();
        }
    }


    /**
     * 启动上传任务消费线程
     * 逻辑：从队列中取任务→必要时转换文件路径→触发上传并等待
     */
    public final void startTaskConsumer() {
        executor.execute(() -> {
            // 循环消费队列（直到线程中断）
            while (true) {
                // take() blocks until a task is available; an interrupt while waiting ends the
                // loop.
                try {
                    // 取出任务
                    UploadTask task = taskQueue.take();
                    try {
                        // 需要转换的文件先转换再上传
                        if (FileUtil.isHeicFile(task.getPath())) {
                            // A HEIC image is converted first, and the task then uploads the
                            // converted file.
                            task.setPath(FileUtil.getConvertedImagePath(task.getPath()));
                        }
                        // 同步上传（当前任务完成后再取下一个）
                        uploadAndWait(task);
                    } catch (RuntimeException e) {
                        // A runtime error from conversion or upload goes through onFailure under
                        // the task's own tag, so a main-file task fails its message while a
                        // thumbnail task only releases the latch.
                        onFailure(task.getTag(), e);
                    }
                } catch (InterruptedException e) {
                    // 线程中断时退出循环
                    Thread.currentThread().interrupt();
                    // The interrupt flag is restored before the loop exits.
                    break;
                }
            }
        });
    }

    /**
     * 同步上传方法
     * 触发上传后等待回调释放 latch，实现“当前消息完成后再上传下一个”
     */
    public final void uploadAndWait(UploadTask task) {
        lastProgressTime = 0;
        // The tag prefix maps both thumbnail and main-file tasks to the same pending message.
        String taskId = task.getTag().split("-")[0];
        MessageModel messageModel = pendingMessages.get(taskId);
        // A task whose message is no longer pending creates no latch, so the consumer goes
        // straight to the next task.
        if (null == messageModel) {
            return;
        }
        // 每个任务一个 latch，由上传回调释放
        latch = new CountDownLatch(1);
        // 触发上传
        UploadManager.getInstance().upload(task.getPath(), task.getType(), task.getTag());
        // The latch exists before upload() is called, so a callback fired during that call counts
        // down this task's latch; if the wait is interrupted, the flag is restored and the next
        // take() in the consumer throws, ending the loop.
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public final void releaseLatch() {
        // Null only before the first task has started.
        if (null != latch) {
            latch.countDown();
        }
    }

    public void removeProgressListener(String chatId) {
        progressListeners.remove(chatId);
    }

    public OnMessageUploadListener getProgressListener(String chatId) {
        return progressListeners.get(chatId);
    }

    public final void handleUploadError(MessageModel message, Exception e) {
        ErrorCodeBuilder builder = ErrorCodeBuilder.create();
        // The error code is module '08' plus a sub-module by type: image 1 gives '11', video 2
        // gives '12', file 5 gives '13', voice 4 gives '14', and any other type, 3 included, gives
        // an empty string.
        builder.withModule("08");
        if (message != null) {
            if (message.getMessageType() == 1) {
                builder.withMediaSubModule("11");
            } else if (message.getMessageType() == 2) {
                builder.withMediaSubModule("12");
            } else if (message.getMessageType() == 5) {
                builder.withMediaSubModule("13");
            } else if (message.getMessageType() == 4) {
                builder.withMediaSubModule("14");
            } else {
                builder.withMediaSubModule("");
            }
        }
        // Only an UploadException carries a media error type; any other exception gets an empty
        // one.
        if (e instanceof UploadException) {
            UploadException ce = (UploadException) e;
            String errorCode = ce.getMediaErrorType();
            builder.withMediaErrorType(errorCode);
        } else {
            builder.withMediaErrorType("");
        }
        // Recorded even for a null message, which then ends the handling here.
        RecordHelper.getInstance().recordHttp(message == null ? null : message.getChatId(), message, "消息发送失败, processUploadError", builder.build(), e);
        if (null == message) {
            return;
        }
        Logger.logImInfo(String.format("=====消息发送失败，发送的消息：%s ", message));
        // Marks the upload as failed (-1) and the message status as 3, deletes the temp row
        // written by enqueueTask, then reports the failure to OIM using the same MsgBean
        // conversion as the success path.
        message.setUploadFileStatus(-1);
        message.setMsgStatus(3);
        DbManager.getInstance().getMessageTempManager().delete(new MessageTempEntity(message.getChatId(), message.getClientSeq()));
        MsgBean convert = OIMMsgBeanConverterUtils.toMsgBean(message);
        OIM.getInstance().getMessageManager().reportSendFailure(convert, e);
    }

    /**
     * 发送消息（对外暴露的统一入口）
     * 逻辑：封装消息为上传任务→入队（由消费线程逐个上传）
     */
    public void uploadMessage(MessageModel model, PreprocessingCallback preprocessingCallback) {
        if (null == model) {
            return;
        }
        int messageType = model.getMessageType();
        // Only types 1 to 5 are uploaded; any other type is ignored and no callback is stored.
        if (messageType == 5 || messageType == 3 || messageType == 1
                || messageType == 2 || messageType == 4) {
            if (null != preprocessingCallback) {
                preprocessingCallbacks.put(model.getClientSeq() + "", preprocessingCallback);
            }
            String ossPath = model.getMessageTypeBaseModel().getLocalPath();
            String taskId = model.getClientSeq() + "";
            // Stored before any task is queued, so the consumer finds the message when it takes
            // the task.
            pendingMessages.put(taskId, model);
            switch (messageType) {
                // Type 3 is sent with the same upload type 4 as an image, but applyUploadResult
                // sets no network path for it.
                case 1:
                case 3:
                {
                    enqueueTask(new UploadTask(ossPath, 4, taskId,model));
                    break;
                }
                case 2:
                {
                    MsgVideoContent msgVideo = (MsgVideoContent) model.getMessageTypeBaseModel();
                    String video_local_path_thumbnail = msgVideo.getLocalThumbPath();
                    //上传首帧
                    String thumbnailTaskId = taskId + "-video_thumbnail";
                    // The first-frame thumbnail is queued ahead of the video under the same model,
                    // and its '-video_thumbnail' suffix routes its callbacks to the thumbnail
                    // branches.
                    enqueueTask(new UploadTask(video_local_path_thumbnail, 4, thumbnailTaskId, model));
                    //上传视频
                    enqueueTask(new UploadTask(ossPath, 5, taskId, model));
                    break;
                }
                case 4:
                {
                    enqueueTask(new UploadTask(ossPath, 6, taskId, model));
                    break;
                }
                case 5:
                {
                    enqueueTask(new UploadTask(ossPath, 7, taskId, model));
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }


    public final void enqueueTask(UploadTask task) {
        // Tasks without a message are dropped before any temp row is written.
        if (null == task) {
            return;
        }
        MessageModel model = task.getMessage();
        if (null == model) {
            return;
        }
        // A temp row keyed by chat id and client sequence is written for each task before
        // queueing; handleUploadError deletes it on failure.
        DbManager.getInstance()
                .getMessageTempManager()
                .insert(new MessageTempEntity(model.getChatId(), model.getClientSeq()));
        productThread.addTask(task);
    }

    public final void applyUploadResult(MessageModel message, UploadResult result) {
        String oss_name = result.getObjectKey();
        // Status 1 and progress 100 are set for every type, including 3, which gets no network
        // path.
        message.setUploadFileStatus(1);
        message.setProgress(100);
        if (message.getMessageType() == 1) {
            MsgImageContent msgImage = (MsgImageContent) message.getMessageTypeBaseModel();
            String resultKey = result.getObjectKey();
            // Image thumbnail choice: a GIF key is used as its own thumbnail; otherwise a
            // non-empty result URL is used; otherwise the object key is used, unless a thumbnail
            // path is already set.
            if (PictureMimeType.isUrlHasGif(resultKey)) {
                //gif 直接使用原图地址
                msgImage.setNetThumbPath(resultKey);
            } else {
                if (!TextUtils.isEmpty(result.getUrl())) {
                    //有缩略图时使用缩略图
                    msgImage.setNetThumbPath(result.getUrl());
                } else if (TextUtils.isEmpty(msgImage.getNetThumbPath())) {
                    //没有缩略图时使用原图地址
                    msgImage.setNetThumbPath(resultKey);
                }
            }
            //原图
            msgImage.setNetPath(resultKey);
            // A size of 0 or less keeps the size already stored on the message.
            if (result.getFileSize() > 0) {
                msgImage.setSize(result.getFileSize());
            }
        }

        if (message.getMessageType() == 2) {
            MsgVideoContent msgVideo = (MsgVideoContent) message.getMessageTypeBaseModel();
            msgVideo.setNetPath(oss_name);
        }

        if (message.getMessageType() == 4) {
            MsgVoiceContent msgVoice = (MsgVoiceContent) message.getMessageTypeBaseModel();
            msgVoice.setNetPath(oss_name);
        }

        if (message.getMessageType() == 5) {
            MsgFileContent msgFile = (MsgFileContent) message.getMessageTypeBaseModel();
            msgFile.setNetPath(oss_name);
        }
    }

}

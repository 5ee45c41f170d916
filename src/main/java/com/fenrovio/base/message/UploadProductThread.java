/*
 * Runs as a background worker that takes tasks one at a time from its own pending queue and passes
 * each one on to the upload queue given to the constructor. For an image message, it first asks
 * for a thumbnail unless the boot config's OSS type is exactly "0". It then blocks on a one-count
 * latch until the thumbnail callback fires, so any thumbnail task is queued ahead of its original.
 * Callers feed tasks through addTask and must run this on its own thread, because run loops until
 * it is interrupted.
 */
package com.fenrovio.base.message;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.utils.BitmapUtils;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgImageContent;
import com.fenrovio.jimsdk.model.BootInfo;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 后台处理上传任务，图片先生成缩略图，再加入上传队列
 */
public class UploadProductThread implements Runnable {

    /**
     * 待处理任务队列
     */
    public BlockingQueue<UploadTask> pendingQueue = new LinkedBlockingQueue<>();

    /**
     * Shared with whatever consumes uploads; put blocks here only if that queue is bounded.
     */
    public BlockingQueue<UploadTask> uploadQueue;
    /**
     * Recreated for each task; the thumbnail callback counts it down and run waits on it.
     */
    public CountDownLatch thumbnailLatch;

    public UploadProductThread(BlockingQueue<UploadTask> uploadQueue) {
        this.uploadQueue = uploadQueue;
    }

    /**
     * 判断是否需要生成缩略图。
     *
     * <p>OSS 配置类型不为 "0" 时返回 {@code true}；
     * 引导信息或配置信息为空时默认返回 {@code true}。</p>
     *
     * @return 是否需要生成缩略图
     */
    public static boolean isOssConfigEnabled() {
        // A null boot info or config returns true, and so does a null type, since only the exact
        // string "0" yields false.
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        // 获取 OSS 配置类型
        if (bootInfo == null || bootInfo.getConfigInfo() == null) {
            return true; // 如果配置为空，默认认为需要上传缩略图
        }
        String ossConfigType = bootInfo.getConfigInfo().getOss_config_type();

        // "0" 表示不启用 OSS
        return !"0".equals(ossConfigType); // 只要不是 "0"，返回 true
    }

    /**
     * 添加任务，由后台线程处理
     */
    public void addTask(UploadTask task) {
        if (task == null) {
            return;
        }
        // On interruption the task is dropped and the interrupt flag is restored.
        try {
            pendingQueue.put(task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                // Blocks until a task arrives; an interrupt here or at await ends the loop and the
                // thread.
                UploadTask task = pendingQueue.take();

                // 重置计数
                thumbnailLatch = null;

                // 生成缩略图
                if (task.getMessage().getMessageTypeBaseModel() instanceof MsgImageContent && isOssConfigEnabled()) {
                    // 开始倒计数
                    thumbnailLatch = new CountDownLatch(1);
                    // 生成缩略图
                    BitmapUtils.generateThumbnail(Utils.getApp(), new File(task.getPath()), (originalPath, generatePath) -> {
                        try {
                            if (!TextUtils.isEmpty(generatePath)) {
                                // A tag "a1" gives "a1-thumbnail", with the same type and message;
                                // an empty generated path queues only the original.
                                enqueueUpload(new UploadTask(generatePath, task.getType(), task.getTag() + "-thumbnail", task.getMessage()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // 倒计数器 -1
                            if (thumbnailLatch != null) {
                                // Counted down in finally, so run is released even when queuing
                                // the thumbnail throws.
                                thumbnailLatch.countDown();
                            }
                        }
                    });
                }

                // 如果需要生成缩略图，等待其完成
                if (thumbnailLatch != null) {
                    // Waits with no timeout, so a callback that never fires stalls every later
                    // task.
                    thumbnailLatch.await(); // 等待缩略图生成完成
                }

                // 缩略图生成完毕  加入队列
                enqueueUpload(task);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Null is ignored; if put is interrupted, the task is dropped and the interrupt flag is
     * restored.
     */
    public final void enqueueUpload(UploadTask thumbnailTask) {
        if (thumbnailTask == null) {
            return;
        }
        String.format("add         添加待上传任务到队列中，path:%s,  type:%s,  tag:%s,   当前线程：%s",
                thumbnailTask.getPath(), Integer.valueOf(thumbnailTask.getType()), thumbnailTask.getTag(),
                Thread.currentThread().getName());
        try {
            uploadQueue.put(thumbnailTask);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

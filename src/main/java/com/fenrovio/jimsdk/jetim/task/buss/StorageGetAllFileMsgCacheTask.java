package com.fenrovio.jimsdk.jetim.task.buss;

import com.blankj.utilcode.util.ThreadUtils;
import com.owen.im.internal.cache.FileEntity;
import com.owen.im.internal.cache.MessageCacheUtil;
import com.owen.im.internal.cache.storage.StorageType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Lists the files of one chat kept in the attachment cache (sent and received), newest first, and
 * hands them to the consumer on the main thread.
 */
public class StorageGetAllFileMsgCacheTask implements Runnable {

    private final String chatId;
    private final Consumer<ArrayList<FileEntity>> consumer;

    public StorageGetAllFileMsgCacheTask(String chatId, Consumer<ArrayList<FileEntity>> consumer) {
        this.chatId = chatId;
        this.consumer = consumer;
    }

    @Override
    public void run() {
        ArrayList<FileEntity> files = new ArrayList<>();
        List cached = MessageCacheUtil.listFiles(chatId, StorageType.TYPE_FILE);
        for (Object file : cached) {
            files.add(new FileEntity((File) file));
        }
        ThreadUtils.runOnUiThread(() -> consumer.accept(files));
    }
}

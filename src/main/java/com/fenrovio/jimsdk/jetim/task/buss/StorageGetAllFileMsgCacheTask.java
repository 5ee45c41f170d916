package com.fenrovio.jimsdk.jetim.task.buss;

public class StorageGetAllFileMsgCacheTask {
}

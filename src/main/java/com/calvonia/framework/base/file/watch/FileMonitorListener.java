package com.calvonia.framework.base.file.watch;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.WatchEvent;

/**
 * When registered through FileMonitor, this is called on the shared worker thread, and any
 * exception is logged and dropped.
 */
@FunctionalInterface
public interface FileMonitorListener {
    /**
     * 出现事件通知.
     * @param event 事件
     * @param file 变化文件
     */
    void onEvent(WatchEvent<Path> event, File file);
}

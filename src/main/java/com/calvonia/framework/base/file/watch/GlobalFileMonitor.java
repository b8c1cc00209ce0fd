/*
 * Holds a process-wide FileMonitor on the default file system, created and started when the class
 * is first loaded. Each addWatch overload turns its argument into a Path and delegates to that
 * shared monitor.
 */
package com.calvonia.framework.base.file.watch;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalFileMonitor {
    private static final Logger log = LoggerFactory.getLogger(GlobalFileMonitor.class);
    private static final FileMonitor FILE_MONITOR = FileMonitor.create(FileSystems.getDefault(), true).start();


    private GlobalFileMonitor() {
    }

    public static MonitorKey addWatch(String file, FileOrDirBuilderConsumer builder) {
        return addWatch(new File(file), builder);
    }

    public static MonitorKey addWatch(File file, FileOrDirBuilderConsumer builder) {
        return addWatch(file.toPath(), builder);
    }

    public static MonitorKey addWatch(Path path, FileOrDirBuilderConsumer builder) {
        return FILE_MONITOR.addWatch(path, builder);
    }

    /**
     * The static final instance is never recreated, so addWatch calls made after close still go to
     * the closed monitor.
     */
    public static void close() {
        FILE_MONITOR.close();
        log.info("GlobalFileMonitor was closed!");
    }
}

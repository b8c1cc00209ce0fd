/*
 * Contract for the owner of FileOrDirBuilder instances, which reports its file system and performs
 * the registration of each path.
 */
package com.calvonia.framework.base.file.watch;

import java.nio.file.FileSystem;
import java.nio.file.Path;
import java.nio.file.WatchEvent;

public interface IParentBuilder {

    /**
     * When getFs0 returns null, any file system is accepted; otherwise the very same instance is
     * required.
     */
    default void checkFs(FileSystem fs) {
        FileSystem oldFs = getFs0();
        if (oldFs != null && oldFs != fs) {
            throw new IllegalArgumentException("[FileMonitor] 只能监听相同的FileSystem old:" + oldFs + "new:" + fs);
        }
    }

    FileSystem getFs0();

    MonitorKey registerWatching(Path rootPath, int depth, WatchEvent.Kind<Path>[] kinds, FileMonitorListener listener);

}

/*
 * Holds the watch state of one path: its current WatchKey, the kinds registered with it, and child
 * paths whose listeners share this registration. getInterestedEventKinds asks the owning
 * FileMonitor for the listeners of the path and of each child path and unions their kinds.
 * setWatching records the outcome of a registration, and cancelWatch clears it.
 */
package com.calvonia.framework.base.file.watch;

import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class FileWatchContext {
    final Path path;
    private final FileMonitor monitor;
    private WatchKey watchKey;
    private Set<WatchEvent.Kind<Path>> currentEvents;
    /**
     * Created on the first addSubFiles call; null means no child path has been added.
     */
    private Set<Path> subFilePaths;

    public FileWatchContext(Path path, FileMonitor monitor) {
        this.path = path;
        this.monitor = monitor;
    }

    private List<FileMonitor.EventListener> getEventListeners() {
        return getEventListeners(path);
    }

    private List<FileMonitor.EventListener> getEventListeners(Path path) {
        return monitor.getEventListeners(path);
    }

    public void addSubFiles(Path subFile) {
        if (subFilePaths == null) {
            subFilePaths = new HashSet<>(1);
        }
        subFilePaths.add(subFile);
    }

    /**
     * Builds a fresh set on each call, so the result follows the monitor's listeners at call time,
     * and kinds shared by several listeners appear once.
     */
    public Set<WatchEvent.Kind<Path>> getInterestedEventKinds() {
        Set<WatchEvent.Kind<Path>> kindList = new HashSet<>();
        for (FileMonitor.EventListener eventListener : getEventListeners()) {
            kindList.addAll(Arrays.asList(eventListener.getEventKinds()));
        }
        if (subFilePaths != null) {
            for (Path subFilePath : subFilePaths) {
                List<FileMonitor.EventListener> eventListeners = getEventListeners(subFilePath);
                for (FileMonitor.EventListener eventListener : eventListeners) {
                    kindList.addAll(Arrays.asList(eventListener.getEventKinds()));
                }
            }
        }
        return kindList;
    }

    public void setWatching(WatchKey watchKey, Set<WatchEvent.Kind<Path>> events) {
        this.watchKey = watchKey;
        this.currentEvents = events;
    }

    /**
     * Both fields are cleared even when no key was held, so getCurrentEvents then returns an empty
     * set.
     */
    public void cancelWatch() {
        if (watchKey != null) {
            watchKey.cancel();
        }
        this.watchKey = null;
        this.currentEvents = null;
    }

    @NotNull
    public Set<WatchEvent.Kind<Path>> getCurrentEvents() {
        if (currentEvents == null) {
            return Collections.emptySet();
        }
        return currentEvents;
    }
}

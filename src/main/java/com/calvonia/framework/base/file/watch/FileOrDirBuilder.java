/*
 * Collects the watch settings for one path through chained setters: event kinds, optional per-kind
 * listeners, a catch-all listener, a depth and a file-only filter. finish then hands them to the
 * parent builder as one registration. The constructor checks the path against the parent's file
 * system, so every path of one parent shares a file system. finish needs at least one watch call
 * first, and getListener copies the kind map, so later builder changes leave an already built
 * listener unchanged.
 */
package com.calvonia.framework.base.file.watch;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import org.apache.commons.lang3.Validate;
import org.eclipse.collections.api.factory.Maps;
import org.eclipse.collections.api.map.ImmutableMap;

public class FileOrDirBuilder {

    private final IParentBuilder parent;
    private final Path rootPath;
    /**
     * Keys are the kinds to register; a null value means the kind is watched with no dedicated
     * listener, so its events reach only onAnyEvent.
     */
    private final Map<WatchEvent.Kind<?>, FileMonitorListener> watchKinds = new HashMap<>();
    /**
     * Passed unchanged to registerWatching; stays Integer.MAX_VALUE when depth is never called.
     */
    private int depth = Integer.MAX_VALUE;
    private FileMonitorListener onAnyEvent;
    private boolean fileOnly;

    FileOrDirBuilder(IParentBuilder parent, Path rootPath) {
        this.parent = parent;
        this.rootPath = rootPath;
        // This check runs before checkFs, which would otherwise fail inside
        // rootPath.getFileSystem() on a null path.
        if (rootPath == null) {
            throw new NullPointerException("[FileMonitor] 监听的文件或者目录为 NULL");
        }
        parent.checkFs(rootPath.getFileSystem());
    }

    public FileOrDirBuilder depth(int depth) {
        this.depth = depth;
        return this;
    }

    public FileOrDirBuilder watchCreate(Consumer<File> onCreate) {
        Validate.notNull(onCreate, "`onCreate` is not allow null");
        return watchKind(StandardWatchEventKinds.ENTRY_CREATE, ((event, file) -> onCreate.accept(file)));
    }

    public FileOrDirBuilder watchModify(Consumer<File> onModify) {
        Validate.notNull(onModify, "`onModify` is not allow null");
        return watchKind(StandardWatchEventKinds.ENTRY_MODIFY, ((event, file) -> onModify.accept(file)));
    }

    public FileOrDirBuilder watchDelete(Consumer<File> onDelete) {
        Validate.notNull(onDelete, "`onDelete` is not allow null");
        return watchKind(StandardWatchEventKinds.ENTRY_DELETE, ((event, file) -> onDelete.accept(file)));
    }

    public FileOrDirBuilder watchCreate(FileMonitorListener onCreate) {
        return watchKind(StandardWatchEventKinds.ENTRY_CREATE, onCreate);
    }

    public FileOrDirBuilder watchModify(FileMonitorListener onModify) {
        return watchKind(StandardWatchEventKinds.ENTRY_MODIFY, onModify);
    }

    public FileOrDirBuilder watchDelete(FileMonitorListener onDelete) {
        return watchKind(StandardWatchEventKinds.ENTRY_DELETE, onDelete);
    }

    /**
     * Casting null selects the FileMonitorListener overload, because the Consumer overload rejects
     * null; the kind is registered without a dedicated listener.
     */
    public FileOrDirBuilder watchCreate() {
        return watchCreate((FileMonitorListener) null);
    }

    public FileOrDirBuilder watchModify() {
        return watchModify((FileMonitorListener) null);
    }

    public FileOrDirBuilder watchDelete() {
        return watchDelete((FileMonitorListener) null);
    }

    public FileOrDirBuilder watchKind(WatchEvent.Kind<?> kind) {
        return watchKind(kind, null);
    }

    public FileOrDirBuilder watchKind(WatchEvent.Kind<?> kind, FileMonitorListener kindConsumer) {
        // Calling a watch method twice for the same kind replaces the earlier listener, even with
        // null.
        watchKinds.put(kind, kindConsumer);
        return this;
    }

    public FileOrDirBuilder fileOnly(boolean fileOnly) {
        this.fileOnly = fileOnly;
        return this;
    }

    public FileOrDirBuilder onAnyEvent(FileMonitorListener listener) {
        onAnyEvent = listener;
        return this;
    }

    MonitorKey finish() {
        if (watchKinds.isEmpty()) {
            throw new IllegalStateException("[FileMonitor] watch event kinds is empty");
        }
        // The kinds go over as an array, and the listener is the combined dispatcher built by
        // getListener.
        return parent.registerWatching(rootPath, depth, watchKinds.keySet().toArray(new WatchEvent.Kind[0]), getListener(fileOnly, watchKinds, onAnyEvent));
    }

    private FileMonitorListener getListener(boolean fileOnly, Map<WatchEvent.Kind<?>, FileMonitorListener> watchKind, FileMonitorListener userListener) {
        // Nulls are removed from a copy, so the immutable map holds only real listeners while
        // watchKinds itself keeps its null entries.
        Map<WatchEvent.Kind<?>, FileMonitorListener> copy = new HashMap<>(watchKind);
        copy.values().removeIf(Objects::isNull);
        ImmutableMap<WatchEvent.Kind<?>, FileMonitorListener> watchConsumer = Maps.immutable.ofMap(copy);
        return (event, file) -> {
            // With fileOnly set, events on anything that is not a regular file are dropped, except
            // deletes, because a deleted path makes isFile return false. Example: a created
            // subdirectory is skipped, but deleting it still passes through.
            if (fileOnly && event.kind() != StandardWatchEventKinds.ENTRY_DELETE && !file.isFile()) {
                return;
            }
            // The kind's own listener runs first, then the onAnyEvent listener, both with the same
            // event and file.
            FileMonitorListener listener = watchConsumer.get(event.kind());
            if (listener != null) {
                listener.onEvent(event, file);
            }
            if (userListener != null) {
                userListener.onEvent(event, file);
            }
        };

    }
}

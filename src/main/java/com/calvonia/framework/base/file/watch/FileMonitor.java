/*
 * Watches files and directory trees through one WatchService: callers register listeners for a
 * path, a depth and event kinds, and the monitor watches the nearest existing directories that
 * cover them. pathListeners maps each normalized absolute path to its listeners, and pathContext
 * maps each watched directory to its context; registration, unregistration and event handling
 * change both under updateLock. A thread started by start() takes watch keys, adjusts the watched
 * set as entries are created or deleted, and passes each event to listeners on the target path and
 * on every watched ancestor. Listener callbacks run on the single shared WORKER_THREAD in
 * submission order, and close() ends the loop by closing the service.
 */
package com.calvonia.framework.base.file.watch;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.stream.Stream;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.eclipse.collections.api.factory.Sets;
import org.eclipse.collections.api.set.MutableSet;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class FileMonitor {
    /**
     * 线程池设置为单线程,事件按提交顺序依次通知.
     */
    static final ScheduledExecutorService WORKER_THREAD =
            new ScheduledThreadPoolExecutor(1
                    , new BasicThreadFactory.Builder().namingPattern("fileMonitorWorker_%s").daemon(true).build());
    private static final Logger log = LoggerFactory.getLogger(FileMonitor.class);
    /**
     * Identity sentinel returned by isCanRegisterByParentDepth on success; any other result,
     * including null, means no ancestor's depth reaches the path.
     */
    private final static Object SUC = new Object();
    private final FileSystem fs;
    private final boolean daemon;
    /**
     * Keys are watched directories, normalized and absolute; a watched regular file is represented
     * by its parent directory's context.
     */
    private final Map<Path, FileWatchContext> pathContext = new HashMap<>();
    /**
     * Keys are the exact registered paths, which may not exist yet; a key is removed once its last
     * listener is unregistered.
     */
    private final Map<Path, List<EventListener>> pathListeners = new HashMap<>();
    private final Object updateLock = new Object();
    private final WatchService watchService;
    /**
     * Cleared by close(); the loop checks it before each take().
     */
    private volatile boolean running = true;
    private Thread runningThread;

    /**
     * The WatchService is created eagerly from fs, so an I/O failure surfaces here as an
     * UncheckedIOException.
     */
    FileMonitor(@NotNull FileSystem fs, boolean daemon) {
        this.fs = fs;
        this.daemon = daemon;
        this.watchService = newWatchService();
    }

    /**
     * 新建一个 FileMonitor , {@link FileMonitor#close()} 后无法开启.
     */
    public static FileMonitor create(@NotNull FileSystem fs, boolean daemon) {
        return new FileMonitor(fs, daemon);
    }

    /**
     * 注册一个监听器.
     * @param file 在以下文件环境注册的文件路径
     * @param builder 配置对象
     */
    public MonitorKey addWatch(@NotNull String file, @NotNull FileOrDirBuilderConsumer builder) {
        return addWatch(new File(file).toPath(), builder);
    }

    /**
     * 注册一个监听器.
     * @param path 在以下文件环境注册的文件
     * @param builder 配置对象
     */
    public MonitorKey addWatch(@NotNull Path path, @NotNull FileOrDirBuilderConsumer builder) {
        // Registration goes through the private Builder adapter, whose registerWatching delegates
        // to registerWatching0.
        FileOrDirBuilder t = new FileOrDirBuilder(new Builder(), path);
        builder.accept(t);
        return t.finish();
    }

    @NotNull
    private MonitorKey registerWatching0(Path path
            , int maxDepth
            , WatchEvent.Kind<Path>[] interestedEventKinds
            , FileMonitorListener listener) {
        if (interestedEventKinds.length == 0) {
            throw new IllegalArgumentException("interestedEventKinds is empty.");
        }
        // Identity check: the path must come from the same FileSystem instance that created
        // watchService.
        if (path.getFileSystem() != this.fs) {
            throw new IllegalStateException("[FileMonitor] 只接受特定的文件系统:" + this.fs);
        }
        Path absolutePath  = normalizePath(path);
        EventListener eventListener = new EventListener(absolutePath, maxDepth
                , listener, interestedEventKinds);
        synchronized (updateLock) {
            doRegisterPath(absolutePath, eventListener);
        }
        // The returned key removes this exact EventListener instance under the same lock, so
        // registering the same callback twice gives two independent registrations.
        return () -> {
            synchronized (updateLock) {
                unRegister(absolutePath, eventListener);
            }
        };
    }

    /**
     * Drops the listener, and the whole key once its list is empty, so hasEventListeners is
     * already false when the cleanup walks recheck which watched directories are still justified.
     */
    private void unRegister(Path path, EventListener needRemove) {
        pathListeners.computeIfPresent(path, (p, eventListeners) -> {
            eventListeners.remove(needRemove);
            if (eventListeners.isEmpty()) {
                return null;
            }
            return eventListeners;
        });
        // Only one of the next two calls does work: the parent walk runs when the path is gone,
        // the subdirectory walk when it still exists.
        unRegisterTheParent(path);
        unRegisterTheSubDir(path, needRemove);
    }

    private void unRegisterTheSubDir(Path path, EventListener needRemove) {
        if (!Files.exists(path)) {
            return;
        }
        // The walk goes to the listener's own depth: with depth 2 on /a, it rechecks /a itself,
        // its children and its grandchildren that have contexts.
        final int pathConfigDept = needRemove.pathWatchingDepth;
        //递归取消子路径的注册
        try (Stream<Path> walk = Files.walk(path, pathConfigDept)) {
            walk.filter(Files::isDirectory)
                    .filter((p) -> getContextOrNull(p) != null)
                    .filter(subPath -> !isPathCanWatch(subPath))
                    .forEach(subPath -> {
                        FileWatchContext old = cancelWatch(subPath);
                        if (old != null) {
                            log.debug("[FileMonitor] unRegister watching path:{} by unRegister of:{}  ConfigDept:{}"
                                    , old.path, path, pathConfigDept);
                        }
                    });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void unRegisterTheParent(Path path) {
        if (Files.exists(path)) {
            return;
        }
        Path parent = path.getParent();
        Path root = path.getRoot();
        //由于已经不存在，尝试取消该文件的父路径的注册
        for (; parent != null && !parent.equals(root); parent = parent.getParent()) {
            FileWatchContext context = getContextOrNull(parent);
            if (context != null && !isPathCanWatch(parent)) {
                FileWatchContext old = cancelWatch(parent);
                if (old != null) {
                    log.info("[FileMonitor] unRegister watching path:{} by subDirUnRegister {} "
                            , old.path, path);
                }
            }
        }
    }

    /**
     * Removes the context before cancelling its watch, and returns null when the path was not
     * watched, so callers log only real removals.
     */
    private FileWatchContext cancelWatch(Path path) {
        FileWatchContext oldContext = this.pathContext.remove(path);
        if (oldContext != null) {
            oldContext.cancelWatch();
        }
        return oldContext;
    }

    private void doRegisterPath(Path path, EventListener eventListener) {
        // The listener is recorded first, so getMaxDepth and isPathCanWatch already see it during
        // the registration steps below.
        this.pathListeners.computeIfAbsent(path, (p) -> new ArrayList<>()).add(eventListener);
        if (!Files.exists(path)) {
            registerNotExistsPath(path);
        } else {
            registerExistsPath(path);
        }
    }

    private void registerExistsPath(Path path) {
        FileWatchContext context;
        // A file cannot be watched on its own, so its parent directory is watched and the file is
        // recorded as a sub-file of that context.
        if (Files.isRegularFile(path)) {
            //监听的是一个文件，需要监听其父文件夹
            Path pathFileName = path.getFileName();
            if (pathFileName == null) {
                throw new NullPointerException("[FileMonitor] 监听的路径无法获取文件名字: path:" + path);
            }
            context = getOrCreateContext(path.getParent());
            context.addSubFiles(path);
        } else if (Files.isDirectory(path)) {
            context = getOrCreateContext(path);
        } else {
            throw new IllegalArgumentException("[FileMonitor] path:" + path + " is not file or dir");
        }
        // Also watches subdirectories that fall within the listeners' depth below the context
        // directory.
        registerWatchingByDepth(context);
    }

    /**
     * Example: registering /data/a/b while only /data exists climbs to /data/a, then /data, and
     * watches /data so that the later creation of a can be seen.
     */
    private void registerNotExistsPath(Path path) {
        //往上寻找已经存在的父路径
        Path parent = path;
        Path root = parent.getRoot();
        do {
            parent = parent.getParent();
        } while (parent != null && !parent.equals(root) && !Files.exists(parent));
        //人为指定监听器无法监听到文件系统的根目录，无论如何都会结束
        if (parent != null) {
            registerCurPath(parent);
        }
    }

    private FileWatchContext getOrCreateContext(Path targetPath) {
        return pathContext.computeIfAbsent(targetPath
                , (path) -> new FileWatchContext(path, this));
    }

    private FileWatchContext getContextOrNull(Path watchPath) {
        return pathContext.get(watchPath);
    }

    private void registerWatchingByDepth(FileWatchContext context) {
        final Path path = context.path;
        registerCurPath(context);
        try {
            // The directory itself counts as level one: maxDepth 1 gives a walk depth of 0, which
            // yields only the path and adds nothing, while maxDepth 3 registers subdirectories up
            // to two levels down; with no listeners, maxDepth 0 becomes -1 and the walk is
            // skipped.
            int maxDepth = getMaxDepth(context.path) - 1;
            if (maxDepth < 0) {
                return;
            }
            try (Stream<Path> walk = Files.walk(path, maxDepth)) {
                walk.filter(Files::isDirectory)
                        .filter(dir -> !path.equals(dir))
                        .forEach(this::registerCurPath);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void registerCurPath(Path path) {
        registerCurPath(getOrCreateContext(path));
    }

    /**
     * Registers with the union of the kinds wanted by this context and every ancestor context,
     * plus create and delete, so that changes to the tree can be tracked.
     */
    private void registerCurPath(FileWatchContext context) {
        final Path path = context.path;
        try {
            final MutableSet<WatchEvent.Kind<Path>> events = Sets.mutable.empty();
            FileWatchContext cur = context;
            do {
                Set<WatchEvent.Kind<Path>> interestedEvents = cur.getInterestedEventKinds();
                if (interestedEvents != null) {
                    events.addAll(interestedEvents);
                }
                cur = getParentContext(cur.path);
            } while (cur != null);
            //子文件的创建删除事件
            events.add(StandardWatchEventKinds.ENTRY_DELETE);
            events.add(StandardWatchEventKinds.ENTRY_CREATE);
            // Example: current {CREATE, DELETE} and an ancestor wanting MODIFY give diff {MODIFY},
            // so the old key is cancelled and the path is registered again; a union that is
            // already covered returns early, so fewer kinds never cause a re-registration.
            if (!context.getCurrentEvents().isEmpty()) {
                final MutableSet<WatchEvent.Kind<Path>> diff = events.clone();
                diff.removeAll(context.getCurrentEvents());
                if (diff.isEmpty()) {
                    return;
                }
                log.info("[FileMonitor] unRegister watching path {} 有新增事件:{}", path, diff);
                //先取消注册，再以最新的兴趣事件重新注册一次；
                context.cancelWatch();
            }
            final WatchKey watchKey = path.register(this.watchService
                    , events.toArray(new WatchEvent.Kind[0]));
            context.setWatching(watchKey, events);
            log.info("[FileMonitor] register watching path {}", path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private WatchService newWatchService() {
        try {
            return this.fs.newWatchService();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 开启当前的监控器.
     */
    public FileMonitor start() {
        // Does nothing while a thread is set; the loop clears the field when it ends.
        if (this.runningThread != null) {
            return this;
        }
        this.runningThread = newThread();
        this.runningThread.start();
        return this;
    }

    protected Thread newThread() {
        Thread thread = new Thread(this::process);
        thread.setName("file-monitor");
        // With daemon false, the monitor thread keeps the JVM alive until close() ends the loop.
        thread.setDaemon(daemon);
        return thread;
    }

    /**
     * 关闭当前的监控器.
     */
    public void close() {
        // Closing the service makes a blocked take() throw ClosedWatchServiceException, which ends
        // the loop; a closed service cannot be reopened.
        this.running = false;
        try {
            this.watchService.close();
        } catch (IOException e) {
            log.error("[FileMonitor] watchService 关闭异常", e);
        }
    }

    /**
     * 翻译并处理WatchEvent.
     */
    private void process() {
        //noinspection ConstantConditions
        while (this.running) {
            try {
                // Blocks until the first key is ready, then drains the other queued keys before
                // checking running again.
                WatchKey key = this.watchService.take();
                do {
                    processKey(key);
                } while ((key = this.watchService.poll()) != null);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                log.error("[FileMonitor] 文件监控发生异常: Interrupted:", e);
                break;
            } catch (ClosedWatchServiceException e) {
                // Thrown after close(), so the loop simply stops.
                break;
            } catch (Exception e) {
                // Other failures are logged and the loop keeps running, so one bad batch does not
                // stop monitoring.
                log.error("[FileMonitor] 文件监控发生异常: ", e);
            }
        }
        this.runningThread = null;
    }

    private void processKey(WatchKey watchKey) {
        try {
            List<WatchEvent<?>> events = watchKey.pollEvents();
            //noinspection unchecked
            handleEvents((Path) watchKey.watchable(), (List<WatchEvent<Path>>) (List<?>) events);
        } finally {
            // Reset in finally: a key that is not reset is never queued again, so a failure while
            // handling would otherwise silence that directory.
            watchKey.reset();
        }
    }

    protected void handleEvents(Path watchPath, List<WatchEvent<Path>> events) {
        // Normalized so that it matches the keys in pathContext.
        watchPath = normalizePath(watchPath);
        FileWatchContext context;
        synchronized (updateLock) {
            // The context is looked up once, before the events change the watched set, and is
            // where ancestor notification starts.
            context = getContextOrNull(watchPath);
        }
        log.debug("[FileMonitor] handleEvents:{} eventsSize:{}", watchPath, events.size());
        for (WatchEvent<Path> event : events) {
            Path targetPath = normalizePath(watchPath.resolve(event.context()));
            if (log.isDebugEnabled()) {
                log.debug("[FileMonitor] eventTarget:{} kind:{}", targetPath, event.kind().name());
            }
            // For each event, the update to the watched set and the dispatch both happen under the
            // lock, so a registration cannot interleave between them.
            synchronized (updateLock) {
                if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                    //文件被创建
                    onEntityCreate(targetPath);
                } else if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
                    //文件被删除
                    onEntityDelete(targetPath);
                }
                onEvent(event, targetPath, context);
            }
        }
        if (!Files.exists(watchPath)) {
            //被监听的目录本身已被删除
            synchronized (updateLock) {
                onEntityDelete(watchPath);
            }
        }
    }

    private Path normalizePath(Path path) {
        return path.toAbsolutePath().normalize();
    }

    private void onEntityCreate(Path targetPath) {
        // The parent context is read before any registration, so the check at the end sees the
        // parent as it was watched before this event.
        final FileWatchContext parentContext = getContextOrNull(targetPath.getParent());
        if (Files.isDirectory(targetPath)) {
            if (isPathCanWatch(targetPath)) {
                registerCurPath(targetPath);
            } else {
                log.info("[FileMonitor] register SKIP watching path {} ", targetPath);
            }
        }
        // A new regular file is handled only when a listener is registered on exactly that path;
        // its parent is then registered again in case the union of kinds has grown.
        if (parentContext != null && Files.isRegularFile(targetPath) && hasEventListeners(targetPath)) {
            parentContext.addSubFiles(targetPath);
            registerCurPath(parentContext);
            log.info("[FileMonitor] watch File {} ", targetPath);
        }
        // 对于创建的父文件夹进行检测，如果有必要则取消监听
        if (parentContext != null && !isPathCanWatch(parentContext.path)) {
            final FileWatchContext old = cancelWatch(parentContext.path);
            if (old != null) {
                log.info("[FileMonitor] unRegister watching path:{} by checkParent", parentContext.path);
            }
        }
    }
    // 该目录下有监听器没有注册的子目录
    private boolean isAnySubPathNotWatch(Path targetPath) {
        // True when some registered path is this directory or lies below it but has no context, so
        // it is missing and this directory may stand in for it; startsWith compares whole name
        // elements, so /ab is not under /a.
        boolean isAnySubPathNotWatch = false;
        //判断 目录中是否有注册监听器，并且没用子目录注册监听器
        for (Path path : this.pathListeners.keySet()) {
            boolean isMeOrSubPath = path.equals(targetPath) || path.startsWith(targetPath);
            if (isMeOrSubPath && !pathContext.containsKey(path)) {
                //该监听器以该目录为基准，但是以子目录未被注册，所以target path需要被注册
                isAnySubPathNotWatch = true;
                break;
            }
        }
        return isAnySubPathNotWatch;
    }

    private void onEntityDelete(Path targetPath) {
        targetPath = normalizePath(targetPath);
        // A deleted entry's own watch is dropped first; for a regular file this finds no context
        // and does nothing.
        final FileWatchContext oldContext = cancelWatch(targetPath);
        if (oldContext != null) {
            log.info("[FileMonitor] unRegister watching path:{} by EntityDelete", targetPath);
        }
        Path parent = targetPath.getParent();
        //对于其父路径如果需要被监控，则重新注册
        if (isPathCanWatch(parent)) {
            registerCurPath(parent);
        }
    }

    /**
     * Checks three reasons in order: listeners on the path itself, a registered path at or below
     * it with no context, or an ancestor whose listener depth reaches it.
     */
    private boolean isPathCanWatch(Path targetPath) {
        boolean canWatch = hasEventListeners(targetPath);
        log.info("[FileMonitor] isPathCanWatch path:{} CanWatch:{} [hasEventListeners]", targetPath, canWatch);
        if (canWatch) {
            return true;
        }
        canWatch = isAnySubPathNotWatch(targetPath);
        log.info("[FileMonitor] isPathCanWatch path:{} CanWatch:{} [anySubPathNotWatch]", targetPath, canWatch);
        if (canWatch) {
            //由于未知子目录被删除，需要父目录去监听；
            return true;
        }
        Object debugInfoOrSuc = isCanRegisterByParentDepth(targetPath);
        canWatch = debugInfoOrSuc == SUC;
        log.info("[FileMonitor] isPathCanWatch path:{} CanWatch:{} [ByParentDepth] debugPath:{} "
                , targetPath, canWatch, canWatch ? null : debugInfoOrSuc);
        return canWatch;
    }

    /**
     * Walks the ancestors below the root; an ancestor covers the path when its largest listener
     * depth exceeds the distance, so /a with depth 2 covers /a/b (2-1>0) but not /a/b/c (2-2=0).
     * On failure it returns a map of the ancestors with positive depth, which is filled only at
     * debug level and is otherwise null.
     */
    private Object isCanRegisterByParentDepth(Path targetPath) {
        boolean isCanWatch = false;
        Path parent = targetPath.getParent();
        Path root = targetPath.getRoot();
        Map<Path, Integer> pathAndDepthDebug = null;
        while (parent != null && !root.equals(parent)) {
            int depth = getDepth(parent, targetPath);
            int maxDepth = getMaxDepth(parent);
            if (log.isDebugEnabled() && maxDepth > 0) {
                //如果出现问题,将导致监听器无法注册的监听路径信息输出
                if (pathAndDepthDebug == null) {
                    pathAndDepthDebug = new HashMap<>(1);
                }
                pathAndDepthDebug.put(parent, maxDepth);
            }
            isCanWatch = maxDepth - depth > 0;
            if (isCanWatch) {
                break;
            }
            parent = parent.getParent();
        }
        if (!isCanWatch) {
            return pathAndDepthDebug;
        } else {
            return SUC;
        }
    }


    /**
     * Largest depth among the listeners registered exactly on path, or 0 when there are none;
     * listeners on ancestors are not considered.
     */
    public int getMaxDepth(Path path) {
        int maxDepth = 0;
        final List<EventListener> list = getEventListeners(path);
        if (!CollectionUtils.isEmpty(list)) {
            for (EventListener listener : list) {
                maxDepth = Math.max(listener.pathWatchingDepth, maxDepth);
            }
        }
        return maxDepth;
    }

    /**
     * Counts the name elements from parent to target: /a to /a/b/c relativizes to b/c, which gives
     * 2.
     */
    private int getDepth(Path parentPath, Path targetPath) {
        if (parentPath.equals(targetPath)) {
            return 0;
        }
        return parentPath.relativize(targetPath).getNameCount();
    }

    /**
     * 将事件通知给目标路径及其各级父路径上的监听器.
     * @see WatchEvent
     * @see StandardWatchEventKinds
     */
    protected final void onEvent(WatchEvent<Path> event, Path targetPath, FileWatchContext context) {
        if (StandardWatchEventKinds.OVERFLOW.equals(event.kind())) {
            return;
            // 不会监听该事件,所以不应该通知。
        }
        final File targetFile = targetPath.toFile();
        // 子目录的事件会被一级一级推送上去
        {
            final List<EventListener> eventListeners = getEventListeners(targetPath);
            //对自己的事件监听器通知(不管 context的 depth)
            for (EventListener l : eventListeners) {
                l.onEvent(event, targetFile);
            }
        }
        //对父级目录的事件递归检查
        while (context != null) {
            final Path contextPath = context.path;
            final int depth = getDepth(contextPath, targetPath);
            final List<EventListener> listeners = getEventListeners(contextPath);
            for (EventListener listener : listeners) {
                // 事件深度超出监听深度时仅记录日志，监听器仍会收到通知
                if (depth > listener.pathWatchingDepth) {
                    log.info("[FileMonitor] SkipNoticePathEvent  depth not math: currentDepth:{}, watchDepth:{}"
                            , depth, listener.pathWatchingDepth);
                }
                listener.onEvent(event, targetFile);
            }
            context = getParentContext(contextPath);
        }
    }

    @NotNull
    List<EventListener> getEventListeners(Path targetPath) {
        //noinspection SuspiciousMethodCalls
        final List<EventListener> listeners = this.pathListeners.get(targetPath);
        if (listeners == null) {
            return Collections.emptyList();
        } else {
            return listeners;
        }
    }

    boolean hasEventListeners(Path targetPath) {
        return !getEventListeners(targetPath).isEmpty();
    }

    /**
     * Returns the nearest ancestor that has a context, skipping gaps that are not watched; it
     * stops before the root, so the root's context is never returned.
     */
    private FileWatchContext getParentContext(Path curPath) {
        Path root = curPath.getRoot();
        do {
            Path parent = curPath.getParent();
            if (parent == null || parent.equals(root)) {
                return null;
            }
            FileWatchContext context = getContextOrNull(parent);
            if (context != null) {
                return context;
            }
            curPath = parent;
        } while (true);
    }

    /**
     * A single registration of path, depth, callback and kinds; it has no equals override, so
     * unRegister removes exactly this instance.
     */
    static class EventListener {
        final int pathWatchingDepth;
        private final Path path;
        private final FileMonitorListener listener;
        private final WatchEvent.Kind<Path>[] eventKinds;

        private EventListener(Path path
                , int pathWatchingDepth
                , FileMonitorListener listener
                , WatchEvent.Kind<Path>[] eventKinds) {
            this.path = path;
            this.pathWatchingDepth = pathWatchingDepth;
            this.listener = listener;
            this.eventKinds = eventKinds;
        }

        /**
         * 出现事件通知.
         * @param event 事件
         * @param file 变化文件
         */
        public void onEvent(WatchEvent<Path> event, File file) {
            if (!isInterestEvent(event.kind())) {
                return;
            }
            // Dispatch goes to the single worker thread, so callbacks run off the monitor thread
            // one at a time in submission order, and a slow callback delays all the others.
            WORKER_THREAD.execute(() -> notifyEvent(event, file));
        }

        private void notifyEvent(WatchEvent<Path> event, File file) {
            try {
                this.listener.onEvent(event, file);
            } catch (Exception e) {
                log.error(String.format("[FileMonitor] file listener notify error! curListenerPath: %s eventKind: %s file: %s"
                        , this.path, event.kind(), file), e);
            }
        }

        private boolean isInterestEvent(WatchEvent.Kind<?> event) {
            if (this.eventKinds == null) {
                return false;
            }
            for (WatchEvent.Kind<Path> kind : this.eventKinds) {
                // Kinds are compared by identity, which matches the shared StandardWatchEventKinds
                // constants.
                if (kind == event) {
                    return true;
                }
            }
            return false;
        }

        public WatchEvent.Kind<Path>[] getEventKinds() {
            return eventKinds;
        }
    }

    /**
     * Adapter that gives FileOrDirBuilder this monitor's file system and its registration method.
     */
    private class Builder implements IParentBuilder {
        @Override
        public FileSystem getFs0() {
            return FileMonitor.this.fs;
        }

        @Override
        public MonitorKey registerWatching(Path path
                , int maxDepth
                , WatchEvent.Kind<Path>[] interestedEventKinds
                , FileMonitorListener listener) {
            return FileMonitor.this.registerWatching0(path, maxDepth, interestedEventKinds, listener);
        }
    }
}

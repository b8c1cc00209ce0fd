/*
 * Exercises FileMonitor on a temporary folder. Each test starts a fresh monitor, registers watches
 * through builder callbacks, changes files, then polls until a listener has recorded the expected
 * file. Listeners run on other threads, so results go into concurrent collections. Also covered
 * are batched creates, watches on paths that don't exist yet, cancelling, events passed in by
 * hand, and the monitor and worker threads.
 */
package com.calvonia.framework.base.file.watch;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FileMonitorTest {
    @TempDir
    Path dir;
    private FileMonitor monitor;

    @BeforeEach
    void setUp() {
        // Each test gets its own running monitor; tearDown closes it so no watcher outlives its
        // temporary folder.
        monitor = FileMonitor.create(FileSystems.getDefault(), true).start();
    }

    @AfterEach
    void tearDown() {
        monitor.close();
    }

    /**
     * Polls every 20 ms and fails once 5 seconds pass without the condition turning true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "no event within 5s");
            Thread.sleep(20);
        }
    }

    @Test
    void modifyOfAWatchedFileIsSeen() throws Exception {
        Path file = Files.writeString(dir.resolve("a.txt"), "1");
        Set<File> modified = ConcurrentHashMap.newKeySet();
        // The watch is added after the file exists, so only the later write should be reported.
        monitor.addWatch(file, builder -> builder.watchModify(modified::add));
        Files.writeString(file, "2");
        await(() -> modified.contains(file.toFile()));
    }

    @Test
    void folderWatchSeesFilesOfLaterSubFoldersAndFileOnlySkipsFolders() throws Exception {
        Set<File> files = ConcurrentHashMap.newKeySet();
        Set<File> all = ConcurrentHashMap.newKeySet();
        Set<File> deleted = ConcurrentHashMap.newKeySet();
        // Two watches share one folder. The first reports files only and records deletes; the
        // second records every create, folders included.
        monitor.addWatch(dir, builder -> builder.fileOnly(true).watchCreate().watchDelete(deleted::add).onAnyEvent((event, file) -> files.add(file)));
        monitor.addWatch(dir, builder -> builder.watchCreate(all::add));
        Path sub = Files.createDirectory(dir.resolve("sub"));
        // Waits until the sub folder has been seen, so the next file is created after the monitor
        // knows the folder.
        await(() -> all.contains(sub.toFile()));
        Path file = Files.createFile(sub.resolve("b.txt"));
        await(() -> files.contains(file.toFile()));
        // fileOnly(true) kept the folder out of the first listener.
        assertFalse(files.contains(sub.toFile()));
        Files.delete(file);
        await(() -> deleted.contains(file.toFile()));
        // Adding a depth(1) watch to a folder that already carries these watches throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> monitor.addWatch(dir, builder -> builder.depth(1)));
    }

    @Test
    void batchMergedFileHandsNewFilesOverInOneBatch() throws Exception {
        List<Set<File>> batches = new CopyOnWriteArrayList<>();
        // Creates with no new event for 500 ms should be merged and handed over as one set.
        monitor.addWatch(dir, builder -> builder.watchCreate(
                FileMonitorListeners.batchMergedFile("test", BatchStrategy.afterNoEvent(500), batches::add)));
        Path a = Files.createFile(dir.resolve("a.txt"));
        Path b = Files.createFile(dir.resolve("b.txt"));
        await(() -> !batches.isEmpty());
        // Both files arrive together in the first batch.
        assertEquals(Set.of(a.toFile(), b.toFile()), batches.get(0));
    }

    @Test
    void fileCreatedAfterItsWatchGetsModifyEvents() throws Exception {
        // The file doesn't exist yet; the watch must still work once it appears.
        Path later = dir.resolve("later.txt");
        List<String> seen = new CopyOnWriteArrayList<>();
        monitor.addWatch(later, builder -> builder.watchCreate(file -> seen.add("create")).watchModify(file -> seen.add("modify")));
        Files.writeString(later, "1");
        await(() -> seen.contains("create"));
        // Appending after the create must give a modify event on the same watch.
        Files.writeString(later, "2", StandardOpenOption.APPEND);
        await(() -> seen.contains("modify"));
    }

    @Test
    void cancelOfAMissingPathDoesNotThrow() {
        // The path doesn't exist, yet cancelling its key must still succeed.
        MonitorKey key = monitor.addWatch(dir.resolve("later.txt"), FileOrDirBuilder::watchCreate);
        assertDoesNotThrow(key::cancel);
    }

    @Test
    void cancelKeepsAnotherListenersWatchOnAnAncestor() throws Exception {
        Set<File> created = ConcurrentHashMap.newKeySet();
        monitor.addWatch(dir, builder -> builder.depth(1).watchCreate(created::add));
        // A watch on a missing nested path is cancelled at once; that cancel must leave the
        // depth(1) watch on dir working.
        monitor.addWatch(dir.resolve("d").resolve("later.txt"), FileOrDirBuilder::watchCreate).cancel();
        Path file = Files.createFile(dir.resolve("new.txt"));
        await(() -> created.contains(file.toFile()));
    }

    @Test
    void eventsOfACancelledFolderDoNotThrow() {
        // The watch on dir is cancelled before a create event is handed in directly.
        monitor.addWatch(dir, FileOrDirBuilder::watchCreate).cancel();
        // A minimal create event for new.txt, fed straight into handleEvents without any real file
        // system change.
        WatchEvent<Path> created = new WatchEvent<>() {
            public Kind<Path> kind() { return StandardWatchEventKinds.ENTRY_CREATE; }
            public int count() { return 1; }
            public Path context() { return Path.of("new.txt"); }
        };
        assertDoesNotThrow(() -> monitor.handleEvents(dir, List.of(created)));
    }

    @Test
    void interruptEndsTheMonitorThread() throws Exception {
        // newThread() returns an unstarted monitor thread; an interrupt must end it within 5
        // seconds.
        Thread thread = monitor.newThread();
        thread.start();
        thread.interrupt();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    void workerThreadsDoNotKeepTheJvmAlive() throws Exception {
        // The task reports whether the worker thread running it is a daemon.
        assertTrue(FileMonitor.WORKER_THREAD.submit(() -> Thread.currentThread().isDaemon()).get());
    }
}

/*
 * Factory helpers that turn plain consumers into BatchFileMonitorListener instances. batch
 * captures the name, strategy and callback in an anonymous subclass, and batchMergedFile builds on
 * batch by collapsing each delivered event list into the set of files it touched. How events are
 * grouped into batches is left to BatchFileMonitorListener and the given BatchStrategy.
 */
package com.calvonia.framework.base.file.watch;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.NotNull;

public final class FileMonitorListeners {

    private FileMonitorListeners() {
    }

    /**
     * Throws a Validate exception when name is blank or either other argument is null, so the
     * returned listener never holds a null callback.
     */
    public static BatchFileMonitorListener batch(@NotNull String name, @NotNull BatchStrategy batchStrategy, @NotNull Consumer<List<Pair<WatchEvent<Path>, File>>> onBatchEvent) {
        Validate.notBlank(name, "'name' must notBlank");
        Validate.notNull(batchStrategy, "`batchStrategy` must > 0");
        Validate.notNull(onBatchEvent, "`onBatchEvent` must not null");
        return new BatchFileMonitorListener() {
            @Override
            protected BatchStrategy getBatchStrategy() {
                return batchStrategy;
            }

            @Override
            protected String getListenerName() {
                return name;
            }

            @Override
            protected void onBatchEvent(List<Pair<WatchEvent<Path>, File>> events) {
                onBatchEvent.accept(events);
            }
        };
    }

    public static BatchFileMonitorListener batchMergedFile(@NotNull String name, @NotNull BatchStrategy batchStrategy, @NotNull Consumer<Set<File>> onBatchEvent) {
        return batch(name, batchStrategy, events -> {
            // A null or empty batch is dropped without calling the consumer.
            if (CollectionUtils.isEmpty(events)) {
                return;
            }
            // LinkedHashSet keeps first-seen order and drops repeats, so events [modify a, create
            // b, modify a] reach the consumer as {a, b}.
            LinkedHashSet<File> eventTempFile = new LinkedHashSet<>();
            for (Pair<WatchEvent<Path>, File> event : events) {
                eventTempFile.add(event.getValue());
            }
            onBatchEvent.accept(eventTempFile);
        });
    }

}

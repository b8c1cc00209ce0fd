/*
 * Coalesces bursts of file events into batches: each event passed to onEvent is appended to a
 * pending list, and a flush is scheduled on FileMonitor's shared single worker thread after
 * batchStrategy.timeMill milliseconds. The flush swaps in a fresh list and hands the old one to
 * the subclass's onBatchEvent, so events arriving after the swap start the next batch. With
 * AFTER_NO_EVENT every event cancels and reschedules the flush, while AFTER_FIRST_EVENT schedules
 * only on the first event of a batch.
 */
package com.calvonia.framework.base.file.watch;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 一个批量FileListener的包装器，解决文件变动时多次通知监听器变更；
 *
 * 1. 使用时需要主要管理所有具有相同功能的`listener`; Note：例如，监听同一个文件的 change事件的所有监听器。
 * 2. 推荐使用`BatchStrategy.afterNoEvent`， 该方法适用于绝大多数场景。
 * 3. 使用`BatchStrategy.afterFirstEven`时，一定要注意关联了哪些文件，并且严格保证它们的调用顺序。
 */
public abstract class BatchFileMonitorListener implements FileMonitorListener {
    private static final Logger log = LoggerFactory.getLogger(BatchFileMonitorListener.class);

    private final BatchStrategy batchStrategy;
    private AtomicReference<List<Pair<WatchEvent<Path>, File>>> eventTmp;
    private ScheduledFuture<?> schedule;


    /**
     * getBatchStrategy runs here, before any subclass field initializers, so its result must not
     * depend on subclass instance fields; a null result fails construction.
     */
    protected BatchFileMonitorListener() {
        this.batchStrategy = getBatchStrategy();
        Validate.notNull(batchStrategy, "`batchStrategy` is NULL");
    }

    @Override
    public final void onEvent(WatchEvent<Path> event, File file) {
        List<Pair<WatchEvent<Path>, File>> eventTmpList = getEventTmpList();
        eventTmpList.add(Pair.of(event, file));
        switch (batchStrategy.strategy) {
            case AFTER_NO_EVENT:
                // Debounce: with timeMill 500 and events at 0, 200 and 400 ms, each one
                // reschedules, so a single flush at 900 ms receives all three; cancel(false) does
                // not interrupt a flush that is already running.
                if (schedule != null) {
                    schedule.cancel(false);
                }
                scheduleFireEvent(event, file);
                break;
            case AFTER_FIRST_EVENT:
                // A size of one means the list was empty before this add, so this is the first
                // event since the last flush; with timeMill 500 and events at 0, 200 and 400 ms,
                // one flush at 500 ms receives all three.
                final boolean isFirstEvent = eventTmpList.size() == 1;
                if (isFirstEvent) {
                    scheduleFireEvent(event, file);
                }
                break;
        }
    }

    private void scheduleFireEvent(WatchEvent<Path> event, File file) {
        if (log.isDebugEnabled()) {
            log.debug("[FileMonitor] start scheduleFireEvent  batchStrategy:{}  ListenerName:{} curEvent:{} curFile:{}"
                    , batchStrategy,getListenerName(),event.kind(), file.getAbsolutePath());
        }
        schedule = FileMonitor.WORKER_THREAD.schedule(this::executeDelayEvent
                , batchStrategy.timeMill, TimeUnit.MILLISECONDS);
    }

    private List<Pair<WatchEvent<Path>, File>> getEventTmpList() {
        if (eventTmp == null) {
            eventTmp = new AtomicReference<>();
            eventTmp.set(new LinkedList<>());
        }
        return eventTmp.get();
    }

    private void executeDelayEvent() {
        //捕获批量回调抛出的异常，只记录日志，不向外抛出
        try {
            // The list is swapped atomically, so an event added after this point belongs to the
            // next batch and is not lost.
            List<Pair<WatchEvent<Path>, File>> old = this.eventTmp.getAndSet(new LinkedList<>());
            onBatchEvent(old);
        } catch (Exception e) {
            log.error("[FileMonitor] 通知事件执行出错:listenerName: " + getListenerName(), e);
        }
    }

    /**
     * 当前监听器描述信息.
     */
    protected abstract String getListenerName();

    /**
     * 获取批量时间策略.
     */
    protected abstract BatchStrategy getBatchStrategy();

    /**
     *  批量事件执行.
     */
    protected abstract void onBatchEvent(List<Pair<WatchEvent<Path>, File>> batchEvents);



    enum TimeStrategy {
        /**
         *  计时从批量中第一个事件触发后开始计时.
         */
        AFTER_FIRST_EVENT,
        /**
         * 计时从批量中最后一个事件触发后开始计时
         */
        AFTER_NO_EVENT,    //当一段时间后没有新增事件，则会触发一次
    }
}

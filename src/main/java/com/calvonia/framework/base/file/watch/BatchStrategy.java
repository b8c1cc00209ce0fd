/*
 * Pairs a delay in milliseconds with a TimeStrategy; the private constructor limits creation to
 * the two factories, and BatchFileMonitorListener reads both package-private fields directly.
 */
package com.calvonia.framework.base.file.watch;

public final class BatchStrategy {
      /**
       * Used as the scheduling delay; zero or a negative value makes the flush run as soon as the
       * worker thread is free.
       */
      final int timeMill;
      final BatchFileMonitorListener.TimeStrategy strategy;

    private BatchStrategy(int timeMill, BatchFileMonitorListener.TimeStrategy strategy) {
        this.timeMill = timeMill;
        this.strategy = strategy;
    }

    /**
     * 首次接收到事件后开始计时.
     * @param timeMill 毫秒时间
     */
    public static BatchStrategy afterFirstEven(int timeMill) {
        return new BatchStrategy(timeMill, BatchFileMonitorListener.TimeStrategy.AFTER_FIRST_EVENT);
    }

    /**
     * 持续监听到事件后开始计时（如果在此时间内无事件，则进行批处理）.
     * @param timeMill 毫秒时间
     */
    public static BatchStrategy afterNoEvent(int timeMill) {
        return new BatchStrategy(timeMill, BatchFileMonitorListener.TimeStrategy.AFTER_NO_EVENT);
    }

    @Override
    public String toString() {
        return "BatchStrategy{" +
                "timeMill=" + timeMill +
                ", strategy=" + strategy +
                '}';
    }
}

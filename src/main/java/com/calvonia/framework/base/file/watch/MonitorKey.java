/*
 * Handle returned for each registration, through which that registration can be cancelled.
 */
package com.calvonia.framework.base.file.watch;

public interface MonitorKey {

    void cancel();
}

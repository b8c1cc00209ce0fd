/*
 * Callback that configures one FileOrDirBuilder for a watched path.
 */
package com.calvonia.framework.base.file.watch;

@FunctionalInterface
public interface FileOrDirBuilderConsumer {

    void accept(FileOrDirBuilder builder);
}

/*
 * Indexes every file in a directory tree by its file name, after optional conversion, wrapping
 * each file as a Spring FileSystemResource.
 */
package com.calvonia.framework.base.file;

import java.io.File;
import java.util.Collection;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.Nullable;
import org.springframework.core.io.FileSystemResource;

/**
 * 递归缓存绝对路径目录下的文件资源
 */
public class AbsoluteCacheFiles extends BaseCacheFiles {

    public AbsoluteCacheFiles(String absolutePath, @Nullable UnaryOperator<String> fileNameConverter) {
        // The null extension filter accepts files of any extension, and true makes the listing
        // descend into subdirectories.
        Collection<File> files = FileUtils.listFiles(new File(absolutePath), null, true);
        initCache(files.stream().map(FileSystemResource::new).collect(Collectors.toList()), fileNameConverter);
    }
}

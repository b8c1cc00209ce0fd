/*
 * Finds every classpath resource, across all classpath roots, whose path ends with the given
 * suffix, and indexes the results by converted file name.
 */
package com.calvonia.framework.base.file;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.function.UnaryOperator;

import org.jetbrains.annotations.Nullable;
import org.springframework.core.io.Resource;

/**
 * 扫描构造函数入参的文件后缀的资源
 */
public class ClasspathSuffixCacheFiles extends BaseCacheFiles {

    public ClasspathSuffixCacheFiles(String suffix, @Nullable UnaryOperator<String> fileNameConverter) {
        try {
            String path = "classpath*:" + "**/**" + suffix;
            Resource[] resources = ResourceSearchHelper.search(path);
            initCache(Arrays.asList(resources), fileNameConverter);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

/*
 * Looks up resources by file name, first in directories registered as absolute paths, in the order
 * they were added, then among classpath resources that share the name's extension. The classpath
 * index for each extension is built on its first lookup and kept until clearCache. The shared
 * converter keys both kinds of entries by the part after the last '#'. Directories named by the
 * resource.absolutePath property are registered when the class loads.
 */
package com.calvonia.framework.base.file;

import com.calvonia.framework.base.debug.SystemOut;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.collections.api.factory.Lists;
import org.eclipse.collections.api.list.ListIterable;
import org.eclipse.collections.api.list.MutableList;
import org.jetbrains.annotations.NotNull;
import org.springframework.core.io.Resource;

/**
 * 将多来源的文件资源统一封装读取, 先查绝对路径, 再查classpath
 */
public class ResourceUtil {
    public static final String ABSOLUTE_PATH_KEY = "resource.absolutePath";

    /**
     * A synchronized list; findAbsolute iterates over a snapshot taken by toList, so concurrent
     * addAbsolutePath calls do not change a lookup already under way.
     */
    private static final MutableList<AbsoluteCacheFiles> ABSOLUTE_CACHE_FILES = Lists.mutable.<AbsoluteCacheFiles>empty().asSynchronized();
    private static final ConcurrentHashMap<String, ClasspathSuffixCacheFiles> CLASSPATH_SUFFIX_CACHE_MAP = new ConcurrentHashMap<>();
    /**
     * For example, "cfg#item.json" becomes "item.json", and a name without '#' is kept whole.
     * Replacing the converter affects only caches built afterwards.
     */
    private static UnaryOperator<String> fileNameConverter = name -> {
        int index = name.lastIndexOf('#');
        return index >= 0 ? name.substring(index + 1) : name;
    };

    static {
        // 从系统属性读取绝对路径
        String absolutePath = System.getProperty(ABSOLUTE_PATH_KEY);
        if(StringUtils.isNotEmpty(absolutePath)) {
            addAbsolutePath(absolutePath);
        }
    }
    private ResourceUtil() {}

    @NotNull
    public static ListIterable<Resource> findResource(String fileName) {
        // The first registered directory that holds the name wins, and the classpath is then not
        // searched. An empty result means no source has the name.
        ListIterable<Resource> resource = findAbsolute(fileName);
        if(!resource.isEmpty()) {
            return resource;
        }
        resource = findClasspath(fileName);
        if(!resource.isEmpty()) {
            return resource;
        }
        return Lists.immutable.empty();
    }

    private static ListIterable<Resource> findAbsolute(String fileName) {
        for (AbsoluteCacheFiles absoluteCacheFile : ABSOLUTE_CACHE_FILES.toList()) {
            ListIterable<Resource> resource = absoluteCacheFile.getResource(fileName);
            if(!resource.isEmpty()) {
                return resource;
            }
        }
        return Lists.immutable.empty();
    }

    private static ListIterable<Resource> findClasspath(String fileName) {
        // The suffix starts at the last dot, so "a.b.json" gives ".json". A name without a dot
        // becomes its own whole suffix.
        String suffix = fileName.substring(Math.max(0, fileName.lastIndexOf(".")));
        // Only the first lookup for a suffix scans the classpath; later lookups reuse that index.
        ClasspathSuffixCacheFiles cacheFiles = CLASSPATH_SUFFIX_CACHE_MAP.computeIfAbsent(suffix, s -> new ClasspathSuffixCacheFiles(s, fileNameConverter));
        return cacheFiles.getResource(fileName);
    }

    /**
     * Absolute paths are forgotten too, including the one from resource.absolutePath, so they must
     * be added again. Classpath indexes are rebuilt on the next lookup.
     */
    public static void clearCache() {
        ABSOLUTE_CACHE_FILES.clear();
        CLASSPATH_SUFFIX_CACHE_MAP.clear();
    }

    public static UnaryOperator<String> getFileNameConverter() {
        return fileNameConverter;
    }

    public static void setFileNameConverter(UnaryOperator<String> fileNameConverter) {
        ResourceUtil.fileNameConverter = fileNameConverter;
    }

    /**
     * 初始化绝对路径的文件资源, 支持分割逗号,分号,空格分割多个文件路径
     */
    public static void addAbsolutePath(String absolutePath) {
        // Each path is scanned at once, so paths added later are searched after the ones added
        // earlier.
        @NotNull String[] absolutePaths = ResourceSearchHelper.parseArrayNames(absolutePath);
        for (String path : absolutePaths) {
            AbsoluteCacheFiles absoluteCacheFiles = new AbsoluteCacheFiles(path, fileNameConverter);
            ABSOLUTE_CACHE_FILES.add(absoluteCacheFiles);
            SystemOut.println("add absolute resource path: %s", path);
        }
    }

}

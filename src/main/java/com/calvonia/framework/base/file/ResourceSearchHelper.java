/*
 * Scans the classpath with Spring's pattern resolver and reads class files as metadata through a
 * caching reader factory, so classes are filtered by annotation, interface or superclass without
 * being loaded. Only the names that match are then loaded with Class.forName. walkClass passes
 * each readable class resource of the packages to a consumer, searchClass collects the names that
 * pass a predicate, and the search2Class methods turn those names into Class objects. A package
 * string may list several names separated by commas, semicolons or whitespace.
 */
package com.calvonia.framework.base.file;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.ClassMetadata;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;
import org.springframework.util.SystemPropertyUtils;

public class ResourceSearchHelper {
    /**
     * Matches class files at any depth below a package directory.
     */
    private static final String DEFAULT_RESOURCE_PATTERN = "**/*.class";
    /**
     * The delimiters parseArrayNames splits on: comma, semicolon, space, tab and newline.
     */
    private static final String CONFIG_LOCATION_DELIMITERS = ",; \t\n";
    private static final ResourcePatternResolver RESOURCE_PATTERN_RESOLVER;
    private static final CachingMetadataReaderFactory METADATA_READER_FACTORY;

    static {
        RESOURCE_PATTERN_RESOLVER = new PathMatchingResourcePatternResolver();
        METADATA_READER_FACTORY = new CachingMetadataReaderFactory(RESOURCE_PATTERN_RESOLVER);
        // Caps how many metadata readers the factory keeps; clearCache releases them once scanning
        // is done.
        METADATA_READER_FACTORY.setCacheLimit(8092);
    }

    private ResourceSearchHelper() {}

    /**
     * 清空扫描时缓存的类元数据
     */
    public static void clearCache() {
        ResourceSearchHelper.METADATA_READER_FACTORY.clearCache();
    }

    /**
     * 扫描所有带注解的类
     */
    @SuppressWarnings("unchecked")
    public static <T> List<Class<? extends T>> search2ClassWithAnnotation(String[] packageNames, Class<?>... annotationClz) {
        // A class matches when it carries any one of the given annotations, so with no annotation
        // classes nothing matches. hasAnnotation checks only annotations present directly on the
        // class, so classes that are only meta-annotated are not found.
        List<String> annotationNames = Arrays.stream(annotationClz).map(Class::getName).collect(Collectors.toList());
        return search2Class(packageNames, metadataReader -> {
            AnnotationMetadata annotationMetadata = metadataReader.getAnnotationMetadata();
            for (String annotationName : annotationNames) {
                if (annotationMetadata.hasAnnotation(annotationName)) {
                    return true;
                }
            }
            return false;
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> List<Class<? extends T>> search2ClassWithAnnotation(String packageName, Class<?>... annotationClz) {
        return search2ClassWithAnnotation(parseArrayNames(packageName), annotationClz);
    }

    /**
     * 扫描所有带接口的类
     */
    public static <T> List<Class<? extends T>> search2ClassWithInter(String[] packageNames, Class<?> interClz) {
        String interClzName = interClz.getName();
        // Only the interfaces a class declares directly are compared. A class that gets the
        // interface through a superclass or a subinterface is not matched.
        return search2Class(packageNames, metadataReader -> ArrayUtils.contains(metadataReader.getClassMetadata().getInterfaceNames(), interClzName));
    }

    /**
     * 扫描所有带父类的类
     */
    public static <T> List<Class<? extends T>> search2ClassWithSuper(String[] packageNames, Class<?> superClz) {
        String superClzName = superClz.getName();
        // Compares only the direct superclass name, so subclasses of a subclass of superClz are
        // not returned.
        return search2Class(packageNames, metadataReader -> superClzName.equals(metadataReader.getClassMetadata().getSuperClassName()));
    }

    /**
     * predicate 为自定义的类过滤条件
     */
    public static <T> List<Class<? extends T>> search2Class(String[] packageNames, Predicate<MetadataReader> predicate) {
        // The names come from a HashSet, so the returned list has no duplicates and no defined
        // order.
        Set<String> classNames = searchClass(packageNames, predicate);
        if(classNames.isEmpty()) {
            return Collections.emptyList();
        }
        List<Class<? extends T>> result = new ArrayList<>(classNames.size());
        for (String className : classNames) {
            try {
                // Class.forName initializes each matching class, so its static initializers run
                // here. The cast to Class<? extends T> is unchecked and is not verified.
                result.add((Class<? extends T>) Class.forName(className));
            } catch (ClassNotFoundException e) {
                // A single scanned name that cannot be loaded aborts the whole search.
                throw new RuntimeException("Class.forName() error", e);
            }
        }
        return result;
    }


    @SuppressWarnings("unchecked")
    public static <T> List<Class<? extends T>> search2Class(String packageName, Predicate<MetadataReader> predicate) {
        return search2Class(parseArrayNames(packageName), predicate);
    }

    public static Set<String> searchClass(String[] packageNames,  Predicate<MetadataReader> predicate) {
        Set<String> result = new HashSet<>();
        // Collecting into a set means a class found under two classpath roots is reported once.
        walkClass(packageNames, metadataReader -> {
            if (!predicate.test(metadataReader)) {
                return;
            }
            ClassMetadata clzMeta = metadataReader.getClassMetadata();
            // 将满足条件的类名添加到集合中
            result.add(clzMeta.getClassName());
        });
        return result;
    }

    public static void walkClass(String[] packageNames, Consumer<MetadataReader> consumer) {
        try {
            for (String pack : packageNames) {
                String packageSearchPath = "classpath*:" + resolveBasePackage(pack) + '/' + DEFAULT_RESOURCE_PATTERN;
                Resource[] resources = search(packageSearchPath);
                for (Resource resource : resources) {
                    // Unreadable resources are skipped. For a resource read before, the caching
                    // factory returns the reader it already holds.
                    if (resource.isReadable()) {
                        MetadataReader metaReader = METADATA_READER_FACTORY.getMetadataReader(resource);
                        consumer.accept(metaReader);
                    }
                }
            }
        } catch (IOException e) {
            // An IOException from any package or resource stops the walk and is rethrown
            // unchecked. The consumer calls already made for earlier classes stay in effect.
            throw new RuntimeException("无法读取资源信息", e);
        }
    }

    public static void walkClass(String packageName,  Consumer<MetadataReader> consumer) {
        walkClass(parseArrayNames(packageName), consumer);
    }

    /**
     * 按逗号、分号、空白字符拆分名称
     */
    @NotNull
    public static String[] parseArrayNames(String names) {
        // Tokens are trimmed and empty tokens are dropped, so "a, b;;c" gives a, b and c.
        return StringUtils.tokenizeToStringArray(names, CONFIG_LOCATION_DELIMITERS);
    }

    private static String resolveBasePackage(String basePackage) {
        // Resolves ${...} placeholders against system properties, then replaces the dots of the
        // package name with slashes.
        return ClassUtils.convertClassNameToResourcePath(SystemPropertyUtils.resolvePlaceholders(basePackage));
    }

    public static Resource[] search(String locationPattern) throws IOException {
        // Also used by the classpath file caches; in the Ant-style pattern, ** matches any number
        // of directories.
        return ResourceSearchHelper.RESOURCE_PATTERN_RESOLVER.getResources(locationPattern);
    }



}

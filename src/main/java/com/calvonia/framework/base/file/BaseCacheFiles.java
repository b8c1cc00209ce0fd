/*
 * Holds an immutable multimap from file name to resources, which subclasses fill by passing their
 * resources to initCache. Several resources may share a name, and a lookup returns them in the
 * order they were given.
 */
package com.calvonia.framework.base.file;

import java.util.Collection;
import java.util.function.UnaryOperator;

import org.eclipse.collections.api.list.ListIterable;
import org.eclipse.collections.api.multimap.list.ListMultimap;
import org.eclipse.collections.api.multimap.list.MutableListMultimap;
import org.eclipse.collections.impl.factory.Multimaps;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

/**
 * 缓存文件资源
 */
public abstract class BaseCacheFiles {
    public static final Logger log = LoggerFactory.getLogger(BaseCacheFiles.class);

    private ListMultimap<String, Resource> resourceCache = Multimaps.mutable.list.empty();

    /**
     * The index is built in a local mutable multimap and stored as an immutable copy in one
     * assignment, instead of being changed in place. When a converter is present, it turns each
     * resource's file name into that resource's key.
     */
    protected void initCache(Collection<Resource> resources, @Nullable UnaryOperator<String> fileNameConverter) {
        MutableListMultimap<String, Resource> resourceCache = Multimaps.mutable.list.empty();
        for (Resource resource : resources) {
            String name = resource.getFilename();
            assert name != null;
            if(fileNameConverter != null) {
                name = fileNameConverter.apply(name);
            }
            resourceCache.put(name, resource);
        }
        this.resourceCache = resourceCache.toImmutable();
    }

    @NotNull
    public ListIterable<Resource> getResource(String fileName) {
        return resourceCache.get(fileName);
    }

    /**
     * Drops all entries; later lookups return empty lists until initCache runs again.
     */
    public void clear() {
        resourceCache = Multimaps.immutable.list.empty();
    }
}

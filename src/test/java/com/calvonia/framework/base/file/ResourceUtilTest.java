/*
 * Checks that ResourceUtil finds resources by file name, both on the classpath and in added
 * absolute folders. The cache is cleared after each test, so added paths and earlier hits don't
 * carry into the next test.
 */
package com.calvonia.framework.base.file;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.collections.api.list.ListIterable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.Resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ResourceUtilTest {

    @AfterEach
    void tearDown() {
        ResourceUtil.clearCache();
    }

    @Test
    void findsClasspathResourceByNameAfterTheHashPrefix() throws Exception {
        ListIterable<Resource> found = ResourceUtil.findResource("hero.json");
        assertEquals(1, found.size());
        // Content must match the classpath hero.json exactly, including its trailing newline.
        assertEquals("{\"name\":\"classpath hero\"}\n", found.get(0).getContentAsString(StandardCharsets.UTF_8));
        assertTrue(ResourceUtil.findResource("missing.json").isEmpty());
        // A name without an extension finds nothing either.
        assertTrue(ResourceUtil.findResource("missing").isEmpty());
    }

    @Test
    void absolutePathIsSearchedFirst(@TempDir Path dir) throws Exception {
        // The temporary folder gets its own hero.json next to the one on the classpath.
        Path hero = Files.writeString(dir.resolve("hero.json"), "{}");
        ResourceUtil.addAbsolutePath(dir.toString());
        // The first hit is the temporary file, so added absolute paths are searched before the
        // classpath.
        assertEquals(hero.toFile(), ResourceUtil.findResource("hero.json").get(0).getFile());
    }
}

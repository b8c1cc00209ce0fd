/*
 * Checks that TypeReferences returns shared constants for common list and map types. Other types
 * get the same Type a written TypeReference would give, and those results are cached.
 */
package com.calvonia.framework.base.util;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class TypeReferencesTest {

    @Test
    void knownTypesAreSharedAndOthersCached() {
        // A primitive element class yields the same shared list constant.
        assertSame(TypeReferences.ARRAYLIST_INT, TypeReferences.ofList(int.class));
        assertSame(TypeReferences.HASHMAP_LONG_INT, TypeReferences.ofMap(Long.class, Integer.class));
        assertEquals(new TypeReference<List<String>>() {}.getType(), TypeReferences.ofList(String.class).getType());
        assertEquals(new TypeReference<Map<String, Long>>() {}.getType(), TypeReferences.ofMap(String.class, Long.class).getType());
        // Repeated calls for the same pair return the same cached instance.
        assertSame(TypeReferences.ofMap(String.class, Long.class), TypeReferences.ofMap(String.class, Long.class));
    }
}

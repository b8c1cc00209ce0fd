/*
 * Checks that GenericHelper.getGeneric reads a type argument of a target type, both from a
 * parameterized type and through a subclass's supertypes. It also checks that getRawType accepts
 * only plain classes and parameterized types.
 */
package com.calvonia.framework.base;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class GenericHelperTest {

    /**
     * Fixes List's element type only through its ArrayList<Integer> supertype, so getGeneric must
     * walk up the hierarchy to find Integer.
     */
    static class IntList extends ArrayList<Integer> {
    }

    @Test
    void getGenericResolvesNestedAndInheritedArguments() {
        // Index 0 of List<Map<String, List<Integer>>> must give the full nested Map type, not its
        // raw class.
        assertEquals(new TypeReference<Map<String, List<Integer>>>() {}.getType(),
                GenericHelper.getGeneric(new TypeReference<List<Map<String, List<Integer>>>>() {}.getType(), List.class, 0));
        assertEquals(Integer.class, GenericHelper.getGeneric(IntList.class, List.class, 0));
    }

    @Test
    void getRawTypeOfClassAndParameterizedOnly() {
        assertEquals(List.class, GenericHelper.getRawType(new TypeReference<List<String>>() {}));
        assertEquals(String.class, GenericHelper.getRawType(new TypeReference<String>() {}));
        // A generic array type is neither a Class nor a ParameterizedType, so getRawType rejects
        // it.
        assertThrows(IllegalArgumentException.class, () -> GenericHelper.getRawType(new TypeReference<List<String>[]>() {}));
    }
}

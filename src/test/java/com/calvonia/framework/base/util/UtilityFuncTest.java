/*
 * Checks the fluent helpers of UtilityFunc: also runs an action and returns the receiver, let maps
 * it, takeIf keeps it only when the test holds, and takeUnless keeps it only when the test fails.
 */
package com.calvonia.framework.base.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class UtilityFuncTest {

    /**
     * A class gets the helpers just by implementing UtilityFunc with itself as the type argument.
     */
    static class Box implements UtilityFunc<Box> {
        int n;
    }

    @Test
    void fluentHelpers() {
        Box box = new Box();
        assertSame(box, box.also(b -> b.n = 3));
        assertEquals(3, box.n);
        assertEquals("3", box.let(b -> String.valueOf(b.n)));
        assertSame(box, box.takeIf(b -> b.n == 3));
        assertNull(box.takeIf(b -> b.n == 4));
        assertSame(box, box.takeUnless(b -> b.n == 4));
        assertNull(box.takeUnless(b -> b.n == 3));
    }
}

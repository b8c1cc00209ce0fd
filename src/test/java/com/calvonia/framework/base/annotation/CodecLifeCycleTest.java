/*
 * Checks that the static try-hooks of CodecLifeCycle call the matching method on an implementing
 * object and quietly pass over any other object.
 */
package com.calvonia.framework.base.annotation;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CodecLifeCycleTest {

    /**
     * Records each hook call by name, in order, so the test can compare the exact sequence.
     */
    static class Vo implements CodecLifeCycle {
        final List<String> calls = new ArrayList<>();

        @Override
        public void decodeAfter() {
            calls.add("decodeAfter");
        }

        @Override
        public void encodeBefore() {
            calls.add("encodeBefore");
        }

        @Override
        public void encodeAfter() {
            calls.add("encodeAfter");
        }
    }

    @Test
    void hooksRunOnlyOnImplementingObjects() {
        Vo vo = new Vo();
        // The plain string goes through the same three calls; an exception here or an extra
        // recorded entry would fail the test.
        for (Object o : new Object[]{vo, "plain"}) {
            CodecLifeCycle.tryDecodeAfter(o);
            CodecLifeCycle.tryEncodeBefore(o);
            CodecLifeCycle.tryEncodeAfter(o);
        }
        // Each hook ran once, in call order, and only for the Vo.
        assertEquals(List.of("decodeAfter", "encodeBefore", "encodeAfter"), vo.calls);
    }
}

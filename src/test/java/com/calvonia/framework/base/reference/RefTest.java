/*
 * Checks the strong, soft and weak forms of Ref, and RefHolder, which destroys each bound IRef
 * once even if one destroy throws.
 */
package com.calvonia.framework.base.reference;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class RefTest {

    /**
     * Counts destroy calls and can throw on each one, to show that a failure doesn't stop the
     * holder.
     */
    static class CountingRef implements IRef {
        final boolean fail;
        int destroyed;

        CountingRef(boolean fail) {
            this.fail = fail;
        }

        @Override
        public void destroy() {
            destroyed++;
            if (fail) {
                throw new IllegalStateException("destroy failed");
            }
        }
    }

    @Test
    void refsGiveTheirValueUntilCleared() {
        Object value = new Object();
        // value stays strongly reachable in this method, so the soft and weak refs can't be
        // cleared by the collector before the check.
        for (Ref<Object> ref : List.of(Ref.strong(value), Ref.soft(value), Ref.weak(value))) {
            assertSame(value, ref.get());
            ref.clear();
            assertNull(ref.get());
        }
    }

    @Test
    void destroyAllDestroysEachBoundRefOnce() {
        RefHolder holder = new RefHolder();
        CountingRef first = new CountingRef(true);
        CountingRef second = new CountingRef(false);
        // bindHolder returns the ref itself, so it can be chained.
        assertSame(first, first.bindHolder(holder));
        second.bindHolder(holder);
        // first throws, yet destroyAll doesn't pass the exception on and still reaches second.
        holder.destroyAll();
        // A second run destroys nothing more, so both counts stay at 1.
        holder.destroyAll();
        assertEquals(1, first.destroyed);
        assertEquals(1, second.destroyed);
    }
}

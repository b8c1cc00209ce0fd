/*
 * Checks how EnumValueHelper finds enum constants. Enums implementing EnumValue are matched by
 * value(), plain enums by ordinal, and a class that is no enum is rejected.
 */
package com.calvonia.framework.base;

import com.calvonia.framework.base.annotation.EnumValue;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class EnumValueHelperTest {

    /**
     * Codes differ from ordinals (B has ordinal 1 but value 20), so a hit on 20 can only come
     * through value().
     */
    enum Coded implements EnumValue {
        A(10), B(20);

        private final int value;

        Coded(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    enum Plain { X, Y }

    @Test
    void findsEnumByValueOrOrdinal() {
        assertSame(Coded.B, EnumValueHelper.findEnum(Coded.class, 20));
        assertSame(Plain.Y, EnumValueHelper.findEnum(Plain.class, 1));
        // 1 is B's ordinal but no code, so the null result shows ordinals are not used for
        // EnumValue enums.
        assertNull(EnumValueHelper.findEnum(Coded.class, 1));
        // String is no enum; the test only requires some RuntimeException, not a specific type.
        assertThrows(RuntimeException.class, () -> EnumValueHelper.getEnumMap(String.class));
    }
}

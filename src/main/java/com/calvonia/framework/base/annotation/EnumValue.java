/*
 * Lets enum constants supply their own int value.
 */
package com.calvonia.framework.base.annotation;

/**
 * 枚举值的实现
 */
public interface EnumValue {

    int value();

    /**
     * Uses value() when it is implemented, otherwise the ordinal; any other object throws
     * UnsupportedOperationException.
     */
    static int getValue(Object e) {
        if (e instanceof EnumValue enumValue) {
            return enumValue.value();
        }
        if (e instanceof Enum<?>) {
            return ((Enum<?>) e).ordinal();
        }
        throw new UnsupportedOperationException();
    }
}

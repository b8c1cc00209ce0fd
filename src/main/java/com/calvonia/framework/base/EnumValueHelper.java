/*
 * Maps each enum class to an immutable index from int value to constant. The index is built once
 * per class on first use and kept in a concurrent map. Values come from EnumValue.getValue, so
 * constants implementing EnumValue use their own value() and other enums use their ordinal.
 */
package com.calvonia.framework.base;

import com.calvonia.framework.base.annotation.EnumValue;

import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.collections.api.map.primitive.IntObjectMap;
import org.eclipse.collections.api.map.primitive.MutableIntObjectMap;
import org.eclipse.collections.impl.factory.primitive.IntObjectMaps;

public class EnumValueHelper {
    private static final ConcurrentHashMap<Class<?>, IntObjectMap<Object>> enumValueIndexMap = new ConcurrentHashMap<>();

    private EnumValueHelper() {}

    /**
     * Returns null when no constant of the class has the given value.
     */
    public static <E extends Enum<E>> E findEnum(Class<E> enumClass, int value) {
        return (E) getEnumMap(enumClass).get(value);
    }

    public static IntObjectMap<Object> getEnumMap(Class<?> enumClass) {
        if (!enumClass.isEnum()) {
            throw new RuntimeException(enumClass + "not Enum class");
        }
        // The index is built at most once per class. If two constants share a value, the one
        // declared later replaces the earlier one.
        return enumValueIndexMap.computeIfAbsent(enumClass, aClass -> {
            Object[] enumConstants = aClass.getEnumConstants();
            MutableIntObjectMap<Object> enumIndexMap = IntObjectMaps.mutable.withInitialCapacity(enumConstants.length);
            for (Object enumConstant : enumConstants) {
                enumIndexMap.put(EnumValue.getValue(enumConstant), enumConstant);
            }
            return enumIndexMap.toImmutable();
        });
    }
}

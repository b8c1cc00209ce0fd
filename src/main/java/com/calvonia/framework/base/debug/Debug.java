/*
 * Global debug switch, read once from the game.debug system property when the class loads; a
 * missing or non-true value counts as off. The static block writes the resolved value back, so the
 * property then always holds "true" or "false".
 */
package com.calvonia.framework.base.debug;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.reflect.FieldUtils;

public class Debug {
    public static final String GAME_DEBUG_PROPERTIES_KEY = "game.debug";

    private static final boolean DEBUG_OPEN = Boolean.parseBoolean(System.getProperty(GAME_DEBUG_PROPERTIES_KEY));

    static {
        System.setProperty(GAME_DEBUG_PROPERTIES_KEY, String.valueOf(DEBUG_OPEN));
    }

    private Debug() {}

    public static boolean isOpen() {
        return DEBUG_OPEN;
    }

    public static boolean isNotOpen() {
        return !isOpen();
    }

    /**
     * In debug mode, requires that the object's class and its superclasses declare no fields, such
     * as a lambda that captures nothing; otherwise throws IllegalArgumentException listing the
     * fields.
     */
    public static void validateLambdaEmptyField(Object obj) {
        if(isNotOpen()) {
            return;
        }
        List<Field> fieldsList = FieldUtils.getAllFieldsList(Objects.requireNonNull(obj).getClass());
        Validate.isTrue(fieldsList.isEmpty(), "lambda has field %s", fieldsList.toString());
    }
}

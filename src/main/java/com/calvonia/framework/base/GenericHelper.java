/*
 * Resolves generic type arguments through Spring's ResolvableType and rebuilds them as plain
 * reflection Types, using commons-lang TypeUtils to parameterize nested arguments. It also
 * extracts the erased class behind a Jackson TypeReference.
 */
package com.calvonia.framework.base;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.commons.lang3.reflect.TypeUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.core.ResolvableType;

public class GenericHelper {
    private GenericHelper() {}

    /**
     *
     * @param type 完整类型  可以是 MyList  也可以是 List<String>
     * @param targetClass 父类列表 List<A>中的A
     * @param indexes A的泛型参数 可以递归B<C> 示例输入 {@code List<B<C>>} 输出是{@code B<C>}
     */
    public static Type getGeneric(Type type, Class<?> targetClass, int... indexes) {
        // If type neither extends nor implements targetClass, or an index is out of range,
        // ResolvableType yields NONE, which makeType turns into null.
        ResolvableType resolvableType = ResolvableType.forType(type).as(targetClass).getGeneric(indexes);
        return makeType(resolvableType);
    }

    /**
     * Returns a plain Class when the type has no generics, otherwise a ParameterizedType whose
     * arguments are rebuilt recursively. Returns null when the raw class cannot be resolved.
     */
    private static Type makeType(ResolvableType resolvableType) {
        Class<?> clz = resolvableType.resolve();
        if (clz == null) {
            return null;
        }
        ResolvableType[] generics = resolvableType.getGenerics();
        if (generics.length == 0) {
            return clz;
        }
        Type[] types = new Type[generics.length];
        for (int i = 0; i < generics.length; i++) {
            ResolvableType generic = generics[i];
            if (generic.getGenerics().length == 0) {
               types[i] = generic.resolve();
            } else {
                types[i] = makeType(generic);
            }
        }
        return TypeUtils.parameterize(clz, types);
    }

    /**
     * 获取擦除泛型后的Class
     */
    public static <T> Class<T> getRawType(@NotNull TypeReference<T> keyType) {
        // For TypeReference<String> the Class itself is returned, and for
        // TypeReference<List<String>> the raw type List is returned. Other forms, such as type
        // variables or generic array types, are rejected with IllegalArgumentException.
        Type refType = keyType.getType();
        Class<T> clazz;
        if (refType instanceof Class<?>) {
            clazz = (Class<T>) refType;
        } else if (refType instanceof ParameterizedType) {
            clazz = (Class<T>) ((ParameterizedType) refType).getRawType();
        } else {
            throw new IllegalArgumentException();
        }
        return clazz;
    }
}

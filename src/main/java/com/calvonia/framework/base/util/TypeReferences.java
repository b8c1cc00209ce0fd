/*
 * Builds Jackson TypeReference instances for parameterized collection and map types at runtime, so
 * a caller passes element, key and value classes instead of writing an anonymous subclass. Each
 * factory parameterizes the raw type with TypeUtils and looks it up in a shared cache, creating a
 * TypeRef on a miss. The one-argument list, set and map factories first map int and long arguments
 * to prebuilt constants.
 */
package com.calvonia.framework.base.util;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.reflect.TypeUtils;

public class TypeReferences {

    /**
     * Declared before the constants below because their initializers call getCached; static fields
     * initialize in textual order, so placed after them the cache would still be null during class
     * initialization.
     */
    private static final ConcurrentMap<Type, TypeReference<?>> TYPE_REFERENCE_CACHE = new ConcurrentHashMap<>();

    /**
     * Built through the two-argument factories, so these carry concrete implementation types such
     * as ArrayList<Integer>, and they also occupy cache entries.
     */
    public static final TypeReference<List<Integer>> ARRAYLIST_INT = ofList(ArrayList.class, Integer.class);
    public static final TypeReference<List<Long>> ARRAYLIST_LONG = ofList(ArrayList.class, Long.class);
    public static final TypeReference<List<String>> ARRAYLIST_STRING = ofList(ArrayList.class, String.class);

    public static final TypeReference<Set<Integer>> HASHSET_INT = ofSet(HashSet.class, Integer.class);
    public static final TypeReference<Set<Long>> HASHSET_LONG = ofSet(HashSet.class, Long.class);
    public static final TypeReference<Set<String>> HASHSET_STRING = ofSet(HashSet.class, String.class);

    public static final TypeReference<Map<Integer, Integer>> HASHMAP_INT_INT = ofMap(HashMap.class, Integer.class, Integer.class);
    public static final TypeReference<Map<Integer, Long>> HASHMAP_INT_LONG = ofMap(HashMap.class, Integer.class, Long.class);
    public static final TypeReference<Map<Long, Integer>> HASHMAP_LONG_INT = ofMap(HashMap.class, Long.class, Integer.class);
    public static final TypeReference<Map<Long, Long>> HASHMAP_LONG_LONG = ofMap(HashMap.class, Long.class, Long.class);

    /**
     * No one-argument factory returns these String-valued constants; ofMap(Integer.class,
     * String.class) yields a Map<Integer, String> type instead.
     */
    public static final TypeReference<Map<Integer, String>> HASHMAP_INT_STRING = ofMap(HashMap.class, Integer.class, String.class);
    public static final TypeReference<Map<Long, String>> HASHMAP_LONG_STRING = ofMap(HashMap.class, Long.class, String.class);
    public static final TypeReference<Map<String, String>> HASHMAP_STRING_STRING = ofMap(HashMap.class, String.class, String.class);

    /**
     * Generic entry point: the caller picks T, and nothing checks that it matches rawType and
     * typeArguments.
     */
    public static <T> TypeReference<T> of(Class<?> rawType, Type... typeArguments) {
        Type parameterized = TypeUtils.parameterize(rawType, typeArguments);
        return getCached(parameterized);
    }

    /**
     * Both int.class and Integer.class resolve to ARRAYLIST_INT, so ofList(int.class) gives
     * ArrayList<Integer>, while ofList(String.class) gives the interface type List<String>.
     */
    public static <E> TypeReference<List<E>> ofList(Class<E> elementType) {
        if (elementType == int.class || elementType == Integer.class) {
            return unsafeCast(ARRAYLIST_INT);
        }

        if (elementType == long.class || elementType == Long.class) {
            return unsafeCast(ARRAYLIST_LONG);
        }

        return ofList(List.class, elementType);
    }

    public static <E> TypeReference<List<E>> ofList(Class<? extends List> listType, Class<E> elementType) {
        Type parameterized = TypeUtils.parameterize(listType, elementType);
        return getCached(parameterized);
    }

    /**
     * Same pattern as ofList: int and long map to the HashSet constants, anything else to Set<E>.
     */
    public static <E> TypeReference<Set<E>> ofSet(Class<E> elementType) {
        if (elementType == int.class || elementType == Integer.class) {
            return unsafeCast(HASHSET_INT);
        }

        if (elementType == long.class || elementType == Long.class) {
            return unsafeCast(HASHSET_LONG);
        }

        return ofSet(Set.class, elementType);
    }

    public static <E> TypeReference<Set<E>> ofSet(Class<? extends Set> setType, Class<E> elementType) {
        Type parameterized = TypeUtils.parameterize(setType, elementType);
        return getCached(parameterized);
    }

    /**
     * Only the four int/long key and value pairs hit constants; for example key Integer with value
     * String skips both inner checks and falls through to Map.
     */
    public static <K, V> TypeReference<Map<K, V>> ofMap(Class<K> keyType, Class<V> valueType) {

        if (keyType == int.class || keyType == Integer.class) {
            if (valueType == int.class || valueType == Integer.class) {
                return unsafeCast(HASHMAP_INT_INT);
            }
            if (valueType == long.class || valueType == Long.class) {
                return unsafeCast(HASHMAP_INT_LONG);
            }
        }

        if (keyType == long.class || keyType == Long.class) {
            if (valueType == int.class || valueType == Integer.class) {
                return unsafeCast(HASHMAP_LONG_INT);
            }
            if (valueType == long.class || valueType == Long.class) {
                return unsafeCast(HASHMAP_LONG_LONG);
            }
        }

        return ofMap(Map.class, keyType, valueType);
    }

    public static <K, V> TypeReference<Map<K, V>> ofMap(Class<? extends Map> mapClass, Class<K> keyType, Class<V> valueType) {
        Type parameterized = TypeUtils.parameterize(mapClass, keyType, valueType);
        return getCached(parameterized);
    }

    /**
     * Shortcut with int keys, so an Integer or Long value reuses the cached HashMap constants.
     */
    public static <V> TypeReference<Map<Integer, V>> ofMapInt(Class<V> valueType) {
        return ofMap(Integer.class, valueType);
    }

    public static <V> TypeReference<Map<Long, V>> ofMapLong(Class<V> valueType) {
        return ofMap(Long.class, valueType);
    }

    /**
     * Always uses the ConcurrentMap interface as raw type, with no int/long shortcut.
     */
    public static <K, V> TypeReference<ConcurrentMap<K, V>> ofConcurrentMap(Class<K> keyType, Class<V> valueType) {
        Type parameterized = TypeUtils.parameterize(ConcurrentMap.class, keyType, valueType);
        return getCached(parameterized);
    }

    public static <V> TypeReference<ConcurrentMap<Integer, V>> ofConcurrentMapInt(Class<V> valueType) {
        return ofConcurrentMap(Integer.class, valueType);
    }

    public static <V> TypeReference<ConcurrentMap<Long, V>> ofConcurrentMapLong(Class<V> valueType) {
        return ofConcurrentMap(Long.class, valueType);
    }

    /**
     * A plain get serves a hit without entering computeIfAbsent; on a miss computeIfAbsent keeps
     * one TypeRef per key even when threads race. Keys match by the equals of the parameterized
     * Type.
     */
    private static <T> TypeReference<T> getCached(Type type) {
        TypeReference<?> reference = TYPE_REFERENCE_CACHE.get(type);
        if (reference != null) {
            return unsafeCast(reference);
        }

        reference = TYPE_REFERENCE_CACHE.computeIfAbsent(type, k -> TypeRef.make(type));
        return unsafeCast(reference);
    }

    /**
     * Unchecked cast; callers rely on the stored reference having been built for the same
     * parameterized type.
     */
    @SuppressWarnings("unchecked")
    private static <T> TypeReference<T> unsafeCast(Object object) {
        return (TypeReference<T>) object;
    }

    /**
     * Jackson's TypeReference constructor reads the generic superclass, which here is always
     * Object, so the real type is kept in a field and returned by getType.
     */
    private static final class TypeRef extends TypeReference<Object> {

        private final Type type;

        private TypeRef(Type type) {
            this.type = type;
        }

        private static <T> TypeReference<T> make(Type type) {
            return unsafeCast(new TypeRef(type));
        }

        @Override
        public Type getType() {
            return type;
        }
    }
}

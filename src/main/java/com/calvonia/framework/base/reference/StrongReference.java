/*
 * Wraps one value of type T and exposes it through get.
 */
package com.calvonia.framework.base.reference;

/**
 * 强引用.
 */
public class StrongReference<T> {
    private T t;

    public T get() {
        return t;
    }
}

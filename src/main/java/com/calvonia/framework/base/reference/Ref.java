package com.calvonia.framework.base.reference;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * 引用实例.
 *
 * @param <T> 对象类型
 */
public interface Ref<T> {

    /**
     * 获取对象
     *
     * @return 实例
     */
    T get();

    /**
     * 清理引用.
     */
    void clear();

    /**
     * 构造实例.
     *
     * @param t   实例
     * @param <T> 对象类型
     * @return 实例
     */
    static <T> Ref<T> strong(T t) {
        return new Strong<>(t);
    }

    /**
     * 构造软引用
     *
     * @param t   实例
     * @param <T> 对象类型
     * @return 实例
     */
    static <T> Ref<T> soft(T t) {
        return new Soft<>(t);
    }

    /**
     * 构造弱引用
     *
     * @param t   实例
     * @param <T> 对象类型
     * @return 实例
     */
    static <T> Ref<T> weak(T t) {
        return new Weak<>(t);
    }

    /**
     * 强引用引用对象.
     *
     * @param <T> 对象类型
     */
    class Strong<T> implements Ref<T> {
        /**
         * Keeps the object reachable until clear() is called.
         */
        private T t;

        public Strong(T t) {
            this.t = t;
        }

        @Override
        public T get() {
            return t;
        }

        @Override
        public void clear() {
            // Dropping the field lets the object be collected; later get() calls return null.
            this.t = null;
        }
    }

    /**
     * 软引用实例.
     *
     * @param <T> 对象类型
     */
    class Soft<T> implements Ref<T> {
        /**
         * The collector may clear this under memory pressure, so get() can return null before
         * clear() is called.
         */
        private final SoftReference<T> reference;

        public Soft(T t) {
            this.reference = new SoftReference<>(t);
        }

        @Override
        public T get() {
            return reference.get();
        }

        @Override
        public void clear() {
            reference.clear();
        }
    }

    /**
     * 弱引用实例.
     *
     * @param <T> 对象类型
     */
    class Weak<T> implements Ref<T> {
        /**
         * Cleared once no strong reference to the object remains, so callers must handle a null
         * result from get().
         */
        private final WeakReference<T> reference;

        public Weak(T t) {
            this.reference = new WeakReference<>(t);
        }

        @Override
        public T get() {
            return reference.get();
        }

        @Override
        public void clear() {
            reference.clear();
        }
    }
}

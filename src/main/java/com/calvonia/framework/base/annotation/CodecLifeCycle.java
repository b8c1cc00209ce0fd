/*
 * Optional hooks that codec code can call around an object's encoding and decoding. Each static
 * try method calls the matching hook only when the object implements the interface, and does
 * nothing otherwise, including for null.
 */
package com.calvonia.framework.base.annotation;

/**
 * 编解码生命周期
 */
public interface CodecLifeCycle {

    /**
     * 在所有字段解码完成后执行, 该方法不允许产生异常,所有异常应该在内部消化
     */
    default void decodeAfter() {}

    /**
     * 在编码前执行
     */
    default void encodeBefore() {}
    /**
     * 在所有字段编码完成后执行, 该方法不允许产生异常,所有异常应该在内部消化
     */
    default void encodeAfter() {}

    static void tryDecodeAfter(Object o) {
        if (o instanceof CodecLifeCycle lifeCycle) {
            lifeCycle.decodeAfter();
        }
    }

    static void tryEncodeBefore(Object o) {
        if (o instanceof CodecLifeCycle lifeCycle) {
            lifeCycle.encodeBefore();
        }
    }

    static void tryEncodeAfter(Object o) {
        if (o instanceof CodecLifeCycle lifeCycle) {
            lifeCycle.encodeAfter();
        }
    }
}

package com.calvonia.framework.base.util;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 提供一些操作的扩展方法.
 *
 * @param <T> 类型
 */
@SuppressWarnings("UnstableApiUsage")
public interface UtilityFunc<T extends UtilityFunc<T>> {

    /**
     * 对本级实现，执行 {@code block}
     *
     * @param block 执行的函数
     * @return 能继续链式调用自己.
     */
    @NotNull
    @Contract("_->this")
    default T also(@NotNull Consumer<T> block) {
        // Hands this instance to the block and returns it, so calls can be chained.
        block.accept(me());
        return me();
    }

    /**
     * 继续执行
     *
     * @param block 执行的函数
     * @param <R>   R
     * @return result
     */
    default <R> R let(@NotNull Function<T, R> block) {
        return block.apply(me());
    }

    /**
     * 过滤条件1(条件参数)
     *
     * @param predicate 断言
     * @return 条件
     */
    @Nullable
    default T takeIf(@NotNull Predicate<T> predicate) {
        // Returns null when the predicate fails. takeUnless returns null when it passes.
        return predicate.test(me()) ? me() : null;
    }

    /**
     * 过滤条件2(条件参数)
     *
     * @param predicate 断言
     * @return 条件
     */
    @Nullable
    default T takeUnless(@NotNull Predicate<T> predicate) {
        return predicate.test(me()) ? null : me();
    }

    /**
     * 自身实例
     *
     * @return 自身
     */
    @NotNull
    @SuppressWarnings("unchecked")
    default T me() {
        // Unchecked cast of this to T. An implementation must name itself as T, as in Foo
        // implements UtilityFunc<Foo>, or callers get ClassCastException.
        return (T) this;
    }
}

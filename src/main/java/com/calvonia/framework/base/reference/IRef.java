package com.calvonia.framework.base.reference;

/**
 * reference 的实例.
 */
public interface IRef {

    /**
     * 销毁.
     */
    void destroy();

    /**
     * 绑定到 holder.
     *
     * @param holder holder
     * @param <T>    类型
     * @return 绑定的实例
     */
    @SuppressWarnings("unchecked")
    default <T> T bindHolder(RefHolder holder) {
        // Registers this instance with the holder, then returns it cast unchecked to the caller's
        // T. A T that does not match the real type fails with ClassCastException at the
        // assignment.
        holder.addRef(this);
        return (T) this;
    }
}

package com.calvonia.framework.base.job;

/**
 * 可取消接口
 */
public interface Cancelable {

    /**
     * 取消.
     */
    void cancel();
}

/*
 * Each nested type matches exactly one kind of search: an annotated class, an annotated enum, a
 * Runnable, and a base class with one subclass.
 */
package com.calvonia.framework.base.file.scan;

import com.calvonia.framework.base.annotation.BsonVo;
import com.calvonia.framework.base.annotation.ClientEnum;

/**
 * 类扫描测试的样本类.
 */
public class Samples {

    @BsonVo
    public static class Vo {
    }

    @ClientEnum
    public enum Kind { A }

    public static class Task implements Runnable {
        @Override
        public void run() {
        }
    }

    public static class Base {
    }

    public static class Sub extends Base {
    }
}

/*
 * Generic interface whose implementations report a value of Type through type().
 */
package com.calvonia.framework.base.handler;

public interface Handler<Type> {
    Type type();
}

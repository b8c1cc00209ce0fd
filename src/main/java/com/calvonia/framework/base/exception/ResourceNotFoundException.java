/*
 * Unchecked exception that carries only a message, with no cause.
 */
package com.calvonia.framework.base.exception;

public class ResourceNotFoundException extends RuntimeException {
    public ResourceNotFoundException(String message) {
        super(message);
    }

}

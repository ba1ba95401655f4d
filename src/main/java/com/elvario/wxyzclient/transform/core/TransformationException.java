/*
 * Unchecked exception used for every transform and bootstrap failure, so callers need not declare
 * it.
 */
package com.elvario.wxyzclient.transform.core;

public final class TransformationException extends RuntimeException {
    public TransformationException(String message) { super(message); }
    public TransformationException(String message, Throwable cause) { super(message, cause); }
}

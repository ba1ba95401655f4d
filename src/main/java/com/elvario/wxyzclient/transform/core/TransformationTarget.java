/*
 * Describes one hook insertion: the class, method and descriptor to patch, the hook method and its
 * descriptor, the locals to load as opcode and slot pairs, and the tail and cancel flags that
 * choose placement. loads is cloned in and out, so callers cannot change it later.
 */
package com.elvario.wxyzclient.transform.core;

public record TransformationTarget(
    String owner,
    String method,
    String descriptor,
    String hook,
    String hookDescriptor,
    int[] loads,
    boolean tail,
    boolean cancel) {
    public TransformationTarget {
        loads = loads.clone();
    }

    @Override
    public int[] loads() {
        return loads.clone();
    }
}

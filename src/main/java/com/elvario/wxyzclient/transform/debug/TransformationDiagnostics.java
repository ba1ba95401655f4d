/*
 * Keeps an in-memory list of transformation log messages, echoing each to standard output with a
 * prefix, and exposes four public counters that other code can update concurrently without
 * locking.
 */
package com.elvario.wxyzclient.transform.debug;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.LongAdder;

/** Inspectable record of every transformation attempt. */
public final class TransformationDiagnostics {
    private static final List<String> messages = new ArrayList<>();
    public static final LongAdder inspected = new LongAdder(), transformed = new LongAdder(), failures = new LongAdder(), nanos = new LongAdder();
    private TransformationDiagnostics(){}
    /**
     * Synchronized along with messages(), so appends and snapshot copies never interleave on the
     * unsynchronized ArrayList.
     */
    public static synchronized void log(String message){ messages.add(message); System.out.println("[Wxyz/ASM] "+message); }
    /**
     * List.copyOf returns an unmodifiable copy and throws on null elements, so one earlier
     * log(null) makes every later call throw.
     */
    public static synchronized List<String> messages(){ return List.copyOf(messages); }
}

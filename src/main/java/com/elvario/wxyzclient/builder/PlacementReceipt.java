/*
 * Tracks one numbered placement. Acknowledgements only raise the highest number seen, so an older
 * or repeated one cannot lower it, and the send counts as answered once that number reaches its
 * own sequence.
 */
package com.elvario.wxyzclient.builder;

/** Deterministic ack/deadline state; duplicate old acknowledgements cannot complete a later send. */
public final class PlacementReceipt {
    private final int sequence; private final long deadline; private int acknowledged = -1;
    public PlacementReceipt(int sequence, long deadline) { this.sequence = sequence; this.deadline = deadline; }
    public void acknowledge(int value) { acknowledged = Math.max(acknowledged, value); }
    /**
     * expected is the caller's check of the resulting state; accepted and rejected both stay false
     * until an acknowledgement reaches the sequence.
     */
    public boolean accepted(boolean expected) { return acknowledged >= sequence && expected; }
    public boolean rejected(boolean expected) { return acknowledged >= sequence && !expected; }
    public boolean timedOut(long now) { return now > deadline; }
    public int sequence() { return sequence; }
}

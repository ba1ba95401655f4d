/*
 * Keeps at most eight toasts in arrival order and drops the oldest when a ninth arrives. visible
 * first removes toasts older than 5000 ms, then returns an unmodifiable copy, so callers never
 * hold the live deque.
 */
package com.elvario.wxyzclient.notification;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/** Bounded expiring notification store. */
public final class NotificationManager {
    public enum Type { INFO, SUCCESS, WARNING, ERROR, BASE_DETECTED }

    public record Toast(Type type, String title, String detail, long created) {
    }

    private final Deque<Toast> queue = new ArrayDeque<>();

    public void add(Type type, String title, String detail) {
        if (queue.size() == 8) queue.removeFirst();
        queue.addLast(new Toast(type, title, detail, System.currentTimeMillis()));
    }

    public List<Toast> visible() {
        long now = System.currentTimeMillis();
        queue.removeIf(toast -> now - toast.created() > 5_000);
        return List.copyOf(queue);
    }
}

package com.elvario.wxyzclient.util;

import java.util.ArrayDeque;
import java.util.Deque;

public final class ClickWindow { private final Deque<Long> clicks = new ArrayDeque<>(); public void add(long now) { expire(now); if (clicks.size()>=256)clicks.removeFirst(); clicks.addLast(now); } public int count(long now) { expire(now); return clicks.size(); } private void expire(long now) { while (!clicks.isEmpty() && now-clicks.getFirst()>=1_000_000_000L) clicks.removeFirst(); } public void clear() { clicks.clear(); } }

package com.elvario.wxyzclient.render;

/** Thread-local nesting counter marking code that runs inside WXYZ's own GUI render pass. */
public final class WxyzRenderContext implements AutoCloseable {
    /**
     * The count is per thread, so nested enters on one thread stay active until the outermost one
     * closes.
     */
    private static final ThreadLocal<Integer> DEPTH = ThreadLocal.withInitial(() -> 0);
    private WxyzRenderContext() { DEPTH.set(DEPTH.get() + 1); }
    /**
     * Each enter must be closed exactly once, for example with try-with-resources.
     */
    public static WxyzRenderContext enter() { return new WxyzRenderContext(); }
    public static boolean isActive() { return DEPTH.get() > 0; }

    @Override
    public void close() {
        // Clamped at zero so that an extra close cannot leave the depth negative.
        DEPTH.set(Math.max(0, DEPTH.get() - 1));
    }
}

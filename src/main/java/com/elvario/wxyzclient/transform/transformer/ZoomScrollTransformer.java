/*
 * Declares a hook on the mouse scroll handler with no code of its own; the HookTransformer base
 * does the rewriting from this target.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

/** Hooks MouseHandler#onScroll for zoom scrolling. */
public final class ZoomScrollTransformer extends HookTransformer {
  public ZoomScrollTransformer() {
    // The hook takes one double, and {DLOAD, 5} loads slot 5: in onScroll(JDD)V, this is slot 0,
    // the long fills 1–2, the first double 3–4, so slot 5 is the second double.
    super(new TransformationTarget("net/minecraft/client/MouseHandler", "onScroll", "(JDD)V", "onScroll", "(D)Z", new int[]{Opcodes.DLOAD, 5}, false, true));
  }
}

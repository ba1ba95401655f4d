package com.elvario.wxyzclient.internal.asm.tree;

/** Thrown when {@link com.elvario.wxyzclient.internal.asm.tree.ClassNode#accept} encounters class file
 * features it doesn't support. */
public class UnsupportedClassVersionException extends RuntimeException {
  /**
   * A fixed serialization id keeps serialized instances compatible between builds.
   */
  private static final long serialVersionUID = -3502347765891805831L;
}

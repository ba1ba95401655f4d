package com.elvario.wxyzclient.internal.asm.tree.analysis;

/**
 * An immutable symbolic representation for local and stack frame variables at some instruction of
 * a method code. This representation can be seen as a type, although it is also possible to have
 * more precise representations than Java types, depending on the {@link Interpreter} that is used
 * to perform the abstract interpretation.
 *
 */
public interface Value {

  /**
   * Returns the size of this value.
   *
   * @return either {@code 1} or {@code 2}.
   */
  int getSize();
}

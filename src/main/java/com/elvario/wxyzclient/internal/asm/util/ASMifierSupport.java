package com.elvario.wxyzclient.internal.asm.util;

import com.elvario.wxyzclient.internal.asm.Label;

import java.util.Map;

/**
 * Implemented by elements that can generate the ASM code that recreates them.
 *
 */
public interface ASMifierSupport {

  /**
   * Appends ASM instructions to build this element to the given {@link StringBuilder}.
   *
   * @param stringBuilder the string builder to write the output to.
   * @param varName the name of the visited element.
   * @param labelNames The label names, keyed by label.
   */
  void asmify(StringBuilder stringBuilder, String varName, Map<Label, String> labelNames);
}

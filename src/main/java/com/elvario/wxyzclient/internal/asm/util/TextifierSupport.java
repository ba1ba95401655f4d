package com.elvario.wxyzclient.internal.asm.util;

import com.elvario.wxyzclient.internal.asm.Label;

import java.util.Map;

/**
 * Implemented by elements that can print a textual representation of themselves.
 *
 */
public interface TextifierSupport {

  /**
   * Appends a textual representation of this element to the given {@link StringBuilder}.
   *
   * @param stringBuilder the string builder to write the output to.
   * @param labelNames The label names, keyed by label.
   */
  void textify(StringBuilder stringBuilder, Map<Label, String> labelNames);
}

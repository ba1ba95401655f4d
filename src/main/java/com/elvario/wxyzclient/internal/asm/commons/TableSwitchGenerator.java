package com.elvario.wxyzclient.internal.asm.commons;

import com.elvario.wxyzclient.internal.asm.Label;

/**
 * A code generator for switch statements.
 *
 */
public interface TableSwitchGenerator {

  /**
   * Generates the code for one switch case.
   *
   * @param key   switch key value.
   * @param label a label to jump to
   */
  void generateCase(int key, Label label);

  /**
   * Generate a default case for a switch statement.
   */
  void generateDefault();
}

package com.elvario.wxyzclient.internal.asm.tree;

import com.elvario.wxyzclient.internal.asm.MethodVisitor;
import com.elvario.wxyzclient.internal.asm.Opcodes;

import java.util.Map;

/**
 * An instruction that increments a local variable.
 */
public class IincInsnNode extends AbstractInsnNode {

  /** Index of the local variable to be incremented. */
  public int var;

  /** Amount to increment the local variable by. */
  public int incr;

  /**
   * Constructs a new {@link IincInsnNode}.
   *
   * @param varIndex an index in the stack map frame's local variable array. See {@link #var}.
   * @param incr an increment. See {@link #incr}.
   */
  public IincInsnNode(final int varIndex, final int incr) {
    // The opcode is always IINC; only the variable index and the increment vary.
    super(Opcodes.IINC);
    this.var = varIndex;
    this.incr = incr;
  }

  @Override
  public int getType() {
    return IINC_INSN;
  }

  @Override
  public void accept(final MethodVisitor methodVisitor) {
    methodVisitor.visitIincInsn(var, incr);
    // Annotations are replayed after the instruction so the visitor attaches them to this IINC.
    acceptAnnotations(methodVisitor);
  }

  @Override
  public AbstractInsnNode clone(final Map<LabelNode, LabelNode> clonedLabels) {
    // No labels are referenced, so clonedLabels goes unused; index, increment and annotations
    // carry over.
    return new IincInsnNode(var, incr).cloneAnnotations(this);
  }
}

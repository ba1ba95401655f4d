package com.elvario.wxyzclient.internal.asm.tree;

import com.elvario.wxyzclient.internal.asm.MethodVisitor;
import com.elvario.wxyzclient.internal.asm.Opcodes;

import java.util.Map;

/**
 * A node that represents a LDC instruction.
 *
 */
public class LdcInsnNode extends AbstractInsnNode {

  /** The constant to be loaded on the stack. This parameter must be a non null {@link Integer}, a
      {@link Float}, a {@link Long}, a {@link Double}, a {@link String}, a {@link
      com.elvario.wxyzclient.internal.asm.Type} of OBJECT or ARRAY sort for {@code .class} constants, for classes
      whose version is 49, a {@link Handle} for MethodType and MethodHandle constants, for classes
      whose version is 51 or a {@link ConstantDynamic} for a constant dynamic for classes whose
      version is 55. */
  public Object cst;

  /**
   * Constructs a new {@link LdcInsnNode}.
   *
   * @param value the constant to be loaded on the stack. This parameter must be a non null {@link
   *     Integer}, a {@link Float}, a {@link Long}, a {@link Double}, a {@link String}, a {@link
   *     com.elvario.wxyzclient.internal.asm.Type} of OBJECT or ARRAY sort for {@code .class} constants, for classes
   *     whose version is 49, a {@link Handle} for MethodType and MethodHandle constants, for
   *     classes whose version is 51 or a {@link ConstantDynamic} for a constant dynamic for classes
   *     whose version is 55.
   */
  public LdcInsnNode(final Object value) {
    super(Opcodes.LDC);
    this.cst = value;
  }

  @Override
  public int getType() {
    return LDC_INSN;
  }

  @Override
  public void accept(final MethodVisitor methodVisitor) {
    // cst is passed through unchanged, so its runtime type decides which constant the visitor
    // emits. It must be one of the kinds listed on the field.
    methodVisitor.visitLdcInsn(cst);
    // Annotations follow the instruction so the visitor binds them to this LDC.
    acceptAnnotations(methodVisitor);
  }

  @Override
  public AbstractInsnNode clone(final Map<LabelNode, LabelNode> clonedLabels) {
    // The clone shares the same constant object rather than a copy. clonedLabels is unused because
    // an LDC refers to no label.
    return new LdcInsnNode(cst).cloneAnnotations(this);
  }
}

package com.elvario.wxyzclient.internal.asm.tree;

import com.elvario.wxyzclient.internal.asm.MethodVisitor;
import com.elvario.wxyzclient.internal.asm.Opcodes;

import java.util.Map;

/**
 * A node that represents a MULTIANEWARRAY instruction.
 *
 */
public class MultiANewArrayInsnNode extends AbstractInsnNode {

  /**
   * The array type of this instruction. See {@link
   * com.elvario.wxyzclient.internal.asm.Type#getType(String)}.
   */
  public String desc;

  /** The number of dimensions to allocate. */
  public int dims;

  /**
   * Constructs a new {@link MultiANewArrayInsnNode}.
   *
   * @param descriptor an array type descriptor (see {@link #desc}).
   * @param numDimensions the number of dimensions to allocate (see {@link #dims}).
   */
  public MultiANewArrayInsnNode(final String descriptor, final int numDimensions) {
    super(Opcodes.MULTIANEWARRAY);
    this.desc = descriptor;
    this.dims = numDimensions;
  }

  @Override
  public int getType() {
    return MULTIANEWARRAY_INSN;
  }

  @Override
  public void accept(final MethodVisitor methodVisitor) {
    // dims must not exceed the number of dimensions in desc, since the visitor writes both values
    // as given.
    methodVisitor.visitMultiANewArrayInsn(desc, dims);
    // Annotations follow the instruction so the visitor attaches them to this MULTIANEWARRAY.
    acceptAnnotations(methodVisitor);
  }

  @Override
  public AbstractInsnNode clone(final Map<LabelNode, LabelNode> clonedLabels) {
    // Only descriptor, dimension count and annotations carry over; no label is involved, so
    // clonedLabels is unused.
    return new MultiANewArrayInsnNode(desc, dims).cloneAnnotations(this);
  }
}

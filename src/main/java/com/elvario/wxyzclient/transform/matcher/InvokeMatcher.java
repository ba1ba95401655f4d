/*
 * Identifies method-call instructions in an ASM tree by exact owner, name and descriptor, and
 * counts how often such a call occurs in a method.
 */
package com.elvario.wxyzclient.transform.matcher;

import com.elvario.wxyzclient.internal.asm.tree.AbstractInsnNode;
import com.elvario.wxyzclient.internal.asm.tree.MethodInsnNode;
import com.elvario.wxyzclient.internal.asm.tree.MethodNode;

public record InvokeMatcher(String owner,String name,String descriptor){
    /**
     * Any invoke opcode qualifies, since only the node type and the three strings are checked.
     * count scans the whole instruction list, so two matching calls yield 2.
     */
    public boolean matches(AbstractInsnNode node){return node instanceof MethodInsnNode invoke&&invoke.owner.equals(owner)&&invoke.name.equals(name)&&invoke.desc.equals(descriptor);}    public long count(MethodNode method){long count=0;for(AbstractInsnNode node:method.instructions) if(matches(node)) count++;return count;}
}

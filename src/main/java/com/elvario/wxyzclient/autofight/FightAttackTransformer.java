package com.elvario.wxyzclient.autofight;

import com.elvario.wxyzclient.internal.asm.ClassReader;
import com.elvario.wxyzclient.internal.asm.ClassWriter;
import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.internal.asm.tree.AbstractInsnNode;
import com.elvario.wxyzclient.internal.asm.tree.ClassNode;
import com.elvario.wxyzclient.internal.asm.tree.FrameNode;
import com.elvario.wxyzclient.internal.asm.tree.InsnList;
import com.elvario.wxyzclient.internal.asm.tree.InsnNode;
import com.elvario.wxyzclient.internal.asm.tree.JumpInsnNode;
import com.elvario.wxyzclient.internal.asm.tree.LabelNode;
import com.elvario.wxyzclient.internal.asm.tree.MethodInsnNode;
import com.elvario.wxyzclient.internal.asm.tree.MethodNode;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.SafeClassWriter;
import com.elvario.wxyzclient.transform.core.TransformationException;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class FightAttackTransformer extends HookTransformer {
    public FightAttackTransformer() {
        super(new TransformationTarget("net/minecraft/client/Minecraft", "startAttack", "()Z", "onFightAttack", "()Z", new int[0], false, true));
    }
    @Override
    public byte[] transform(String name, byte[] bytes) {
        if (!targets(name)) return bytes;
        ClassNode node = new ClassNode(); new ClassReader(bytes).accept(node, 0); boolean found = false;
        for (MethodNode method : node.methods) if (method.name.equals("startAttack") && method.desc.equals("()Z")) {
            found = true;
            for (AbstractInsnNode instruction : method.instructions.toArray()) if (instruction instanceof MethodInsnNode call && call.name.equals("onFightAttack")) return bytes;
            // Prepends: if (!WxyzHooks.onFightAttack()) continue; else return false.
            InsnList list = new InsnList(); LabelNode skip = new LabelNode();
            list.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "onFightAttack", "()Z", false));
            list.add(new JumpInsnNode(Opcodes.IFEQ, skip)); list.add(new InsnNode(Opcodes.ICONST_0)); list.add(new InsnNode(Opcodes.IRETURN)); list.add(skip); list.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
            method.instructions.insert(list);
        }
        if (!found) throw new TransformationException("Autofight: Minecraft.startAttack()Z was not found");
        ClassWriter writer = new SafeClassWriter(new ClassReader(bytes)); node.accept(writer); byte[] result = writer.toByteArray();
        try { verify(result); return result; } catch (Exception exception) { throw new TransformationException("Autofight attack hook failed verification", exception); }
    }
}

/*
 * Bytecode transform for MultiPlayerGameMode. It adds the HotbarSync interface and a public
 * synthetic wxyz$syncHotbar method that calls the class's own ensureHasSentCarriedItem. Classes
 * the inherited targets check rejects, and classes that already implement the interface, come back
 * unchanged. A class without the sync method aborts with a TransformationException, and the
 * rewritten bytes are verified before being returned.
 */
package com.elvario.wxyzclient.spear;

import com.elvario.wxyzclient.internal.asm.ClassReader;
import com.elvario.wxyzclient.internal.asm.ClassWriter;
import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.internal.asm.tree.ClassNode;
import com.elvario.wxyzclient.internal.asm.tree.InsnNode;
import com.elvario.wxyzclient.internal.asm.tree.MethodInsnNode;
import com.elvario.wxyzclient.internal.asm.tree.MethodNode;
import com.elvario.wxyzclient.internal.asm.tree.VarInsnNode;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationException;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class SpearSlotTransformer extends HookTransformer implements Opcodes {

    public SpearSlotTransformer() {
        super(new TransformationTarget("net/minecraft/client/multiplayer/MultiPlayerGameMode", "ensureHasSentCarriedItem", "()V", "spearSync", "()V", new int[0], false, false));
    }

    @Override
    public byte[] transform(String internalName, byte[] bytes) {
        if (!targets(internalName)) return bytes;
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        // Prevents adding the interface and a duplicate bridge method when the class is
        // transformed a second time.
        if (node.interfaces.contains("com/elvario/wxyzclient/spear/HotbarSync")) return bytes;
        if (node.methods.stream().noneMatch(method -> method.name.equals("ensureHasSentCarriedItem") && method.desc.equals("()V")))
            throw new TransformationException("Spear Swap: native carried-slot synchronization method missing");
        node.interfaces.add("com/elvario/wxyzclient/spear/HotbarSync");
        // Bridge method that forwards to the game mode's own carried-slot sync
        MethodNode bridge = new MethodNode(ACC_PUBLIC | ACC_SYNTHETIC, "wxyz$syncHotbar", "()V", null, null);
        bridge.instructions.add(new VarInsnNode(ALOAD, 0));
        // INVOKESPECIAL binds to this class's own method with no virtual dispatch.
        bridge.instructions.add(new MethodInsnNode(INVOKESPECIAL, node.name, "ensureHasSentCarriedItem", "()V", false));
        bridge.instructions.add(new InsnNode(RETURN));
        // One stack slot holds the receiver, and the only local is this.
        bridge.maxStack = 1;
        bridge.maxLocals = 1;
        node.methods.add(bridge);
        // Flag 0 makes the writer compute neither frames nor maxima, hence the manual values
        // above; the bridge has no branches, so it needs no frames.
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        byte[] transformed = writer.toByteArray();
        try {
            verify(transformed);
        } catch (Exception exception) {
            throw new TransformationException("Spear Swap slot bridge failed verification", exception);
        }
        return transformed;
    }
}

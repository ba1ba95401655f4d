/*
 * Rewrites the bytecode of one game method, chosen by a Kind, so that it calls static hooks on
 * UtilityPack or UtilityNetwork; for BITE it instead adds an accessor that exposes the native
 * biting field. The constructor resolves the target through target(kind) and hands it to
 * HookTransformer. transform skips classes that are not the target, finds the method by name and
 * descriptor, then either prepends code or edits call and return sites. It writes the class back
 * with ClassWriter(0) and checks it with verify. If the hook is already present, it returns the
 * input bytes unchanged, so running it twice is harmless.
 */
package com.elvario.wxyzclient.utility;

import com.elvario.wxyzclient.internal.asm.ClassReader;
import com.elvario.wxyzclient.internal.asm.ClassWriter;
import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.internal.asm.tree.AbstractInsnNode;
import com.elvario.wxyzclient.internal.asm.tree.ClassNode;
import com.elvario.wxyzclient.internal.asm.tree.FieldInsnNode;
import com.elvario.wxyzclient.internal.asm.tree.FrameNode;
import com.elvario.wxyzclient.internal.asm.tree.InsnList;
import com.elvario.wxyzclient.internal.asm.tree.InsnNode;
import com.elvario.wxyzclient.internal.asm.tree.JumpInsnNode;
import com.elvario.wxyzclient.internal.asm.tree.LabelNode;
import com.elvario.wxyzclient.internal.asm.tree.MethodInsnNode;
import com.elvario.wxyzclient.internal.asm.tree.MethodNode;
import com.elvario.wxyzclient.internal.asm.tree.VarInsnNode;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationException;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

/**
 * Installs one utility hook into its native seam.
 */
public final class UtilityTransformer extends HookTransformer implements Opcodes {
    /**
     * Each constant selects exactly one target method and one hook name in transform.
     */
    public enum Kind { BITE, FAST_PLACE, MULTITASK, PUSH, HURT, BOB, CAMERA, SWING, GLOW, HITBOXES, MOVEMENT, NETWORK, MACE }

    private final Kind kind;
    /**
     * Internal names of the hook owners; they are used both for the emitted calls and for spotting
     * an earlier injection.
     */
    private static final String PACK = "com/elvario/wxyzclient/utility/UtilityPack";
    private static final String NET = "com/elvario/wxyzclient/utility/UtilityNetwork";
    /**
     * target is static because super must run before this.kind is assigned.
     */
    public UtilityTransformer(Kind kind) { super(target(kind)); this.kind = kind; }

    private static TransformationTarget target(Kind kind) {
        String owner;String method;String descriptor;
        switch (kind) {
            case BITE -> {owner="net/minecraft/world/entity/projectile/FishingHook"; method="tick";descriptor="()V";}
            case FAST_PLACE -> {owner="net/minecraft/client/Minecraft"; method="handleKeybinds";descriptor="()V";}
            case MULTITASK -> {owner="net/minecraft/client/Minecraft"; method="continueAttack";descriptor="(Z)V";}
            case PUSH -> {owner="net/minecraft/world/entity/Entity"; method="push";descriptor="(Lnet/minecraft/world/entity/Entity;)V";}
            // HURT and BOB share owner and descriptor and differ only in the method name.
            case HURT, BOB -> {owner="net/minecraft/client/renderer/GameRenderer"; method=kind==Kind.HURT?"bobHurt":"bobView";descriptor="(Lnet/minecraft/client/renderer/state/level/CameraRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;)V";}
            case CAMERA -> {owner="net/minecraft/client/Camera"; method="getMaxZoom";descriptor="(F)F";}
            case SWING -> {owner="net/minecraft/world/entity/LivingEntity"; method="getSwingAnimation";descriptor="(F)F";}
            case GLOW -> {owner="net/minecraft/client/Minecraft"; method="shouldEntityAppearGlowing";descriptor="(Lnet/minecraft/world/entity/Entity;)Z";}
            case HITBOXES -> {owner="net/minecraft/client/renderer/entity/EntityRenderer"; method="extractRenderState";descriptor="(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/client/renderer/entity/state/EntityRenderState;F)V";}
            case MOVEMENT -> {owner="net/minecraft/client/player/LocalPlayer"; method="sendPosition";descriptor="()V";}
            case NETWORK -> {owner="net/minecraft/client/multiplayer/ClientCommonPacketListenerImpl"; method="send";descriptor="(Lnet/minecraft/network/protocol/Packet;)V";}
            case MACE -> {owner="net/minecraft/client/multiplayer/MultiPlayerGameMode"; method="attack";descriptor="(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/entity/Entity;)V";}
            // Keeps owner, method and descriptor definitely assigned; it is reached only if a
            // constant is added without a case.
            default -> throw new IllegalStateException();
        }
        // The hook name is "utility" followed by the constant name, for example "utilityCAMERA".
        return new TransformationTarget(owner, method, descriptor, "utility" + kind, "()V", new int[0], false, false);
    }

    /**
     * Every emitted hook is a static call on a class, not on an interface.
     */
    private static MethodInsnNode call(String owner, String name, String descriptor) { return new MethodInsnNode(INVOKESTATIC, owner, name, descriptor, false); }

    /** {@inheritDoc} */
    @Override public byte[] transform(String className, byte[] classBytes) {
        // Converts the dotted name to an internal name, so net.minecraft.client.Camera becomes
        // net/minecraft/client/Camera.
        String internal = className.replace('.', '/');
        if (!targets(internal)) return classBytes;
        ClassNode node = new ClassNode();
        // Existing frames are read as they are, and ClassWriter(0) later copies them unchanged, so
        // inserted branches must carry their own FrameNodes.
        new ClassReader(classBytes).accept(node, 0);
        // Matching on the descriptor too avoids picking an overload. BITE never edits this method,
        // but a missing method still fails.
        MethodNode method = node.methods.stream().filter(m -> m.name.equals(target().method()) && m.desc.equals(target().descriptor())).findFirst()
            .orElseThrow(() -> new TransformationException("Missing utility target " + kind));
        // The switch expression is exhaustive over Kind, so adding a constant without a hook name
        // fails to compile.
        String hookName = switch (kind) {
            case BITE -> "wxyz$isBiting"; case FAST_PLACE -> "placeDelay"; case MULTITASK -> "usingWhileMining"; case PUSH -> "skipPush";
            case HURT -> "skipHurt"; case BOB -> "skipBob"; case CAMERA -> "cameraClip"; case SWING -> "swing"; case GLOW -> "glowing";
            case HITBOXES -> "hitboxes"; case MOVEMENT -> "beforeMovement"; case NETWORK -> "outgoing"; case MACE -> "beforeAttack";
        };
        if (kind == Kind.BITE) {
            // An existing method with the accessor name means the class was already transformed.
            if (node.methods.stream().anyMatch(m -> m.name.equals(hookName))) return classBytes;
            // The accessor reads this boolean field, so transformation fails if the field is
            // absent.
            if (node.fields.stream().noneMatch(f -> f.name.equals("biting") && f.desc.equals("Z"))) throw new TransformationException("Native bite state absent");
            node.interfaces.add("com/elvario/wxyzclient/utility/FishingStateAccess");
            MethodNode access = new MethodNode(ACC_PUBLIC | ACC_FINAL, hookName, "()Z", null, null);
            access.instructions.add(new VarInsnNode(ALOAD, 0));
            access.instructions.add(new FieldInsnNode(GETFIELD, internal, "biting", "Z"));
            access.instructions.add(new InsnNode(IRETURN));
            // Only the slot for this is used, and the stack holds one boolean.
            access.maxLocals = 1; access.maxStack = 1;
            node.methods.add(access);
        } else {
            // Finding a call to the hook name on either owner means an earlier pass already ran;
            // the original bytes are returned.
            for (AbstractInsnNode instruction : method.instructions) if (instruction instanceof MethodInsnNode call && (call.owner.equals(PACK) || call.owner.equals(NET)) && call.name.equals(hookName)) return classBytes;
            InsnList insert = new InsnList();
            switch (kind) {
                // Stack trace: this, this; GETFIELD leaves this and the delay; the hook returns
                // the new delay; PUTFIELD writes it back, leaving the stack empty at method entry.
                case FAST_PLACE -> {
                    insert.add(new VarInsnNode(ALOAD, 0));
                    insert.add(new InsnNode(DUP));
                    insert.add(new FieldInsnNode(GETFIELD, internal, "rightClickDelay", "I"));
                    insert.add(call(PACK, hookName, "(I)I"));
                    insert.add(new FieldInsnNode(PUTFIELD, internal, "rightClickDelay", "I"));
                }
                case MULTITASK -> {
                    int rewrites=0;
                    // Iterates over a snapshot because insertions change the live list.
                    for (AbstractInsnNode instruction : method.instructions.toArray()) if (instruction instanceof MethodInsnNode call && call.name.equals("isUsingItem") && call.desc.equals("()Z")) {
                        // Placed after the call, so the hook receives the isUsingItem result and
                        // its own result replaces it.
                        method.instructions.insert(instruction, call(PACK, hookName, "(Z)Z")); rewrites++;
                    }
                    // Exactly one call site is expected; zero or several means the method has a
                    // different shape.
                    if (rewrites != 1) throw new TransformationException("Unexpected multitask gate count: " + rewrites);
                }
                case PUSH, HURT, BOB -> {
                    LabelNode continueLabel=new LabelNode();
                    // PUSH passes this and the pushing entity from local 1; HURT and BOB take no
                    // arguments.
                    if (kind==Kind.PUSH){insert.add(new VarInsnNode(ALOAD,0));insert.add(new VarInsnNode(ALOAD,1));insert.add(call(PACK,hookName,"(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;)Z"));}
                    else insert.add(call(PACK,hookName,"()Z"));
                    // A true result returns before the original body runs. The F_SAME frame states
                    // that locals match method entry and the stack is empty, which ClassWriter(0)
                    // will not compute.
                    insert.add(new JumpInsnNode(IFEQ,continueLabel));insert.add(new InsnNode(RETURN));insert.add(continueLabel);insert.add(new FrameNode(F_SAME,0,null,0,null));
                }
                case CAMERA -> {
                    // When cameraClip is true, the method returns zoom applied to its float
                    // parameter in local 1; otherwise the original body runs.
                    LabelNode continueLabel=new LabelNode(); insert.add(call(PACK,hookName,"()Z"));insert.add(new JumpInsnNode(IFEQ,continueLabel));insert.add(new VarInsnNode(FLOAD,1));insert.add(call(PACK,"zoom","(F)F"));insert.add(new InsnNode(FRETURN));insert.add(continueLabel);insert.add(new FrameNode(F_SAME,0,null,0,null));
                }
                case SWING, GLOW, HITBOXES -> {
                    // Picks the return opcode that fits each method's type and instruments every
                    // return site, so all exits pass through the hook.
                    for (AbstractInsnNode instruction : method.instructions.toArray()) if (instruction.getOpcode()==(kind==Kind.SWING?FRETURN:kind==Kind.GLOW?IRETURN:RETURN)) {
                        InsnList value=new InsnList();
                        // SWING and GLOW pass the value about to be returned plus the entity, and
                        // the hook's result becomes the return value. HITBOXES passes the entity
                        // and the float in local 3, since slot 2 holds the render state.
                        if(kind==Kind.SWING){value.add(new VarInsnNode(ALOAD,0));value.add(call(PACK,hookName,"(FLnet/minecraft/world/entity/LivingEntity;)F"));}
                        else if(kind==Kind.GLOW){value.add(new VarInsnNode(ALOAD,1));value.add(call(PACK,hookName,"(ZLnet/minecraft/world/entity/Entity;)Z"));}
                        else{value.add(new VarInsnNode(ALOAD,1));value.add(new VarInsnNode(FLOAD,3));value.add(call(PACK,hookName,"(Lnet/minecraft/world/entity/Entity;F)V"));}
                        // Inserting before the return means the return consumes the hook's output.
                        method.instructions.insertBefore(instruction,value);
                    }
                }
                case MOVEMENT -> insert.add(call(NET,hookName,"()V"));
                case NETWORK -> {
                    // The hook may replace the packet or return null.
                    LabelNode continueLabel=new LabelNode();insert.add(new VarInsnNode(ALOAD,1));insert.add(call(NET,hookName,"(Lnet/minecraft/network/protocol/Packet;)Lnet/minecraft/network/protocol/Packet;"));
                    // DUP keeps one copy for the null test. On null the copy is popped and the
                    // method returns without sending. Otherwise ASTORE 1 overwrites the parameter,
                    // so the rest of the method sends the returned packet.
                    insert.add(new InsnNode(DUP));insert.add(new JumpInsnNode(IFNONNULL,continueLabel));insert.add(new InsnNode(POP));insert.add(new InsnNode(RETURN));insert.add(continueLabel);insert.add(new FrameNode(F_SAME1,0,null,1,new Object[]{"net/minecraft/network/protocol/Packet"}));insert.add(new VarInsnNode(ASTORE,1));
                }
                // Passes the attacking player and the target before the native attack logic.
                case MACE -> {insert.add(new VarInsnNode(ALOAD,1));insert.add(new VarInsnNode(ALOAD,2));insert.add(call(NET,hookName,"(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;)V"));}
                default -> throw new IllegalStateException();
            }
            // MULTITASK, SWING, GLOW and HITBOXES edit in place and leave insert empty; the other
            // kinds are prepended at the method head.
            if (insert.size()>0) method.instructions.insert(insert);
            // Frames and maxs are not recomputed, so the stack limit is raised to at least 4 and
            // never lowered. maxLocals stays valid because only parameter slots are reused.
            method.maxStack = Math.max(method.maxStack, 4);
        }
        // Flag 0 disables automatic frame and max computation, so the handwritten frames and
        // maxStack must already be correct.
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        byte[] output = writer.toByteArray();
        // Any verification failure is rethrown with the kind attached, so the faulty hook can be
        // identified.
        try { verify(output); } catch (Exception exception) { throw new TransformationException("Utility hook invalid: " + kind, exception); }
        return output;
    }
}

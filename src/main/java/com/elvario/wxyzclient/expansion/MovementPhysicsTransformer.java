/*
 * Rewrites one game method per instance with the ASM tree API so it calls into MovementExpansion.
 * The constructor picks a TransformationTarget from the Kind and hands it to HookTransformer.
 * transform() parses a matching class, finds the method by name and descriptor, and leaves it
 * unchanged if the hook call is already there. Otherwise it inserts the Kind's instructions,
 * writes the class without automatic frame or stack computation, and verifies the result before
 * returning it.
 */
package com.elvario.wxyzclient.expansion;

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
import com.elvario.wxyzclient.internal.asm.tree.VarInsnNode;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationException;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class MovementPhysicsTransformer extends HookTransformer implements Opcodes
{
    /**
     * Internal name of MovementExpansion, the owner of every injected static call and of the
     * already-patched check.
     */
    private static final String HOOK = "com/elvario/wxyzclient/expansion/MovementExpansion";

    public enum Kind
    {
        WEB,
        WATER,
        PLAYER_CORRECTION,
        VEHICLE_CORRECTION
    }

    private final Kind kind;

    public MovementPhysicsTransformer(Kind kind)
    {
        super(target(kind));
        this.kind = kind;
    }

    /**
     * The first three values locate the method that transform() searches for through
     * target().method() and target().descriptor(); for WATER that descriptor is reused as the
     * hook's own signature.
     */
    private static TransformationTarget target(Kind kind)
    {
        return switch (kind) {
            case WEB -> new TransformationTarget(
                "net/minecraft/world/entity/Entity",
                "makeStuckInBlock",
                "(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/phys/Vec3;)V",
                "bypassWeb",
                "()Z",
                new int[0],
                false,
                true
            );
            case WATER -> new TransformationTarget(
                "net/minecraft/world/level/block/LiquidBlock",
                "getCollisionShape",
                "(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/phys/shapes/CollisionContext;)Lnet/minecraft/world/phys/shapes/VoxelShape;",
                "waterShape",
                "()V",
                new int[0],
                false,
                false
            );
            case PLAYER_CORRECTION -> new TransformationTarget(
                "net/minecraft/client/multiplayer/ClientPacketListener",
                "handleMovePlayer",
                "(Lnet/minecraft/network/protocol/game/ClientboundPlayerPositionPacket;)V",
                "correction",
                "()V",
                new int[0],
                true,
                false
            );
            case VEHICLE_CORRECTION -> new TransformationTarget(
                "net/minecraft/client/multiplayer/ClientPacketListener",
                "handleMoveVehicle",
                "(Lnet/minecraft/network/protocol/game/ClientboundMoveVehiclePacket;)V",
                "correction",
                "()V",
                new int[0],
                true,
                false
            );
        };
    }

    @Override
    public byte[] transform(String name, byte[] data)
    {
        // Classes that do not match the target are passed through byte for byte.
        if (!targets(name)) {
            return data;
        }
        ClassNode node = new ClassNode();
        // Reader flags 0 keep the original frames, which the hand-written frames below must agree
        // with.
        new ClassReader(data).accept(node, 0);
        // A class without the expected method is an error rather than a silent skip.
        MethodNode method = node.methods.stream()
            .filter(candidate -> candidate.name.equals(target().method())
                && candidate.desc.equals(target().descriptor()))
            .findFirst()
            .orElseThrow(() -> new TransformationException(
                "Movement extension target missing: " + target().method()
            ));
        String call = kind == Kind.WEB
            ? "bypassWeb"
            : kind == Kind.WATER ? "waterShape" : "correction";
        // Leave the class untouched if the hook is already present.
        for (AbstractInsnNode instruction : method.instructions) {
            // This check makes the transform idempotent: bytes that already call the hook are
            // returned as they are instead of receiving a second call.
            if (instruction instanceof MethodInsnNode invocation
                && invocation.owner.equals(HOOK) && invocation.name.equals(call)) {
                return data;
            }
        }
        // Placed at the method start: load this (slot 0) and the BlockState (slot 1), call
        // bypassWeb, and if it yields true return at once; otherwise jump past the RETURN.
        if (kind == Kind.WEB) {
            InsnList hook = new InsnList();
            LabelNode ready = new LabelNode();
            hook.add(new VarInsnNode(ALOAD, 0));
            hook.add(new VarInsnNode(ALOAD, 1));
            hook.add(new MethodInsnNode(
                INVOKESTATIC, HOOK, call,
                "(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/level/block/state/BlockState;)Z",
                false
            ));
            hook.add(new JumpInsnNode(IFEQ, ready));
            hook.add(new InsnNode(RETURN));
            hook.add(ready);
            // At the label the locals are still just the parameters and the stack is empty, which
            // F_SAME states; maxStack 2 covers the two arguments.
            hook.add(new FrameNode(F_SAME, 0, null, 0, null));
            method.instructions.insert(hook);
            method.maxStack = Math.max(method.maxStack, 2);
        } else if (kind == Kind.WATER) {
            // Return the hook's shape when it is non-null, otherwise continue with the original body.
            InsnList hook = new InsnList();
            LabelNode ready = new LabelNode();
            // Slots 1 to 4 hold the four parameters (slot 0 is this), matching the static
            // waterShape signature, which has the same descriptor as getCollisionShape.
            for (int slot = 1; slot <= 4; slot++) {
                hook.add(new VarInsnNode(ALOAD, slot));
            }
            hook.add(new MethodInsnNode(
                INVOKESTATIC, HOOK, call, target().descriptor(), false
            ));
            // DUP keeps one copy to return and one for IFNULL; on the null path one null stays on
            // the stack, so the frame is F_SAME1 with a VoxelShape and POP empties the stack
            // before the original body.
            hook.add(new InsnNode(DUP));
            hook.add(new JumpInsnNode(IFNULL, ready));
            hook.add(new InsnNode(ARETURN));
            hook.add(ready);
            hook.add(new FrameNode(
                F_SAME1, 0, null, 1,
                new Object[]{"net/minecraft/world/phys/shapes/VoxelShape"}
            ));
            hook.add(new InsnNode(POP));
            method.instructions.insert(hook);
            // Four arguments are on the stack at most, so maxStack is at least 4.
            method.maxStack = Math.max(method.maxStack, 4);
        } else {
            // toArray() takes a snapshot so inserting nodes does not disturb the iteration; the
            // call goes before every void RETURN, so it runs on each normal exit, and exits by
            // exception skip it.
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction.getOpcode() == RETURN) {
                    method.instructions.insertBefore(instruction, new MethodInsnNode(
                        INVOKESTATIC, HOOK, call, "()V", false
                    ));
                }
            }
        }
        // Flags 0 mean no frame or max computation, which is why the frames and maxStack above are
        // set by hand.
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        byte[] transformed = writer.toByteArray();
        try {
            // A verification failure is rethrown with the hook name so the failing Kind can be
            // identified.
            verify(transformed);
        } catch (Exception exception) {
            throw new TransformationException("Movement hook verification failed: " + call, exception);
        }
        return transformed;
    }
}

/*
 * Variant of the hook transformer for methods that return a value. Before every instruction with
 * the configured return opcode, it pushes the configured locals and calls the hook. It reuses the
 * parent's owner and version check, already-hooked check, SafeClassWriter and optional
 * verification. It never reads tail or cancel, and it adds no elapsed time.
 */
package com.elvario.wxyzclient.transform.core;

import com.elvario.wxyzclient.internal.asm.ClassReader;
import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.internal.asm.tree.ClassNode;
import com.elvario.wxyzclient.internal.asm.tree.InsnList;
import com.elvario.wxyzclient.internal.asm.tree.MethodInsnNode;
import com.elvario.wxyzclient.internal.asm.tree.VarInsnNode;
import com.elvario.wxyzclient.transform.debug.TransformationDiagnostics;
import com.elvario.wxyzclient.transform.matcher.InvokeMatcher;
import com.elvario.wxyzclient.transform.matcher.MethodMatcher;

public class ValueReturnTransformer extends HookTransformer {
    /**
     * Return opcode to hook, for example Opcodes.IRETURN or ARETURN; only instructions with
     * exactly this opcode get a call.
     */
    private final int opcode;

    public ValueReturnTransformer(TransformationTarget target, int opcode) {
        super(target);
        this.opcode = opcode;
    }

    @Override
    public byte[] transform(String owner, byte[] input) {
        if (!targets(owner)) return input;
        TransformationDiagnostics.inspected.increment();
        try {
            var reader = new ClassReader(input);
            var node = new ClassNode();
            reader.accept(node, 0);
            if (node.version != Opcodes.V25 || !node.name.equals(target().owner())) {
                throw new TransformationException("Expected exact Java 25 owner");
            }
            var method = new MethodMatcher(target().method(), target().descriptor()).require(node);
            var matcher = new InvokeMatcher(HOOKS,
                target().hook(), target().hookDescriptor());
            // As in the parent, an existing hook call means the input is returned, but here
            // nothing is logged.
            if (matcher.count(method) > 0) return input;
            int hooks = 0;
            // Each call lands after the return value is computed, so that value sits below the
            // pushed loads, and the return instruction returns whatever the hook leaves on top.
            for (var instruction : method.instructions.toArray()) {
                if (instruction.getOpcode() != opcode) continue;
                var list = new InsnList();
                var loads = target().loads();
                for (int i = 0; i < loads.length; i += 2) {
                    list.add(new VarInsnNode(loads[i], loads[i + 1]));
                }
                list.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                    HOOKS, target().hook(),
                    target().hookDescriptor(), false));
                method.instructions.insertBefore(instruction, list);
                hooks++;
            }
            // Zero hooks means the method has no instruction with that opcode; a recount that
            // differs from the number inserted also fails.
            if (hooks == 0 || matcher.count(method) != hooks) {
                throw new TransformationException("Missing return structure");
            }
            var writer = new SafeClassWriter(reader);
            node.accept(writer);
            byte[] output = writer.toByteArray();
            if (Boolean.getBoolean("wxyz.transform.verify")) HookTransformer.verify(output);
            TransformationDiagnostics.transformed.increment();
            TransformationDiagnostics.log(getClass().getSimpleName() + " -> " + owner + "."
                + method.name + " [" + hooks + " hooks]");
            return output;
        } catch (Exception e) {
            TransformationDiagnostics.failures.increment();
            // The message names only the owner and method, not the descriptor.
            throw new TransformationException("Incompatible return target " + target().owner()
                + "." + target().method(), e);
        }
    }
}

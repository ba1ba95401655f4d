/*
 * Inserts a static call to the hooks class into one method of one class, as described by a
 * TransformationTarget. transform parses the bytes into a tree, checks the owner and class
 * version, and finds the method. It leaves the method alone if the hook call is already present.
 * Otherwise it inserts the call before every void return in tail mode, or at the method start,
 * optionally followed by an early-return branch when the hook answers true. After checking the
 * count of inserted calls, it writes the class with SafeClassWriter and can verify it. Diagnostics
 * counters record inspections, successes, failures and time spent.
 */
package com.elvario.wxyzclient.transform.core;

import com.elvario.wxyzclient.internal.asm.ClassReader;
import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.internal.asm.tree.ClassNode;
import com.elvario.wxyzclient.internal.asm.tree.FrameNode;
import com.elvario.wxyzclient.internal.asm.tree.InsnList;
import com.elvario.wxyzclient.internal.asm.tree.InsnNode;
import com.elvario.wxyzclient.internal.asm.tree.JumpInsnNode;
import com.elvario.wxyzclient.internal.asm.tree.LabelNode;
import com.elvario.wxyzclient.internal.asm.tree.MethodInsnNode;
import com.elvario.wxyzclient.internal.asm.tree.VarInsnNode;
import com.elvario.wxyzclient.internal.asm.tree.analysis.Analyzer;
import com.elvario.wxyzclient.internal.asm.tree.analysis.AnalyzerException;
import com.elvario.wxyzclient.internal.asm.tree.analysis.BasicVerifier;
import com.elvario.wxyzclient.internal.asm.util.CheckClassAdapter;
import com.elvario.wxyzclient.transform.debug.TransformationDiagnostics;
import com.elvario.wxyzclient.transform.matcher.InvokeMatcher;
import com.elvario.wxyzclient.transform.matcher.MethodMatcher;

public class HookTransformer implements WxyzClassTransformer {
    /**
     * Internal name of the class that holds every hook method; each inserted call is INVOKESTATIC
     * on it, and the already-applied check matches calls against it.
     */
    public static final String HOOKS = "com/elvario/wxyzclient/transform/hook/WxyzHooks";
    private final TransformationTarget target;

    public HookTransformer(TransformationTarget target) { this.target = target; }
    public TransformationTarget target() { return target; }

    @Override
    public boolean targets(String owner) { return owner.replace('.', '/').equals(target.owner()); }

    @Override
    public byte[] transform(String owner, byte[] input) {
        if (!targets(owner)) return input;
        var started = System.nanoTime();
        TransformationDiagnostics.inspected.increment();
        try {
            var reader = new ClassReader(input);
            var node = new ClassNode();
            // Flags 0 keep the existing stack map frames and debug info in the tree.
            reader.accept(node, 0);
            // Only class-file version 69 (Java 25) is accepted; a name mismatch also lands here.
            if (!node.name.equals(target.owner()) || node.version != Opcodes.V25) {
                throw new TransformationException(owner + " expected Java 25 class (69), actual " + node.version);
            }
            var method = new MethodMatcher(target.method(), target.descriptor()).require(node);
            var invocation = new InvokeMatcher(HOOKS, target.hook(), target.hookDescriptor());
            // A hook call already in the method means the class was transformed before, so the
            // input bytes are returned instead of hooking twice.
            if (invocation.count(method) > 0) {
                TransformationDiagnostics.log("Already applied: " + owner + "." + method.name);
                return input;
            }
            // Only plain RETURN is counted, so a method that returns a value, or that only ends in
            // ATHROW, gives zero and is rejected.
            long returns = 0;
            for (var instruction : method.instructions) {
                if (instruction.getOpcode() == Opcodes.RETURN) returns++;
            }
            if (returns == 0) {
                throw new TransformationException(owner + "." + method.name + method.desc
                    + " expected void return structure");
            }
            long insertions;
            if (target.tail()) {
                insertions = returns;
                // toArray takes a snapshot so inserts do not disturb the loop, and hook() builds a
                // fresh list per site; for example, two RETURNs get two calls and insertions is 2.
                for (var instruction : method.instructions.toArray()) {
                    if (instruction.getOpcode() == Opcodes.RETURN) {
                        method.instructions.insertBefore(instruction, hook());
                    }
                }
            } else {
                var list = hook();
                if (target.cancel()) {
                    // Return early when the hook answers true, otherwise continue with the original body
                    var join = new LabelNode();
                    // IFEQ pops the hook's result: zero jumps past the RETURN to join, and nonzero
                    // falls into the RETURN, so this mode needs a hook that returns boolean or
                    // int.
                    list.add(new JumpInsnNode(Opcodes.IFEQ, join));
                    list.add(new InsnNode(Opcodes.RETURN));
                    list.add(join);
                    // Declares the frame at join as the same as the entry frame, which holds
                    // because the stack is empty again and no locals changed; COMPUTE_MAXS does
                    // not create frames, so the jump target needs this entry.
                    list.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
                }
                // insert with only a list places it before the first instruction, ahead of the
                // original body.
                method.instructions.insert(list);
                insertions = 1;
            }
            // The recount must equal the planned number, for example 1 in head mode or one per
            // RETURN in tail mode.
            if (invocation.count(method) != insertions) {
                throw new TransformationException("Hook count mismatch: " + owner + " :: "
                    + method.name + method.desc);
            }
            // Passing the reader lets the writer start from the original constant pool; only max
            // stack and locals are recomputed.
            var writer = new SafeClassWriter(reader);
            node.accept(writer);
            byte[] output = writer.toByteArray();
            // With -Dwxyz.transform.verify=true the output is checked before use, and a
            // verification error is wrapped below.
            if (Boolean.getBoolean("wxyz.transform.verify")) verify(output);
            TransformationDiagnostics.transformed.increment();
            TransformationDiagnostics.log(getClass().getSimpleName() + " -> " + owner + "."
                + method.name + method.desc + " [" + insertions + " hooks]");
            return output;
        } catch (Exception e) {
            TransformationDiagnostics.failures.increment();
            throw new TransformationException("Incompatible target " + owner + " :: "
                + target.method() + target.descriptor() + " expected concrete Java 25 method and void returns", e);
        } finally {
            // Runs on success, on the already-applied return and on failure alike, so the time of
            // each inspected class is added.
            TransformationDiagnostics.nanos.add(System.nanoTime() - started);
        }
    }

    /**
     * Builds one hook call site: the configured local loads followed by INVOKESTATIC of
     * target.hook on HOOKS.
     */
    private InsnList hook() {
        var list = new InsnList();
        var loads = target.loads();
        // loads is read as opcode and slot pairs, for example {ALOAD, 0, ILOAD, 1} pushes slot 0
        // then slot 1; an odd length throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < loads.length; i += 2) list.add(new VarInsnNode(loads[i], loads[i + 1]));
        list.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, target.hook(), target.hookDescriptor(), false));
        return list;
    }

    public static void verify(byte[] bytes) throws AnalyzerException {
        var node = new ClassNode();
        var primary = new ClassReader(bytes);
        // false turns off the adapter's own data-flow check, leaving that to the Analyzer pass
        // below.
        var checker = new CheckClassAdapter(node, false);
        primary.accept(checker, 0);
        for (var method : node.methods) {
            if (method.instructions.size() > 0) {
                // Methods without code, such as abstract or native ones, are skipped because there
                // is nothing to analyze.
                new Analyzer<>(new BasicVerifier()).analyze(node.name, method);
            }
        }
    }
}

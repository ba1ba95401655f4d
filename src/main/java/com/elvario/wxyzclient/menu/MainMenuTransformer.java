/*
 * Rewrites the title screen class bytes so its own init, render, background and mouse-click code
 * is bypassed or wrapped with calls into MainMenuHooks. transform parses the class into a tree,
 * patches the four expected methods, adds the MenuAccess interface with two bridge methods, then
 * writes and verifies the result. replace and renderArgs build the instruction lists those patches
 * need. Because the writer computes neither frames nor stack sizes, every patch sets maxStack and
 * maxLocals by hand.
 */
package com.elvario.wxyzclient.menu;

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

/** Injects vanilla-widget replacement and custom backdrop drawing into 26.3's TitleScreen. */
public final class MainMenuTransformer extends HookTransformer implements Opcodes {
    private static final String TITLE = "net/minecraft/client/gui/screens/TitleScreen";
    private static final String SCREEN = "net/minecraft/client/gui/screens/Screen";
    private static final String HOOK = "com/elvario/wxyzclient/menu/MainMenuHooks";
    /**
     * Descriptor (extractor, int, int, float) returning void, shared by extractRenderState and
     * extractBackground.
     */
    private static final String RENDER = "(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V";

    /** Creates the TitleScreen replacement transformer. */
    public MainMenuTransformer() {
        super(new TransformationTarget(
                TITLE, "init", "()V",
                "mainMenu", "()V",
                new int[]{}, true, false));
    }

    /** Rewrites the 26.3 Java-25 TitleScreen bytecode. */
    @Override
    public byte[] transform(String internalName, byte[] bytes) {
        if (!targets(internalName)) {
            return bytes;
        }

        ClassReader reader = new ClassReader(bytes);
        ClassNode node = new ClassNode();
        reader.accept(node, 0);

        // The interface is added only by this method, so its presence means the class was already
        // rewritten and is passed through unchanged.
        if (node.interfaces.contains("com/elvario/wxyzclient/menu/MenuAccess")) {
            return bytes;
        }
        // Any class file version other than V25 aborts instead of patching bytecode of an unknown
        // layout.
        if (node.version != Opcodes.V25) {
            throw new TransformationException(
                    "WXYZ menu requires the Minecraft 26.3 Java 25 TitleScreen");
        }

        boolean foundInit = false;
        boolean foundRender = false;
        boolean foundBackground = false;
        boolean foundMouse = false;

        for (MethodNode method : node.methods) {
            if (method.name.equals("init") && method.desc.equals("()V")) {
                foundInit = true;
                // toArray takes a snapshot, so the inserted instructions are not revisited. Each
                // RETURN gets its own install call, so every exit path runs the hook.
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (instruction.getOpcode() != RETURN) {
                        continue;
                    }
                    InsnList inserted = new InsnList();
                    inserted.add(new VarInsnNode(ALOAD, 0));
                    inserted.add(new MethodInsnNode(INVOKESTATIC, HOOK, "install",
                            "(L" + TITLE + ";)V", false));
                    method.instructions.insertBefore(instruction, inserted);
                }
                // The inserted ALOAD 0 needs one stack slot; a larger existing value is kept.
                method.maxStack = Math.max(1, method.maxStack);
            }
            if (method.name.equals("extractRenderState") && method.desc.equals(RENDER)) {
                foundRender = true;
                InsnList replacement = new InsnList();
                renderArgs(replacement);
                replacement.add(new MethodInsnNode(INVOKESTATIC, HOOK, "backdrop",
                        "(L" + TITLE + ";Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V", false));
                // The backdrop call consumed the first five arguments, so they are loaded again
                // for the call to Screen's version, which skips TitleScreen's own override.
                renderArgs(replacement);
                replacement.add(new MethodInsnNode(INVOKESPECIAL, SCREEN, "extractRenderState",
                        RENDER, false));
                replacement.add(new InsnNode(RETURN));
                // Stack 5: this, the extractor and three primitives, each one slot. The locals
                // value is ignored on this path.
                replace(method, replacement, 5, 5);
            }
            if (method.name.equals("extractBackground") && method.desc.equals(RENDER)) {
                foundBackground = true;
                InsnList replacement = new InsnList();
                replacement.add(new InsnNode(RETURN));
                // Bare RETURN with no stack use; locals stay 5 because this and the four
                // parameters still occupy slots 0 to 4.
                replace(method, replacement, 0, 5);
            }
            if (method.name.equals("mouseClicked")
                    && method.desc.equals("(Lnet/minecraft/client/input/MouseButtonEvent;Z)Z")) {
                foundMouse = true;
                InsnList replacement = new InsnList();
                replacement.add(new VarInsnNode(ALOAD, 0));
                replacement.add(new VarInsnNode(ALOAD, 1));
                replacement.add(new VarInsnNode(ILOAD, 2));
                replacement.add(new MethodInsnNode(INVOKESPECIAL, SCREEN, "mouseClicked", method.desc, false));
                replacement.add(new InsnNode(IRETURN));
                // Stack and locals are both 3: this, the event and the boolean flag.
                replace(method, replacement, 3, 3);
            }
        }

        // If any of the four methods is missing, an exception is thrown and the modified tree is
        // discarded, so no partly patched class is returned.
        if (!(foundInit && foundRender && foundBackground && foundMouse)) {
            throw new TransformationException(
                    "Unexpected 26.3 TitleScreen methods; refusing partial menu transformation");
        }

        // Lets MainMenuHooks.install cast the screen to MenuAccess and marks the class for the
        // check above.
        node.interfaces.add("com/elvario/wxyzclient/menu/MenuAccess");

        MethodNode clear = new MethodNode(ACC_PUBLIC | ACC_SYNTHETIC,
                "wxyz$clearMenu", "()V", null, null);
        clear.instructions.add(new VarInsnNode(ALOAD, 0));
        // INVOKESPECIAL reaches Screen's clearWidgets directly from inside the subclass.
        clear.instructions.add(new MethodInsnNode(INVOKESPECIAL, SCREEN,
                "clearWidgets", "()V", false));
        clear.instructions.add(new InsnNode(RETURN));
        clear.maxStack = 1;
        clear.maxLocals = 1;
        node.methods.add(clear);

        MethodNode add = new MethodNode(ACC_PUBLIC | ACC_SYNTHETIC,
                "wxyz$addMenuWidget",
                "(Lnet/minecraft/client/gui/components/AbstractWidget;)V", null, null);
        add.instructions.add(new VarInsnNode(ALOAD, 0));
        add.instructions.add(new VarInsnNode(ALOAD, 1));
        add.instructions.add(new MethodInsnNode(INVOKESPECIAL, SCREEN,
                "addRenderableWidget",
                "(Lnet/minecraft/client/gui/components/events/GuiEventListener;)"
                        + "Lnet/minecraft/client/gui/components/events/GuiEventListener;",
                false));
        // addRenderableWidget returns the widget it added; POP discards it so the void method ends
        // with an empty stack.
        add.instructions.add(new InsnNode(POP));
        add.instructions.add(new InsnNode(RETURN));
        add.maxStack = 2;
        add.maxLocals = 2;
        node.methods.add(add);

        // Flag 0 makes the writer trust the hand-set maxStack, maxLocals and FrameNode values as
        // written.
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        byte[] out = writer.toByteArray();
        try {
            verify(out);
        } catch (Exception ex) {
            // Any verification failure is rethrown as a TransformationException, so unverified
            // bytes are never returned.
            throw new TransformationException(
                    "Custom main menu failed bytecode verification", ex);
        }
        return out;
    }

    /** Loads TitleScreen plus render arguments. */
    private static void renderArgs(InsnList list) {
        // Slot layout of the render methods: 0 this, 1 extractor, 2 mouseX, 3 mouseY, 4
        // partialTick, which is why slot 4 uses FLOAD.
        list.add(new VarInsnNode(ALOAD, 0));
        list.add(new VarInsnNode(ALOAD, 1));
        list.add(new VarInsnNode(ILOAD, 2));
        list.add(new VarInsnNode(ILOAD, 3));
        list.add(new VarInsnNode(FLOAD, 4));
    }

    /** Replaces a method body and supplies required frame information. */
    private static void replace(MethodNode method, InsnList instructions, int stack, int locals) {
        if (method.name.equals("extractRenderState")) {
            // Prepends the replacement; the original body stays behind a never-taken branch.
            LabelNode original = new LabelNode();
            InsnList branch = new InsnList();
            // ICONST_1 is never zero, so IFEQ never jumps; the replacement ends in RETURN, leaving
            // the original body after the label unreachable but still valid.
            branch.add(new InsnNode(ICONST_1));
            branch.add(new JumpInsnNode(IFEQ, original));
            branch.add(instructions);
            branch.add(original);
            // The label is a jump target, so it needs a frame; F_SAME states the entry locals and
            // an empty stack.
            branch.add(new FrameNode(F_SAME, 0, null, 0, null));
            method.instructions.insert(branch);
            // The kept original body still needs its own stack depth, so the larger value wins.
            method.maxStack = Math.max(method.maxStack, stack);
            return;
        }
        method.instructions = instructions;
        // Handlers and local variable entries refer to labels of the discarded list and would be
        // invalid against the new one.
        method.tryCatchBlocks.clear();
        if (method.localVariables != null) {
            method.localVariables.clear();
        }
        method.visibleLocalVariableAnnotations = null;
        method.invisibleLocalVariableAnnotations = null;
        method.maxStack = stack;
        method.maxLocals = locals;
    }
}

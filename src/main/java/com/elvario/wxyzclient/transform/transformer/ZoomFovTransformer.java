/*
 * Rewrites the camera class so that each float return of calculateFov first passes its value
 * through a static zoom hook. It parses the class into a tree and checks its version and owner. It
 * finds the method and leaves the bytes untouched if the hook call is already there. Otherwise it
 * inserts one call before each FRETURN, checks the count and writes the class back, updating the
 * shared diagnostics counters for each outcome.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.ClassReader;
import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.internal.asm.tree.AbstractInsnNode;
import com.elvario.wxyzclient.internal.asm.tree.ClassNode;
import com.elvario.wxyzclient.internal.asm.tree.MethodInsnNode;
import com.elvario.wxyzclient.internal.asm.tree.MethodNode;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.SafeClassWriter;
import com.elvario.wxyzclient.transform.core.TransformationException;
import com.elvario.wxyzclient.transform.core.TransformationTarget;
import com.elvario.wxyzclient.transform.debug.TransformationDiagnostics;
import com.elvario.wxyzclient.transform.matcher.InvokeMatcher;
import com.elvario.wxyzclient.transform.matcher.MethodMatcher;

/** Inserts the zoom hook before every float return of Camera#calculateFov. */
public final class ZoomFovTransformer extends HookTransformer {
  public ZoomFovTransformer() {
    // The hook descriptor (F)F means the hook receives the computed field of view and its return
    // value becomes the method's result; the empty array and two flags are read by the
    // HookTransformer base class.
    super(new TransformationTarget("net/minecraft/client/Camera", "calculateFov", "(F)F", "onZoomFov", "(F)F", new int[0], true, false));
  }

  @Override public byte[] transform(String name, byte[] input) {
    // Classes the target does not match come back unchanged and are not counted as inspected.
    if (!targets(name)) return input;
    TransformationDiagnostics.inspected.increment();
    try {
      ClassReader reader = new ClassReader(input);
      ClassNode node = new ClassNode();
      reader.accept(node, 0);
      // Only a Java 25 class with the expected internal name is accepted; any other throws, and
      // the catch below wraps it as an incompatible target.
      if (node.version != Opcodes.V25 || !node.name.equals(target().owner())) throw new TransformationException("Expected Camera Java 25 class");
      MethodNode method = new MethodMatcher(target().method(), target().descriptor()).require(node);
      InvokeMatcher matcher = new InvokeMatcher(HOOKS, target().hook(), target().hookDescriptor());
      // An existing hook call means the class is already transformed, so returning the input
      // avoids stacking a second call before each return.
      if (matcher.count(method) > 0L) return input;
      int replaced = 0;
      // Iterating a toArray snapshot lets insertBefore change the list during the loop; each
      // inserted call pops the float about to be returned and pushes the hook's result, so a
      // method with two float returns gets two calls and replaced becomes 2.
      for (AbstractInsnNode instruction : method.instructions.toArray()) {
        if (instruction.getOpcode() == Opcodes.FRETURN) {
          method.instructions.insertBefore(instruction, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
              target().hook(), target().hookDescriptor(), false));
          replaced++;
        }
      }
      // At least one float return must exist, and the hook calls now found must equal the number
      // inserted, since the method had none before.
      if (replaced == 0 || matcher.count(method) != replaced) throw new TransformationException("Expected float returns");
      SafeClassWriter writer = new SafeClassWriter(reader);
      node.accept(writer);
      byte[] result = writer.toByteArray();
      // The extra verification runs only when the system property wxyz.transform.verify is "true".
      if (Boolean.getBoolean("wxyz.transform.verify")) verify(result);
      TransformationDiagnostics.transformed.increment();
      TransformationDiagnostics.log("ZoomFovTransformer -> " + name + ".calculateFov [" + replaced + " hooks]");
      return result;
    } catch (Exception e) {
      // Every exception, including the TransformationExceptions thrown above, is counted as a
      // failure and rethrown wrapped, so no partly rewritten bytes are returned.
      TransformationDiagnostics.failures.increment();
      throw new TransformationException("Incompatible camera FOV target", e);
    }
  }
}

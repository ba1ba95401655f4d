/*
 * Class writer that recomputes only max stack and locals, and that throws instead of resolving a
 * common superclass, so writing can never load game classes.
 */
package com.elvario.wxyzclient.transform.core;

import com.elvario.wxyzclient.internal.asm.ClassReader;
import com.elvario.wxyzclient.internal.asm.ClassWriter;

public final class SafeClassWriter extends ClassWriter {
    public SafeClassWriter(ClassReader reader) {
        super(reader, ClassWriter.COMPUTE_MAXS);
    }

    @Override
    protected String getCommonSuperClass(String left, String right) {
        throw new TransformationException("Frame recomputation would load classes: "
            + left + ", " + right);
    }
}

/*
 * Hooks LevelExtractor.blockChanged so each changed block position reaches onChunkDirty, which
 * marks that block's chunk dirty in the client's scans.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class ChunkDirtyTransformer extends HookTransformer {
    /**
     * Only slot 1, the BlockPos, is forwarded; the int parameter in slot 2 is dropped.
     */
    public ChunkDirtyTransformer(){ super(new TransformationTarget("net/minecraft/client/renderer/extract/LevelExtractor","blockChanged","(Lnet/minecraft/core/BlockPos;I)V","onChunkDirty","(Lnet/minecraft/core/BlockPos;)V",new int[]{Opcodes.ALOAD,1},false,false)); }
}

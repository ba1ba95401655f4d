/*
 * Hooks LightmapRenderStateExtractor.extract to hand the lightmap state object to onLightmap,
 * where client features can adjust it.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class LightmapTransformer extends HookTransformer {
    /**
     * Only slot 1, the state object, is forwarded. The float in slot 2 is dropped, and the void
     * hook uses a false final flag.
     */
    public LightmapTransformer(){ super(new TransformationTarget("net/minecraft/client/renderer/LightmapRenderStateExtractor","extract","(Lnet/minecraft/client/renderer/state/LightmapRenderState;F)V","onLightmap","(Lnet/minecraft/client/renderer/state/LightmapRenderState;)V",new int[]{Opcodes.ALOAD,1},true,false)); }
}

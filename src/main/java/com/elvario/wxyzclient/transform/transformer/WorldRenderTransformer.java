/*
 * Hooks LevelExtractor.extractGizmos to run onWorldRender, which extracts client world rendering
 * and then posts a RenderWorldEvent.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class WorldRenderTransformer extends HookTransformer {
    public WorldRenderTransformer(){ super(new TransformationTarget("net/minecraft/client/renderer/extract/LevelExtractor","extractGizmos","()V","onWorldRender","()V",new int[0],false,false)); }
}

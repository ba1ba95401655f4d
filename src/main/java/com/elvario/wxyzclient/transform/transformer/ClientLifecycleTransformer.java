/*
 * Hooks Minecraft.tick to call onClientTick, which ticks the client whenever one exists.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class ClientLifecycleTransformer extends HookTransformer {
    public ClientLifecycleTransformer() {
        // The empty load list matches the no-argument hook descriptor.
        super(new TransformationTarget("net/minecraft/client/Minecraft","tick","()V","onClientTick","()V",new int[0],true,false));
    }
}

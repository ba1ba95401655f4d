/*
 * Hooks Minecraft.close to call onShutdown, which closes the client when one exists.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class ShutdownTransformer extends HookTransformer {
    /**
     * The hook takes no arguments, so the load list is empty.
     */
    public ShutdownTransformer(){ super(new TransformationTarget("net/minecraft/client/Minecraft","close","()V","onShutdown","()V",new int[0],false,false)); }
}

package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class FireOverlayTransformer extends HookTransformer {
    /**
     * There are no loads because onFire takes no arguments. A true answer skips the overlay.
     */
    public FireOverlayTransformer(){ super(new TransformationTarget("net/minecraft/client/renderer/ScreenEffectRenderer","renderFire","(Lcom/mojang/blaze3d/vertex/PoseStack;)V","onFire","()Z",new int[0],false,true)); }
}

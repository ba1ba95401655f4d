/*
 * Builds a hook transformer that calls WxyzHooks.onBuilderAck from
 * ClientLevel.handleBlockChangedAck.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class BuilderAckTransformer extends HookTransformer {
    /**
     * ILOAD 1 forwards the method's int parameter as the acknowledged sequence number.
     */
    public BuilderAckTransformer(){ super(new TransformationTarget("net/minecraft/client/multiplayer/ClientLevel","handleBlockChangedAck","(I)V","onBuilderAck","(I)V",new int[]{Opcodes.ILOAD,1},true,false)); }
}

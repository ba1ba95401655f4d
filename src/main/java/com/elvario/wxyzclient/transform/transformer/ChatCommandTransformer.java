/*
 * Hooks ClientPacketListener.sendChat so outgoing chat reaches onChat, which returns whether a
 * client command handled it.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class ChatCommandTransformer extends HookTransformer {
    /**
     * Slot 1 holds the chat String. As in each boolean hook of this package, the final flag is
     * true.
     */
    public ChatCommandTransformer(){ super(new TransformationTarget("net/minecraft/client/multiplayer/ClientPacketListener","sendChat","(Ljava/lang/String;)V","onChat","(Ljava/lang/String;)Z",new int[]{Opcodes.ALOAD,1},false,true)); }
}

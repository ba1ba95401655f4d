/*
 * Routes the long returned by ClientClockManager$ClientClockInstance.totalTicks through
 * onSkyClock, so client features can alter the tick count.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.TransformationTarget;
import com.elvario.wxyzclient.transform.core.ValueReturnTransformer;

public final class SkyClockTransformer extends ValueReturnTransformer {
    /**
     * LRETURN matches the long return type, and this is passed as the Object argument.
     */
    public SkyClockTransformer(){ super(new TransformationTarget("net/minecraft/client/ClientClockManager$ClientClockInstance","totalTicks","()J","onSkyClock","(JLjava/lang/Object;)J",new int[]{Opcodes.ALOAD,0},true,false),Opcodes.LRETURN); }
}

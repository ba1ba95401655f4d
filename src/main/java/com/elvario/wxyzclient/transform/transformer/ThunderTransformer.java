/*
 * Routes the float result of Level.getThunderLevel through onThunder. That hook uses the same
 * weather method as rain, but with the flag set to true.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.TransformationTarget;
import com.elvario.wxyzclient.transform.core.ValueReturnTransformer;

public final class ThunderTransformer extends ValueReturnTransformer {
    /**
     * Only this is loaded, as the Object argument; FRETURN names the float return instruction.
     */
    public ThunderTransformer(){ super(new TransformationTarget("net/minecraft/world/level/Level","getThunderLevel","(F)F","onThunder","(FLjava/lang/Object;)F",new int[]{Opcodes.ALOAD,0},true,false),Opcodes.FRETURN); }
}

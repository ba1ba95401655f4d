/*
 * Routes the float result of Level.getRainLevel through onRain, so client features can change the
 * reported rain level.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.TransformationTarget;
import com.elvario.wxyzclient.transform.core.ValueReturnTransformer;

public final class RainTransformer extends ValueReturnTransformer {
    /**
     * Only this is loaded, as the hook's Object argument; FRETURN names the float return
     * instruction.
     */
    public RainTransformer(){ super(new TransformationTarget("net/minecraft/world/level/Level","getRainLevel","(F)F","onRain","(FLjava/lang/Object;)F",new int[]{Opcodes.ALOAD,0},true,false),Opcodes.FRETURN); }
}

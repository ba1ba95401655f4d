/*
 * Hooks ParticleEngine.add so each particle being added goes to onParticle, which returns whether
 * the client's features suppress it.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class ExplosionParticleTransformer extends HookTransformer {
    /**
     * Slot 1 carries the Particle; the boolean hook comes with a true final flag.
     */
    public ExplosionParticleTransformer(){ super(new TransformationTarget("net/minecraft/client/particle/ParticleEngine","add","(Lnet/minecraft/client/particle/Particle;)V","onParticle","(Lnet/minecraft/client/particle/Particle;)Z",new int[]{Opcodes.ALOAD,1},false,true)); }
}

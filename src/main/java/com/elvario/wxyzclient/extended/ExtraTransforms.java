package com.elvario.wxyzclient.extended;

import com.elvario.wxyzclient.autofight.FightAttackTransformer;
import com.elvario.wxyzclient.expansion.MovementPhysicsTransformer;
import com.elvario.wxyzclient.spear.SpearSlotTransformer;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;
import com.elvario.wxyzclient.utility.UtilityTransformer;

import java.util.ArrayList;
import java.util.List;

public final class ExtraTransforms{
	/**
	 * Returns an unmodifiable copy with base's transformers first. base itself is not changed. One
	 * transformer is added per Kind value.
	 */
	public static List<HookTransformer> append(List<HookTransformer> base){
		List<HookTransformer> out=new ArrayList<>(base);
		out.add(new HookTransformer(new TransformationTarget("net/minecraft/client/Minecraft","startUseItem","()V","onSafeUse","()Z",new int[0],false,true)));
		out.add(new FightAttackTransformer());
		out.add(new SpearSlotTransformer());
		for(MovementPhysicsTransformer.Kind kind:MovementPhysicsTransformer.Kind.values())out.add(new MovementPhysicsTransformer(kind));
		for(UtilityTransformer.Kind kind:UtilityTransformer.Kind.values())out.add(new UtilityTransformer(kind));
		// List.copyOf throws if any element is null.
		return List.copyOf(out);
	}
}

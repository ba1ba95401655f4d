/*
 * Hooks the Component overload of GuiGraphicsExtractor.text so onProtectedText can draw protected
 * text in place of the original. Its own redraw re-enters this hook, and the thread-local guard in
 * WxyzHooks stops that repeat.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class NameProtectTransformer extends HookTransformer {
    /**
     * Forwards every slot from 0 to 6, from this through the shadow flag, in the target's own
     * parameter order, matching the hook descriptor one for one.
     */
    public NameProtectTransformer(){ super(new TransformationTarget("net/minecraft/client/gui/GuiGraphicsExtractor","text","(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)V","onProtectedText","(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)Z",new int[]{Opcodes.ALOAD,0,Opcodes.ALOAD,1,Opcodes.ALOAD,2,Opcodes.ILOAD,3,Opcodes.ILOAD,4,Opcodes.ILOAD,5,Opcodes.ILOAD,6},false,true)); }
}

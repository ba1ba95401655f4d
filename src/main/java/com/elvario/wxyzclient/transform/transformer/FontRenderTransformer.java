/*
 * Hooks the String overload of GuiGraphicsExtractor.text so onTextRender can draw protected text
 * or route the text through the client's fonts.
 */
package com.elvario.wxyzclient.transform.transformer;

import com.elvario.wxyzclient.internal.asm.Opcodes;
import com.elvario.wxyzclient.transform.core.HookTransformer;
import com.elvario.wxyzclient.transform.core.TransformationTarget;

public final class FontRenderTransformer extends HookTransformer {
    /**
     * Loads this, the String and the three ints from slots 0, 2, 3, 4 and 5. The Font in slot 1
     * and the shadow flag in slot 6 are skipped.
     */
    public FontRenderTransformer(){ super(new TransformationTarget("net/minecraft/client/gui/GuiGraphicsExtractor","text","(Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIIZ)V","onTextRender","(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Ljava/lang/String;III)Z",new int[]{Opcodes.ALOAD,0,Opcodes.ALOAD,2,Opcodes.ILOAD,3,Opcodes.ILOAD,4,Opcodes.ILOAD,5},false,true)); }
}

/*
 * Static callbacks that the transformers in this package invoke from patched game methods. Most
 * fetch the client singleton with WxyzClient.get() and fall back to a neutral result when it is
 * null: no action, false, or the input value unchanged. Feature hooks also fall back when
 * client.utility is null, while the ExtraSuite, HudLayout and SpearSwapModule calls run even
 * without a client. Boolean hooks return true when they handled the input or drawing themselves,
 * value hooks return a possibly replaced value, and the rest forward into client components or
 * post events on client.events. onProtectedText and onTextRender share the per-thread replacing
 * flag.
 */
package com.elvario.wxyzclient.transform.hook;

import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.event.KeyInputEvent;
import com.elvario.wxyzclient.event.MouseInputEvent;
import com.elvario.wxyzclient.event.RenderHudEvent;
import com.elvario.wxyzclient.event.RenderWorldEvent;
import com.elvario.wxyzclient.event.ScreenOpenEvent;
import com.elvario.wxyzclient.event.ScreenRenderEvent;
import com.elvario.wxyzclient.extended.ExtraSuite;
import com.elvario.wxyzclient.hud.modern.HudLayout;
import com.elvario.wxyzclient.hud.modern.HudSuite;
import com.elvario.wxyzclient.notification.CompactToasts;
import com.elvario.wxyzclient.render.WxyzRenderContext;
import com.elvario.wxyzclient.render.gui.WxyzScreen;
import com.elvario.wxyzclient.spear.SpearSwapModule;
import com.elvario.wxyzclient.world.snapshot.ChunkKey;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/** Stable callbacks injected into Minecraft. */
public final class WxyzHooks {
    public static void onClientTick(){ WxyzClient client=WxyzClient.get(); if(client!=null) client.tick(); }
    /**
     * HudLayout.beginGlobal runs before the null check, so it runs even with no client. After that
     * the client HUD and utility HUD features draw before the layout paint state is cleared.
     * Toasts and the RenderHudEvent listeners follow, and HudSuite.finish is always the last step.
     */
    public static void onHudRender(GuiGraphicsExtractor graphics){ HudLayout.beginGlobal(graphics); WxyzClient client=WxyzClient.get(); if(client!=null){ client.hud.draw(graphics,client.fonts); if(client.utility!=null)client.utility.features().drawHud(graphics,client.fonts); HudLayout.clearPaint(); CompactToasts.render(graphics,client); client.events.post(new RenderHudEvent(graphics)); HudSuite.finish(graphics,client.fonts); } }
    public static void onScreenRender(Screen screen){ WxyzClient client=WxyzClient.get(); if(client!=null) client.events.post(new ScreenRenderEvent(screen)); }
    public static void onScreenOpened(Screen screen){ WxyzClient client=WxyzClient.get(); if(client!=null) client.events.post(new ScreenOpenEvent(screen)); }
    /**
     * ExtraSuite sees every key first and can consume it without a client. Only action 1 goes
     * further, and KeyInputEvent is posted before the menu key is checked, so listeners also
     * receive that key.
     */
    public static boolean onKeyInput(int action,KeyEvent event){ if(ExtraSuite.key(action,event)) return true; WxyzClient client=WxyzClient.get(); if(client==null||action!=1) return false; Minecraft minecraft=Minecraft.getInstance(); client.events.post(new KeyInputEvent(action,event));
        // Menu toggle key
        if(event.key()==229){
            // The menu key first closes the menu if it is open. Otherwise it leaves HUD edit mode,
            // cancelling any drag, regrabbing the mouse and saving. Otherwise it opens the menu,
            // but only when no other screen is showing; if one is, false lets the game handle the
            // key.
            if(minecraft.gui.screen() instanceof WxyzScreen) client.closeMenu();
            else if(client.view.editingHud){ client.view.editingHud=false; client.hud.cancelDrag(); minecraft.mouseHandler.grabMouse(); client.save(); }
            else { if(minecraft.gui.screen()!=null) return false; minecraft.gui.setScreen(new WxyzScreen(client)); }
            return true;
        }
        // Module bindings fire only when no screen is open, and false is returned either way so
        // the game still processes the key.
        if(minecraft.gui.screen()==null) client.modules.key(event.key()); return false;
    }
    /**
     * ExtraSuite may consume the click first. The event is posted and the builder is told of every
     * button action, and beforeAttack runs only for a press (action 1) of button 1.
     */
    public static boolean onMouseInput(MouseButtonInfo input,int action){ if(ExtraSuite.mouse(input,action)) return true; WxyzClient client=WxyzClient.get(); if(client==null) return false; client.events.post(new MouseInputEvent(input)); Minecraft minecraft=Minecraft.getInstance(); if(client.utility!=null) client.utility.builder().userMouse(input.button(),action); if(client.utility!=null&&action==1&&input.button()==1) client.utility.features().beforeAttack();
        // While the HUD is being edited with no screen open, both presses and releases of button 1
        // go to the HUD editor at scaled cursor coordinates, and its result decides whether the
        // click is consumed.
        if(client.view.editingHud&&minecraft.gui.screen()==null&&input.button()==1) return client.hud.mouse(minecraft.mouseHandler.getScaledXPos(minecraft.getWindow()),minecraft.mouseHandler.getScaledYPos(minecraft.getWindow()),action==1);
        return false;
    }
    /**
     * When protect changes the string and no protected redraw is in progress on this thread, the
     * protected string is drawn instead. Otherwise, inside an active WxyzRenderContext, all text
     * goes through the client's fonts at size 14 in the Regular style. Returning true means the
     * text was drawn here.
     */
    public static boolean onTextRender(GuiGraphicsExtractor graphics,String text,int x,int y,int color){ if(text==null) return false; WxyzClient client=WxyzClient.get(); if(client!=null&&client.utility!=null&&!Boolean.TRUE.equals(replacing.get())&&!text.equals(client.utility.features().protect(text))){client.fonts.text(graphics,client.utility.features().protect(text),x,y,14,color,"Regular");return true;} if(client!=null&&WxyzRenderContext.isActive()){ client.fonts.text(graphics, text, x, y, 14, color, "Regular"); return true; } return false; }
    public static void onWorldRender(){ WxyzClient client=WxyzClient.get(); if(client!=null){client.worldRenderer.extract(client.view);if(client.utility!=null)client.utility.features().renderWorld();if(client.utility!=null)client.utility.builder().renderWorld();client.events.post(new RenderWorldEvent(System.nanoTime()));} }
    public static boolean onChat(String command){ WxyzClient client=WxyzClient.get(); return client!=null&&client.commands.execute(command); }
    /**
     * floorDiv rounds negative coordinates down, so x = -1 lands in chunk -1 and x = -16 also in
     * -1, while x = -17 gives -2. The key also carries the dimension identifier.
     */
    public static void onChunkDirty(BlockPos position){ WxyzClient client=WxyzClient.get(); Minecraft minecraft=Minecraft.getInstance(); if(client!=null&&minecraft.level!=null) client.scans.markDirty(new ChunkKey(minecraft.level.dimension().identifier().toString(),Math.floorDiv(position.getX(),16),Math.floorDiv(position.getZ(),16))); }
    /**
     * The features' FOV change is applied first, then zoom modifies that result.
     */
    public static float onZoomFov(float base){ WxyzClient client=WxyzClient.get(); return client!=null&&client.utility!=null?client.utility.zoom().modify(client.utility.features().fov(base)):base; }
    public static boolean onCrosshair(GuiGraphicsExtractor graphics){ WxyzClient client=WxyzClient.get(); return client!=null&&client.utility!=null&&client.utility.crosshair().draw(graphics); }
    /**
     * HUD layout scrolling takes priority; zoom sees the delta only if the layout did not consume
     * it.
     */
    public static boolean onScroll(double delta){ if(HudLayout.scroll(delta)) return true; WxyzClient client=WxyzClient.get(); return client!=null&&client.utility!=null&&client.utility.zoom().scroll(delta); }
    public static long onSkyClock(long ticks,Object clock){ WxyzClient client=WxyzClient.get(); return client!=null&&client.utility!=null?client.utility.features().clock(ticks,clock):ticks; }
    /**
     * Rain and thunder share one weather method, told apart by the flag: false here, true in
     * onThunder.
     */
    public static float onRain(float level,Object source){ WxyzClient client=WxyzClient.get(); return client!=null&&client.utility!=null?client.utility.features().weather(level,source,false):level; }
    public static float onThunder(float level,Object source){ WxyzClient client=WxyzClient.get(); return client!=null&&client.utility!=null?client.utility.features().weather(level,source,true):level; }
    public static boolean onFire(){ WxyzClient client=WxyzClient.get(); return client!=null&&client.utility!=null&&client.utility.features().enabled("No Flame"); }
    public static boolean onParticle(Particle particle){ WxyzClient client=WxyzClient.get(); return client!=null&&client.utility!=null&&client.utility.features().suppressParticle(particle); }
    public static void onLightmap(LightmapRenderState lightmap){ WxyzClient client=WxyzClient.get(); if(client!=null&&client.utility!=null) client.utility.features().lightmap(lightmap); }
    /**
     * Set only while onProtectedText redraws. The nested text call it makes re-enters the hooks,
     * and this flag stops that call from being protected again or redrawn by onTextRender.
     */
    private static final ThreadLocal<Boolean> replacing=ThreadLocal.withInitial(()->false);
    /**
     * Returns false, leaving the original draw, when protect leaves the string unchanged.
     * Otherwise a literal component holding the protected string is drawn, and the guard is reset
     * in finally so that an exception cannot leave it set for this thread.
     */
    public static boolean onProtectedText(GuiGraphicsExtractor graphics,Font font,Component text,int x,int y,int color,boolean shadow){ if(text==null) return false; WxyzClient client=WxyzClient.get(); if(client==null||client.utility==null||replacing.get()) return false; String source=text.getString(),protectedText=client.utility.features().protect(source); if(source.equals(protectedText)) return false; replacing.set(true); try{ graphics.text(font,Component.literal(protectedText),x,y,color,shadow); } finally{ replacing.set(false); } return true; }
    public static void onBuilderAck(int sequence){ WxyzClient client=WxyzClient.get(); if(client!=null&&client.utility!=null) client.utility.builder().acknowledge(sequence); }
    public static void onShutdown(){ WxyzClient client=WxyzClient.get(); if(client!=null) client.close(); }
    private WxyzHooks(){}
    public static boolean onSafeUse() { return ExtraSuite.blockVanillaUse(); }
    /**
     * blockVanillaAttack is evaluated first and short-circuits, so SpearSwapModule.beforeAttack
     * runs only when it returns false.
     */
    public static boolean onFightAttack() { return ExtraSuite.blockVanillaAttack()||SpearSwapModule.beforeAttack(); }
}

/*
 * Builds six toggleable HUD panels as modules and paints them each frame, either over the live
 * game or into an editor preview. register must run first: it clears the panel list and the effect
 * and key-animation caches, then adds each panel with its own options. For each panel, draw takes
 * content from the player, or sample content when there is no player or in preview. It sizes the
 * panel with HudCards, places it through HudLayout and paints it through a HudSurface. finish and
 * preview then run the layout editor between two clearPaint calls, and the frame clock and both
 * caches are shared by every call.
 */
package com.elvario.wxyzclient.hud.modern;

import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.extended.ExtraModule;
import com.elvario.wxyzclient.extended.ExtraSuite;
import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.module.ModuleManager;
import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.MinecraftSurface;
import com.elvario.wxyzclient.render.font.WxyzFontRenderer;
import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.render.modern.AppearanceModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Customizable HUD modules and their rendering. */
public final class HudSuite {
    /**
     * Registration order here is also the order in which panels are drawn.
     */
    private static final List<HudModule> modules = new ArrayList<>();
    private static ModuleManager manager;
    /**
     * Set at class load, so the first frame's gap can be large; draw clamps it.
     */
    private static long previousFrame = System.nanoTime();

    /**
     * Every panel gets these four style options before the options that register chains on, and
     * onTick stays empty because all work happens in draw.
     */
    public static final class HudModule extends ExtraModule {
        public final String hudId;
        HudModule(String name, String hudId, String description) {
            super(name, description, ModuleCategory.RENDER);
            this.hudId = hudId;
            number("Panel opacity", 65, 0, 100, 5);
            flag("Show title", false);
            mode("Style", "Glass", "Glass", "Minimal", "Solid");
            flag("Accent strip", true);
        }
        @Override protected void onEnable() { status = "Visible"; }
        @Override protected void onDisable() { status = "Disabled"; }
        @Override public void onTick() {}
    }

    /**
     * Clearing first lets register run again without duplicating panels or keeping stale effect
     * maxima and key levels.
     */
    public static void register(ModuleManager registered) {
        manager = registered; modules.clear(); durations.clear(); keyAnimations.clear();
        add("Armor HUD","armor-hud","Equipment, durability bars and wear percentages.").flag("Show percentages", true);
        add("Inventory HUD","inventory-hud","Compact inventory slots with actual item icons and counts.").flag("Include hotbar", false).flag("Show stack counts", true);
        add("Effects HUD","effects-hud","Effect names, remaining time and duration bars.").flag("Show amplifier", true).number("Maximum effects", 8, 1, 16, 1).flag("Hide when empty", true);
        add("Keystrokes","keystrokes","Movement and mouse input with smooth key highlights.").flag("Show mouse buttons", true).flag("Show jump", true).flag("Bound key labels", true);
        add("Active Modules HUD","active-modules","A compact, right-aligned list of enabled modules.").mode("Sort","Width","Width","Alphabetical").number("Maximum rows",12,3,30,1).flag("Include HUD modules",false).flag("Hide when empty",true);
        add("Player Stats HUD","player-stats","Health, hunger, armor, speed, session, FPS and ping.").flag("Show speed",true).flag("Show playtime",true).flag("Show FPS and ping",true);
    }
    /**
     * Each panel is both kept in the local list and handed to ExtraSuite.include.
     */
    private static HudModule add(String name, String id, String description) {
        HudModule module = new HudModule(name, id, description);
        modules.add(module); ExtraSuite.include(module); return module;
    }
    /**
     * List.copyOf returns an unmodifiable copy, so callers cannot change the panel list.
     */
    public static List<HudModule> modules() { return List.copyOf(modules); }
    /**
     * Linear search by hudId; returns null for an unknown id.
     */
    public static HudModule module(String id) {
        return modules.stream().filter(module -> module.hudId.equals(id)).findFirst().orElse(null);
    }
    public static boolean enabled(String id) { HudModule module = module(id); return module != null && module.enabled(); }
    /**
     * Unknown ids are ignored rather than failing.
     */
    public static void enabled(String id, boolean value) { HudModule module = module(id); if (module != null) module.enabled(value); }
    /**
     * Maps each hudId to its enabled state, the shape restoreEnabled reads back.
     */
    public static com.google.gson.JsonObject enabledSnapshot() {
        var root = new com.google.gson.JsonObject();
        for (HudModule module : modules) root.addProperty(module.hudId, module.enabled());
        return root;
    }
    /**
     * Keys with no matching panel are skipped by enabled(id, value), and panels missing from the
     * object keep their current state.
     */
    public static void restoreEnabled(com.google.gson.JsonObject root) {
        for (var entry : root.entrySet()) enabled(entry.getKey(), entry.getValue().getAsBoolean());
    }
    /**
     * Any HudModule, plus a module named "Combat HUD", goes to the "HUD" group, and all others
     * keep the caller's default.
     */
    public static String group(com.elvario.wxyzclient.module.Module module, String defaultGroup) { return module instanceof HudModule || module.name.equals("Combat HUD") ? "HUD" : defaultGroup; }

    /**
     * Without a client nothing is drawn; the editor overlay is painted after the panels so it sits
     * on top.
     */
    public static void finish(GuiGraphicsExtractor graphics, WxyzFontRenderer font) {
        WxyzClient client = WxyzClient.get(); if (client == null) return;
        draw(new HudSurface(graphics, font), graphics, client.view, false);
        HudLayout.clearPaint(); HudLayout.editor(new MinecraftSurface(graphics, font), client.view); HudLayout.clearPaint();
    }
    /**
     * Layout is begun with the caller's size before drawing; graphics is null here, so no item
     * icons are rendered.
     */
    public static void preview(DrawSurface surface, ClientViewState state, int width, int height) {
        HudLayout.begin(state, width, height); draw(new HudSurface(surface), null, state, true);
        HudLayout.clearPaint(); HudLayout.editor(surface, state); HudLayout.clearPaint();
    }

    /**
     * Largest duration seen per effect display name, used as the bar's denominator.
     */
    private static final Map<String, Integer> durations = new HashMap<>();
    /**
     * Seven smoothed press levels per panel id: five movement and jump keys, then left and right
     * mouse.
     */
    private static final Map<String, double[]> keyAnimations = new HashMap<>();
    private static void draw(DrawSurface surface, GuiGraphicsExtractor graphics, ClientViewState state, boolean preview) {
        Minecraft minecraft = preview ? null : Minecraft.getInstance();
        long now = System.nanoTime();
        // Seconds since the last frame, capped at 0.1, so after a 250 ms stall animations advance
        // as if 100 ms passed.
        double dt = Math.clamp((now - previousFrame) / 1_000_000_000D, 0, .1D);
        previousFrame = now;
        for (HudModule module : modules) {
            // Outside the editor, a panel is skipped when disabled, when the HUD is hidden, or
            // when there is no player.
            if (!preview && !state.editingHud && (!module.enabled() || !state.hud || minecraft == null || minecraft.player == null)) continue;
            boolean selected = module.hudId.equals(HudLayout.state(state).selected);
            // Sample content stands in whenever there is no live player to read from.
            boolean inspect = preview || minecraft == null || minecraft.player == null;
            HudCards.Content content = inspect ? HudCards.sample(module.hudId) : content(module, minecraft, state, dt);
            // The helper falls back when a panel lacks the option, so the armor panel reads "Show
            // jump" as true.
            content.hotbar = flag(module, "Include hotbar", false); content.jump = flag(module, "Show jump", true);
            content.mouse = flag(module, "Show mouse buttons", true); content.percent = flag(module, "Show percentages", true);
            // Sample inventory data may hold only 27 slots, and Arrays.copyOf pads it to 36 with
            // false and 0 so the hotbar row has entries.
            if (module.hudId.equals("inventory-hud") && content.hotbar && content.items.length < 36) {
                content.items = Arrays.copyOf(content.items, 36); content.counts = Arrays.copyOf(content.counts, 36);
            }
            HudCards.Style style = new HudCards.Style(module.text("Style"), (int) module.number("Panel opacity"), module.flag("Show title"), module.flag("Accent strip"));
            int[] size = HudCards.size(module.hudId, content, style);
            // The size is recorded before the visibility checks below, so the layout knows every
            // panel even when it is not drawn.
            HudLayout.catalog(state, module.hudId, size[0], size[1]);
            // While editing, the selected panel is still drawn when disabled.
            boolean trace = !preview && selected && !module.enabled() && state.editingHud;
            if (!preview && !trace && !((module.enabled() && (state.hud || state.editingHud)))) continue;
            if (!preview && !state.editingHud &&
                    flag(module,"Hide when empty",false) && content.rows.isEmpty()) continue;
            if (!preview && (minecraft == null || minecraft.player == null) && !state.editingHud) continue;
            // widget positions the panel, and show() false skips it.
            HudLayout.widget(state, module.hudId, size[0], size[1]); if (!HudLayout.show()) continue;
            int[] position = state.hudPositions.get(module.hudId);
            // Armor slots 0 to 3 map to head, chest, legs and feet. Inventory slots below 27 map
            // to i + 9, the main rows, and the rest map to the hotbar, so slot 30 reads hotbar
            // index 3.
            HudCards.Items items = inspect ? null : (slot, x, y) -> {
                net.minecraft.world.item.ItemStack item = module.hudId.equals("armor-hud")
                        ? minecraft.player.getItemBySlot(new net.minecraft.world.entity.EquipmentSlot[]{
                        net.minecraft.world.entity.EquipmentSlot.HEAD, net.minecraft.world.entity.EquipmentSlot.CHEST,
                        net.minecraft.world.entity.EquipmentSlot.LEGS, net.minecraft.world.entity.EquipmentSlot.FEET}[slot])
                        : minecraft.player.getInventory().getItem(slot < 27 ? slot + 9 : slot - 27);
                // Icons render only when real graphics exist, and empty stacks leave the slot
                // blank.
                if (graphics != null && !item.isEmpty()) renderItem(graphics, item, x, y);
            };
            HudCards.draw(surface, module.hudId, position[0], position[1], content, style, state.accent(), items);
        }
    }

    /**
     * Reads live player data, so it runs only when a player exists.
     */
    private static HudCards.Content content(HudModule module, Minecraft minecraft, ClientViewState state, double dt) {
        HudCards.Content content = new HudCards.Content(); int accent = state.accent();
        switch (module.hudId) {
            // Empty slots get -1 and undamageable items 100. A max of 363 with 100 damage gives
            // round(100 * 263 / 363) = 72.
            case "armor-hud" -> { net.minecraft.world.entity.EquipmentSlot[] slots={net.minecraft.world.entity.EquipmentSlot.HEAD,net.minecraft.world.entity.EquipmentSlot.CHEST,net.minecraft.world.entity.EquipmentSlot.LEGS,net.minecraft.world.entity.EquipmentSlot.FEET}; for(int i=0;i<4;i++){ var item=minecraft.player.getItemBySlot(slots[i]); content.durability[i]=item.isEmpty()?-1:(item.isDamageableItem()?(int)Math.round(100.*(item.getMaxDamage()-item.getDamageValue())/Math.max(1,item.getMaxDamage())):100);} }
            // With stack counts off every count is 1; the 27 main slots come first, then the
            // hotbar.
            case "inventory-hud" -> { int count = module.flag("Include hotbar") ? 36 : 27; content.items=new boolean[count]; content.counts=new int[count]; for(int i=0;i<count;i++){ var item=minecraft.player.getInventory().getItem(i<27?i+9:i-27); content.items[i]=!item.isEmpty(); content.counts[i]=module.flag("Show stack counts")?item.getCount():1;} }
            // The bar is the remaining duration over the largest duration seen for that effect
            // name. Seen at 3600 ticks and now at 900, it fills 0.25. A duration of 1250 ticks
            // shows "1:02". Negative durations show ∞ and a full bar. retainAll drops maxima for
            // effects no longer active, so a reapplied effect starts again at full.
            case "effects-hud" -> { Set<String> active=new HashSet<>(); for (var effect : minecraft.player.getActiveEffects()){ String name=effect.getEffect().value().getDisplayName().getString(); active.add(name); int duration=effect.getDuration(); durations.merge(name,Math.max(1,duration),Math::max); int seconds=Math.max(0,duration/20); String time=duration<0?"∞":seconds/60+":"+String.format(java.util.Locale.ROOT,"%02d",seconds%60); int level=effect.getAmplifier()+1; String label=name+(module.flag("Show amplifier")&&level>1?" "+roman(level):""); if(content.rows.size()<module.count("Maximum effects")) content.rows.add(new HudCards.Row(label,time,"potion",effect.getEffect().value().isBeneficial()?0xFF9FCAEE:0xFFFFA2AF,duration<0?1:(double)duration/durations.get(name))); } durations.keySet().retainAll(active); }
            // Each level eases toward 1 or 0 by 1 - exp(-22 dt). At dt 0.016 that is about 0.30
            // per frame. Reduced motion snaps straight to the target, and the clone keeps content
            // from sharing the cached array.
            case "keystrokes" -> { net.minecraft.client.KeyMapping[] keys={minecraft.options.keyUp,minecraft.options.keyLeft,minecraft.options.keyDown,minecraft.options.keyRight,minecraft.options.keyJump}; double[] animation=keyAnimations.computeIfAbsent(module.hudId,ignored->new double[7]); for(int i=0;i<7;i++){ boolean down=i<5?keys[i].isDown():i==5?minecraft.mouseHandler.isLeftPressed():minecraft.mouseHandler.isRightPressed(); if(AppearanceModule.reduced()) animation[i]=down?1:0; else animation[i]+=((down?1:0)-animation[i])*(1-Math.exp(-dt*22)); } content.pressed=animation.clone(); if(module.flag("Bound key labels")) for(int i=0;i<5;i++) content.keys[i]=keys[i].getTranslatedKeyMessage().getString(); }
            // Width sort puts the widest name first, measured at size 9 in Medium. The list is
            // then cut to Maximum rows.
            case "active-modules" -> { List<String> names=new ArrayList<>(); if(manager!=null) for(com.elvario.wxyzclient.module.Module extra : manager.all()) if(extra.enabled()&&(module.flag("Include HUD modules")||!(extra instanceof HudModule))) names.add(extra.name); if(module.text("Sort").equals("Alphabetical")) names.sort(String::compareTo); else names.sort(Comparator.<String>comparingDouble(text->com.elvario.wxyzclient.render.modern.RasterImages.advance(text,9,"Medium")).reversed()); for(String name:names.subList(0,Math.min(names.size(),module.count("Maximum rows")))) content.rows.add(new HudCards.Row(name,"","list",accent,-1)); }
            // Health includes absorption and turns to the warning color below 7, so its bar can
            // exceed 1. Session time of 3725 s shows "1h 2m" and 125 s shows "2m 5s".
            case "player-stats" -> { float health=minecraft.player.getHealth()+minecraft.player.getAbsorptionAmount(); float max=minecraft.player.getMaxHealth(); content.rows.add(new HudCards.Row("Health",String.format(java.util.Locale.ROOT,"%.0f / %.0f",health,max),"heart",health<7?0xFFFF8894:0xFFF4A1BA,health/Math.max(1,max))); content.rows.add(new HudCards.Row("Hunger / Armor",minecraft.player.getFoodData().getFoodLevel()+" / "+minecraft.player.getArmorValue(),"shield",accent,-1)); if(module.flag("Show speed")) content.rows.add(new HudCards.Row("Speed",String.format(java.util.Locale.ROOT,"%.1f b/s",minecraft.player.getDeltaMovement().horizontalDistance()*20),"stats",0xFF9FCBEA,-1)); if(module.flag("Show playtime")){ long seconds=Math.max(0,(System.currentTimeMillis()-state.sessionStarted)/1000); content.rows.add(new HudCards.Row("Session",seconds>=3600?seconds/3600+"h "+(seconds/60)%60+"m":seconds/60+"m "+seconds%60+"s","clock",0xFFA6DAC0,-1)); } if(module.flag("Show FPS and ping")) content.rows.add(new HudCards.Row("FPS / Ping",state.fps+" / "+state.ping+" ms","stats",accent,-1)); }
            default -> {}
        }
        return content;
    }
    /**
     * Lets shared drawing code ask any panel for an option it may not define.
     */
    private static boolean flag(HudModule module, String name, boolean fallback) { return module.options.containsKey(name)?module.flag(name):fallback; }
    /**
     * 4 gives "IV", 7 gives "7", and levels below 1 give an empty string.
     */
    private static String roman(int value) { return value<1?"":value<6?"I II III IV V".split(" ")[value-1]:Integer.toString(value); }
    /**
     * Scales about the layout origin so icons match the HudSurface scaling; the finally block pops
     * the pose even if item drawing throws.
     */
    private static void renderItem(GuiGraphicsExtractor graphics, net.minecraft.world.item.ItemStack item, int x, int y) {
        int[] origin = HudLayout.position(); float scale = (float) HudLayout.scale();
        graphics.pose().pushMatrix();
        graphics.pose().translate(origin[0], origin[1]).scale(scale).translate(-origin[0], -origin[1]);
        try { graphics.item(item, x, y); } finally { graphics.pose().popMatrix(); }
    }
}

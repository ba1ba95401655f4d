package com.elvario.wxyzclient.module.features;

import com.mojang.blaze3d.platform.InputConstants;
import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.extended.ExtraSuite;
import com.elvario.wxyzclient.hud.HudBounds;
import com.elvario.wxyzclient.hud.modern.HudLayout;
import com.elvario.wxyzclient.hud.modern.HudSurface;
import com.elvario.wxyzclient.notification.NotificationManager;
import com.elvario.wxyzclient.render.font.WxyzFontRenderer;
import com.elvario.wxyzclient.render.gui.ClientViewState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.particle.HugeExplosionParticle;
import net.minecraft.client.particle.HugeExplosionSeedParticle;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.equine.TraderLlama;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class FeatureEngine {
    private final ClientViewState view;
    private final NotificationManager notifications;
    private final Map<String, FeatureModule> features = new LinkedHashMap<>();
    private final LoadedBlockIndex blocks = new LoadedBlockIndex();
    private Minecraft mc;
    private long epoch = -1L, ticks, inventoryTick = -1L;
    private boolean previousGround, weatherKnown, previousRain, previousThunder;
    private int totems;
    private final Map<UUID, Long> pearlAlerts = new LinkedHashMap<>();
    private final List<Ring> rings = new ArrayList<>();

    public FeatureEngine(ClientViewState view, NotificationManager notifications) {
        this.view = view;
        this.notifications = notifications;
        view.radar = false;
        view.showFps = false;
        view.showPing = false;
        view.showServer = false;
        view.showScanner = false;
        view.hudPositions.putIfAbsent("totems", new int[]{12,82});
        view.hudPositions.putIfAbsent("region-map", new int[]{12,119});
    }

    public void register(FeatureModule module) { if (features.putIfAbsent(module.name, module) != null) throw new IllegalArgumentException("Duplicate module " + module.name); }
    public FeatureModule get(String name) { return features.get(name); }
    public boolean enabled(String name) { FeatureModule module = get(name); return module != null && module.enabled(); }
    public void activated(FeatureModule module) {
        switch (module.name) {
            case "Show HUD" -> view.hud = true;
            case "Waypoints" -> view.waypointMarkers = true;
            case "WeatherNotifier" -> weatherKnown = false;
            case "Pearl Catch" -> pearlAlerts.clear();
            default -> {}
        }
    }
    public void deactivated(FeatureModule module) {
        if (module.name.equals("Show HUD")) view.hud = false;
        if (module.name.equals("Waypoints")) view.waypointMarkers = false;
        if (module.name.equals("Jump Circles")) rings.clear();
        if (module.name.equals("Pearl Catch")) pearlAlerts.clear();
        if (mc != null) {
            if (module.name.equals("Auto Walk")) releaseForward();
            if (module.name.equals("Sprint") && mc.player != null) mc.player.setSprinting(false);
            restore(module);
        }
    }

    private boolean playing() { return mc != null && mc.level != null && mc.player != null && mc.player.isAlive() && mc.gameMode != null && mc.gui.screen() == null && !view.editingHud && !mc.player.isSpectator() && (WxyzClient.get() == null || WxyzClient.get().utility == null || !WxyzClient.get().utility.builder().controlling()); }
    public void prepare(Minecraft client) {
        mc=client; ticks++;
        if (epoch != view.worldEpoch) {
            blocks.clear(); rings.clear(); pearlAlerts.clear(); weatherKnown=false; totems=0; previousGround = mc.player != null && mc.player.onGround();
            for (FeatureModule module : features.values()) { module.ownedSlot=-1; module.previousSlot=-1; module.nextTick=0; Arrays.fill(module.remembered,null); }
            epoch=view.worldEpoch;
        }
        if (mc.level != null && mc.player != null) {
            Set<String> targets = new HashSet<>(); int range = 16;
            if (enabled("Netherite Finder")) { targets.add("ancient_debris"); range = (int)get("Netherite Finder").number("Range"); }
            if (enabled("BlockESP")) { targets.addAll(blockTargets()); range = Math.max(range,(int)get("BlockESP").number("Range")); }
            blocks.tick(mc, targets, Math.min(8,(range+15)/16));
        } else mc.options.keyUp.setDown(false);
    }

    public void tick(FeatureModule module) {
        if (ExtraSuite.pauseLegacy(module)) return; if (mc == null || mc.level == null || mc.player == null) return;
        switch (module.name) {
            case "Show HUD" -> view.hud = true;
            case "Waypoints" -> view.waypointMarkers = true;
            case "Totem Counter" -> { totems=0; for(int i=0;i<mc.player.getInventory().getContainerSize();i++){ ItemStack item=mc.player.getInventory().getItem(i); if(item.getItem()==Items.TOTEM_OF_UNDYING) totems+=item.getCount(); } }
            case "WeatherNotifier" -> { boolean rain=mc.level.isRaining(), thunder=mc.level.isThundering(); if(weatherKnown&&(rain!=previousRain||thunder!=previousThunder)) notifications.add(NotificationManager.Type.INFO,"Weather changed",thunder?"Thunderstorm":rain?"Rain":"Clear"); previousRain=rain; previousThunder=thunder; weatherKnown=true; }
            case "Jump Circles" -> { boolean ground=mc.player.onGround(); if(previousGround && !ground && mc.player.getDeltaMovement().y>0){ rings.add(new Ring(mc.player.position(),System.nanoTime())); if(rings.size()>8) rings.removeFirst(); } previousGround=ground; rings.removeIf(ring -> System.nanoTime()-ring.created>module.number("Lifetime seconds")*1_000_000_000d); }
            case "Pearl Catch" -> {
                if (ticks%5==0){
                    int seen=0;
                    for(Entity entity:mc.level.entitiesForRendering()) if(entity instanceof ThrownEnderpearl pearl && ++seen<=16 && !(entity.distanceToSqr(mc.player)>65536) && pearl.getOwner()!=mc.player) {
                        Vec3 landing=trajectory(pearl).getLast();
                        if (landing.distanceToSqr(mc.player.position())<=Math.pow(module.number("Alert radius"),2) && ticks-pearlAlerts.getOrDefault(entity.getUUID(),-1_000L)>=100) {
                            notifications.add(NotificationManager.Type.WARNING,"Pearl nearby",String.format(Locale.ROOT,"Predicted landing %.0f blocks away",landing.distanceTo(mc.player.position()))); pearlAlerts.put(entity.getUUID(),ticks); if(pearlAlerts.size()>128) pearlAlerts.remove(pearlAlerts.keySet().iterator().next());
                        }
                    }
                }
            }
            case "Auto Walk" -> mc.options.keyUp.setDown(playing());
            case "Sprint" -> { if(playing() && mc.options.keyUp.isDown() && !mc.player.isShiftKeyDown() && (mc.player.getFoodData().getFoodLevel()>6 || mc.player.getAbilities().instabuild)) mc.player.setSprinting(true); }
            case "AutoTool" -> { if(playing() && mc.options.keyAttack.isDown() && mc.hitResult instanceof BlockHitResult result){ Inventory inv=mc.player.getInventory(); float[] speeds=new float[9]; for(int i=0;i<9;i++) speeds[i]=inv.getItem(i).getDestroySpeed(mc.level.getBlockState(result.getBlockPos())); select(module,InventoryLogic.bestTool(speeds,inv.getSelectedSlot())); } else if(module.flag("Restore slot")) restore(module); }
            case "Mace Swap" -> { if(playing() && mc.options.keyAttack.isDown() && mc.hitResult instanceof EntityHitResult && mc.player.getDeltaMovement().y < -module.number("Minimum falling speed")){ int slot=find(Items.MACE,0,9); if(slot>=0) select(module,slot);} else restore(module); }
            case "Auto Refill Hotbar" -> { if(!playing()) return; Inventory inv=mc.player.getInventory(); for(int i=0;i<9;i++){ ItemStack now=inv.getItem(i); if(!now.isEmpty()) module.remembered[i]=now.copyWithCount(1); else if(module.remembered[i] instanceof ItemStack wanted){ int found=-1; for(int j=9;j<36;j++) if(ItemStack.isSameItemSameComponents(wanted,inv.getItem(j))){found=j;break;} if(found>=0 && swap(module,found,i)) return; } } }
            case "Potion Refill" -> { if(!playing()) return; int target=(int)module.number("Hotbar slot")-1; if(mc.player.getInventory().getItem(target).isEmpty()){int found=find(Items.SPLASH_POTION,9,36); if(found>=0) swap(module,found,target);} }
            case "Auto Totem" -> { if(playing()&&mc.player.getOffhandItem().isEmpty()){ int found=find(Items.TOTEM_OF_UNDYING,0,36); if(found>=0) swap(module,found,40);} }
            case "Auto XP" -> { if(playing()&&ticks>=module.nextTick&&mc.player.getMainHandItem().getItem()==Items.EXPERIENCE_BOTTLE){ mc.gameMode.useItem(mc.player,InteractionHand.MAIN_HAND); module.nextTick=ticks+InventoryLogic.actionInterval(module.number("Actions per second")); } }
            case "AutoClicker" -> { if(playing()&&mc.options.keyAttack.isDown()&&ticks>=module.nextTick){ if(mc.hitResult instanceof EntityHitResult result&&result.getEntity().isAlive()) attack(result.getEntity()); else if(mc.hitResult instanceof BlockHitResult result&&result.getType()==HitResult.Type.BLOCK) mc.gameMode.startDestroyBlock(result.getBlockPos(),result.getDirection()); module.nextTick=ticks+InventoryLogic.actionInterval(module.number("Actions per second")); } }
            case "Trigger Bot" -> { if(playing()&&mc.hitResult instanceof EntityHitResult result&&result.getEntity() instanceof LivingEntity living&&living.isAlive()&&(!module.flag("Players only")||living instanceof Player)&&mc.player.getAttackStrengthScale(0)>=1&&ticks>=module.nextTick){ attack(living); module.nextTick=ticks+2; } }
            case "Key Pearl" -> { if(!playing()) return; Inventory inv=mc.player.getInventory(); int old=inv.getSelectedSlot(); int slot=find(Items.ENDER_PEARL,0,9); if(slot>=0){ inv.setSelectedSlot(slot); mc.gameMode.useItem(mc.player,InteractionHand.MAIN_HAND); inv.setSelectedSlot(old);} else notifications.add(NotificationManager.Type.WARNING,"Key Pearl","No ender pearl in the hotbar"); module.enabled(false); }
            default -> {}
        }
    }

    private void releaseForward() { InputConstants.Key key=InputConstants.getKey(mc.options.keyUp.saveString()); mc.options.keyUp.setDown(mc.gui.screen()==null&&key.getType()==InputConstants.Type.KEYBOARD&&InputConstants.isKeyDown(key.getValue())); }
    public void beforeAttack() { if(!playing()) return; if(enabled("AutoTool") && mc.hitResult instanceof BlockHitResult result){ Inventory inv=mc.player.getInventory(); float[] speeds=new float[9]; for(int i=0;i<9;i++) speeds[i]=inv.getItem(i).getDestroySpeed(mc.level.getBlockState(result.getBlockPos())); select(get("AutoTool"),InventoryLogic.bestTool(speeds,inv.getSelectedSlot())); } if(enabled("Mace Swap") && mc.hitResult instanceof EntityHitResult && mc.player.getDeltaMovement().y < -get("Mace Swap").number("Minimum falling speed")){ int slot=find(Items.MACE,0,9); if(slot>=0) select(get("Mace Swap"),slot);} }
    private int find(Item item,int from,int to){ for(int i=from;i<to;i++) if(mc.player.getInventory().getItem(i).getItem()==item && !mc.player.getInventory().getItem(i).isEmpty()) return i; return -1; }
    private boolean swap(FeatureModule module,int from,int to){ if(mc.gameMode==null||mc.player.containerMenu!=mc.player.inventoryMenu||!mc.player.inventoryMenu.getCarried().isEmpty()||ticks<module.nextTick||inventoryTick==ticks) return false; mc.gameMode.handleContainerInput(mc.player.inventoryMenu.containerId,InventoryLogic.menuSlot(from),to,ContainerInput.SWAP,mc.player); inventoryTick=ticks; module.nextTick=ticks+(long)module.number("Delay ticks"); return true; }
    private void select(FeatureModule module,int slot){ Inventory inv=mc.player.getInventory(); if(slot==inv.getSelectedSlot()) return; if(module.previousSlot<0) module.previousSlot=inv.getSelectedSlot(); else if(inv.getSelectedSlot()!=module.ownedSlot) module.previousSlot=inv.getSelectedSlot(); inv.setSelectedSlot(slot); module.ownedSlot=slot; }
    private void restore(FeatureModule module){ if(mc!=null&&mc.player!=null&&module.previousSlot>=0&&mc.player.getInventory().getSelectedSlot()==module.ownedSlot) mc.player.getInventory().setSelectedSlot(module.previousSlot); module.ownedSlot=-1; module.previousSlot=-1; }
    private void attack(Entity entity){ if(ExtraSuite.blockAttack(entity)) return; if(mc.gameMode==null||entity==mc.player||!mc.player.isWithinEntityInteractionRange(entity,0.0)) return; mc.gameMode.attack(mc.player,entity); mc.player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true); }
    private Set<String> blockTargets(){ return switch(get("BlockESP").mode("Block")){ case "Emerald ore" -> Set.of("emerald_ore","deepslate_emerald_ore"); case "Spawner" -> Set.of("spawner"); case "Obsidian" -> Set.of("obsidian"); default -> Set.of("diamond_ore","deepslate_diamond_ore"); }; }

    public float fov(float original){ return enabled("FOVSlider") ? (float)get("FOVSlider").number("Field of view") : original; }
    public float weather(float value, Object dimension, boolean thunder){ if(mc==null||dimension!=mc.level||!enabled("WeatherChanger")) return value; String mode=get("WeatherChanger").mode("Weather"); return thunder ? (mode.equals("Thunder")?1f:0f) : (mode.equals("Clear")?0f:1f); }
    public long clock(long value, Object instance){ if(mc==null||mc.level==null||!enabled("Time Changer")) return value; var overworld=mc.level.registryAccess().lookupOrThrow(Registries.WORLD_CLOCK).getOrThrow(WorldClocks.OVERWORLD); return instance==mc.level.clockManager().getInstance(overworld)?VisualMath.timeOfDay(value,(long)get("Time Changer").number("Time of day")):value; }
    public String protect(String name) { if (mc==null||mc.player==null||!enabled("Name Protect")||name==null) return name; String self=mc.player.getName().getString(); return self.isBlank() ? name : name.replaceAll("(?<![A-Za-z0-9_])"+Pattern.quote(self)+"(?![A-Za-z0-9_])", Matcher.quoteReplacement(get("Name Protect").mode("Alias"))); }
    public void lightmap(LightmapRenderState state) { if(!enabled("Fullbright")) return; state.needsUpdate=true; state.brightness=1f; state.blockFactor=1f; state.skyFactor=1f; state.darknessEffectScale=0f; state.nightVisionEffectIntensity=1f; state.nightVisionColor=new Vector3f(1f,1f,1f); state.bossOverlayWorldDarkening=0f; }
    public boolean suppressParticle(Particle particle){ return enabled("No Explosions") && (particle instanceof HugeExplosionParticle || particle instanceof HugeExplosionSeedParticle); }

    public void drawHud(GuiGraphicsExtractor graphics,WxyzFontRenderer text){ if(mc==null||mc.player==null||mc.level==null||!view.hud)return; HudSurface surface=new HudSurface(graphics,text); if(enabled("Totem Counter")){HudLayout.select("totems"); int[] point=view.hudPositions.get("totems");
HudLayout.clampNative(new HudBounds(150,32), point,graphics.guiWidth(),graphics.guiHeight());
surface.round(point[0],point[1],150,32,5,0xDC17151E);surface.text("Totems  "+totems,point[0]+10,point[1]+8,13,view.accent(),"Semibold");} if(enabled("RegionMap")){int side=(int)get("RegionMap").number("Map size");
HudLayout.select("region-map"); int[] point=view.hudPositions.get("region-map");
HudLayout.clampNative(new HudBounds(side,side+25), point,graphics.guiWidth(),graphics.guiHeight());
surface.round(point[0],point[1],side,side+25,6,0xDC17151E);int half=side/2;for(int i=1;i<4;i++){surface.line(point[0]+i*side/4,point[1]+5,point[0]+i*side/4,point[1]+side-5,0xFF393145);surface.line(point[0]+5,point[1]+i*side/4,point[0]+side-5,point[1]+i*side/4,0xFF393145);}
for(var region:view.regions){int x=point[0]+half+(int)((region.x()-mc.player.getX())/512.0*side/4),y=point[1]+half+(int)((region.z()-mc.player.getZ())/512.0*side/4);if(x>point[0]+5&&x<point[0]+side-5&&y>point[1]+5&&y<point[1]+side-5)surface.circle(x,y,2,view.accent());} surface.circle(point[0]+half,point[1]+half,3,0xFFFFFFFF);surface.text("r."+VisualMath.region(mc.player.getX())+"."+VisualMath.region(mc.player.getZ()),point[0]+8,point[1]+side+6,11,view.accent());} }

    public void renderWorld(){ if(mc==null||mc.level==null||mc.player==null)return; try(var batch=mc.levelExtractor.collectPerFrameMainThreadGizmos()){
        int seen=0; for(Entity entity:mc.level.entitiesForRendering()){ if(entity==mc.player||!entity.isAlive()||++seen>2048) continue;
            if(entity instanceof Player){ box("PlayerESP",entity,0); if(inRange("Name Tags",entity)&&entity instanceof LivingEntity living){String held=living.getMainHandItem().isEmpty()?"":living.getMainHandItem().getHoverName().getString(); label("Name Tags",entity,protect(entity.getName().getString())+" \u00B7 "+Math.round(living.getHealth())+" HP \u00B7 "+living.getArmorValue()+" armor \u00B7 "+held);} }
            if(entity instanceof ItemEntity) box("LootESP",entity,0);
            if(entity instanceof LivingEntity living) box("Heat Color",entity,VisualMath.healthColor(living.getHealth(),living.getMaxHealth()));
            if(entity instanceof WanderingTrader||entity instanceof TraderLlama) box("TraderFinder",entity,0);
            if(entity instanceof ThrownEnderpearl pearl&&enabled("Pearl Prediction")&&entity.distanceToSqr(mc.player)<65536){ List<Vec3> points=trajectory(pearl); for(int i=1;i<points.size();i++) Gizmos.line(points.get(i-1),points.get(i),view.accent()); Gizmos.circle(points.getLast().add(0,.03,0),.4f,GizmoStyle.stroke(view.accent())); }
        }
        if(mc.hitResult instanceof EntityHitResult result&&inRange("Target ESP",result.getEntity())){ box("Target ESP",result.getEntity(),0); Gizmos.circle(result.getEntity().position().add(0,.03,0),.8f,GizmoStyle.stroke(get("Target ESP").color())).setAlwaysOnTop(); }
        if(mc.hitResult instanceof BlockHitResult result&&result.getType()==HitResult.Type.BLOCK){BlockPos pos=result.getBlockPos(); if(enabled("Block Overlay")) Gizmos.cuboid(new AABB(pos).inflate(.002),GizmoStyle.fill((int)(35+Math.sin(System.nanoTime()/200_000_000d)*15)<<24|view.accent()&0xffffff)); if(enabled("Block Highlight")){Gizmos.cuboid(new AABB(pos).inflate(.004),GizmoStyle.stroke(view.accent(),1.5f)); double phase=(Math.sin(System.nanoTime()/400_000_000d)+1)/2; Gizmos.line(new Vec3(pos.getX(),pos.getY()+phase,pos.getZ()),new Vec3(pos.getX()+1,pos.getY()+phase,pos.getZ()+1),0xCFFFFFFF);} }
        if(enabled("StorageESP")){FeatureModule module=get("StorageESP"); int chunkLimit=Math.min(8,((int)module.number("Range")+15)/16); int centerX=Math.floorDiv(mc.player.blockPosition().getX(),16),centerZ=Math.floorDiv(mc.player.blockPosition().getZ(),16); int markers=0; outer: for(int x=centerX-chunkLimit;x<=centerX+chunkLimit;x++)for(int z=centerZ-chunkLimit;z<=centerZ+chunkLimit;z++){var chunk=mc.level.getChunkSource().getChunk(x,z,ChunkStatus.FULL,false); if(chunk==null)continue; for(var entry:chunk.getBlockEntities().values()){String id=BuiltInRegistries.BLOCK.getKey(entry.getBlockState().getBlock()).getPath(); if(id.contains("chest")||id.contains("shulker_box")||id.equals("barrel")||id.equals("spawner")){ if(++markers>256) break outer; mark(module,entry.getBlockPos()); }}}}
        for(LoadedBlockIndex.Mark marked:blocks.marks()) if(mc.level.hasChunk(marked.pos().getX()>>4,marked.pos().getZ()>>4)&&BuiltInRegistries.BLOCK.getKey(mc.level.getBlockState(marked.pos()).getBlock()).getPath().equals(marked.block())){ if(marked.block().equals("ancient_debris")&&enabled("Netherite Finder")) mark(get("Netherite Finder"),marked.pos()); if(enabled("BlockESP")&&blockTargets().contains(marked.block())) mark(get("BlockESP"),marked.pos()); }
        long now=System.nanoTime(); if(enabled("Jump Circles")) for(Ring ring:rings){double age=(now-ring.created)/1e9,life=get("Jump Circles").number("Lifetime seconds"); if(age>=life)continue; int alpha=(int)((1-age/life)*210)<<24|view.accent()&0xffffff; Gizmos.circle(ring.origin.add(0,.02,0),(float)(.3+age*1.4),GizmoStyle.stroke(alpha));} if(enabled("FireFly")){double time=now/1e9; int count=(int)get("FireFly").number("Fireflies"); for(int i=0;i<count;i++){double angle=time*.35+i*2.399; Vec3 at=mc.player.position().add(Math.cos(angle)*(2+i%3),.5+(Math.sin(time+i)+1)*1.2,Math.sin(angle)*(2+i%3)); Gizmos.point(at,0xDDB6EDA5,.04f);}}
    } }
    private boolean inRange(String name,Entity entity){FeatureModule module=get(name); return module!=null&&module.enabled()&&entity.distanceToSqr(mc.player)<=Math.pow(module.number("Range"),2);}
    private void box(String name,Entity entity,int customColor){if(!inRange(name,entity))return; FeatureModule module=get(name); var properties=Gizmos.cuboid(entity.getBoundingBox().inflate(.02),GizmoStyle.stroke(customColor==0?module.color():customColor,1.2f)); if(module.flag("Through walls"))properties.setAlwaysOnTop();}
    private void label(String name,Entity entity,String text){FeatureModule module=get(name); var properties=Gizmos.billboardTextOverMob(entity,0,text,module.color(),.025f); if(module.flag("Through walls"))properties.setAlwaysOnTop();}
    private void mark(FeatureModule module,BlockPos pos){if(Vec3.atCenterOf(pos).distanceToSqr(mc.player.position())>Math.pow(module.number("Range"),2))return; var properties=Gizmos.cuboid(new AABB(pos),GizmoStyle.stroke(module.color(),1.1f)); if(module.flag("Through walls"))properties.setAlwaysOnTop();}

    /** Simulates projectile movement through loaded chunks without perturbing the live entity. */
    public List<Vec3> trajectory(ThrownEnderpearl pearl){ var points=new ArrayList<Vec3>(); Vec3 position=pearl.position(), velocity=pearl.getDeltaMovement(); points.add(position); for(int i=0;i<96;i++){Vec3 next=position.add(velocity); if(!mc.level.hasChunk((int)Math.floor(next.x)>>4,(int)Math.floor(next.z)>>4))break; BlockHitResult hit=mc.level.clip(new ClipContext(position,next,ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,pearl)); if(hit.getType()!=HitResult.Type.MISS){points.add(hit.getLocation());break;} points.add(next); position=next; velocity=VisualMath.nextVelocity(velocity);} return List.copyOf(points); }
    private record Ring(Vec3 origin,long created){}
}

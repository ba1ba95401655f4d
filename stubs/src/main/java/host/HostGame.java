// Host example, game half (Minecraft's part): builds the stand-in client, runs the mod's client entrypoints, shows
// the title screen, then carries out one script action a line and reports what changed. Actions:
//   join singleplayer|server <name> <address> [dimension]  chunks x1 z1 x2 z2   block x y z state   fill x1 y1 z1 x2 y2 z2 state
//   entity <player|zombie|cow|sheep|horse|boat|trader|llama|crystal|pearl|item> x y z [name|item]   set <name|me> <property> <value>
//   item <slot> <id> [count] [damage]   enchant <slot> <enchantment> <level>   put x y z <slot> <id> [count]
//   pos x y z   look yaw pitch   health h [absorption]   food n   effect id ticks   gamemode mode   motion x y z
//   weather clear|rain|thunder   light n   time t   bite   correct x y z   explosion   fps n   window active|inactive
//   press|release|tap <HID code>   mouse press|release <button>   click x y [button]   move x y   scroll dy
//   chat <text>   type <text>   tick [n]   play n   sleep ms   frame <file.png>   title   quit
// tick runs ticks as fast as it can and draws one frame after them; play runs ticks in real time, 20 a second,
// with three frames drawn during each, for what the mod times by the clock.
// After each action it prints the chat lines shown, packets sent, blocks changed, the selected slot, inventory
// changes, screens opened and closed, and for a frame the gizmos drawn (counts and labels) and what the frame showed.
package host;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Function;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.particle.HugeExplosionParticle;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.cow.AbstractCow;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.equine.TraderLlama;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.phys.Vec3;

public final class HostGame implements Function<String, String> {
    /** Actions that reach the game through the window; the game has drawn a frame before each of them. */
    private static final java.util.Set<String> INPUT = java.util.Set.of("press", "release", "tap", "mouse", "click", "move", "scroll", "type");
    private final Minecraft minecraft = new Minecraft("Steve");
    private final BufferedImage scratch = new BufferedImage(1280, 720, BufferedImage.TYPE_INT_ARGB);
    private final Path gameDir;
    private final Map<String, Entity> named = new LinkedHashMap<>();
    private final StringBuilder out = new StringBuilder();
    private int chatSeen, packetsSeen, eventsSeen, selected = -1;
    private Screen screen;
    private Object packetsOf;
    private List<String> inventory = List.of();
    private String player = "";

    public HostGame(Path gameDir, List<ClientModInitializer> clients) {
        this.gameDir = gameDir;
        for (ClientModInitializer client : clients) client.onInitializeClient();
        minecraft.gui.setScreen(new TitleScreen());
        screen = minecraft.gui.screen();
    }

    @Override
    public String apply(String line) {
        out.setLength(0);
        String trimmed = line.strip();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return "";
        out.append("> ").append(trimmed).append('\n');
        try {
            String[] action = trimmed.split("\\s+");
            // Unlike Minecraft, which keeps rendering whatever happens, no frame is drawn for
            // other actions such as chat, block or join, so render-time code runs only at these
            // points.
            if (INPUT.contains(action[0])) draw(scratch);
            act(action, trimmed);
            if (action[0].equals("tick") || action[0].equals("play")) draw(scratch);
        } catch (RuntimeException | IOException | InterruptedException exception) {
            out.append("error: ").append(exception).append('\n');
        }
        report();
        return out.toString();
    }

    private void act(String[] a, String line) throws IOException, InterruptedException {
        Minecraft mc = minecraft;
        switch (a[0]) {
            case "join" -> {
                boolean single = a[1].equals("singleplayer");
                String dimension = "minecraft:" + (a.length > (single ? 2 : 4) ? a[single ? 2 : 4] : "overworld");
                mc.joinWorld(single ? gameDir.resolve("saves/world") : null, single ? null : new ServerData(a[2], a[3]), dimension, mc.getUser().getName());
                // Unlike Minecraft, where the server or save decides what loads and where the
                // player appears, join always loads the chunks from -4 to 4 on both axes, 81 in
                // all, and puts the player at 0.5 64 0.5.
                for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) mc.level.loadChunk(x, z);
                mc.player.setPos(0.5, 64, 0.5);
                mc.getConnection().addPlayerInfo(mc.player.getUUID(), new PlayerInfo(mc.player.getGameProfile(), 25));
                named.clear();
                named.put("me", mc.player);
            }
            case "chunks" -> { for (int x = i(a[1]); x <= i(a[3]); x++) for (int z = i(a[2]); z <= i(a[4]); z++) mc.level.loadChunk(x, z); }
            case "block" -> mc.level.setBlock(new BlockPos(i(a[1]), i(a[2]), i(a[3])), state(a[4]), 3);
            case "fill" -> {
                BlockState state = state(a[7]);
                for (int x = Math.min(i(a[1]), i(a[4])); x <= Math.max(i(a[1]), i(a[4])); x++)
                    for (int y = Math.min(i(a[2]), i(a[5])); y <= Math.max(i(a[2]), i(a[5])); y++)
                        for (int z = Math.min(i(a[3]), i(a[6])); z <= Math.max(i(a[3]), i(a[6])); z++) mc.level.setBlock(new BlockPos(x, y, z), state, 3);
                mc.levelExtractor.takeChanged();
                out.append("filled\n");
            }
            case "entity" -> spawn(a);
            case "set" -> set(entity(a[1]), a[2], a[3]);
            case "item" -> mc.player.getInventory().setItem(i(a[1]), stack(a[2], a.length > 3 ? i(a[3]) : 1, a.length > 4 ? i(a[4]) : 0));
            case "enchant" -> {
                ItemStack stack = mc.player.getInventory().getItem(i(a[1]));
                Map<Holder<net.minecraft.world.item.enchantment.Enchantment>, Integer> levels = new LinkedHashMap<>();
                stack.getEnchantments().entrySet().forEach(entry -> levels.put(entry.getKey(), entry.getIntValue()));
                levels.put(Enchantments.holder(a[2]), i(a[3]));
                stack.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(levels));
            }
            case "put" -> {
                BlockPos pos = new BlockPos(i(a[1]), i(a[2]), i(a[3]));
                BlockEntity entity = mc.level.chunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockEntities().get(pos);
                entity.items().setItem(i(a[4]), stack(a[5], a.length > 6 ? i(a[6]) : 1, 0));
            }
            case "pos" -> mc.player.setPos(d(a[1]), d(a[2]), d(a[3]));
            case "look" -> { mc.player.setYRot(f(a[1])); mc.player.setXRot(f(a[2])); }
            case "motion" -> mc.player.setDeltaMovement(d(a[1]), d(a[2]), d(a[3]));
            case "health" -> { mc.player.setHealth(f(a[1])); if (a.length > 2) mc.player.setAbsorptionAmount(f(a[2])); }
            case "food" -> mc.player.getFoodData().setFoodLevel(i(a[1]));
            case "effect" -> mc.player.addEffect(new MobEffectInstance(MobEffects.byName(a[1]), i(a[2]), 0));
            case "gamemode" -> mc.player.setGameMode(GameType.valueOf(a[1].toUpperCase(Locale.ROOT)));
            case "weather" -> mc.level.setWeather(a[1].equals("clear") ? 0 : 1, a[1].equals("thunder") ? 1 : 0);
            case "light" -> mc.level.setLight(i(a[1]));
            case "time" -> mc.level.clockManager().getInstance(mc.level.registryAccess().lookupOrThrow(Registries.WORLD_CLOCK).getOrThrow(WorldClocks.OVERWORLD)).set(Long.parseLong(a[1]));
            case "bite" -> mc.player.fishing.bite(i(a.length > 1 ? a[1] : "20"));
            case "correct" -> mc.getConnection().handleMovePlayer(new ClientboundPlayerPositionPacket(d(a[1]), d(a[2]), d(a[3])));
            case "explosion" -> mc.particleEngine.add(new HugeExplosionParticle());
            case "fps" -> mc.setFps(i(a[1]));
            case "window" -> mc.setWindowActive(a[1].equals("active"));
            case "press", "release", "tap" -> {
                int key = i(a[1]);
                if (!a[0].equals("release")) key(key, 1);
                if (!a[0].equals("press")) key(key, 0);
            }
            case "mouse" -> button(i(a[2]), a[1].equals("press") ? 1 : 0);
            case "click" -> {
                mc.mouseHandler.onMove(1L, d(a[1]), d(a[2]));
                int button = a.length > 3 ? i(a[3]) : 1;
                button(button, 1);
                button(button, 0);
            }
            case "move" -> mc.mouseHandler.onMove(1L, d(a[1]), d(a[2]));
            case "scroll" -> mc.mouseHandler.onScroll(1L, 0, d(a[1]));
            // Unlike typing in Minecraft, chat skips the chat screen and passes everything after
            // the five characters of "chat " straight to sendChat.
            case "chat" -> mc.getConnection().sendChat(line.substring(5));
            case "type" -> line.substring(5).codePoints().forEach(cp -> mc.keyboardHandler.charTyped(1L, new CharacterEvent(cp, 0)));
            case "tick" -> { for (int n = a.length > 1 ? i(a[1]) : 1; n > 0; n--) mc.tick(); }
            case "play" -> {
                for (int n = i(a[1]); n > 0; n--) {
                    long end = System.nanoTime() + 50_000_000L;
                    mc.tick();
                    for (int frame = 0; frame < 3; frame++) {
                        draw(scratch);
                        Thread.sleep(Math.max(0, (end - System.nanoTime()) / 1_000_000L / (3 - frame)));
                    }
                }
            }
            case "sleep" -> Thread.sleep(Long.parseLong(a[1]));
            case "frame" -> frame(a[1]);
            case "title" -> mc.gui.setScreen(new TitleScreen());
            case "quit" -> mc.close();
            default -> throw new IllegalArgumentException("Unknown action " + a[0]);
        }
    }

    private void key(int key, int action) {
        minecraft.getWindow().setKey(key, action != 0);
        minecraft.keyboardHandler.keyPress(1L, action, new KeyEvent(key, key, minecraft.getWindow().isKeyDown(224) ? 2 : 0));
    }

    private void button(int button, int action) {
        minecraft.getWindow().setButton(button, action != 0);
        minecraft.mouseHandler.onButton(1L, new MouseButtonInfo(button, 0), action);
    }

    private void spawn(String[] a) {
        Level level = minecraft.level;
        Entity entity = switch (a[1]) {
            case "player" -> new RemotePlayer(level, a[5]);
            case "zombie" -> new Monster("zombie", level);
            case "cow" -> new AbstractCow(level);
            case "sheep" -> new Sheep(level);
            case "horse" -> new AbstractHorse("horse", level);
            case "llama" -> new TraderLlama(level);
            case "trader" -> new WanderingTrader(level);
            case "boat" -> new AbstractBoat(level);
            case "crystal" -> new EndCrystal(level);
            case "pearl" -> new ThrownEnderpearl(level, null);
            case "item" -> new ItemEntity(level, stack(a[5], 1, 0));
            default -> throw new IllegalArgumentException("Unknown entity " + a[1]);
        };
        entity.setPos(d(a[2]), d(a[3]), d(a[4]));
        level.addEntity(entity);
        if (entity instanceof RemotePlayer player) minecraft.getConnection().addPlayerInfo(player.getUUID(), new PlayerInfo(player.getGameProfile(), 50));
        named.put(a.length > 5 ? a[5] : a[1], entity);
    }

    private Entity entity(String name) {
        return Objects.requireNonNull(named.get(name), () -> "No entity named " + name);
    }

    private static void set(Entity entity, String property, String value) {
        switch (property) {
            case "health" -> ((LivingEntity) entity).setHealth(f(value));
            case "motion" -> { String[] v = value.split(","); entity.setDeltaMovement(d(v[0]), d(v[1]), d(v[2])); }
            case "blocking" -> ((LivingEntity) entity).setBlocking(Boolean.parseBoolean(value));
            case "fallflying" -> ((LivingEntity) entity).setFallFlying(Boolean.parseBoolean(value));
            case "falldistance" -> entity.fallDistance = d(value);
            case "team" -> ((Player) entity).setTeam(value);
            case "baby" -> ((Animal) entity).setBaby(Boolean.parseBoolean(value));
            case "tamed" -> ((AbstractHorse) entity).setTamed(Boolean.parseBoolean(value));
            case "invisible" -> entity.setInvisible(Boolean.parseBoolean(value));
            case "hurt" -> ((LivingEntity) entity).hurt(f(value));
            case "sprinting" -> entity.setSprinting(Boolean.parseBoolean(value));
            case "onground" -> entity.setOnGround(Boolean.parseBoolean(value));
            case "nogravity" -> entity.setNoGravity(Boolean.parseBoolean(value));
            case "ride" -> entity.startRiding(Minecraft.getInstance().level.allEntities().stream().filter(other -> other.typeName().equals(value)).findFirst().orElseThrow());
            default -> throw new IllegalArgumentException("Unknown property " + property);
        }
    }

    /** Parses id[property=value,...]. */
    private static BlockState state(String text) {
        int bracket = text.indexOf('[');
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(bracket < 0 ? text : text.substring(0, bracket)));
        if (block == null) throw new IllegalArgumentException("Unknown block " + text);
        BlockState state = block.defaultBlockState();
        if (bracket >= 0) for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
            String[] kv = pair.split("=");
            state = with(state, block.getStateDefinition().getProperty(kv[0]), kv[1]);
        }
        return state;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState with(BlockState state, Property property, String value) {
        return state.setValue(property, (Comparable) property.getValue(value).orElseThrow());
    }

    private static ItemStack stack(String id, int count, int damage) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        ItemStack stack = new ItemStack(item, count);
        stack.setDamageValue(damage);
        return stack;
    }

    private void frame(String file) throws IOException {
        Minecraft mc = minecraft;
        BufferedImage image = new BufferedImage(mc.getWindow().getWidth(), mc.getWindow().getHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor graphics = draw(image);
        Path path = gameDir.resolve(file);
        Files.createDirectories(path.toAbsolutePath().getParent());
        ImageIO.write(image, "png", path.toFile());
        List<GizmoProperties> gizmos = Gizmos.takeFrame();
        Map<String, Integer> kinds = new TreeMap<>();
        List<String> labels = new ArrayList<>();
        for (GizmoProperties gizmo : gizmos) {
            kinds.merge(gizmo.kind(), 1, Integer::sum);
            if (gizmo.label() != null) labels.add(gizmo.label());
        }
        out.append("frame: ").append(path.getFileName()).append(" blits=").append(graphics.blits()).append('\n');
        out.append("gizmos: ").append(kinds).append(" on top=").append(gizmos.stream().filter(GizmoProperties::alwaysOnTop).count()).append(labels.isEmpty() ? "" : " labels=" + labels).append('\n');
        if (mc.level != null) {
            var r = mc.gameRenderer;
            out.append(String.format(Locale.ROOT, "world: fov=%.1f time=%d rain=%.1f thunder=%.1f brightness=%.2f night vision=%.1f glowing=%d camera=%.1f swing=%.2f hurt shake=%b view bob=%b fire=%b crosshair=%s particles=%d%n",
                    r.fov, r.dayTime, r.rain, r.thunder, r.lightmap.brightness, r.lightmap.nightVisionEffectIntensity, r.glowing, r.cameraDistance, r.swing, r.hurtShake, r.viewBob,
                    r.screenEffects.takeFireDrawn(), mc.gui.hud.takeCrosshairDrawn() ? "vanilla" : "replaced", mc.particleEngine.particles().size()));
        }
        if (!graphics.texts().isEmpty()) out.append("texts: ").append(graphics.texts()).append('\n');
    }

    /** Draws one frame of the game into the image, starting a fresh gizmo, crosshair and fire record. */
    private GuiGraphicsExtractor draw(BufferedImage image) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        graphics.fill(0, 0, image.getWidth(), image.getHeight(), 0xFF6B8FB8);
        Gizmos.takeFrame();
        minecraft.gui.hud.takeCrosshairDrawn();
        minecraft.gameRenderer.screenEffects.takeFireDrawn();
        minecraft.gameRenderer.render(graphics, new DeltaTracker(1f));
        return graphics;
    }

    /** Prints what changed since the last action. */
    private void report() {
        Minecraft mc = minecraft;
        for (; eventsSeen < mc.events().size(); eventsSeen++) out.append("event: ").append(mc.events().get(eventsSeen)).append('\n');
        if (mc.gui.screen() != screen) {
            screen = mc.gui.screen();
            out.append("screen: ").append(screen == null ? "none" : screen.getClass().getSimpleName()).append('\n');
        }
        if (mc.player == null) return;
        var chat = mc.gui.hud.getChat().messages();
        for (; chatSeen < chat.size(); chatSeen++) out.append("chat: ").append(chat.get(chatSeen).getString()).append('\n');
        if (packetsOf != mc.getConnection()) { packetsOf = mc.getConnection(); packetsSeen = 0; }
        List<Packet<?>> sent = mc.getConnection().sent();
        for (int start = packetsSeen; packetsSeen < sent.size(); packetsSeen++) {
            Packet<?> packet = sent.get(packetsSeen);
            boolean last = packetsSeen + 1 == sent.size() || !samePosition(sent.get(packetsSeen + 1), packet);
            if (!last) continue;
            int run = 1;
            while (packetsSeen - run >= start && samePosition(sent.get(packetsSeen - run), packet)) run++;
            out.append("packet: ").append(packet).append(run > 1 ? " (x" + run + ")" : "").append('\n');
        }
        for (BlockPos pos : mc.levelExtractor.takeChanged()) out.append("block: ").append(pos).append(" -> ").append(mc.level.getBlockState(pos)).append('\n');
        if (mc.player.getInventory().getSelectedSlot() != selected) {
            selected = mc.player.getInventory().getSelectedSlot();
            out.append("slot: ").append(selected).append('\n');
        }
        List<String> now = new ArrayList<>();
        for (int slot = 0; slot < 41; slot++) now.add(describe(mc.player.getInventory().getItem(slot)));
        for (int slot = 0; slot < now.size(); slot++)
            if (inventory.size() == now.size() && !inventory.get(slot).equals(now.get(slot))) out.append("inventory: ").append(slot).append(" = ").append(now.get(slot)).append('\n');
        inventory = now;
        List<String> keys = new ArrayList<>();
        for (KeyMapping key : List.of(mc.options.keyUp, mc.options.keyDown, mc.options.keyLeft, mc.options.keyRight, mc.options.keyJump, mc.options.keyShift, mc.options.keySprint, mc.options.keyAttack, mc.options.keyUse))
            if (key.isDown()) keys.add(key.getName().substring(4));
        Vec3 motion = mc.player.getDeltaMovement();
        String state = String.format(Locale.ROOT, "player: pos=%.2f %.2f %.2f motion=%.2f %.2f %.2f rot=%.1f %.1f health=%.1f food=%d ground=%b sprint=%b sneak=%b glide=%b using=%b step=%.1f keys=%s",
                mc.player.getX(), mc.player.getY(), mc.player.getZ(), motion.x, motion.y, motion.z, mc.player.getYRot(), mc.player.getXRot(), mc.player.getHealth(),
                mc.player.getFoodData().getFoodLevel(), mc.player.onGround(), mc.player.isSprinting(), mc.player.isShiftKeyDown(), mc.player.isFallFlying(), mc.player.isUsingItem(),
                mc.player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.STEP_HEIGHT).getBaseValue(), keys);
        if (!state.equals(player)) out.append(player = state).append('\n');
    }

    /** Runs of position packets of one kind are printed once with their count. */
    private static boolean samePosition(Packet<?> a, Packet<?> b) {
        return a instanceof net.minecraft.network.protocol.game.ServerboundMovePlayerPacket && a.getClass() == b.getClass();
    }

    private static String describe(ItemStack stack) {
        return stack.isEmpty() ? "empty" : stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath() + (stack.getDamageValue() > 0 ? " damage " + stack.getDamageValue() : "");
    }

    private static int i(String value) { return Integer.parseInt(value); }
    private static double d(String value) { return Double.parseDouble(value); }
    private static float f(String value) { return Float.parseFloat(value); }
}

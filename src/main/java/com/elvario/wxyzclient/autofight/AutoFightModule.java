package com.elvario.wxyzclient.autofight;

import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.combat.CombatSuite;
import com.elvario.wxyzclient.extended.ExtraDecisions;
import com.elvario.wxyzclient.extended.ExtraModule;
import com.elvario.wxyzclient.extended.ExtraSuite;
import com.elvario.wxyzclient.module.Module;
import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.module.ModuleManager;
import com.elvario.wxyzclient.notification.NotificationManager;
import com.elvario.wxyzclient.setting.BooleanSetting;
import com.elvario.wxyzclient.setting.ModeSetting;
import com.elvario.wxyzclient.setting.NumberSetting;
import com.elvario.wxyzclient.setting.Setting;
import com.elvario.wxyzclient.setting.StringSetting;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class AutoFightModule extends ExtraModule {
	private final ModuleManager manager;
	private final NotificationManager notices;
	private final Set<Module> suspended = new LinkedHashSet<>();
	private final Map<String, ExtraModule> helpers = new LinkedHashMap<>();
	private final Set<KeyMapping> ownedKeys = new HashSet<>();
	private LocalPlayer owner;
	private Object level;
	private Player target;
	private long now;
	private long nextAction,
			nextEquipment,
			lockUntil,
			lastSeen,
			manualUntil,
			nextPath,
			nextTactic,
			nextCrystal,
			nextAnchor,
			nextWind,
			weaponChanged;
	private Vec3 lastPos, goal;
	private FightLogic.Route route;
	private int routeIndex, stuck, originalSlot = -1, selectedByUs = -1;
	private float yawVelocity, pitchVelocity;
	private boolean originalSprint, sprintOwned;
	private boolean ownsUse, shieldUse, rangedUse, potionUse, itemMoved;
	private long useStarted, useDeadline;
	private Item useItem;
	private BlockPos anchorPos;
	private String tactic = "Idle", supplySummary = "";
	private static final Set<String> CONFLICTS = Set.of("Tunnel Miner",
			"Builder",
			"Auto Walk",
			"Sprint",
			"AutoTool",
			"AutoClicker",
			"Trigger Bot",
			"Auto XP",
			"Mace Swap",
			"Key Pearl",
			"Auto Refill Hotbar",
			"Potion Refill",
			"Auto Totem",
			"Auto Crystal",
			"Auto Hit Crystal",
			"Anchor Macro",
			"AutoTrap",
			"Auto Shield Disabler",
			"Auto Mace",
			"Perfect Wind Charge",
			"Aim Assist",
			"Auto Eat",
			"Auto Armor",
			"Smart Offhand",
			"Surround",
			"Self Trap",
			"Auto Web",
			"Safe Anchor",
			"Obsidian Assist",
			"Elytra Assist",
			"Middle Click Pearl",
			"Parkour",
			"Auto Jump",
			"Safe Walk",
			"Auto Swim",
			"Inventory Move",
			"Auto Jump Reset",
			"Keep Sprint",
			"Elytra Boost");
	private static final Direction[] CARDINAL = {
			Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST
	};

	public AutoFightModule(ModuleManager manager, NotificationManager notices) {
		super("Autofight",
				"Fight using your weapons, supplies and defensive items.",
				ModuleCategory.COMBAT);
		this.manager = manager;
		this.notices = notices;
		mode("Style",
				"Adaptive",
				"Adaptive",
				"Melee",
				"Crystal",
				"Anchor",
				"Mace",
				"Ranged");
		mode("Target priority",
				"Nearest",
				"Nearest",
				"Lowest health",
				"Least armour");
		text("Target player", "");
		number("Target range", 16, 4, 40, 1);
		number("Target lock (ticks)", 40, 10, 120, 5);
		flag("Ignore invisible players", true);
		flag("Move automatically", true);
		number("Preferred distance", 2.8, 1.5, 6, 0.1);
		flag("Strafe", true);
		number("Strafe interval (ticks)", 40, 15, 100, 5);
		flag("Sprint while chasing", true);
		flag("Jump over steps", true);
		number("Maximum ground drop", 1, 0, 3, 1);
		number("Hazard margin", 1, 0, 2, 1);
		flag("Avoid water", true);
		number("Path search budget", 180, 40, 500, 20);
		number("Path refresh (ticks)", 8, 4, 30, 1);
		number("Rotation speed", 10, 2, 30, 1);
		flag("Pause on manual movement", true);
		flag("Melee attacks", true);
		flag("Use axes against shields", true);
		flag("Use mace while falling", true);
		flag("Wind-charge mace jumps", true);
		number("Wind-charge interval (ticks)", 100, 40, 240, 10);
		flag("Use bows and crossbows", true);
		number("Ranged minimum distance", 6, 4, 16, 0.5);
		flag("Use crystals", true);
		flag("Place obsidian bases", true);
		flag("Use anchors", true);
		number("Maximum self damage", 4, 0, 12, 0.5);
		number("Minimum explosion damage", 5, 1, 20, 0.5);
		number("Explosion health reserve", 6, 2, 16, 1);
		number("Action delay (ticks)", 5, 2, 20, 1);
		flag("Use cobwebs", true);
		flag("Trap target", false);
		number("Utility interval (ticks)", 30, 10, 100, 5);
		flag("Equip armour", true);
		flag("Manage offhand", true);
		number("Totem health threshold", 14, 4, 30, 1);
		flag("Use shield between attacks", true);
		flag("Eat automatically", true);
		number("Heal below health", 12, 2, 20, 1);
		number("Eat below hunger", 15, 1, 19, 1);
		flag("Allow enchanted apples", false);
		flag("Use healing potions", true);
		number("Retreat below health", 8, 2, 20, 1);
		flag("Surround while recovering", true);
		flag("Roof while recovering", false);
		number("Stop below health", 2, 0, 10, 1);
		flag("Manage hotbar", true);
		number("Weapon hotbar slot", 1, 1, 9, 1);
		number("Utility hotbar slot", 9, 1, 9, 1);
		number("Item durability reserve", 12, 1, 100, 1);
		flag("Restore previous modules", true);
		flag("Stop on death", true);
	}

	public String summary() {
		return target == null
				? supplySummary
				: target.getName().getString() + " · " + String.format(Locale.ROOT,
						"%.1f HP",
						target.getHealth() + target.getAbsorptionAmount())
						+ " · " + tactic;
	}

	public Set<String> conflictNames() {
		return CONFLICTS;
	}

	@Override
	protected void onEnable() {
		Minecraft minecraft = Minecraft.getInstance();
		reset();
		if (minecraft == null || minecraft.player == null || minecraft.level == null) {
			enabled(false);
			status = "Join a world first";
			return;
		}
		owner = minecraft.player;
		level = minecraft.level;
		originalSlot = owner.getInventory().getSelectedSlot();
		originalSprint = owner.isSprinting();
		lastPos = owner.position();
		for (String name : List.of("Auto Eat",
				"Auto Armor",
				"Smart Offhand",
				"Surround",
				"Self Trap")) {
			ExtraModule module = ExtraSuite.get(name);
			if (module != null)
				helpers.put(name, copy(module));
		}
		configureHelpers();
		suspendConflicts();
		status = "Ready · close the menu";
	}

	@Override
	protected void onDisable() {
		Minecraft minecraft = Minecraft.getInstance();
		release(minecraft);
		if (minecraft != null && minecraft.player == owner
				&& originalSlot >= 0
				&& minecraft.player.getInventory().getSelectedSlot() == selectedByUs)
			minecraft.player.getInventory().setSelectedSlot(originalSlot);
		boolean restore = flag("Restore previous modules");
		List<Module> previous = List.copyOf(suspended);
		suspended.clear();
		reset();
		status = "Disabled";
		if (restore) {
			for (Module module : previous)
				if (!module.enabled())
					module.enabled(true);
		}
	}

	private void reset() {
		helpers.clear();
		ownedKeys.clear();
		owner = null;
		level = null;
		target = null;
		nextAction = nextEquipment = lockUntil = lastSeen = manualUntil = 0;
		nextPath = nextTactic = nextCrystal = nextAnchor = nextWind = weaponChanged = 0;
		now = 0;
		route = null;
		routeIndex = stuck = 0;
		lastPos = goal = null;
		yawVelocity = pitchVelocity = 0;
		selectedByUs = originalSlot = -1;
		sprintOwned = false;
		ownsUse = shieldUse = rangedUse = potionUse = false;
		useItem = null;
		anchorPos = null;
		tactic = "Idle";
		supplySummary = "";
	}

	private static ExtraModule copy(ExtraModule source) {
		ExtraModule copy = new ExtraModule(source.name,
				source.description,
				source.category);
		for (Map.Entry<String, Setting<?>> entry : source.options.entrySet()) {
			Setting<?> setting = entry.getValue();
			if (setting instanceof NumberSetting number)
				copy.number(setting.name,
						number.get().doubleValue(),
						number.min,
						number.max,
						number.step);
			else if (setting instanceof BooleanSetting flag)
				copy.flag(setting.name, flag.get());
			else if (setting instanceof ModeSetting mode)
				copy.mode(setting.name,
						mode.get(),
						mode.choices.toArray(String[]::new));
			else if (setting instanceof StringSetting string)
				copy.text(setting.name, string.get());
		}
		return copy;
	}

	@SuppressWarnings("unchecked")
	private static void set(ExtraModule module, String name, Object value) {
		if (module == null)
			return;
		Setting<Object> setting = (Setting<Object>) module.options.get(name);
		if (setting != null)
			setting.set(value);
	}

	private void configureHelpers() {
		ExtraModule eat = helpers.get("Auto Eat");
		set(eat, "Pause while attacking", false);
		set(eat, "Hunger threshold", number("Eat below hunger"));
		set(eat, "Health threshold", number("Heal below health"));
		set(eat, "Allow enchanted apples", flag("Allow enchanted apples"));
		ExtraModule armour = helpers.get("Auto Armor");
		set(armour, "Pause while attacking", false);
		set(armour, "Keep elytra", false);
		ExtraModule offhand = helpers.get("Smart Offhand");
		set(offhand, "Totem health threshold", number("Totem health threshold"));
		set(offhand,
				"Preferred item",
				flag("Use shield between attacks") && find(stack -> stack.is(Items.SHIELD)) >= 0
						? "Shield" : "Totem");
		for (String name : List.of("Surround", "Self Trap")) {
			ExtraModule helper = helpers.get(name);
			set(helper, "Stop after moving", false);
			set(helper, "Disable when complete", false);
			set(helper, "Rotation speed", number("Rotation speed"));
		}
	}

	private void suspendConflicts() {
		for (Module module : manager.all())
			if (module != this && CONFLICTS.contains(module.name)
					&& module.enabled()) {
				suspended.add(module);
				module.enabled(false);
			}
	}

	private void key(Minecraft minecraft, KeyMapping mapping, boolean down) {
		ownedKeys.add(mapping);
		mapping.setDown(down);
	}

	private void releaseMotion(Minecraft minecraft) {
		if (minecraft == null)
			return;
		for (KeyMapping mapping : List.copyOf(ownedKeys))
			if (mapping != minecraft.options.keyUse) {
				mapping.setDown(ExtraSuite.physical(mapping));
				ownedKeys.remove(mapping);
			}
		if (sprintOwned && minecraft.player == owner) {
			owner.setSprinting((originalSprint
					&& ExtraSuite.physical(minecraft.options.keyUp))
					|| ExtraSuite.physical(minecraft.options.keySprint));
			sprintOwned = false;
		}
	}

	private void releaseUse(Minecraft minecraft) {
		if (minecraft != null && ownsUse) {
			if (minecraft.player == owner && owner.isUsingItem()
					&& minecraft.gameMode != null)
				minecraft.gameMode.releaseUsingItem(owner);
			minecraft.options.keyUse.setDown(ExtraSuite
					.physical(minecraft.options.keyUse));
			ownedKeys.remove(minecraft.options.keyUse);
		}
		ownsUse = shieldUse = rangedUse = potionUse = false;
		useItem = null;
	}

	private void release(Minecraft minecraft) {
		releaseMotion(minecraft);
		releaseUse(minecraft);
		for (ExtraModule helper : helpers.values())
			ExtraSuite.release(helper);
	}

	private void stop(String message) {
		enabled(false);
		status = message;
		if (notices != null)
			notices.add(NotificationManager.Type.WARNING, "Autofight", message);
	}

	@Override
	public void onTick() {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft == null || owner == null)
			return;
		suspendConflicts();
		if (minecraft.player != owner || minecraft.level != level) {
			stop("Stopped after world or player changed");
			return;
		}
		now = owner.tickCount;
		itemMoved = false;
		if (!owner.isAlive()) {
			release(minecraft);
			if (flag("Stop on death"))
				stop("Stopped after death");
			else
				status = "Waiting to respawn";
			return;
		}
		if (minecraft.gameMode == null || minecraft.isPaused()
				|| !minecraft.isWindowActive()
				|| minecraft.gui.screen() != null
				|| (WxyzClient.get() != null && WxyzClient.get().view.editingHud)
				|| owner.isSpectator()) {
			release(minecraft);
			status = "Paused";
			return;
		}
		if (flag("Pause on manual movement")
				&& (ExtraSuite.physical(minecraft.options.keyUp)
						|| ExtraSuite.physical(minecraft.options.keyDown)
						|| ExtraSuite.physical(minecraft.options.keyLeft)
						|| ExtraSuite.physical(minecraft.options.keyRight)
						|| ExtraSuite.physical(minecraft.options.keyJump))) {
			manualUntil = now + 8;
			release(minecraft);
			status = "Manual movement";
			return;
		}
		if (now < manualUntil) {
			release(minecraft);
			return;
		}
		if (owner.getHealth() <= number("Stop below health")) {
			stop("Stopped at the minimum health limit");
			return;
		}
		if (now % 20 == 0) {
			configureHelpers();
			supplies();
		}
		chooseTarget(minecraft);
		double health = owner.getHealth() + owner.getAbsorptionAmount();
		double distanceNow = target == null ? 99 : owner.distanceTo(target);
		FightLogic.Intent intent = FightLogic
				.intent(new FightLogic.Situation(target != null,
						health,
						number("Heal below health"),
						number("Retreat below health"),
						owner.getFoodData()
								.getFoodLevel() <= number("Eat below hunger"),
						owner.fallDistance > 1.5 && owner.getDeltaMovement().y < 0,
						distanceNow <= owner.entityInteractionRange(),
						owner.getAttackStrengthScale(0) > .92,
						flag("Use crystals") || flag("Use anchors"),
						flag("Use bows and crossbows"),
						distanceNow,
						number("Preferred distance")));
		boolean recover = intent == FightLogic.Intent.RECOVER;
		boolean retreat = health <= number("Retreat below health");
		ExtraModule eat = helpers.get("Auto Eat");
		if (eat != null && ExtraSuite.consuming(eat)) {
			ExtraSuite.assist(minecraft, eat, now);
			tactic = "Eating";
			move(minecraft, true);
			status = summary();
			return;
		}
		if (ownsUse && handleUse(minecraft, recover)) {
			move(minecraft, recover);
			status = summary();
			return;
		}
		if (owner.isUsingItem()) {
			releaseMotion(minecraft);
			status = "Waiting for manual item use";
			return;
		}
		if (flag("Manage offhand") && assist(minecraft, "Smart Offhand")) {
			tactic = "Offhand";
			move(minecraft, retreat);
			status = summary();
			return;
		}
		if (flag("Equip armour") && now >= nextEquipment) {
			nextEquipment = now + 10;
			if (assist(minecraft, "Auto Armor")) {
				tactic = "Equipping armour";
				move(minecraft, retreat);
				status = summary();
				return;
			}
		}
		if (recover && now >= nextAction) {
			if (flag("Use healing potions")
					&& health <= number("Heal below health")
					&& healPotion(minecraft)) {
				tactic = "Healing potion";
				releaseMotion(minecraft);
				status = summary();
				return;
			}
			if (flag("Eat automatically") && eat != null) {
				int food = find(stack -> food(stack,
						health <= number("Heal below health")));
				if (food >= 9 && prepare(minecraft, food, false) == -2) {
					tactic = "Restocking food";
					move(minecraft, true);
					status = summary();
					return;
				}
				if (assist(minecraft, "Auto Eat")) {
					tactic = "Eating";
					move(minecraft, true);
					status = summary();
					return;
				}
			}
			if (retreat && flag("Surround while recovering")
					&& ensureBlock(minecraft, Items.OBSIDIAN)
					&& assist(minecraft, "Surround")) {
				tactic = "Defensive surround";
				releaseMotion(minecraft);
				status = summary();
				return;
			}
			if (retreat && flag("Roof while recovering")
					&& ensureBlock(minecraft, Items.OBSIDIAN)
					&& assist(minecraft, "Self Trap")) {
				tactic = "Defensive roof";
				releaseMotion(minecraft);
				status = summary();
				return;
			}
		}
		if (target == null) {
			releaseMotion(minecraft);
			tactic = recover ? "No healing supplies" : "Waiting for target";
			status = tactic;
			return;
		}
		move(minecraft, retreat);
		if (retreat) {
			tactic = "Retreating";
			if (flag("Use shield between attacks"))
				shield(minecraft);
			status = summary();
			return;
		}
		if (now < nextAction || ExtraSuite.claimed(now)) {
			status = summary();
			return;
		}
		if (flag("Use mace while falling") && owner.fallDistance > 1.5
				&& owner.getDeltaMovement().y < 0 && melee(minecraft, true)) {
			done("Mace smash");
			return;
		}
		String style = text("Style");
		boolean special = style.equals("Crystal") || style.equals("Anchor");
		if (!special && flag("Melee attacks")
				&& owner.isWithinEntityInteractionRange(target, .2)
				&& melee(minecraft, false)) {
			done("Melee");
			return;
		}
		if (ExtraSuite.rotationClaimed(now)) {
			tactic = "Aiming";
			status = summary();
			return;
		}
		if ((style.equals("Adaptive") || style.equals("Crystal"))
				&& flag("Use crystals") && crystal(minecraft)) {
			done("Crystal");
			return;
		}
		if (ExtraSuite.rotationClaimed(now)) {
			tactic = "Crystal aim";
			status = summary();
			return;
		}
		if ((style.equals("Adaptive") || style.equals("Anchor"))
				&& flag("Use anchors") && anchor(minecraft)) {
			done("Anchor");
			return;
		}
		if (ExtraSuite.rotationClaimed(now)) {
			tactic = "Anchor aim";
			status = summary();
			return;
		}
		if (special && flag("Melee attacks") && melee(minecraft, false)) {
			done("Melee");
			return;
		}
		if (flag("Wind-charge mace jumps")
				&& (style.equals("Adaptive") || style.equals("Mace"))
				&& wind(minecraft)) {
			done("Wind-charge jump");
			return;
		}
		if (ExtraSuite.rotationClaimed(now)) {
			tactic = "Wind-charge aim";
			status = summary();
			return;
		}
		if (style.equals("Mace") && flag("Melee attacks")
				&& (now < nextWind
						|| find(stack -> stack.is(Items.WIND_CHARGE)) < 0
						|| !flag("Wind-charge mace jumps"))
				&& melee(minecraft, false)) {
			done("Melee");
			return;
		}
		if (flag("Use bows and crossbows")
				&& (style.equals("Adaptive") || style.equals("Ranged"))
				&& distanceNow >= number("Ranged minimum distance")
				&& ranged(minecraft)) {
			tactic = "Ranged";
			status = summary();
			return;
		}
		if (now >= nextTactic) {
			if (flag("Use cobwebs") && web(minecraft)) {
				nextTactic = now + count("Utility interval (ticks)");
				done("Cobweb");
				return;
			}
			if (flag("Trap target") && trap(minecraft)) {
				nextTactic = now + count("Utility interval (ticks)");
				done("Trapping");
				return;
			}
		}
		if (!ExtraSuite.rotationClaimed(now)) {
			aim(minecraft,
					target.position().add(0,
							target.getBbHeight() * .68,
							0));
		}
		if (flag("Use shield between attacks") && distanceNow < 4
				&& owner.getAttackStrengthScale(0) < .65)
			shield(minecraft);
		tactic = distanceNow > number("Preferred distance") + 1 ? "Chasing"
				: "Positioning";
		status = summary();
	}

	private boolean assist(Minecraft minecraft, String id) {
		ExtraModule module = helpers.get(id);
		return module != null && ExtraSuite.assist(minecraft, module, now);
	}

	private void done(String name) {
		if (itemMoved)
			name = "Restocking";
		ExtraSuite.claim(now);
		nextAction = now + count("Action delay (ticks)");
		tactic = name;
		status = summary();
	}

	private boolean valid(Minecraft minecraft, Player candidate) {
		String filter = text("Target player").trim();
		return candidate != null && ExtraSuite.validEnemy(minecraft, candidate)
				&& !owner.isAlliedTo(candidate)
				&& (!flag("Ignore invisible players") || !candidate.isInvisible())
				&& (filter.isEmpty()
						|| candidate.getGameProfile()
								.name()
								.equalsIgnoreCase(filter))
				&& owner.distanceToSqr(candidate) <= number("Target range")
						* number("Target range");
	}

	private void chooseTarget(Minecraft minecraft) {
		if (valid(minecraft, target)) {
			if (owner.hasLineOfSight(target))
				lastSeen = now;
			if (now < lockUntil && now - lastSeen < 40)
				return;
		}
		Player best = null;
		double bestScore = Double.MAX_VALUE;
		for (Player candidate : minecraft.level.players()) {
			if (!valid(minecraft, candidate) || !owner.hasLineOfSight(candidate))
				continue;
			double score = switch (text("Target priority")) {
			case "Lowest health" -> candidate.getHealth()
					+ candidate.getAbsorptionAmount() + owner.distanceTo(candidate) * .1;
			case "Least armour" -> candidate.getArmorValue()
					+ owner.distanceTo(candidate) * .1;
			default -> owner.distanceToSqr(candidate);
			};
			if (score < bestScore) {
				bestScore = score;
				best = candidate;
			}
		}
		if (best != target) {
			target = best;
			route = null;
			anchorPos = null;
			nextPath = 0;
			pitchVelocity = yawVelocity = 0;
		}
		lockUntil = now + count("Target lock (ticks)");
		if (best != null)
			lastSeen = now;
	}

	private int find(Predicate<ItemStack> test) {
		if (owner == null)
			return -1;
		for (int slot = 0; slot < 36; slot++)
			if (!owner.getInventory().getItem(slot).isEmpty()
					&& test.test(owner.getInventory().getItem(slot)))
				return slot;
		return -1;
	}

	private boolean durable(ItemStack stack) {
		return !stack.isDamageableItem()
				|| stack.getMaxDamage() - stack.getDamageValue() >= count(
						"Item durability reserve");
	}

	// Returns a hotbar slot, -1 when unavailable, or -2 after swapping the item into the hotbar this tick.
	private int prepare(Minecraft minecraft, int slot, boolean weapon) {
		if (slot < 0)
			return -1;
		if (slot < 9)
			return slot;
		if (flag("Manage hotbar") && now >= nextAction
				&& owner.inventoryMenu.getCarried().isEmpty()
				&& owner.containerMenu == owner.inventoryMenu) {
			int hotbar = count(weapon ? "Weapon hotbar slot"
					: "Utility hotbar slot") - 1;
			if (!weapon && hotbar == count("Weapon hotbar slot") - 1)
				hotbar = (hotbar + 1) % 9;
			minecraft.gameMode
					.handleContainerInput(owner.inventoryMenu.containerId,
							ExtraDecisions.inventorySlot(slot),
							hotbar,
							ContainerInput.SWAP,
							owner);
			ExtraSuite.claim(now);
			nextAction = now + 2;
			weaponChanged = now;
			itemMoved = true;
			return -2;
		}
		return -1;
	}

	private void select(int slot) {
		if (slot < 0 || slot > 8)
			return;
		if (owner.getInventory().getSelectedSlot() != slot) {
			owner.getInventory().setSelectedSlot(slot);
			weaponChanged = now;
		}
		selectedByUs = slot;
	}

	private boolean ensureBlock(Minecraft minecraft, Item item) {
		return prepare(minecraft, find(stack -> stack.is(item)), false) >= 0;
	}

	private static boolean sword(ItemStack stack) {
		return BuiltInRegistries.ITEM.getKey(stack.getItem())
				.getPath()
				.endsWith("_sword");
	}

	private static boolean axe(ItemStack stack) {
		return BuiltInRegistries.ITEM.getKey(stack.getItem())
				.getPath()
				.endsWith("_axe");
	}

	private double weaponScore(ItemStack stack) {
		if (!durable(stack) || stack.is(Items.MACE))
			return -1;
		ItemAttributeModifiers modifiers = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS,
				ItemAttributeModifiers.EMPTY);
		double damage = modifiers.compute(Attributes.ATTACK_DAMAGE,
				1,
				EquipmentSlot.MAINHAND);
		double speed = Math.clamp(modifiers.compute(Attributes.ATTACK_SPEED,
				4,
				EquipmentSlot.MAINHAND),
				.1,
				4);
		if (sword(stack))
			return damage * speed + 2;
		if (axe(stack))
			return damage * speed;
		if (stack.has(DataComponents.PIERCING_WEAPON))
			return damage * speed + 1;
		return -1;
	}

	private boolean melee(Minecraft minecraft, boolean mace) {
		if (target == null || !owner.hasLineOfSight(target)
				|| !owner.isWithinEntityInteractionRange(target, 0)
				|| owner.getAttackStrengthScale(0) < .92f)
			return false;
		if (!aim(minecraft,
				target.position().add(0,
						target.getBbHeight() * .68,
						0)
						.add(target.getDeltaMovement().scale(.5))))
			return false;
		int best = -1;
		double bestScore = -1;
		for (int slot = 0; slot < 36; slot++) {
			ItemStack stack = owner.getInventory().getItem(slot);
			double score = mace ? (stack.is(Items.MACE) && durable(stack) ? 100 : -1)
					: weaponScore(stack);
			if (score >= 0 && !mace && flag("Use axes against shields")
					&& target.isBlocking() && axe(stack))
				score += 100;
			if (score > bestScore) {
				bestScore = score;
				best = slot;
			}
		}
		int slot = prepare(minecraft, best, true);
		if (slot == -2)
			return true;
		if (slot < 0)
			return false;
		select(slot);
		if (now - weaponChanged < 2)
			return false;
		ItemStack current = owner.getMainHandItem();
		PiercingWeapon piercing = current.get(DataComponents.PIERCING_WEAPON);
		if (piercing != null && !clearShot(minecraft,
				owner.getEyePosition()
						.add(owner.getLookAngle()
								.scale(owner.entityInteractionRange()
										+ 2))))
			return false;
		if (piercing != null)
			minecraft.gameMode.piercingAttack(current.getAttackAnimation(),
					piercing);
		else
			minecraft.gameMode.attack(owner, target);
		owner.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
		return true;
	}

	private boolean aim(Minecraft minecraft, Vec3 point) {
		Vec3 delta = point.subtract(owner.getEyePosition());
		return aimAngles(minecraft,
				(float) Math.toDegrees(Math.atan2(-delta.x, delta.z)),
				(float) -Math
						.toDegrees(Math.atan2(delta.y,
								Math.hypot(delta.x, delta.z))));
	}

	private boolean aimAngles(Minecraft minecraft, float yaw, float pitch) {
		if (ExtraSuite.rotationClaimed(now))
			return alignedAngles(yaw, pitch, 4);
		ExtraSuite.claimRotation(now);
		float yawDelta = wrap(yaw - owner.getYRot());
		float pitchDelta = pitch - owner.getXRot();
		float speed = (float) number("Rotation speed");
		float targetYaw = Math.clamp(yawDelta * .45f, -speed, speed);
		float targetPitch = Math.clamp(pitchDelta * .45f, -speed, speed);
		yawVelocity += (targetYaw - yawVelocity) * .45f;
		pitchVelocity += (targetPitch - pitchVelocity) * .45f;
		if (Math.abs(yawVelocity) > Math.abs(yawDelta))
			yawVelocity = yawDelta;
		if (Math.abs(pitchVelocity) > Math.abs(pitchDelta))
			pitchVelocity = pitchDelta;
		owner.setYRot(owner.getYRot() + yawVelocity);
		owner.setXRot(Math.clamp(owner.getXRot() + pitchVelocity, -90, 90));
		return alignedAngles(yaw, pitch, 4);
	}

	// Wraps an angle into the range [-180, 180).
	private static float wrap(float angle) {
		return (float) (angle - Math.floor((angle + 180) / 360) * 360);
	}

	private boolean alignedAngles(float yaw, float pitch, float tolerance) {
		return Math.abs(wrap(yaw - owner.getYRot())) < tolerance
				&& Math.abs(pitch - owner.getXRot()) < tolerance;
	}

	private boolean aligned(Minecraft minecraft, Vec3 point, float tolerance) {
		Vec3 delta = point.subtract(owner.getEyePosition());
		return alignedAngles((float) Math.toDegrees(Math.atan2(-delta.x, delta.z)),
				(float) -Math
						.toDegrees(Math.atan2(delta.y,
								Math.hypot(delta.x, delta.z))),
				tolerance);
	}

	private void move(Minecraft minecraft, boolean retreat) {
		if (!flag("Move automatically") || target == null) {
			releaseMotion(minecraft);
			return;
		}
		FightNavigation hazards = new FightNavigation(minecraft,
				count("Hazard margin"),
				flag("Avoid water"));
		Vec3 start = owner.position();
		Vec3 targetPosition = target.position();
		Vec3 delta = targetPosition.subtract(start);
		double distance = Math.hypot(delta.x, delta.z);
		if (distance < .05) {
			releaseMotion(minecraft);
			return;
		}
		Vec3 next;
		boolean jump = false;
		boolean routeStep = false;
		double preferred = number("Preferred distance");
		if (retreat || distance < preferred - .4) {
			Vec3 away = new Vec3(-delta.x, 0, -delta.z).normalize();
			next = start.add(away.scale(.8));
			if (owner.onGround() && !hazards.sweep(start, next)) {
				Vec3 side = new Vec3(-away.z, 0, away.x);
				next = start.add(side.scale(.8));
				if (!hazards.sweep(start, next))
					next = start.add(side.scale(-.8));
			}
		} else if (distance > preferred + .5) {
			if (owner.onGround()) {
				FightLogic.Point from = FightNavigation.point(start);
				FightLogic.Point toPoint = FightNavigation.point(targetPosition);
				if (route == null || now >= nextPath || goal == null
						|| goal.distanceTo(targetPosition) > 1.5
						|| routeIndex >= route.steps().size()) {
					route = FightLogic.route(from,
							toPoint,
							hazards::safe,
							count("Path search budget"),
							Math.min(40, count("Target range") + 2),
							count("Maximum ground drop"),
							flag("Jump over steps"),
							Math.max(1.5, preferred - .3));
					routeIndex = 0;
					goal = targetPosition;
					nextPath = now + count("Path refresh (ticks)");
				}
				while (routeIndex < route.steps().size()) {
					FightLogic.Point point = route.steps().get(routeIndex);
					if (start.distanceTo(new Vec3(point.x() + .5,
							point.y(),
							point.z() + .5)) < .3)
						routeIndex++;
					else
						break;
				}
				if (routeIndex >= route.steps().size()) {
					releaseMotion(minecraft);
					tactic = "No safe route";
					return;
				}
				FightLogic.Point point = route.steps().get(routeIndex);
				if (!hazards.safe(point)) {
					route = null;
					releaseMotion(minecraft);
					return;
				}
				next = new Vec3(point.x() + .5, point.y(), point.z() + .5);
				routeStep = true;
				jump = point.y() > start.y + .2 && flag("Jump over steps");
			} else {
				next = targetPosition;
				Vec3 airTarget = start.add(new Vec3(delta.x,
						0,
						delta.z).normalize().scale(.7));
				if (hazards.landing(airTarget, 24) == null) {
					releaseMotion(minecraft);
					return;
				}
			}
		} else if (flag("Strafe")) {
			int direction = now / count("Strafe interval (ticks)") % 2L == 0
					? 1 : -1;
			Vec3 side = new Vec3(-delta.z,
					0,
					delta.x).normalize().scale(.7 * direction);
			next = start.add(side);
			if (owner.onGround() && !hazards.sweep(start, next))
				next = start.subtract(side);
		} else {
			releaseMotion(minecraft);
			return;
		}
		if (owner.onGround() && !routeStep && next.y <= start.y + .2
				&& !hazards.sweep(start, next)) {
			releaseMotion(minecraft);
			route = null;
			tactic = "Avoiding hazard";
			return;
		}
		if (!owner.onGround()) {
			Vec3 direction = next.subtract(start);
			if (hazards.landing(start.add(new Vec3(direction.x,
					0,
					direction.z).normalize().scale(.7)),
					24) == null) {
				releaseMotion(minecraft);
				return;
			}
		}
		FightLogic.Motion motion = FightLogic
				.relative(next.x - start.x, next.z - start.z, owner.getYRot());
		key(minecraft, minecraft.options.keyUp, motion.forward());
		key(minecraft, minecraft.options.keyDown, motion.backward());
		key(minecraft, minecraft.options.keyLeft, motion.left());
		key(minecraft, minecraft.options.keyRight, motion.right());
		key(minecraft,
				minecraft.options.keyJump,
				jump && owner.onGround());
		sprintOwned = true;
		owner.setSprinting(flag("Sprint while chasing") && !retreat
				&& distance > 4 && motion.forward() && !owner.isUsingItem());
		if (lastPos != null && owner.onGround()
				&& start.distanceTo(lastPos) < .025) {
			if (++stuck > 12) {
				route = null;
				nextPath = 0;
			}
			if (stuck > 100) {
				releaseMotion(minecraft);
				tactic = "Movement blocked";
			}
		} else
			stuck = 0;
		lastPos = start;
	}

	private boolean food(ItemStack stack, boolean emergency) {
		if (stack.get(DataComponents.FOOD) == null
				|| !stack.has(DataComponents.CONSUMABLE))
			return false;
		String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
		if (Set.of("rotten_flesh",
				"spider_eye",
				"poisonous_potato",
				"pufferfish",
				"chorus_fruit",
				"suspicious_stew",
				"chicken")
				.contains(id))
			return false;
		if (stack.is(Items.ENCHANTED_GOLDEN_APPLE) && !flag("Allow enchanted apples"))
			return false;
		boolean protectedFood = stack.is(Items.GOLDEN_APPLE)
				|| stack.is(Items.ENCHANTED_GOLDEN_APPLE);
		return protectedFood ? emergency
				: owner.getFoodData().getFoodLevel() < 20;
	}

	private boolean healing(ItemStack stack) {
		PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
		if (contents == null)
			return false;
		boolean healing = false;
		for (MobEffectInstance effect : contents.getAllEffects())
			if (effect.getEffect().equals(MobEffects.INSTANT_HEALTH)
					|| effect.getEffect().equals(MobEffects.REGENERATION))
				healing = true;
			else if (!effect.getEffect().value().isBeneficial())
				return false;
		return healing && (stack.is(Items.POTION) || stack.is(Items.SPLASH_POTION));
	}

	private boolean healPotion(Minecraft minecraft) {
		int slot = prepare(minecraft, find(this::healing), false);
		if (slot == -2)
			return true;
		if (slot < 0)
			return false;
		ItemStack stack = owner.getInventory().getItem(slot);
		select(slot);
		if (stack.is(Items.SPLASH_POTION)) {
			if (!aimAngles(minecraft, owner.getYRot(), 88))
				return true;
			boolean used = minecraft.gameMode
					.useItem(owner, InteractionHand.MAIN_HAND)
					.consumesAction();
			if (used) {
				nextAction = now + 12;
				ExtraSuite.claim(now);
			}
			return used;
		}
		return startUse(minecraft,
				InteractionHand.MAIN_HAND,
				false,
				false,
				true);
	}

	private boolean startUse(Minecraft minecraft,
			InteractionHand hand,
			boolean blocking,
			boolean ranged,
			boolean potion) {
		minecraft.gameMode.useItem(owner, hand);
		if (!owner.isUsingItem())
			return false;
		ownsUse = true;
		shieldUse = blocking;
		rangedUse = ranged;
		potionUse = potion;
		useItem = owner.getUseItem().getItem();
		useStarted = now;
		int duration = owner.getUseItem().getUseDuration(owner);
		useDeadline = now + Math.min(160,
				Math.max(60, duration + 20));
		key(minecraft, minecraft.options.keyUse, true);
		ExtraSuite.claim(now);
		return true;
	}

	private boolean handleUse(Minecraft minecraft, boolean emergency) {
		if (!owner.isUsingItem() || owner.getUseItem().getItem() != useItem
				|| now > useDeadline) {
			releaseUse(minecraft);
			nextAction = Math.max(nextAction, now + 3);
			return false;
		}
		if (shieldUse) {
			if (emergency || target == null || now - useStarted >= 6
					|| owner.getAttackStrengthScale(0) > .85) {
				releaseUse(minecraft);
				return false;
			}
			tactic = "Shielding";
			key(minecraft, minecraft.options.keyUse, true);
			return true;
		}
		if (rangedUse) {
			if (target == null || emergency || !owner.hasLineOfSight(target)
					|| owner.distanceTo(target) < 4) {
				releaseUse(minecraft);
				return false;
			}
			aimRanged(minecraft);
			boolean crossbow = useItem == Items.CROSSBOW;
			boolean loaded = owner.getMainHandItem()
					.getOrDefault(DataComponents.CHARGED_PROJECTILES,
							ChargedProjectiles.EMPTY)
					.contains(Items.ARROW)
					|| owner.getMainHandItem()
							.getOrDefault(DataComponents.CHARGED_PROJECTILES,
									ChargedProjectiles.EMPTY)
							.contains(Items.SPECTRAL_ARROW);
			if ((!crossbow && now - useStarted >= 22)
					|| (crossbow && loaded)) {
				if (!alignedRanged(minecraft))
					key(minecraft, minecraft.options.keyUse, true);
				else {
					releaseUse(minecraft);
					nextAction = now + 4;
					tactic = crossbow ? "Crossbow loaded" : "Arrow released";
					ExtraSuite.claim(now);
					return true;
				}
			} else
				key(minecraft, minecraft.options.keyUse, true);
			tactic = "Drawing bow";
			return true;
		}
		key(minecraft, minecraft.options.keyUse, true);
		tactic = "Drinking potion";
		return true;
	}

	private boolean shield(Minecraft minecraft) {
		if (now < nextAction
				|| !owner.getOffhandItem().is(Items.SHIELD)
				|| owner.getCooldowns().isOnCooldown(owner.getOffhandItem()))
			return false;
		return startUse(minecraft,
				InteractionHand.OFF_HAND,
				true,
				false,
				false);
	}

	private void aimRanged(Minecraft minecraft) {
		Vec3 targetPoint = target.position().add(0,
				target.getBbHeight() * .65,
				0);
		Vec3 delta = targetPoint.subtract(owner.getEyePosition());
		double horizontal = Math.hypot(delta.x, delta.z);
		double lead = Math.min(8, horizontal / 3);
		targetPoint = targetPoint.add(target.getDeltaMovement().scale(lead));
		delta = targetPoint.subtract(owner.getEyePosition());
		aimAngles(minecraft,
				(float) Math.toDegrees(Math.atan2(-delta.x, delta.z)),
				(float) FightLogic
						.bowPitch(Math.hypot(delta.x, delta.z),
								delta.y,
								3));
	}

	private boolean clearShot(Minecraft minecraft, Vec3 end) {
		for (Player other : minecraft.level.players())
			if (other != owner && other != target
					&& (ExtraSuite.friend(other) || owner.isAlliedTo(other))
					&& other.getBoundingBox().inflate(.35).clip(
							owner.getEyePosition(), end).isPresent())
				return false;
		return true;
	}

	public boolean controlling() {
		Minecraft minecraft = Minecraft.getInstance();
		return enabled() && owner != null && minecraft != null
				&& minecraft.player == owner && minecraft.level == level
				&& minecraft.gui.screen() == null
				&& (WxyzClient.get() == null || !WxyzClient.get().view.editingHud)
				&& !minecraft.isPaused()
				&& minecraft.isWindowActive()
				&& owner.isAlive()
				&& owner.tickCount >= manualUntil;
	}

	private boolean alignedRanged(Minecraft minecraft) {
		if (target == null || !clearShot(minecraft,
				target.getBoundingBox().getCenter()))
			return false;
		Vec3 delta = target.position().add(0,
				target.getBbHeight() * .65,
				0)
				.subtract(owner.getEyePosition());
		return Math.abs(wrap((float) Math.toDegrees(Math
				.atan2(-delta.x, delta.z)) - owner.getYRot())) < 8;
	}

	private boolean ranged(Minecraft minecraft) {
		if (!clearShot(minecraft, target.getBoundingBox().getCenter()))
			return false;
		if (find(stack -> stack.is(Items.ARROW)
				|| stack.is(Items.SPECTRAL_ARROW)
				|| stack.is(Items.TIPPED_ARROW)) < 0
				&& !owner.getAbilities().instabuild)
			return false;
		int slot = prepare(minecraft,
				find(stack -> (stack.is(Items.BOW) || stack.is(Items.CROSSBOW))
						&& durable(stack)),
				true);
		if (slot == -2)
			return true;
		if (slot < 0)
			return false;
		select(slot);
		aimRanged(minecraft);
		if (now - weaponChanged < 2)
			return false;
		ItemStack weapon = owner.getMainHandItem();
		ChargedProjectiles charged = weapon.getOrDefault(DataComponents.CHARGED_PROJECTILES,
				ChargedProjectiles.EMPTY);
		if (weapon.is(Items.CROSSBOW) && !charged.isEmpty()) {
			if (charged.contains(Items.FIREWORK_ROCKET))
				return false;
			if (!alignedRanged(minecraft))
				return false;
			boolean used = minecraft.gameMode
					.useItem(owner, InteractionHand.MAIN_HAND)
					.consumesAction();
			if (used)
				done("Crossbow shot");
			return used;
		}
		return startUse(minecraft,
				InteractionHand.MAIN_HAND,
				false,
				true,
				false);
	}

	private boolean wind(Minecraft minecraft) {
		if (now < nextWind || !owner.onGround()
				|| owner.distanceTo(target) > 6
				|| find(stack -> stack.is(Items.MACE) && durable(stack)) < 0)
			return false;
		int slot = prepare(minecraft,
				find(stack -> stack.is(Items.WIND_CHARGE)),
				false);
		if (slot == -2)
			return true;
		if (slot < 0)
			return false;
		FightNavigation layout = new FightNavigation(minecraft,
				count("Hazard margin"),
				flag("Avoid water"));
		if (!layout.safe(FightNavigation.point(owner.position()))
				|| layout.landing(target.position(), 2) == null)
			return false;
		if (!aimAngles(minecraft, owner.getYRot(), 90))
			return false;
		select(slot);
		releaseMotion(minecraft);
		boolean used = minecraft.gameMode
				.useItem(owner, InteractionHand.MAIN_HAND)
				.consumesAction();
		if (used)
			nextWind = now + count("Wind-charge interval (ticks)");
		return used;
	}

	private boolean safeBlast(Minecraft minecraft, Vec3 position, float power) {
		if (target == null)
			return false;
		boolean alliesNear = false;
		for (Player other : minecraft.level.players())
			if (other != owner && other != target
					&& (ExtraSuite.friend(other) || owner.isAlliedTo(other))
					&& CombatSuite.damage(other, position, power) > 1) {
				alliesNear = true;
				break;
			}
		return FightLogic
				.blastAllowed(CombatSuite.damage(owner, position, power),
						CombatSuite.damage(target, position, power),
						owner.getHealth() + owner.getAbsorptionAmount(),
						number("Explosion health reserve"),
						number("Maximum self damage"),
						number("Minimum explosion damage"),
						alliesNear);
	}

	private boolean interact(Minecraft minecraft,
			int slot,
			BlockPos support,
			Direction face) {
		Vec3 point = Vec3.atCenterOf(support)
				.add(face.getStepX() * .5,
						face.getStepY() * .5,
						face.getStepZ() * .5);
		if (owner.getEyePosition()
				.distanceTo(point) > owner.blockInteractionRange() - .1)
			return false;
		BlockHitResult hit = minecraft.level
				.clip(new ClipContext(owner.getEyePosition(),
						point.add(face.getStepX() * -0.005, face.getStepY() * -0.005, face.getStepZ() * -0.005),
						ClipContext.Block.OUTLINE,
						ClipContext.Fluid.NONE,
						owner));
		if (hit.getType() != HitResult.Type.BLOCK
				|| !hit.getBlockPos().equals(support)
				|| !aim(minecraft, point))
			return false;
		select(slot);
		boolean changed = minecraft.gameMode
				.useItemOn(owner,
						InteractionHand.MAIN_HAND,
						new BlockHitResult(point, face, support, false))
				.consumesAction();
		if (changed)
			owner.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
		return changed;
	}

	private boolean crystal(Minecraft minecraft) {
		if (now < nextCrystal || target == null)
			return false;
		nextCrystal = now + 4;
		EndCrystal found = null;
		for (Entity entity : minecraft.level.entitiesForRendering())
			if (entity instanceof EndCrystal crystal && !entity.isRemoved()
					&& owner.distanceTo(entity) <= owner
							.entityInteractionRange()
					&& owner.hasLineOfSight(entity)
					&& safeBlast(minecraft, entity.position(), 6)) {
				found = crystal;
				break;
			}
		if (found != null) {
			if (!aim(minecraft, found.getBoundingBox().getCenter())) {
				nextCrystal = now + 1;
				return false;
			}
			minecraft.gameMode.attack(owner, found);
			owner.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
			return true;
		}
		int crystalSlot = prepare(minecraft,
				find(stack -> stack.is(Items.END_CRYSTAL)),
				false);
		if (crystalSlot == -2)
			return true;
		if (crystalSlot < 0)
			return false;
		List<BlockPos> bases = new ArrayList<>();
		BlockPos center = target.blockPosition();
		for (int y = -1; y <= 0; y++)
			for (int x = -2; x <= 2; x++)
				for (int z = -2; z <= 2; z++) {
					BlockPos base = center.offset(x, y, z);
					BlockState state = minecraft.level.getBlockState(base);
					if ((state.is(Blocks.OBSIDIAN) || state.is(Blocks.BEDROCK))
							&& minecraft.level.getBlockState(base.above())
									.isAir()
							&& minecraft.level.getBlockState(base.above(2))
									.isAir()
							&& owner.getEyePosition()
									.distanceTo(Vec3.atCenterOf(base)) < owner
											.blockInteractionRange()
							&& minecraft.level
									.getEntities((Entity) null,
											new AABB(base.above())
													.expandTowards(0, 1, 0))
									.isEmpty())
						bases.add(base);
				}
		bases.sort(Comparator
				.comparingDouble(base -> Vec3.atCenterOf(base)
						.distanceTo(target.position())));
		int checked = 0;
		for (BlockPos base : bases) {
			if (++checked > 3)
				break;
			if (!safeBlast(minecraft,
					Vec3.atBottomCenterOf(base.above()),
					6))
				continue;
			boolean placed = interact(minecraft, crystalSlot, base, Direction.UP);
			if (placed)
				return true;
			nextCrystal = now + 1;
			return false;
		}
		if (!flag("Place obsidian bases")
				|| find(stack -> stack.is(Items.OBSIDIAN)) < 0)
			return false;
		int obsidian = prepare(minecraft,
				find(stack -> stack.is(Items.OBSIDIAN)),
				false);
		if (obsidian == -2)
			return true;
		if (obsidian < 0)
			return false;
		for (Direction direction : CARDINAL) {
			BlockPos target = center.relative(direction, 2);
			if (minecraft.level.getBlockState(target).canBeReplaced()
					&& minecraft.level.getBlockState(target.above()).isAir()
					&& safeBlast(minecraft,
							Vec3.atBottomCenterOf(target.above()),
							6))
				return ExtraSuite.place(minecraft,
						this,
						target,
						Items.OBSIDIAN,
						number("Rotation speed"),
						false);
		}
		return false;
	}

	private boolean anchor(Minecraft minecraft) {
		if (target == null || now < nextAnchor
				|| minecraft.level.environmentAttributes()
						.getValue(EnvironmentAttributes.RESPAWN_ANCHOR_WORKS,
								target.position()))
			return false;
		nextAnchor = now + 4;
		if (anchorPos != null && minecraft.level.getBlockState(anchorPos)
				.is(Blocks.RESPAWN_ANCHOR)) {
			if (!safeBlast(minecraft, Vec3.atCenterOf(anchorPos), 5))
				return false;
			int charge = minecraft.level.getBlockState(anchorPos)
					.getValue(RespawnAnchorBlock.CHARGE);
			int action = -1;
			if (charge == 0) {
				action = prepare(minecraft,
						find(stack -> stack.is(Items.GLOWSTONE)),
						false);
				if (action == -2)
					return true;
				if (action < 0)
					return false;
			} else {
				// A charged anchor is detonated with any hotbar item that will not charge it further.
				for (int slot = 0; slot < 9; slot++) {
					ItemStack stack = owner.getInventory().getItem(slot);
					if (!stack.is(Items.GLOWSTONE)
							&& !stack.is(Items.RESPAWN_ANCHOR)
							&& !stack.has(DataComponents.FOOD)) {
						action = slot;
						break;
					}
				}
				if (action < 0)
					return false;
			}
			boolean used = interact(minecraft, action, anchorPos, Direction.UP);
			if (used && charge > 0)
				anchorPos = null;
			return used;
		}
		anchorPos = null;
		BlockPos center = target.blockPosition();
		for (Direction direction : CARDINAL) {
			BlockPos position = center.relative(direction, 2);
			if (minecraft.level.getBlockState(position)
					.is(Blocks.RESPAWN_ANCHOR)) {
				anchorPos = position;
				break;
			}
		}
		if (anchorPos == null && find(stack -> stack.is(Items.GLOWSTONE)) >= 0
				&& find(stack -> stack.is(Items.RESPAWN_ANCHOR)) >= 0) {
			int anchor = prepare(minecraft,
					find(stack -> stack.is(Items.RESPAWN_ANCHOR)),
					false);
			if (anchor == -2)
				return true;
			if (anchor >= 0)
				for (Direction direction : CARDINAL) {
					BlockPos position = center.relative(direction, 2);
					if (minecraft.level.getBlockState(position)
							.canBeReplaced()
							&& safeBlast(minecraft, Vec3.atCenterOf(position), 5)
							&& ExtraSuite.place(minecraft,
									this,
									position,
									Items.RESPAWN_ANCHOR,
									number("Rotation speed"),
									false)) {
						anchorPos = position;
						return true;
					}
				}
		}
		return false;
	}

	private boolean web(Minecraft minecraft) {
		if (target == null || owner.distanceTo(target) > 4)
			return false;
		int slot = prepare(minecraft, find(stack -> stack.is(Items.COBWEB)), false);
		if (slot == -2)
			return true;
		if (slot < 0)
			return false;
		BlockPos place = BlockPos.containing(target.position()
				.add(target.getDeltaMovement().scale(2)));
		if (place.equals(owner.blockPosition()) || place.equals(owner
				.blockPosition().above()))
			return false;
		return ExtraSuite.place(minecraft,
				this,
				place,
				Items.COBWEB,
				number("Rotation speed"),
				true);
	}

	private boolean trap(Minecraft minecraft) {
		int slot = prepare(minecraft,
				find(stack -> stack.is(Items.OBSIDIAN)),
				false);
		if (slot == -2)
			return true;
		if (slot < 0)
			return false;
		for (Direction direction : CARDINAL) {
			if (ExtraSuite.place(minecraft,
					this,
					target.blockPosition().relative(direction),
					Items.OBSIDIAN,
					number("Rotation speed"),
					false))
				return true;
			if (ExtraSuite.rotationClaimed(now))
				break;
		}
		return false;
	}

	private void supplies() {
		int totems = 0, heals = 0, crystals = 0;
		for (int slot = 0; slot < 36; slot++) {
			ItemStack stack = owner.getInventory().getItem(slot);
			if (stack.is(Items.TOTEM_OF_UNDYING))
				totems += stack.getCount();
			if (stack.is(Items.GOLDEN_APPLE)
					|| stack.is(Items.ENCHANTED_GOLDEN_APPLE)
					|| healing(stack))
				heals += stack.getCount();
			if (stack.is(Items.END_CRYSTAL))
				crystals += stack.getCount();
		}
		supplySummary = "Totems " + totems + " · Heals " + heals
				+ " · Crystals " + crystals;
	}
}

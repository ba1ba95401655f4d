package com.elvario.wxyzclient.extended;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.world.entity.EquipmentSlot;

public final class ExtraDecisions {
	private ExtraDecisions(){}
	/**
	 * Splits on commas, semicolons and newlines, then trims and lowercases with the root locale.
	 * Empty entries and duplicates are dropped, and first-seen order is kept.
	 */
	public static Set<String> tokens(String value){
		Set<String> out=new LinkedHashSet<>();
		for(String part:value.split("[,;\\n]")){
			String item=part.trim().toLowerCase(Locale.ROOT);
			if(!item.isEmpty())out.add(item);
		}
		return out;
	}
	public static boolean matches(Set<String> tokens,String id){
		// "minecraft:" is 10 characters, so "minecraft:stone" also matches a bare "stone" token.
		// The id itself is not lowercased.
		String name=id.startsWith("minecraft:")?id.substring(10):id;
		return tokens.contains(id)||tokens.contains(name);
	}
	public static int inventorySlot(int index){
		if(index<0||index>=36)throw new IllegalArgumentException("Inventory index");
		// Hotbar indexes 0–8 map to menu slots 36–44. Indexes 9–35 keep their own number.
		return index<9?36+index:index;
	}
	public static int armorSlot(EquipmentSlot slot){
		return switch(slot){case HEAD->5;case CHEST->6;case LEGS->7;case FEET->8;default->throw new IllegalArgumentException("Not player armour");};
	}
	public static double durability(int damage,int maximum){
		// Example: maximum 250 and damage 50 give 80.0. Damage past the maximum clamps to 0, and a
		// non-positive maximum reports 100.
		return maximum<=0?100.0:Math.clamp(100.0*(maximum-damage)/maximum,0,100);
	}
	public static String offhand(String current,double health,double danger,boolean mace,boolean user){
		return user||mace||health<=danger?"Totem":current;
	}
	public static double foodScore(int nutrition,float saturation,int hunger,String preference){
		// Nutrition beyond the room left below 20 counts as waste. For example, nutrition 8 at
		// hunger 16 wastes 4.
		int wasted=Math.max(0,nutrition-(20-hunger));
		return switch(preference){case "Nutrition"->nutrition*10+saturation;case "Least waste"->nutrition*2+saturation*3-wasted*8;default->saturation*10+nutrition;};
	}
	public static boolean alertDue(long timeMillis,Long previous,long intervalMillis){
		return previous==null||timeMillis-previous>=intervalMillis;
	}
	public static boolean filter(String mode,Set<String> list,String id){
		// Any other mode lets every id through.
		return switch(mode){case "Whitelist"->matches(list,id);case "Blacklist"->!matches(list,id);default->true;};
	}
}

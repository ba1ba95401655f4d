package com.elvario.wxyzclient.extended;

import com.elvario.wxyzclient.autofight.AutoFightModule;
import com.elvario.wxyzclient.interfaceplus.InspectorUi;
import com.elvario.wxyzclient.module.ModuleManager;
import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.component.WxyzComponent;
import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.render.modern.VectorDraw;

import java.util.List;

public final class ExtraUi{
	public static boolean matches(ClientViewState state){
		// Only modules that ExtraSuite resolves get this inspector page.
		return ExtraSuite.get(state.inspectedModule)!=null;
	}
	public static int render(DrawSurface surface,ClientViewState state,ModuleManager manager,List<WxyzComponent> out,int left,int top,int width,int scissorTop,int scissorBottom,int accent,double mouseX,double mouseY){
		return InspectorUi.render(surface,state,manager,out,left,top,width,scissorTop,scissorBottom,accent,mouseX,mouseY);
	}
	@SuppressWarnings("unused")
	private static String help(String name){return switch(name){
		case "Autofight"->"Owns combat inputs. Other combat modules pause and can be restored when it stops.";
		case "Auto Eat"->"Put food in your hotbar. Eating pauses other WXYZ combat actions.";
		case "Auto Armor"->"Uses your inventory. Armour with Curse of Binding is skipped.";
		case "Smart Offhand"->"Disable Auto Totem first. Danger takes priority over the preferred item.";
		case "Surround","Self Trap"->"Put blocks in your hotbar. Each placement needs a visible supporting block.";
		case "Auto Web"->"Put cobwebs in your hotbar. Friends and teammates are excluded.";
		case "Safe Anchor"->"Aim at the anchor. Manual anchor use is blocked while this module is active.";
		case "Obsidian Assist"->"Select a hotbar obsidian slot, then aim at a placeable surface.";
		case "Chest Stealer"->"Open a chest, barrel, shulker box or hopper. Shop menus are skipped by default.";
		case "Inventory Cleaner"->"Drops whole stacks. Enable Allow dropping after choosing the item IDs.";
		case "Elytra Assist"->"Jump to equip. Auto Armor leaves your chest slot to Elytra Assist.";
		case "Middle Click Pearl"->"Put pearls in your hotbar. Middle-click on a player is reserved for Friends.";
		case "Friends"->"Middle-click a player to add or remove them. Names are stored in your config.";
		case "Player Alerts"->"Only players received from the server can be detected.";
		case "Durability Alert"->"Alerts repeat at your chosen interval and reset after repairs.";
		case "Auto Respawn"->"Death coordinates appear as a client notification.";
		default->"";
	};}
	private static String state(ExtraModule m){
		String out=m.status;
		if(m instanceof AutoFightModule autofight){
			String detail=autofight.summary();
			// The Autofight summary follows a middle dot. It is left out when blank or equal to
			// the status.
			if(!detail.isBlank()&&!detail.equals(out))out+=" · "+detail;
		}
		return out;
	}
	/**
	 * Each pass drops two characters and adds one ellipsis, so the text shrinks by one per pass.
	 * It stops once it fits w at this size or is 3 characters or fewer.
	 */
	private static String fit(String s,int w,int size){while(s.length()>3&&VectorDraw.width(s,size,"Regular")>w)s=s.substring(0,s.length()-2)+"…";return s;}
	/**
	 * Every component is rendered, but only those lying fully between top and bottom are collected
	 * in out.
	 */
	private static void add(WxyzComponent component,DrawSurface surface,List<WxyzComponent> out,int top,int bottom,int accent,double mx,double my){component.render(surface,accent,mx,my);if(component.y>=top&&component.y+component.height<=bottom)out.add(component);}
}

package com.elvario.wxyzclient.hud;

import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.combat.CombatSuite;
import com.elvario.wxyzclient.hud.modern.HudCards;
import com.elvario.wxyzclient.hud.modern.HudLayout;
import com.elvario.wxyzclient.hud.modern.HudSurface;
import com.elvario.wxyzclient.module.ModuleManager;
import com.elvario.wxyzclient.module.features.FeatureEngine;
import com.elvario.wxyzclient.module.utility.HudUtilityModule;
import com.elvario.wxyzclient.notification.CompactToasts;
import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.font.WxyzFontRenderer;
import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.render.modern.RasterImages;
import com.elvario.wxyzclient.world.analysis.BaseCandidateRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class HudManager{
	private final ModuleManager modules;
	private final ClientViewState state;
	public HudManager(ClientViewState state){this(state,new ModuleManager());}
	public HudManager(ClientViewState state,ModuleManager modules){
		this.state=state;
		this.modules=modules;
		// putIfAbsent keeps saved positions. The defaults stack the widgets at y 10, 34, 58 and
		// 88.
		state.hudPositions.putIfAbsent("status",new int[]{10,10});
		state.hudPositions.putIfAbsent("coordinates",new int[]{10,34});
		state.hudPositions.putIfAbsent("session",new int[]{10,58});
		state.hudPositions.putIfAbsent("radar",new int[]{10,88});
	}
	public void draw(GuiGraphicsExtractor graphics,WxyzFontRenderer font){
		// The combat HUD is drawn even when both HUD and radar are off.
		CombatSuite.hud(graphics,font);
		// With nothing draggable on screen, any drag in progress is cancelled.
		if(!state.hud&&!state.radar){cancelDrag();return;}
		DrawSurface surface=new HudSurface(graphics,font);
		int accent=state.accent();
		if(state.hud){
			List<String> parts=new ArrayList<>();
			if(state.watermark)parts.add("WXYZ");
			if(state.showFps)parts.add(state.fps+" FPS");
			if(state.showPing)parts.add(state.ping+" ms");
			// One list is reused for all three chips and cleared between them.
			if(!parts.isEmpty())chip(surface,"status",String.join("  ·  ",parts),accent);
			parts.clear();
			if(state.showCoordinates)parts.add(String.format(Locale.ROOT,"%.0f  %.0f  %.0f",state.playerX,state.playerY,state.playerZ));
			if(state.showDirection)parts.add(direction(state.yaw));
			if(!parts.isEmpty())chip(surface,"coordinates",String.join("  ·  ",parts),0xFFD4DCEC);
			parts.clear();
			if(state.showServer)parts.add(state.world);
			if(state.showScanner)parts.add(state.status+" · "+state.regions.size()+" regions");
			if(!parts.isEmpty())chip(surface,"session",String.join("  /  ",parts),0xFFB4C0D5);
			for(var module:modules.all())if(module.enabled()&&module instanceof HudUtilityModule hudModule&&!hudModule.lines().isEmpty()){
				// Width is the widest line plus 18, clamped to 95–190.
				int width=Math.max(95,Math.min(190,hudModule.lines().stream().mapToInt(item->(int)RasterImages.advance(item,9,"Regular")).max().orElse(80)+18));
				// 19 for the title plus 15 per line. For example, 3 lines give 64.
				int height=19+hudModule.lines().size()*15;
				HudLayout.widget(state,hudModule.hudId,width,height);
				if(!HudLayout.show())continue;
				// The position is read only after widget has registered the size and show has
				// passed.
				int[] position=state.hudPositions.get(hudModule.hudId);
				HudCards.panel(surface,position[0],position[1],width,height,new HudCards.Style("Glass",65,true,true),accent);
				surface.text(hudModule.name,position[0]+8,position[1]+4,8,accent,"Semibold");
				int y=position[1]+18;
				for(String item:hudModule.lines()){
					surface.text(CompactToasts.fit(item,width-16,9,"Regular"),position[0]+8,y,9,0xFFCBD4E7,"Regular");y+=15;
				}
			}
		}
		if(state.radar){
			int size=state.radarSize.integer();
			int height=size+21;
			HudLayout.widget(state,"radar",size,height);
			if(HudLayout.show()){
				int[] position=state.hudPositions.get("radar");
				int x=position[0],y=position[1];
				int cx=x+size/2,cy=y+size/2;
				HudCards.panel(surface,x,y,size,height,new HudCards.Style("Glass",(int)(state.radarOpacity.get()*100),false,false),accent);
				// Three grid lines each way, at the quarters of the radar.
				for(int i=1;i<4;i++){
					int offset=i*size/4;
					surface.line(x+offset,y+5,x+offset,y+size-5,0x293F4B65);
					surface.line(x+5,y+offset,x+size-5,y+offset,0x293F4B65);
				}
				surface.text("N",cx-3,y+5,8,0xFF8395AE,"Medium");
				double yaw=Math.toRadians(state.yaw),range=state.radarRange.get();
				for(BaseCandidateRegion region:state.regions){
					if(!region.dimension().equals(state.dimension)||region.likelihood()<state.radarMinimum.get())continue;
					double dx=region.x()-state.playerX,dz=region.z()-state.playerZ;
					// Rotates the world offset by the player's yaw into radar axes. ry points up
					// on screen, hence cy minus ry.
					double rx=-dx*Math.cos(yaw)-dz*Math.sin(yaw);
					double ry=-dx*Math.sin(yaw)+dz*Math.cos(yaw);
					// range blocks span size/2-12 pixels. Example: size 120, range 100, 50 blocks
					// away gives 24 pixels from the centre.
					int px=cx+(int)(rx/range*(size/2-12)),py=cy-(int)(ry/range*(size/2-12));
					// Dots within 5 pixels of the edge are skipped.
					if(px>x+5&&px<x+size-5&&py>y+5&&py<y+size-5)surface.round(px-2,py-2,4,4,2,accent);
				}
				surface.polygon(new int[]{cx,cx-4,cx+4},new int[]{cy-5,cy+4,cy+4},0xFFE7EAFB);
				surface.text(CompactToasts.fit(state.regions.size()+" regions · "+state.queue+" queued",size-16,8,"Medium"),x+8,y+size+6,8,0xFFA4B4CC,"Medium");
			}
		}
		var client=WxyzClient.get();
		if(state.hud&&client!=null&&client.utility!=null){
			FeatureEngine features=client.utility.features();
			// These widgets only get their layout reserved here. Nothing is drawn for them in this
			// method.
			if(features.enabled("Totem Counter"))HudLayout.widget(state,"totems",150,32);
			if(features.enabled("RegionMap")){
				int size=(int)features.get("RegionMap").number("Map size");
				HudLayout.widget(state,"region-map",size,size+25);
			}
		}
		// Runs after every widget of the frame has been registered.
		HudLayout.clearPaint();
	}
	private void chip(DrawSurface surface,String id,String text,int color){
		String shown=CompactToasts.fit(text,205,9,"Medium");
		// Rounds the text advance up and adds 9 pixels of padding per side.
		int width=(int)Math.ceil(RasterImages.advance(shown,9,"Medium"))+18;
		HudLayout.widget(state,id,width,20);
		if(!HudLayout.show())return;
		int[] position=state.hudPositions.get(id);
		HudCards.panel(surface,position[0],position[1],width,20,new HudCards.Style("Glass",60,false,false),state.accent());
		surface.text(shown,position[0]+9,position[1]+5,9,color,"Medium");
	}
	public void cancelDrag(){
		HudLayout.legacyCancel(state);
	}
	public boolean mouse(double x,double y,boolean pressed){
		return HudLayout.mouse(state,x,y,pressed);
	}
	private static String direction(double yaw){
		// Rounds yaw to quarter turns, and floorMod keeps negatives in 0–3. Example: yaw -90 gives
		// 3, so "E". Yaw 0 gives "S" and yaw 180 gives "N".
		return switch(Math.floorMod((int)Math.round(yaw/90),4)){case 0->"S";case 1->"W";case 2->"N";default->"E";};
	}
}

/*
 * Draws the client menu each frame and rebuilds the list of clickable controls while drawing, so
 * click always tests against exactly what was last rendered. render lays the panel out from the
 * screen size, picks a page renderer from view.page, and hands several pages to helper renderers
 * that append to the same controls list. Each page reports contentHeight, which scroll uses to
 * clamp view.scroll. The input methods read and write the shared ClientViewState, above all its
 * focus string, which routes typed text and key presses to the search box, the command line, a
 * text setting or a keybind. Hover, tab and toggle animations live in string-keyed AnimatedFloat
 * maps driven by the injected clock, and open resets them.
 */
package com.elvario.wxyzclient.render.gui;

import com.elvario.wxyzclient.builder.BuilderModule;
import com.elvario.wxyzclient.builder.BuilderPickerUi;
import com.elvario.wxyzclient.extended.ExtraUi;
import com.elvario.wxyzclient.hud.modern.HudSuite;
import com.elvario.wxyzclient.interfaceplus.CatalogUi;
import com.elvario.wxyzclient.interfaceplus.StudioFooter;
import com.elvario.wxyzclient.module.ModuleManager;
import com.elvario.wxyzclient.module.modules.BaseFinderModule;
import com.elvario.wxyzclient.module.modules.CrosshairModule;
import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.FadeSurface;
import com.elvario.wxyzclient.render.GlassPaint;
import com.elvario.wxyzclient.render.WxyzRenderContext;
import com.elvario.wxyzclient.render.animation.AnimatedFloat;
import com.elvario.wxyzclient.render.animation.Easing;
import com.elvario.wxyzclient.render.component.WxyzComponent;
import com.elvario.wxyzclient.render.component.WxyzSlider;
import com.elvario.wxyzclient.render.component.WxyzToggle;
import com.elvario.wxyzclient.render.font.WxyzFontManager;
import com.elvario.wxyzclient.render.modern.AppearanceModule;
import com.elvario.wxyzclient.render.modern.InterfaceUi;
import com.elvario.wxyzclient.render.modern.RenderControls;
import com.elvario.wxyzclient.render.modern.StyledSurface;
import com.elvario.wxyzclient.setting.BooleanSetting;
import com.elvario.wxyzclient.setting.ColorSetting;
import com.elvario.wxyzclient.setting.KeybindSetting;
import com.elvario.wxyzclient.setting.ModeSetting;
import com.elvario.wxyzclient.setting.NumberSetting;
import com.elvario.wxyzclient.setting.Setting;
import com.elvario.wxyzclient.setting.StringSetting;
import com.elvario.wxyzclient.transform.debug.TransformationDiagnostics;
import com.elvario.wxyzclient.tunnel.TunnelUi;
import com.elvario.wxyzclient.util.KeyNames;
import com.elvario.wxyzclient.waypoint.Waypoint;
import com.elvario.wxyzclient.world.analysis.BaseCandidateChunk;
import com.elvario.wxyzclient.world.analysis.BaseCandidateRegion;
import com.elvario.wxyzclient.world.detector.DetectorResult;

import java.awt.font.FontRenderContext;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

/** The client menu: draws each page, collects clickable controls and handles text and key input. */
public final class ClientUi {
	/**
	 * Colours are packed ARGB ints with alpha in the top byte, as sideItem shows when it rebuilds
	 * alpha with a shift by 24.
	 */
	private static final int TEXT = 0xFFF0F0F2;
	private static final int MUTED = 0xFFAAA6BC;
	private static final int LINE = 0x22D1C4ED;
	private static final int PANEL = 0x80221D32;
	private static final int ACTIVE = 0xFFB8A5F5;
	/**
	 * Null transform means identity, with antialiasing on and fractional metrics off; measure uses
	 * this context so text widths are whole-pixel stable for centring and right alignment.
	 */
	private static final FontRenderContext FONT_CONTEXT =
			new FontRenderContext(null, true, false);

	/**
	 * Callbacks out of the menu; most edits call save right after changing a setting, and close is
	 * used when HUD editing needs the menu gone.
	 */
	public interface Actions { void save(); void load(); void clear(); void command(String value); void close(); }

	private final ClientViewState view; private final ModuleManager modules; private final BaseFinderModule base; private final Actions actions;
	/**
	 * Emptied at the start of every render and refilled in draw order; click walks it in reverse
	 * so the control drawn last, and so on top, wins.
	 */
	private final List<WxyzComponent> controls = new ArrayList<>();
	/**
	 * Keyed by the string built in toggle, so a switch keeps its slide animation across frames;
	 * the map is dropped wholesale once it passes 256 entries.
	 */
	private final Map<String, AnimatedFloat> toggleAnimations = new HashMap<>();
	private final LongSupplier clock;
/**
 * opening fades and slides the whole panel in over 220 ms; transition restarts over 160 ms
 * whenever the page key in render changes.
 */
private final AnimatedFloat opening;
/**
 * animated is false when reduced motion is on, and then values snap instead of easing; motionPage
 * holds the page key of the previous frame.
 */
private final AnimatedFloat transition; private boolean animated; private String motionPage = "";
/**
 * Hover and active-state animations keyed by strings such as "nav:" plus a label; render drops the
 * whole map once it exceeds 512 entries.
 */
private final Map<String, AnimatedFloat> motions = new HashMap<>();
	/**
	 * Slider captured by the last click; drag feeds it and release clears it.
	 */
	private WxyzSlider dragging;
	/**
	 * Layout values recomputed by each render: x, y and w bound the content area, and clipTop and
	 * clipBottom are the vertical window inside which controls are registered as clickable.
	 */
	private DrawSurface surface; private int left, top, width, height, x, y, w, bottom, accent, clipTop, clipBottom;
	/**
	 * Mouse position of the current frame, used for hover; contentHeight is the unscrolled height
	 * of the current page and sets the scroll limit.
	 */
	private double mx, my; private int contentHeight;

	/**
	 * Snapping opening to 0 and aiming it at 1 replays the fade-in; clearing both animation maps
	 * makes every control start from its present state rather than from where the last session
	 * left it.
	 */
	public void open() { animated = true; opening.snap(0); opening.to(1); motionPage=""; motions.clear(); toggleAnimations.clear(); animated = !AppearanceModule.reduced(); RenderControls.reduced(opening, transition); }
/**
 * On first use the value is created already at its target, so nothing animates on the first frame;
 * later calls ease toward a new target, or jump there when animations are off, and return the
 * current value.
 */
private double motion(String key,double target,long duration){AnimatedFloat value=motions.computeIfAbsent(key,k->new AnimatedFloat(target,duration,Easing.CUBIC,clock));if(animated)value.to(target);else value.snap(target);return value.get();}
	public ClientUi(ClientViewState state, ModuleManager manager, BaseFinderModule baseModule, Actions actions) {
		// Uses System::nanoTime as the time source for every animation; the other constructor
		// takes any LongSupplier.
		this(state,manager,baseModule,actions,System::nanoTime);
	}
	public ClientUi(ClientViewState state, ModuleManager manager, BaseFinderModule baseModule, Actions actions, LongSupplier clock) {
		this.view=state; this.modules=manager; this.base=baseModule; this.actions=actions; this.clock=clock;
// Both start at 1, so a menu rendered without a prior open call shows fully opaque and in place.
opening=new AnimatedFloat(1,220,Easing.CUBIC,clock); transition=new AnimatedFloat(1,160,Easing.CUBIC,clock);
	}
	/**
	 * Number of controls registered during the last render.
	 */
	public int components() { return controls.size(); }
	/**
	 * Panel rectangle of the last render as left, top, width, height.
	 */
	public int[] bounds() { return new int[]{left,top,width,height}; }

	public void render(DrawSurface raw, int screenWidth, int screenHeight, double mouseX, double mouseY) {
		DrawSurface styled = StyledSurface.wrap(raw);
// Fading everything through the opening value lets the whole panel appear together; controls are
// emptied here so no hit region survives from a previous frame.
double fade=opening.get();surface=new FadeSurface(styled,fade);mx=mouseX;my=mouseY;accent=view.accent();if(toggleAnimations.size()>256)toggleAnimations.clear();controls.clear();
		contentHeight = 0;
// The key joins page, filter, inspected module, tab and section, so switching any of them, for
// example from the Overview tab to Candidates, restarts the content transition.
if(motions.size()>512)motions.clear();String page=view.page+":"+view.moduleFilter+":"+view.inspectedModule+":"+view.tab+":"+view.settingsSection; if(!page.equals(motionPage)){motionPage=page;if(animated){transition.snap(0);transition.to(1);}else transition.snap(1);}
		// The panel is capped at 1088 by 668 and keeps at least 24 px of margin on each side; on a
		// 1280 by 720 screen this gives 1088 by 668, with left at 96.
		width = Math.min(1088, screenWidth - 48); height = Math.min(668, screenHeight - 48);
		// The content area starts 228 px right of the panel edge, past the sidebar, and 98 px
		// down, below the header; while opening or changing page it is pushed down by up to 12 and
		// 6 px and settles as the animations reach 1.
		left = (screenWidth - width) / 2; top = (screenHeight - height) / 2 + (int)Math.round(12*(1-fade)); x = left + 228; y = top + 98+(animated?(int)Math.round(6*(1-transition.get())):0);
		// The content's right edge ends 28 px inside the panel, and bottom leaves 56 px for the
		// footer.
		w = width - 256; bottom = top + height - 56;

		// Layered translucent rounds form a soft shadow around the panel.
		surface.rect(0, 0, screenWidth, screenHeight, 0x44080912);
		// Five rounds with spread 15, 12, 9, 6 and 3 stack their faint fills, so the shadow
		// darkens toward the panel edge.
		for (int spread = 15; spread > 0; spread -= 3)
			surface.round(left - spread, top - spread, width + spread * 2, height + spread * 2, 17, 0x07000000);
		GlassPaint.panel(surface,left,top,width,height,14,0xCB171320,0x559F8ABC);
		// Rounded sidebar fill; the following rect covers its right-hand rounded corners so the
		// sidebar meets the divider line squarely.
		surface.round(left + 1, top + 1, 203, height - 2, 13, 0x8F11101C);
		surface.rect(left + 190, top + 1, 14, height - 2, 0x8F11101C);
		surface.line(left + 204, top + 16, left + 204, top + height - 16, 0x20D2C2EC);
		surface.line(left + 20, top + 2, left + 300, top + 2, 0x339A86D1);
		// The header draws and registers its controls before the clip window is set, so they are
		// never filtered by it; page renderers may then raise clipTop for their own scroll area.
		header(); clipTop = y; clipBottom = bottom;
		DrawSurface previous = surface;
// Content fades from 68 % to full opacity during a page transition, on top of the opening fade.
surface=new FadeSurface(previous,animated?(.68+.32*transition.get()):1);
		// The render context is closed by try-with-resources even if a page throws; an unknown
		// page name throws rather than drawing an empty panel.
		try (WxyzRenderContext renderContext = WxyzRenderContext.enter()) {
			surface.clip(x, y, w, bottom - y);
			switch (view.page) {
				case "Modules", "Dashboard" -> moduleGrid();
				case "Base Finder" -> baseFinder();
				case "Waypoints" -> waypoints(); case "HUD" -> hud();
				case "Themes" -> themes();
				case "Settings" -> settings(); case "Module Settings" -> moduleSettings();
				case "Developer" -> developer();
				default -> throw new IllegalStateException(view.page);
			}
			surface.unclip();
		} surface=previous;
		if (contentHeight > clipBottom - clipTop) {
			// The thumb height is the visible share of the content, but at least 28 px, and its
			// offset is the scrolled share of the travel: a 400 px viewport over 1000 px of
			// content gives a 160 px thumb and 240 px of travel, and a scroll of 300 out of 600
			// puts it 120 px down.
			int trackHeight=Math.max(28,(clipBottom-clipTop)*(clipBottom-clipTop)/contentHeight),maxTravel=clipBottom-clipTop-trackHeight;int offset=(int)(view.scroll/(contentHeight-clipBottom+clipTop)*maxTravel);
			surface.round(left+width-12,clipTop+offset,3,trackHeight,1,0xFF76777D);
		}
		footer();
// Preview mode adds a caption just below the panel.
if(view.preview)surface.text("Preview · Background: backdrops.example",left,top+height+15,11,0xCFFFFFFF);
	}

	private void header() {
// The header gets the controls list and actions so its buttons join the same hit list as the page
// content.
InterfaceUi.header(surface,view,controls,actions,left,top,width,height,accent,mx,my);
	}

/**
 * The highlight is only drawn once either animation passes 0.005; hover counts at 60 % of an
 * active item, and the accent bar's alpha follows the active animation. The hit is unclipped
 * because the sidebar lies outside the content clip window.
 */
private void sideItem(String label,String icon,int px,int py,boolean active,Runnable action){double activeMotion=motion("nav:"+label,active?1:0,170),hover=motion("nav-hover:"+label,inside(px,py,164,32)?1:0,120);if(activeMotion>.005||hover>.005){GlassPaint.panel(surface,px,py,164,32,8,GlassPaint.mix(0x00392D53,0xB844355E,Math.max(activeMotion,hover*.6)),GlassPaint.mix(0x00DAC7FF,0x38DAC7FF,activeMotion));surface.round(px+2,py+9,2,14,1,(int)(255*activeMotion)<<24|(accent&0xFFFFFF));}GuiIcons.draw(surface,icon,px+11,py+7,18,active?accent:MUTED);surface.text(label,px+40,py+8,13,active?0xFFE3D9FC:0xFF9C96A7,active?"Semibold":"Medium");hit(px,py,164,32,action);}
	private void footer() {
		StudioFooter.render(surface, view, x, top, width, height, w);
	}

	/**
	 * Maps every module to a Tile whose category comes from the module category, with the three
	 * named modules in the default branch becoming HUD and the rest Render, and which
	 * HudSuite.group may then replace. Options opens the Base Finder settings tab for the base
	 * module and the Module Settings page for any other. The sort puts Base Finder first and
	 * Builder second; Stream.sorted is stable on this ordered stream, so the rest keep the
	 * manager's order.
	 */
	private List<Tile> tiles() { return modules.all().stream().map(m -> {String category=switch(m.category){case WORLD->"World"; case COMBAT->"Combat"; case MOVEMENT->"Movement"; case UTILITY,PLAYER,MISC->"Utility"; default->Set.of("Show HUD","Totem Counter","RegionMap").contains(m.name)?"HUD":"Render";};return new Tile(m.name,HudSuite.group(m,category),moduleIcon(m.name),m::enabled,m::toggle,()->{if(m==base){view.page("Base Finder");view.tab="Settings";}else{view.inspectedModule=m.name;view.page("Module Settings");}});}).sorted(Comparator.comparingInt(t->t.name().equals("Base Finder")?0:t.name().equals("Builder")?1:2)).toList(); }
	private static String moduleIcon(String name) {
		// An icon from InterfaceUi takes precedence; otherwise the fixed name table applies, and
		// unknown names fall back to "settings".
		String icon=InterfaceUi.moduleIcon(name);if(icon!=null)return icon;return switch(name){case "Base Finder"->"base";case "Builder"->"builder";case "Zoom","FOVSlider"->"zoom";case "Custom Crosshair","Trigger Bot","Target ESP"->"crosshair";case "PlayerESP","Heat Color","Name Tags","TraderFinder"->"player";case "StorageESP","Netherite Finder","BlockESP"->"outlines";case "Totem Counter","Auto Totem"->"totem";case "Pearl Prediction","Pearl Catch","Key Pearl"->"pearl";case "Auto Walk","Sprint"->"movement";case "AutoTool","Mace Swap"->"tool";case "Potion Refill"->"potion";case "Time Changer"->"clock";case "WeatherChanger","WeatherNotifier"->"weather";case "Fullbright","FireFly"->"sun";case "No Flame"->"flame";case "No Explosions"->"warning";case "Waypoints"->"waypoint";case "RegionMap"->"radar";case "Show HUD"->"hud";case "Name Protect"->"shield";case "AutoClicker"->"mouse";case "Auto XP"->"potion";case "LootESP","Auto Refill Hotbar"->"base";case "Block Overlay","Block Highlight","Jump Circles"->"crosshair";default->"settings";};
	}

	private void moduleGrid() {
		// The top 60 px of the page stays outside the clickable scroll window.
		clipTop = y + 60;
contentHeight=CatalogUi.render(surface,view,modules,controls,actions,x,y,w,bottom,accent,mx,my);
	}

	/**
	 * The parameters shadow the layout fields x and y; here they are click coordinates.
	 */
	public boolean secondaryClick(double x, double y) { return CatalogUi.secondary(view, x, y); }
	private void moduleSettings() {
		// Specialised renderers are tried first, in this order, and each one reports its own
		// contentHeight.
		if(ExtraUi.matches(view)){contentHeight=ExtraUi.render(surface,view,modules,controls,x,y,w,clipTop,clipBottom,accent,mx,my);return;}
		if(view.inspectedModule.equals("Interface Studio")){contentHeight=InterfaceUi.render(surface,view,modules,controls,x,y,w,clipTop,clipBottom,accent,mx,my);return;}if(TunnelUi.matches(view)){contentHeight=TunnelUi.render(surface,view,modules,controls,x,y,w,clipTop,clipBottom,accent,mx,my);return;}
		com.elvario.wxyzclient.module.Module module = modules.all().stream()
				.filter(candidate -> candidate.name.equals(view.inspectedModule)).findFirst().orElse(null);
		// If the inspected name no longer matches any module, the page falls back to the module
		// list.
		if (module == null) { view.page("Modules"); return; }
		if(module instanceof BuilderModule builder){builderSettings(builder);return;}
		GlassPaint.panel(surface,x,y,w,58,10,0x7545365D,0x42A88EC8);
		GuiIcons.draw(surface,moduleIcon(module.name),x+14,y+15,25,accent);
		surface.text(module.description,x+53,y+13,12,0xFFC2B8CF);
		surface.text(module.enabled()?"Module enabled":"Module disabled",x+53,y+34,11,MUTED);
		toggle(x+w-53,y+17,module::enabled,()->{module.toggle();actions.save();});

		int rowY = y + 75;
		// The clip starts below the header card, and rows are shifted up by the scroll. The focus
		// string "keybind:" plus the module name is what keybind matches when the next key
		// arrives.
		clipTop=rowY; surface.clip(x,rowY,w,bottom-rowY); rowY -= (int)view.scroll; row("Toggle keybind", KeyNames.label(module.keybind.get()), x, rowY, w - 148); flat(view.focus.equals("keybind:" + module.name) ? "Press a key…" : "Change key", x + w - 132, rowY + 4, 124, false, () -> view.focus = "keybind:" + module.name); rowY += 55;
		for (Setting<?> rawSetting : module.settings) {
			// Sliders take 75 px rows; every other setting takes 55 px.
			if (rawSetting instanceof NumberSetting s) { sliderRow(s.name,s,x,rowY,w); rowY += 75; continue; }
			surface.text(rawSetting.name, x + 8, rowY + 11, 14, TEXT, "Medium");
			if (rawSetting instanceof BooleanSetting s) toggle(x+w-42,rowY+7,s::get,()->{s.set(!s.get());actions.save();});
			else if (rawSetting instanceof ModeSetting s) flat(s.get(),x+w-180,rowY+4,172,false,()->{s.next();actions.save();});
			else if (rawSetting instanceof KeybindSetting s) flat(view.focus.equals("setting-key:"+module.name+":"+s.name)?"Press a key…":KeyNames.label(s.get()),x+w-180,rowY+4,172,false,()->view.focus="setting-key:"+module.name+":"+s.name);
			else if (rawSetting instanceof ColorSetting s) for (int i=0;i<6;i++){int color=new int[]{0xFFEAF8FF,0xFF54C9EA,0xFFA997F8,0xFF6EE4B8,0xFFFFD16B,0xFFFF7D8D}[i],n=x+w-216+i*35;surface.round(n,rowY+6,25,25,3,color);if(s.get()==color)surface.outline(n-2,rowY+4,29,29,TEXT);hitClipped(n,rowY+6,25,25,()->{s.set(color);actions.save();});}
			surface.line(x, rowY + 44, x + w, rowY + 44, LINE); rowY += 55;
		}
		if(module instanceof CrosshairModule crosshair){surface.text("PREVIEW",x+8,rowY+8,11,MUTED);surface.round(x+8,rowY+32,w-16,80,4,PANEL);crosshair.render(surface,x+w/2,rowY+72);rowY+=127;}
		// rowY already has the scroll subtracted, so the scroll is added back: clipTop 200, scroll
		// 50 and a final rowY of 600 give a content height of 450.
		surface.unclip(); contentHeight = rowY - clipTop + (int)view.scroll;
	}

	private void builderSettings(BuilderModule builder) {
		// Same header card layout as moduleSettings, with the builder's status text in place of
		// the description.
		int rowY=y;GlassPaint.panel(surface,x,rowY,w,72,10,0x7545365D,0x42A88EC8);
		GuiIcons.draw(surface,"builder",x+14,rowY+18,29,accent);surface.text(builder.status(),x+57,rowY+12,18,TEXT,"Semibold");surface.text(builder.detail(),x+57,rowY+39,11,MUTED);toggle(x+w-53,rowY+21,builder::enabled,()->{builder.toggle();actions.save();});
		// The scroll area starts 88 px below the card, and every later row is offset by the
		// scroll.
		rowY+=88;clipTop=rowY;surface.clip(x,rowY,w,bottom-rowY);rowY-=(int)view.scroll;
		// Next file steps to the following entry and wraps, so with three files index 2 goes to 0;
		// if the current file is not in the list, indexOf gives -1 and the step lands on the first
		// file. The field's focus string uses the setting-text:module:setting form that
		// focusedTextSetting looks up.
		surface.text("SCHEMATIC",x+8,rowY+5,11,MUTED,"Semibold");textField(x+8,rowY+29,w-241,"Select a schematic",builder.file::get,()->view.focus="setting-text:Builder:Schematic file");flat("Next file",x+w-223,rowY+30,104,false,()->{var files=builder.files();if(!files.isEmpty())builder.file.set(files.get((files.indexOf(builder.file.get())+1)%files.size()));});flat("Load",x+w-110,rowY+30,102,true,builder::load);surface.text(".schem · .litematic · .nbt",x+8,rowY+71,11,MUTED);flat("Open folder",x+w-130,rowY+66,122,false,builder::openFolder);BuilderPickerUi.render(surface,view,controls,builder,x,rowY,w,clipTop,clipBottom,accent,mx,my);rowY+=117;
		surface.text("BUILD ORIGIN",x+8,rowY+5,11,MUTED,"Semibold");textField(x+8,rowY+29,w-191,"X Y Z",builder.origin::get,()->view.focus="setting-text:Builder:Origin");flat("Use aimed block",x+w-174,rowY+30,166,false,builder::setOrigin);rowY+=80;
		surface.text("Rotation",x+8,rowY+7,13,TEXT);flat(builder.rotation.get()+"°",x+96,rowY,87,false,()->{builder.rotation.next();actions.save();});flat("Start",x+216,rowY,114,true,builder::start);flat("Pause",x+340,rowY,114,false,()->builder.pause("Paused by user"));flat("Resume",x+464,rowY,114,false,builder::resume);flat("Stop",x+588,rowY,114,false,()->builder.enabled(false));rowY+=52;
		// The bar is drawn only when total is positive, which avoids dividing by zero; with w 800
		// and 30 of 120 blocks verified it fills 784 × 0.25 = 196 px.
		section("VERIFIED PROGRESS",x,rowY,w);rowY+=33;surface.text(builder.verified()+" / "+builder.total()+" blocks",x+8,rowY,14,TEXT,"Semibold");right(builder.supportCount()+" temporary supports",x+w-8,rowY+2,12,MUTED,"Regular");surface.round(x+8,rowY+27,w-16,4,2,LINE);if(builder.total()>0)surface.round(x+8,rowY+27,(int)((w-16)*((double)builder.verified()/builder.total())),4,2,accent);rowY+=61;
		// Lists at most the first eight material entries, with the namespace prefix removed,
		// followed by every schematic note.
		if(builder.schematic()!=null){section("MATERIALS",x,rowY,w);rowY+=34;for(var material:builder.schematic().materials().entrySet().stream().limit(8).toList()){row(material.getKey().replace("minecraft:",""),Integer.toString(material.getValue()),x,rowY,w);rowY+=38;}for(String note:builder.schematic().notes()){surface.text(note,x+8,rowY+6,11,0xFFE4C789);rowY+=26;}}
		// Boolean toggles use 46 px rows and sliders 75 px rows.
		section("BUILD SETTINGS",x,rowY,w);rowY+=34;for(BooleanSetting setting:List.of(builder.supports,builder.preview,builder.manualPause)){surface.text(setting.name,x+8,rowY+9,14,TEXT);toggle(x+w-42,rowY+7,setting::get,()->{setting.set(!setting.get());actions.save();});rowY+=46;}for(NumberSetting setting:List.of(builder.turnSpeed,builder.delay,builder.maxSupports)){sliderRow(setting.name,setting,x,rowY,w);rowY+=75;}
		surface.text("Supports are retained for manual cleanup. Look at a block before setting the origin.",x+8,rowY+9,11,MUTED);rowY+=45;surface.unclip();contentHeight=rowY-clipTop+(int)view.scroll;
	}
/**
 * Scans every module's settings for a text setting whose setting-text key equals focus, and
 * returns null when focus is not on one; character, backspace and enter use this first.
 */
private StringSetting focusedTextSetting(){for(com.elvario.wxyzclient.module.Module module:modules.all())for(Setting<?> setting:module.settings)if(setting instanceof StringSetting text&&view.focus.equals("setting-text:"+module.name+":"+setting.name))return text;return null;}
	private void baseFinder() {
// Changing the tab also resets the scroll, so a new tab never opens part-way down.
tabRow(new String[] { "Overview", "Candidates", "Detector Details", "History", "Settings" },
				y, () -> view.tab, tab -> { view.tab = tab; view.scroll = 0; });
		// The tab content and its clip start 48 px below the tab row.
		int contentY = y + 48; clipTop = contentY; surface.clip(x,contentY,w,bottom-contentY);
		switch (view.tab) { case "Overview" -> baseOverview(contentY); case "Candidates" -> candidates(contentY); case "Detector Details" -> detectors(contentY);
			// An unknown tab throws rather than drawing nothing.
			case "History" -> history(contentY); case "Settings" -> scanSettings(contentY); case "Debug" -> scannerDebug(contentY); default -> throw new IllegalStateException(view.tab); }
		surface.unclip();
	}

	private void baseOverview(int rawY) {
		// A fixed 218 px left column shows the scanner's state and controls; the right column
		// takes the remaining width.
		int leftW = 218; GlassPaint.panel(surface, x, rawY, leftW, bottom - rawY, 10, 0x6D332641, 0x36B7A0CF);
		GuiIcons.draw(surface, "base", x + 81, rawY + 25, 56, TEXT); center("BASE FINDER", x, rawY + 104, leftW, 18, TEXT, "Semibold");
		center(base.enabled() ? "SCANNING" : "DISABLED", x, rawY + 133, leftW, 11, base.enabled() ? ACTIVE : MUTED, "Semibold");
		flat(base.enabled() ? "Disable scanner" : "Enable scanner", x + 18, rawY + 171, leftW - 36, true, () -> { base.toggle(); actions.save(); });
		surface.text("Keybind", x + 18, rawY + 228, 12, MUTED);
		// Setting focus to "keybind:" plus the base module name makes the next key press in
		// keybind rebind this module.
		flat(view.focus.startsWith("keybind:") ? "Press a key…" : KeyNames.label(base.keybind.get()), x + 100, rawY + 219, 100, false,
				() -> view.focus = "keybind:" + base.name);
		surface.line(x+18,rawY+272,x+leftW-18,rawY+272,LINE); surface.text("Loaded chunks only", x+18,rawY+289,12,MUTED); surface.text("Local scan history", x+18,rawY+314,12,MUTED);

		// The right column starts 24 px past the left column and fills the rest of the content
		// width.
		int rightX = x + leftW + 24, rightW = w - leftW - 24;
		section("SCANNER", rightX, rawY, rightW);
		row("Status", view.status, rightX, rawY + 36, rightW);
		row("Observed chunks", Long.toString(view.analyses), rightX, rawY + 76, rightW);
		row("Candidate regions", Integer.toString(view.regions.size()), rightX, rawY + 116, rightW);
		row("Queue", Integer.toString(view.queue), rightX, rawY + 156, rightW);
		row("Minimum likelihood", percent(base.threshold.get()), rightX, rawY+196, rightW);
		section("SIGNALS", rightX, rawY + 260, rightW);
		// Six labels in a three-column grid: i % 3 picks the column and i / 3 the row, so
		// "Lighting" at index 3 starts the second row.
		String[] names={"Storage","Redstone","Geometry","Lighting","Farms","Tunnels"};for(int i=0;i<names.length;i++){int col=i%3,row=i/3;surface.circle(rightX+3+col*(rightW/3),rawY+307+row*35,2,accent);surface.text(names[i],rightX+14+col*(rightW/3),rawY+299+row*35,13,0xFFD0D1D7);}
		flat("View candidates", rightX, rawY + 387, 153, false, () -> { view.tab = "Candidates"; view.scroll = 0; });
	}

	private void candidates(int rawY) {
		surface.text(view.regions.size() + " candidate regions", x, rawY + 8, 14, MUTED);
		flat("Clear history", x + w - 115, rawY, 115, false, actions::clear);
		// Cards start 45 px below the summary line and move up with the scroll.
		int rowY = rawY + 45 - (int)view.scroll;
		if (view.regions.isEmpty()) { empty("radar", "No candidates yet", "Enable Base Finder and explore a loaded world.", rowY); return; }
		for (BaseCandidateRegion region : view.regions) {
// Each card is 99 px tall with a 12 px gap. The distance is horizontal only, from x and z. Inspect
// selects the region's first chunk and opens Detector Details; + Waypoint numbers the new waypoint
// from the current count, for example "Candidate 4" when three exist.
GlassPaint.panel(surface,x,rowY,w,99,9,PANEL,0x32D1C1EA);surface.text(percent(region.likelihood()),x+18,rowY+17,27,accent,"Semibold");surface.text("likelihood",x+18,rowY+55,11,MUTED);surface.text("Chunk "+region.chunks().getFirst().key().x()+", "+region.chunks().getFirst().key().z(),x+129,rowY+14,17,TEXT,"Semibold");surface.text(region.dimension()+" · "+region.chunks().size()+" chunks",x+129,rowY+41,12,MUTED);surface.text(percent(region.confidence())+" confidence",x+w-167,rowY+15,13,MUTED);surface.text(String.format(java.util.Locale.ROOT,"%.0f blocks away",Math.hypot(region.x()-view.playerX,region.z()-view.playerZ)),x+w-167,rowY+40,12,MUTED);flat("Inspect",x+129,rowY+66,86,false,()->{view.selected=region.chunks().getFirst();view.tab="Detector Details";view.scroll=0;});flat("+ Waypoint",x+225,rowY+66,109,false,()->{view.waypoints.add(new Waypoint("Candidate "+(view.waypoints.size()+1),region.dimension(),region.x(),region.y(),region.z(),accent,System.currentTimeMillis()));actions.save();});rowY+=111;
		}
		// 45 px of header plus 111 px per region, independent of the scroll.
		contentHeight=45+view.regions.size()*111;
	}

	private void detectors(int rawY) {
		// Falls back to the first stored chunk when no candidate has been inspected.
		BaseCandidateChunk chunk = view.selected != null ? view.selected : view.chunks.stream().findFirst().orElse(null);
		if (chunk == null) { empty("scanner", "No chunk selected", "Select a candidate to inspect its signals.", rawY + 20); return; }
		surface.text("Chunk " + chunk.key().x() + ", " + chunk.key().z(), x, rawY + 5, 19, TEXT, "Semibold");
		right(percent(chunk.score().likelihood()) + " likelihood · " + percent(chunk.score().confidence()) + " confidence", x + w, rawY + 10, 13, MUTED, "Regular");
		int rowY = rawY + 48 - (int)view.scroll;
		for (DetectorResult result : chunk.detectors()) {
			surface.text(result.detector(), x+8, rowY+7, 14, TEXT, "Medium");
			// The bar length is the score times the track width, so a score of 0.4 with w of 805
			// fills 200 px.
			surface.rect(x+171, rowY+14, w-305, 3, LINE); surface.rect(x+171, rowY+14, (int)((w-305)*result.score()), 3, accent);
			right(percent(result.score()), x+w-8, rowY+3, 14, TEXT, "Semibold");
			surface.text(result.reason(), x+8, rowY+28, 11, MUTED); surface.line(x, rowY+51, x+w, rowY+51, 0xFF2B2C31); rowY += 60;
		}
		section("SYNERGIES", x, rowY+6, w); rowY += 39;
		for (var synergy : chunk.score().synergies().entrySet()) { row(synergy.getKey(), "+" + percent(synergy.getValue()), x, rowY, w); rowY += 36; }
		// Must mirror the row heights above: a 48 px header, 60 px per detector, 45 px for the
		// synergies heading, then 36 px per synergy.
		contentHeight = 48 + chunk.detectors().size()*60 + 45 + chunk.score().synergies().size()*36;
	}

	private void history(int rawY) {
		// Save and Clear call the shared actions directly, the same ones the Candidates tab uses.
		flat("Save", x, rawY, 81, false, actions::save); flat("Clear", x+91, rawY, 81, false, actions::clear);
		int rowY = rawY + 48 - (int)view.scroll;
		if (view.chunks.isEmpty()) { empty("history", "No observations saved", "Your scan history appears here.", rowY); return; }
		for (BaseCandidateChunk chunk : view.chunks) {
			surface.round(x, rowY, w, 65, 4, PANEL); surface.text("Chunk "+chunk.key().x()+", "+chunk.key().z(), x+15, rowY+10, 16, TEXT, "Semibold");
			// First-seen and last-seen times in the local zone.
			surface.text(time(chunk.firstSeen())+" → "+time(chunk.lastSeen()), x+15, rowY+37, 12, MUTED);
			right(percent(chunk.score().likelihood()) + " · " + chunk.observations() + " observations", x+w-16, rowY+22, 13, accent, "Medium"); rowY += 77;
		}
		// 48 px header plus 77 px per chunk.
		contentHeight = 48 + view.chunks.size()*77;
	}

	private void scanSettings(int rawY) {
		// A section left over from another page, such as "General", is reset to Scanning so one of
		// the three rail items is always active.
		int railW=158; String[] sections={"Scanning", "Detection", "Weights"};if(!List.of(sections).contains(view.settingsSection))view.settingsSection="Scanning";
		rail(sections, x, rawY, railW); int contentX=x+railW+22, contentW=w-railW-22;
		surface.text(view.settingsSection.toUpperCase(java.util.Locale.ROOT),contentX,rawY+7,13,TEXT,"Semibold");toggle(contentX+contentW-41,rawY+4,base::enabled,()->{base.toggle();actions.save();});
		List<?> settings = switch (view.settingsSection) {
			// Copies the weight values into a list; every entry, like the other two lists, must be
			// a NumberSetting, because the loop below casts each element.
			case "Weights" -> new ArrayList<>(base.weights.values());
			case "Detection" -> List.of(base.distance, base.threshold);
			default -> List.of(base.interval, base.blockBudget, base.workers, base.maxQueued, base.maxCached);
		};
		// The slider area starts 46 px below the section title and scrolls inside its own clip.
		int rowY=rawY+46;clipTop=rowY;surface.clip(contentX,rowY,contentW,bottom-rowY);rowY-=(int)view.scroll;
		for (Object rawSetting : settings) {NumberSetting setting=(NumberSetting)rawSetting;sliderRow(settingLabel(setting.name),setting,contentX,rowY,contentW);rowY+=75;}
		// Height counts only the 75 px slider rows, since the title sits above clipTop.
		surface.unclip();contentHeight=settings.size()*75;
	}

/**
 * Shorter display labels for known scanner settings; any other name is shown unchanged.
 */
private static String settingLabel(String name){return switch(name){case "Scan interval (ticks)"->"Rescan interval";case "Blocks per tick"->"Snapshot budget";case "Max queue"->"Queued snapshots";case "Cached chunks"->"Chunk cache";case "Analysis distance (chunks)"->"Scan distance";default->name;};}

private void scannerDebug(int rawY) {

		section("SCANNER", x, rawY, w);
		// Timings use Locale.ROOT with three decimals, so the decimal separator is always a point.
		String[][] rows={{"Status",view.status},{"Snapshots",Long.toString(view.snapshots)},{"Completed analyses",Long.toString(view.analyses)},{"Capture time",String.format(Locale.ROOT,"%.3f ms",view.snapshotMs)},{"Analysis time",String.format(Locale.ROOT,"%.3f ms",view.analysisMs)},{"Queued",Integer.toString(view.queue)},{"Cached",Integer.toString(view.cache)}};
		int rowY=rawY+33;for(String[] item:rows){row(item[0],item[1],x,rowY,w);rowY+=43;}
	}

/**
 * New waypoints take the player's current position and dimension and are numbered from the current
 * count. The list area starts 48 px below the title, and the content height is 82 px per waypoint.
 */
private void waypoints(){surface.text("WAYPOINTS",x,y+8,14,TEXT,"Semibold");surface.text(view.waypoints.size()+" saved",x+104,y+9,12,MUTED);flat("+ Add waypoint",x+w-147,y,147,true,()->{view.waypoints.add(new Waypoint("Waypoint "+(view.waypoints.size()+1),view.dimension,view.playerX,view.playerY,view.playerZ,accent,System.currentTimeMillis()));actions.save();});int rowY=y+48-(int)view.scroll;clipTop=y+48;if(view.waypoints.isEmpty()){empty("waypoint","No waypoints","Save a position or a Base Finder candidate.",y+86);return;}for(var waypoint:List.copyOf(view.waypoints)){surface.round(x,rowY,w,70,4,PANEL);GuiIcons.draw(surface,"waypoint",x+15,rowY+17,31,waypoint.color());surface.text(waypoint.name(),x+62,rowY+13,17,TEXT,"Semibold");surface.text(String.format(java.util.Locale.ROOT,"%.0f  /  %.0f  /  %.0f    %s",waypoint.x(),waypoint.y(),waypoint.z(),waypoint.dimension()),x+62,rowY+41,12,MUTED);flat("Remove",x+w-99,rowY+21,85,false,()->{view.waypoints.remove(waypoint);actions.save();});rowY+=82;}contentHeight=view.waypoints.size()*82;}
	/**
	 * Keeps the Show HUD module's enabled state and view.hud in step, so both toggles that call
	 * this agree.
	 */
	private void setHud(boolean enabled){modules.all().stream().filter(m->m.name.equals("Show HUD")).findFirst().ifPresent(m->m.enabled(enabled));view.hud=enabled;}
	/**
	 * The Radar tab is stored in settingsSection, and any other value counts as HUD. Edit HUD
	 * positions flips editingHud and closes the menu so overlays can be dragged in game. The
	 * visible-element list shows only tiles whose category is HUD, in 42 px rows.
	 */
	private void hud(){tabRow(new String[]{"HUD","Radar"},y,()->view.settingsSection.equals("Radar")?"Radar":"HUD",s->{view.settingsSection=s;view.scroll=0;});int tabY=y+48;if(view.settingsSection.equals("Radar")){clipTop=tabY;surface.clip(x,clipTop,w,bottom-clipTop);int rowY=tabY-(int)view.scroll;for(NumberSetting setting:view.overlaySettings()){sliderRow(setting.name,setting,x,rowY,w);rowY+=75;}surface.unclip();contentHeight=view.overlaySettings().size()*75;return;}section("HUD LAYOUT",x,tabY,w);row("HUD overlays",view.hud?"Enabled":"Disabled",x,tabY+34,w-63);toggle(x+w-41,tabY+44,()->view.hud,()->setHud(!view.hud));flat(view.editingHud?"Finish editing":"Edit HUD positions",x,tabY+105,185,true,()->{view.editingHud=!view.editingHud;actions.close();});surface.text("Drag overlays in game. Press Right Shift to return.",x,tabY+151,13,MUTED);section("VISIBLE ELEMENTS",x,tabY+202,w);clipTop=tabY+239;surface.clip(x,clipTop,w,bottom-clipTop);int rowY=clipTop-(int)view.scroll;for(Tile tile:tiles().stream().filter(t->t.category().equals("HUD")).toList()){surface.text(tile.name(),x+8,rowY+8,14,TEXT);toggle(x+w-42,rowY+7,tile.enabled(),()->{tile.toggle().run();actions.save();});surface.line(x,rowY+36,x+w,rowY+36,0xFF2D2E32);rowY+=42;}surface.unclip();contentHeight=(int)tiles().stream().filter(t->t.category().equals("HUD")).count()*42;}

	private void settings() {
		// The rail drives settingsSection; everything not Appearance or HUD falls through to the
		// General content.
		int railW = 162; rail(new String[] { "General", "Appearance", "HUD" }, x, y, railW);
		int contentX=x+railW+25,contentW=w-railW-25;if(view.settingsSection.equals("Appearance")){themeOptions(contentX,y,contentW);return;}if(view.settingsSection.equals("HUD")){section("OVERLAYS",contentX,y,contentW);row("HUD",view.hud?"Enabled":"Disabled",contentX,y+35,contentW-55);toggle(contentX+contentW-41,y+45,()->view.hud,()->setHud(!view.hud));flat("Edit HUD",contentX,y+100,120,true,()->view.page("HUD"));return;}if(view.settingsSection.equals("Developer")){developerRows(contentX,y,contentW);return;}
		section("GENERAL", contentX, y, contentW); row("Open menu", "Right Shift", contentX, y + 34, contentW);
		row("Minecraft", "26.3", contentX, y + 77, contentW); row("Fabric Loader", "0.19.5", contentX, y + 120, contentW);
		section("CONFIGURATION", contentX, y + 191, contentW); flat("Save", contentX, y + 229, 91, false, actions::save);
		flat("Reload", contentX + 101, y + 229, 91, false, actions::load);
		// The command field's focus string "command" routes typed text to view.command in
		// character.
		section("COMMANDS", contentX, y + 295, contentW); textField(contentX, y+331, contentW-91, ".wxyz", () -> view.command, () -> view.focus="command");
		// Run sends the command and then empties the field.
		flat("Run", contentX + contentW - 81, y + 331, 81, true, () -> { actions.command(view.command); view.command=""; });
	}

/**
 * Themes and the Appearance section share InterfaceUi.render and differ only in their x position
 * and width.
 */
private void themes(){contentHeight=InterfaceUi.render(surface,view,modules,controls,x,y,w,clipTop,clipBottom,accent,mx,my);}
private void themeOptions(int contentX,int rawY,int contentW){contentHeight=InterfaceUi.render(surface,view,modules,controls,contentX,rawY,contentW,clipTop,clipBottom,accent,mx,my);}
private void developer() { developerRows(x, y, w); }
	private void developerRows(int sectionX,int rawY,int sectionW){
		section("DEVELOPER", sectionX, rawY, sectionW);
		// Counters are read from TransformationDiagnostics with sum() on every frame.
		String[][] rows={{"WXYZ Client","0.5.0"},{"Transformed classes",Long.toString(TransformationDiagnostics.transformed.sum())},{"Failures",Long.toString(TransformationDiagnostics.failures.sum())},{"Font glyphs / pages",view.glyphs+" / "+view.atlases}};
		int rowY=rawY+35;for(String[] row:rows){row(row[0],row[1],sectionX,rowY,sectionW);rowY+=42;}
		surface.text("World debug overlay",sectionX+8,rowY+29,14,TEXT);toggle(sectionX+sectionW-41,rowY+24,()->view.debugOverlay,()->view.debugOverlay=!view.debugOverlay);
		// reversed then limit shows the five most recent messages, newest first.
		section("TRANSFORM LOG",sectionX,rowY+81,sectionW);int logY=rowY+114;for(String message:TransformationDiagnostics.messages().reversed().stream().limit(5).toList()){surface.text(message,sectionX+8,logY,11,MUTED);logY+=22;}
	}

	private void rail(String[] items, int railX, int railY, int railW) {
		// Items are 36 px tall on a 43 px step; clicking one sets the section and resets the
		// scroll, and its fill eases between idle and active over 150 ms.
		int ruleY=railY;for (String item : items) {boolean active=item.equals(view.settingsSection);GlassPaint.panel(surface,railX,ruleY,railW,36,7,GlassPaint.mix(0x47292136,0x99554070,motion("rail:"+item,active?1:0,150)),0x26C5B1E2);if(active)surface.rect(railX,ruleY+8,2,20,accent);surface.text(item,railX+15,ruleY+11,13,active?TEXT:MUTED,"Medium");hitClipped(railX,ruleY,railW,36,()->{view.settingsSection=item;view.scroll=0;});ruleY+=43;}
	}

	/**
	 * Each tab is its label width plus 28 px of padding, with 6 px gaps; the fill is skipped while
	 * its animation value is at or below 0.005.
	 */
	private void tabRow(String[] items,int rowY,Supplier<String> current,Consumer<String> action){int itemX=x;for(String item:items){int itemW=measure(item,12,"Medium")+28;boolean active=current.get().equals(item);double motionValue=motion("tab:"+item,active?1:0,150);if(motionValue>.005)GlassPaint.panel(surface,itemX,rowY,itemW,30,7,GlassPaint.mix(0x00553F73,0x99553F73,motionValue),0x29BCA5DA);center(item,itemX,rowY+8,itemW,12,active?TEXT:MUTED,"Medium");hitClipped(itemX,rowY,itemW,30,()->action.accept(item));itemX+=itemW+6;}}
	private void search(int rawX, int rawY, int rawW) {
// The icon is drawn after the field so it sits on top; textField moves the text 32 px right for
// this placeholder to clear it.
textField(rawX,rawY,rawW,"Search modules",()->view.search,()->view.focus="search");GuiIcons.draw(surface,"search",rawX+8,rawY+7,17,MUTED);
	}

	/**
	 * Shows an outline on hover, and also while focused, but only for the search and command
	 * fields. Text is clipped to the field. Fields above top + 81 lie in the header, outside the
	 * clip window, so they register an unclipped hit.
	 */
	private void textField(int rawX,int rawY,int rawW,String placeholder,Supplier<String> text,Runnable action){GlassPaint.panel(surface,rawX,rawY,rawW,30,7,0x6929213E,0x36D8C8ED);if(inside(rawX,rawY,rawW,30)||view.focus.equals("search")&&placeholder.equals("Search modules")||view.focus.equals("command")&&placeholder.equals(".wxyz"))surface.outline(rawX,rawY,rawW,30,0xFF555860);surface.clip(rawX+5,rawY+3,rawW-10,26);surface.text(text.get().isEmpty()?placeholder:text.get(),rawX+(placeholder.equals("Search modules")?32:10),rawY+8,12,text.get().isEmpty()?MUTED:TEXT);surface.unclip();if(rawY<top+81)hit(rawX,rawY,rawW,30,action);else hitClipped(rawX,rawY,rawW,30,action);}

	private void sliderRow(String name, NumberSetting setting, int rawX, int rawY, int rawW) {
		surface.text(name, rawX+8, rawY+6, 14, TEXT, "Medium");
		// Names containing likelihood or opacity show a percentage, steps of 1 or more show an
		// integer, and anything else shows one decimal: 0.35 reads "35%", and 2.5 with step 0.5
		// reads "2.5".
		right(setting.name.toLowerCase(java.util.Locale.ROOT).contains("likelihood")||setting.name.toLowerCase(java.util.Locale.ROOT).contains("opacity")?percent(setting.get()):setting.step>=1?Integer.toString(setting.integer()):String.format(java.util.Locale.ROOT,"%.1f",setting.get()), rawX+rawW-8, rawY+5, 14, accent, "Semibold");
		// The slider is added through add, so it is only clickable when fully inside the clip
		// window.
		add(new WxyzSlider(rawX+8, rawY+32, rawW-16, setting)); surface.line(rawX, rawY+67, rawX+rawW, rawY+67, 0xFF302839);
	}

	private void empty(String icon, String title, String body, int rawY) {
		// Centred placeholder for pages with nothing to list.
		GuiIcons.draw(surface,icon,x+w/2-25,rawY+58,50,0xFF767982); center(title,x,rawY+132,w,19,TEXT,"Semibold"); center(body,x,rawY+166,w,13,MUTED,"Regular");
	}

	private void section(String title, int rawX, int rawY, int rawW) { surface.text(title, rawX+8, rawY+6, 11, MUTED, "Semibold"); surface.line(rawX, rawY+26, rawX+rawW, rawY+26, LINE); }
	private void row(String name, String value, int rawX, int rawY, int rawW) { surface.text(name, rawX+8, rawY+11, 14, TEXT); right(value, rawX+rawW-8, rawY+11, 14, MUTED, "Medium"); surface.line(rawX, rawY+36, rawX+rawW, rawY+36, 0xFF2C2D32); }
	/**
	 * The hover animation key includes the x position, so equal labels in different places animate
	 * separately. A button is clickable only when it lies wholly inside the clip window or in the
	 * footer band starting 57 px above the panel bottom, so a partly scrolled button cannot be
	 * hit.
	 */
	private void flat(String text,int bx,int by,int bw,boolean primary,Runnable action){int fill=GlassPaint.mix(primary?0xBF6B4D94:0x6D41314F,primary?0xDD8961BB:0xAC68537E,motion("button:"+text+":"+bx,inside(bx,by,bw,28)?1:0,120));GlassPaint.panel(surface,bx,by,bw,28,7,fill,primary?0x7DD5B6FA:0x46BDA8D7);center(text,bx,by+7,bw,12,primary?0xFFEAF8FF:TEXT,"Semibold");if(by>=clipTop&&by+28<=clipBottom)hit(bx,by,bw,28,action);else if(by>=top+height-57)hit(bx,by,bw,28,action);}
	/**
	 * The key ties a toggle's animation to page state and position. Within the scroll area, y is
	 * converted back to its unscrolled value, so ty 300 with scroll 40 keys on 340 and the key
	 * stays the same while scrolling.
	 */
	private void toggle(int right,int ty,BooleanSupplier enabled,Runnable action){toggle(view.page+":"+view.inspectedModule+":"+view.moduleFilter+":"+view.tab+":"+view.settingsSection+":"+right+":"+(ty>=clipTop?ty+(int)view.scroll:ty),right,ty,enabled,action);}
	/**
	 * A new animation starts at the switch's current state, so a toggle first seen already on does
	 * not slide.
	 */
	private void toggle(String key,int right,int ty,BooleanSupplier enabled,Runnable action){add(new WxyzToggle(right,ty,enabled,action,toggleAnimations.computeIfAbsent(key,k->new AnimatedFloat(enabled.getAsBoolean()?1:0,170,Easing.CUBIC,clock))));}
	/**
	 * Components are always drawn but registered for clicks only when wholly inside the clip
	 * window.
	 */
	private void add(WxyzComponent component){component.render(surface,accent,mx,my);if(component.y>=clipTop&&component.y+component.height<=clipBottom)controls.add(component);}
	private void hit(int hx,int hy,int hw,int hh,Runnable action) { controls.add(new Hit(hx,hy,hw,hh,action)); }
	/**
	 * Trims the hit to the clip window: with a window of 200 to 600, a 36 px hit at 580 becomes
	 * 580 to 600, 20 px tall, and a hit entirely outside is dropped.
	 */
	private void hitClipped(int hx,int hy,int hw,int hh,Runnable action){int top=Math.max(hy,clipTop),bottom=Math.min(hy+hh,clipBottom);if(bottom>top)hit(hx,top,hw,bottom-top,action);}
	/**
	 * Half-open bounds: the right and bottom edges are excluded.
	 */
	private boolean inside(int ix,int iy,int iw,int ih){return mx>=ix&&my>=iy&&mx<ix+iw&&my<iy+ih;}

	private void center(String text,int rawX,int rawY,int rawW,int size,int color,String family){surface.text(text,rawX+(rawW-measure(text,size,family))/2,rawY,size,color,family);}
	private void right(String text,int rawX,int rawY,int size,int color,String family){surface.text(text,rawX-measure(text,size,family),rawY,size,color,family);}
	/**
	 * Width is the font's string bounds rounded up to whole pixels.
	 */
	private static int measure(String text,int size,String family){return(int)Math.ceil(WxyzFontManager.font(family,size).getStringBounds(text,FONT_CONTEXT).getWidth());}

	/**
	 * Walks controls from last drawn to first. A slider that takes the click is captured for
	 * dragging, and a click that hits nothing clears focus.
	 */
	public boolean click(double clickX, double clickY) {
		for (WxyzComponent component : controls.reversed())
			if (component.click(clickX, clickY)) { if(component instanceof WxyzSlider s)dragging=s; return true; }
		view.focus = ""; return false;
	}
	/**
	 * x is clamped inside the slider, and y is fixed 10 px into it, so the captured slider keeps
	 * taking the drag even when the pointer leaves it.
	 */
	public void drag(double dragX,double dragY){ if(dragging!=null)dragging.click(Math.clamp(dragX,dragging.x,dragging.x+dragging.width-1),dragging.y+10); }
	/**
	 * Saves once at the end of a drag rather than on every move.
	 */
	public void release(){if(dragging!=null)actions.save();dragging=null;}
	/**
	 * One unit scrolls 32 px; the limit is content height minus viewport. With 1000 px of content
	 * in a 400 px viewport, the maximum is 600, and from 0 an amount of -2 scrolls to 64.
	 */
	public void scroll(double amount) { int maximum=Math.max(0,contentHeight-clipBottom+clipTop); view.scroll=Math.clamp(view.scroll-amount*32,0,maximum); }
	/**
	 * A text setting rejects an append that would exceed 1024 chars and keeps its old value;
	 * search and command instead cut the result to 128 and 512 chars.
	 */
	public void character(String value) { StringSetting text=focusedTextSetting();if(text!=null){var result=text.get()+value;if(result.length()<=1024)text.set(result);}else if(view.focus.equals("search"))view.search=(view.search+value).substring(0,Math.min(128,(view.search+value).length()));else if(view.focus.equals("command"))view.command=(view.command+value).substring(0,Math.min(512,(view.command+value).length())); }
	/**
	 * Removes the last code point, not the last char, so a surrogate pair is deleted whole.
	 */
	public void backspace(){StringSetting text=focusedTextSetting();if(text!=null){if(!text.get().isEmpty())text.set(text.get().substring(0,text.get().offsetByCodePoints(text.get().length(),-1)));}else{if(view.focus.equals("search")&&!view.search.isEmpty())view.search=view.search.substring(0,view.search.offsetByCodePoints(view.search.length(),-1));if(view.focus.equals("command")&&!view.command.isEmpty())view.command=view.command.substring(0,view.command.offsetByCodePoints(view.command.length(),-1));}}
	/**
	 * Sets every matching keybind for a setting-key or keybind focus, then clears focus and saves;
	 * a key pressed under any other focus is ignored.
	 */
	public void keybind(int key){if(view.focus.startsWith("setting-key:")){for(com.elvario.wxyzclient.module.Module module:modules.all())for(Setting<?> setting:module.settings)if(setting instanceof KeybindSetting keySetting&&view.focus.equals("setting-key:"+module.name+":"+keySetting.name))keySetting.set(key);view.focus="";actions.save();}else if(view.focus.startsWith("keybind:")){for(com.elvario.wxyzclient.module.Module module:modules.all())if(view.focus.equals("keybind:"+module.name))module.keybind.set(key);view.focus="";actions.save();}}
	/**
	 * Enter ends editing of a text setting and saves, or runs the command field and empties it.
	 */
	public void enter() { if(focusedTextSetting()!=null){view.focus="";actions.save();}else if(view.focus.equals("command")){actions.command(view.command);view.command="";} }

	/**
	 * Rounds a fraction to a whole percentage: 0.876 becomes "88%".
	 */
	private static String percent(double value) { return Math.round(value * 100) + "%"; }
	/**
	 * Day, month and time in the system zone; month names follow the default locale.
	 */
	private static String time(long millis) { return DateTimeFormatter.ofPattern("dd MMM HH:mm").format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault())); }
private void selectTheme(String name){view.theme=name;actions.save();}
	private boolean matchesCatalogSearch(Tile tile){return tile.name().toLowerCase(java.util.Locale.ROOT).contains(view.search.toLowerCase(java.util.Locale.ROOT));}
	private boolean matchesFilterForCatalog(Tile tile){return view.moduleFilter.equals("All")||view.moduleFilter.equals("Enabled")&&tile.enabled().getAsBoolean()||view.moduleFilter.equals(tile.category());}
	private void toggleTile(Tile tile){tile.toggle().run();actions.save();}
	private void toggleTileAgain(Tile tile){tile.toggle().run();actions.save();}
	private static boolean isTileModule(Tile tile,com.elvario.wxyzclient.module.Module module){return module.name.equals(tile.name());}

/**
 * A module as the catalog sees it: display category and icon, plus suppliers and actions bound to
 * the module itself.
 */
private record Tile(String name, String category, String icon, BooleanSupplier enabled, Runnable toggle,
			Runnable options) { }
	private boolean matchesSearch(Tile tile){return tile.name().toLowerCase(java.util.Locale.ROOT).contains(view.search.toLowerCase(java.util.Locale.ROOT));}
	private boolean matchesFilter(Tile tile){return view.moduleFilter.equals("All")||view.moduleFilter.equals("Enabled")&&tile.enabled().getAsBoolean()||view.moduleFilter.equals(tile.category());}
	private static boolean isEnabledTile(Tile tile){return tile.enabled().getAsBoolean();}
	/**
	 * TunnelUi gets the first chance to handle the path; otherwise parts[2] names the page and the
	 * section resets to General.
	 */
	private void openPage(String[] parts){if(TunnelUi.navigate(view,parts))return;view.page(parts[2]);view.settingsSection="General";}
	private void openModulesFilter(String[] parts){view.page("Modules");view.moduleFilter=parts[2];}
	/**
	 * Invisible click region that only tints faintly on hover; used for buttons, tabs and rail
	 * items whose looks are drawn separately.
	 */
	private static final class Hit extends WxyzComponent {
		private final Runnable action;
		Hit(int left,int top,int width,int height,Runnable action){super(left,top,width,height);this.action=action;}
		@Override public void render(DrawSurface surface,int accent,double mouseX,double mouseY){if(contains(mouseX,mouseY))surface.rect(x,y,width,height,0x042AABC9);}
		/**
		 * Runs its action only when the click lands inside its bounds, which stops the reverse
		 * walk in click.
		 */
		@Override public boolean click(double mouseX,double mouseY){if(!contains(mouseX,mouseY))return false;action.run();return true;}
	}
}

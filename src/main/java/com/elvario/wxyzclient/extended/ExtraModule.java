package com.elvario.wxyzclient.extended;

import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.setting.BooleanSetting;
import com.elvario.wxyzclient.setting.ModeSetting;
import com.elvario.wxyzclient.setting.NumberSetting;
import com.elvario.wxyzclient.setting.Setting;
import com.elvario.wxyzclient.setting.StringSetting;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * Each option goes into both the inherited settings list and the options map by name. Getters cast
 * by name, so a missing name or a mismatched setting type throws.
 */
public class ExtraModule extends com.elvario.wxyzclient.module.Module{
	public final Map<String,Setting<?>> options=new LinkedHashMap<>();
	public String status="Disabled";
	long nextTick,started,deadline,lastAlert;
	/**
	 * -1 means no slot is remembered.
	 */
	int oldSlot=-1,ownedSlot=-1,phase,previousSlot=-1;
	boolean ownsUse,middlePending;
	Object player,world,menu;
	BlockPos origin;
	final Map<UUID,Long> seen=new HashMap<>();
	final Set<String> warned=new HashSet<>();
	public ExtraModule(String name,String description,ModuleCategory category){super(name,description,category);}
	/**
	 * Builders return this, so a module's options can be declared as one chain.
	 */
	public ExtraModule number(String name,double value,double minimum,double maximum,double step){return option(new NumberSetting(name,value,minimum,maximum,step));}
	public ExtraModule flag(String name,boolean value){return option(new BooleanSetting(name,value));}
	public ExtraModule mode(String name,String value,String... modes){return option(new ModeSetting(name,value,modes));}
	public ExtraModule text(String name,String value){return option(new StringSetting(name,value));}
	private ExtraModule option(Setting<?> setting){settings.add(setting);options.put(setting.name,setting);return this;}
	public double number(String name){return((NumberSetting)options.get(name)).get().doubleValue();}
	public int count(String name){return((NumberSetting)options.get(name)).integer();}
	public boolean flag(String name){return((BooleanSetting)options.get(name)).get();}
	public String text(String name){return(String)options.get(name).get();}
	/**
	 * State is cleared on enable as well, so nothing left from an earlier run carries over.
	 */
	@Override protected void onEnable(){ExtraSuite.clear(this);status="Ready";}
	/**
	 * release runs before clear, so it still sees the module's recorded state.
	 */
	@Override protected void onDisable(){ExtraSuite.release(this);ExtraSuite.clear(this);status="Disabled";}
	@Override public void onTick(){ExtraSuite.tick(this);}
}

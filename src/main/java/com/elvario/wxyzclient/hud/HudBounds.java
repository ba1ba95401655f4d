package com.elvario.wxyzclient.hud;

public record HudBounds(int width,int height){
	public void clamp(int[] position,int screenW,int screenH){
		// Keeps the box on screen. A box larger than the screen is pinned at 0.
		position[0]=Math.clamp(position[0],0,Math.max(0,screenW-width));
		position[1]=Math.clamp(position[1],0,Math.max(0,screenH-height));
	}
	public boolean contains(int[] position,double x,double y){
		// Half-open: the right and bottom edges are outside.
		return x>=position[0]&&y>=position[1]&&x<position[0]+width&&y<position[1]+height;
	}
}

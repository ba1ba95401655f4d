/*
 * Minecraft screen that hosts ClientUi. It renders the UI over a blurred backdrop scaled to fit a
 * 1120x720 design size, converts mouse coordinates by the same scale, and forwards clicks, drags,
 * scrolls, typed characters and keys. It tells the text input manager when view.focus enters or
 * leaves a text field, and on removal it drops text focus and saves the client. The screen does
 * not pause the game.
 */
package com.elvario.wxyzclient.render.gui;

import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.interfaceplus.UiShortcuts;
import com.elvario.wxyzclient.render.MinecraftSurface;
import com.elvario.wxyzclient.render.modern.RenderControls;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class WxyzScreen extends Screen {
	private final ClientUi ui;
	private final ClientViewState view;
	private double scale = 1;
	private String lastFocus = "";

	public WxyzScreen(WxyzClient client) {
		super(Component.literal("WxyzClient"));
		ui = client.ui;
		view = client.view;
		ui.open();
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		// Blurred backdrop, then the UI scaled to fit a 1120x720 design size.
		RenderControls.blur(graphics);
		// For example, a 1920x1080 window gives min(1.714, 1.5) = 1.5, so the UI gets a 1280x720
		// logical area; max() keeps that area at least 1120x720.
		scale = Math.min(width / 1120.0, height / 720.0);
		graphics.pose().pushMatrix();
		graphics.pose().scale((float) scale);
		ui.render(new MinecraftSurface(graphics, WxyzClient.get().fonts), Math.max(1120, (int) (width / scale)), Math.max(720, (int) (height / scale)), mouseX / scale, mouseY / scale);
		graphics.pose().popMatrix();
		updateTextFocus();
	}

	private void updateTextFocus() {
		// Notifies only when the focus changes, comparing against the focus seen last time.
		if (!view.focus.equals(lastFocus)) {
			minecraft.textInputManager().onTextInputFocusChange(this,
				view.focus.equals("search") || view.focus.equals("command") || view.focus.startsWith("setting-text:"));
			lastFocus = view.focus;
		}
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean repeated) {
		// Button 3 goes to secondaryClick and button 1 to click; any other button is reported as
		// unhandled.
		boolean handled = event.button() == 3 ? ui.secondaryClick(event.x() / scale, event.y() / scale) : event.button() == 1 && ui.click(event.x() / scale, event.y() / scale);
		updateTextFocus();
		return handled;
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
		ui.drag(event.x() / scale, event.y() / scale);
		return true;
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		ui.release();
		return true;
	}

	@Override
	public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
		ui.scroll(vertical);
		return true;
	}

	@Override
	public boolean charTyped(CharacterEvent event) {
		ui.character(event.codepointAsString());
		return true;
	}

	@Override
	public boolean keyPressed(KeyEvent input) {
		if (UiShortcuts.handle(view, input)) return true;
		// While a key is being bound, every key that is not a shortcut is recorded, and key code
		// 41 records 0.
		if (view.focus.startsWith("keybind:") || view.focus.startsWith("setting-key:")) {
			ui.keybind(input.key() == 41 ? 0 : input.key());
			return true;
		}
		if (input.key() == 42) {
			ui.backspace();
			return true;
		}
		if (input.key() == 40) {
			ui.enter();
			return true;
		}
		// Key codes 41 and 229 close the screen through the client's closeMenu rather than the
		// default Screen path.
		if (input.key() == 41 || input.key() == 229) {
			onClose();
			return true;
		}
		return super.keyPressed(input);
	}

	@Override
	public void removed() {
		minecraft.textInputManager().onTextInputFocusChange(this, false);
		WxyzClient.get().save();
	}

	@Override
	public void onClose() {
		WxyzClient.get().closeMenu();
	}

	@Override
	public boolean isInGameUi() {
		return minecraft.level != null;
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}

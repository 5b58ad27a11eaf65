// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.ConfirmLinkScreen: the "Open this link?"
// prompt. Enter opens the link, Escape goes back; either returns to the screen it came from.
package net.minecraft.client.gui.screens;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class ConfirmLinkScreen extends Screen {
    private final Screen parent;
    public final String url;

    private ConfirmLinkScreen(Screen parent, String url) {
        super(Component.literal("Open this link?"));
        this.parent = parent;
        this.url = url;
    }

    public static void confirmLinkNow(Screen parent, String url) {
        Minecraft.getInstance().setScreen(new ConfirmLinkScreen(parent, url));
    }

    /**
     * This render draws only the title and the URL, with no buttons or background, unlike the
     * game's prompt, which also shows Yes, Copy and No buttons.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawCenteredString(font, title, width / 2, 70, 0xFFFFFF);
        graphics.drawCenteredString(font, Component.literal(url), width / 2, 90, 0xFFFFFF);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ENTER) {
            Util.getPlatform().openUri(url);
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}

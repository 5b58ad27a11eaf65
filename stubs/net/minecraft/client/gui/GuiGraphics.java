// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.GuiGraphics. Not a renderer: fills draw nothing,
// and each text or item drawn is recorded, in order, with its on-screen position after the pose and
// scissor, as the lines a frame shows.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class GuiGraphics {
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private int[] scissor;
    public final List<String> drawn = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
    }

    /**
     * Replaces any scissor in effect; Minecraft's GuiGraphics pushes onto a stack that intersects
     * nested areas, and disableScissor pops one.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissor = new int[] {x1, y1, x2, y2};
    }

    public void disableScissor() {
        scissor = null;
    }

    private void record(String what, float x, float y) {
        if (what.isEmpty()) return;
        Vector3f at = pose.last().transformPosition(new Vector3f(x, y, 0));
        if (scissor != null && (at.y < scissor[1] || at.y >= scissor[3] || at.x < scissor[0] || at.x >= scissor[2])) return;
        drawn.add(what + " @" + Math.round(at.x) + "," + Math.round(at.y));
    }

    /**
     * Returns nothing here; Minecraft's drawString returns the x where the text ends.
     */
    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        record(text, x, y);
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        record(text.getString(), x, y);
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        record(text.text(), x, y);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        record(text.getString(), x - font.width(text) / 2f, y);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        record(text.text(), x - font.width(text.text()) / 2f, y);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        record("[" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + "]", x, y);
    }
}

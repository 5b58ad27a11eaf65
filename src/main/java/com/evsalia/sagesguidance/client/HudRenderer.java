/*
 * Draws a quest tracker panel on the HUD from the client's current track view. render first
 * measures the panel's height in a pre-pass that records each step's top offset, then places the
 * panel by a configured corner and draws the header, vine, steps and completion flash inside one
 * pose scaled by HUD_SCALE. Timestamps and flashes in ClientState drive eased slide-ins and fades,
 * and render clears stale flashes itself. The helpers below draw text at 0.75 scale, clip text,
 * draw progress bars and resolve item ids to icons.
 */
package com.evsalia.sagesguidance.client;

import com.evsalia.sagesguidance.Config;
import com.evsalia.sagesguidance.net.Payloads;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Draws the quest tracker panel; the only sub-pixel values are the eased entry slides. */
public final class HudRenderer {
    static final int W = 172;
    static final int PAD = 7;
    static final int CORNER = 5;

    static final int LINE_X = PAD + 4;           // vine x, relative to panel
    /**
     * Text starts 20 px from the panel's left edge, 9 px past the vine.
     */
    static final int TEXT_X = LINE_X + 9;
    /**
     * Widths measured at full font size are multiplied by this when drawn small, and wrap widths
     * are divided by it.
     */
    static final float SMALL = 0.75f;

    private HudRenderer() {}

    /**
     * Draws nothing if there is no player, the GUI is hidden, a screen is open, the debug screen
     * is shown, the player is spectating, the HUD is off, or no track view exists.
     */
    public static void render(GuiGraphics g, DeltaTracker tracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui || mc.screen != null) return;
        if (mc.getDebugOverlay().showDebugScreen() || mc.player.isSpectator()) return;
        if (!Config.HUD_VISIBLE.get()) return;

        Payloads.TrackView view = ClientState.current();
        if (view == null) return;

        Font font = mc.font;
        long now = Util.getMillis();
        float scale = Config.HUD_SCALE.get().floatValue();

        int showSteps = Math.min(Config.STEPS_SHOWN.get(), view.steps().size());
        List<Payloads.StepView> steps = view.steps().subList(0, showSteps);
        int iconW = Config.SHOW_ICONS.get() ? 12 : 0;
        // With icons on, the text width is 172 - 20 - 7 - 12 = 133.
        int textW = W - TEXT_X - PAD - iconW;

        // Height pre-pass.
        int h = PAD + 16;
        // Each step's increments here must match the lines the drawing loop emits: title 10,
        // detail 8, progress 8 (first step only), note 8, gap 4.
        int[] ys = new int[showSteps];
        for (int i = 0; i < showSteps; i++) {
            Payloads.StepView s = steps.get(i);
            ys[i] = h;
            h += 10;
            if (s.detail() != null) h += 8;
            if (i == 0 && s.progress() >= 0f) h += 8;
            if (s.note() != null) h += 8;
            h += 4;
        }
        if (showSteps == 0) h += 12;
        ClientState.Flash flash = null;
        long flashAge = -1;
        // Only the newest flash is shown. Once it is older than 2200 ms the whole list is cleared.
        if (!ClientState.flashes.isEmpty()) {
            flash = ClientState.flashes.get(ClientState.flashes.size() - 1);
            flashAge = now - flash.at();
            if (flashAge > 2200) { ClientState.flashes.clear(); flash = null; flashAge = -1; }
        }
        if (flash != null) h += 11;
        h += 3;

        // Drawing happens inside a pose scaled by scale, so the screen size is converted into
        // scaled units. For example, 480 / 1.5 gives 320.
        int screenW = (int) (g.guiWidth() / scale);
        int screenH = (int) (g.guiHeight() / scale);
        String corner = Config.HUD_CORNER.get();
        // A corner ending in "right" is offset by HUD_X from the right edge. "middle" centres
        // vertically plus HUD_Y, "bottom" measures up from the bottom, and any other value
        // measures from the top.
        int x = corner.endsWith("right") ? screenW - Config.HUD_X.get() - W : Config.HUD_X.get();
        int top = corner.startsWith("middle") ? (screenH - h) / 2 + Config.HUD_Y.get()
                : corner.startsWith("bottom") ? screenH - Config.HUD_Y.get() - h : Config.HUD_Y.get();

        // tSlide is (1 - tt) * 14, so the header starts 14 px right at tt 0 and rests at 0 at tt
        // 1. sSlide does the same vertically, up to 12 px over 420 ms after the steps change.
        float tt = Draw.easeOut((now - ClientState.trackChangedAt) / 260f);
        float tSlide = (1f - tt) * 14f;
        float sSlide = (1f - Draw.easeOut((now - ClientState.stepsChangedAt) / 420f)) * 12f;

        PoseStack pose = g.pose();
        pose.pushPose();
        pose.scale(scale, scale, 1f);

        // The panel and starfield are drawn before any slide translation, so only the content
        // moves.
        Draw.clippedPanel(g, x, top, W, h, CORNER, 1f);
        if (Config.SHOW_STARFIELD.get()) {
            Draw.starfield(g, x + 3, top + 3, W - 6, h - 6, 16, now, 1f);
        }

        // --- Header ---
        pose.pushPose();
        pose.translate(tSlide, 0, 0);
        Component name = view.name();
        g.drawString(font, Component.literal("✦ ").append(name),
                x + PAD, top + PAD, Draw.argb((int) (255 * tt), Draw.CYAN), false);
        // Appears as "done/total  [key]" when total is positive, otherwise just the bracketed key.
        // It is right-aligned using its width scaled by SMALL.
        String counter = "[" + ClientSetup.CYCLE.getTranslatedKeyMessage().getString() + "]";
        if (view.total() > 0) {
            counter = view.done() + "/" + view.total() + "  " + counter;
        }
        small(g, font, counter, x + W - PAD - (int) (font.width(counter) * SMALL), top + PAD + 2,
                Draw.argb((int) (200 * tt), Draw.MUTED));
        pose.popPose();
        int ruleY = top + PAD + 12;
        float grow = Draw.easeOut((now - ClientState.trackChangedAt) / 380f);
        // The rule grows to the full 158 px over 380 ms.
        int ruleW = (int) ((W - PAD * 2) * grow);
        g.fill(x + PAD, ruleY, x + PAD + ruleW, ruleY + 1, Draw.argb(0x70, Draw.CYAN));

        // The flash line fills its reserved space at the panel's foot, also when the completing
        // sync left no steps.
        if (flash != null) {
            float ft = flashAge / 2200f;
            // Fully opaque for the first 75% (1650 ms), then linear to 0 at 2200 ms. At 1925 ms,
            // ft is 0.875 and fa is 0.5.
            float fa = ft < 0.75f ? 1f : 1f - (ft - 0.75f) / 0.25f;
            smallText(g, font, Component.literal("✔ Step complete: ").append(flash.title()),
                    x + PAD, top + h - PAD - 8, 210, Draw.argb((int) (255 * fa), Draw.GREEN));
        }

        if (showSteps == 0) {
            small(g, font, "Nothing left on this track. Well done!", x + PAD, top + PAD + 18,
                    Draw.argb(0xDC, Draw.SILVER));
            // Pops the outer scale pose before the early return so pushes and pops stay balanced.
            pose.popPose();
            return;
        }

        // --- Vine ---
        float lx = x + LINE_X + 0.5f;
        // Node centres sit 4 px below each step's top and carry sSlide, matching the stars drawn
        // in the step loop.
        float firstY = top + ys[0] + 4 + sSlide;
        float lastY = top + ys[showSteps - 1] + 4 + sSlide;
        Draw.line(g, lx, ruleY + 2, lx, firstY, 1f, Draw.argb(0x60, Draw.CYAN));
        if (showSteps > 1) {
            Draw.line(g, lx, firstY, lx, lastY, 1f, Draw.argb(0x35, Draw.CYAN));
        }
        // Traveling spark from the heading node to the current step.
        float cycle = (now % 2600) / 2600f;
        if (cycle < 0.70f) {
            float t = Draw.easeOut(cycle / 0.70f);
            float sy = Mth.lerp(t, ruleY + 2, firstY);
            int life = (int) (0xDC * (cycle < 0.55f ? 1f : 1f - (cycle - 0.55f) / 0.15f));
            g.fill((int) lx - 1, (int) sy - 1, (int) lx + 1, (int) sy + 1, Draw.argb(life, Draw.CYAN_SOFT));
        }

        // --- Steps ---
        pose.pushPose();
        // The star's x subtracts tSlide, so nodes stay on the vine horizontally while still
        // following sSlide.
        pose.translate(tSlide, sSlide, 0);
        for (int i = 0; i < showSteps; i++) {
            Payloads.StepView s = steps.get(i);
            int sy = top + ys[i];
            boolean current = i == 0;
            float a = current ? 1f : 0.62f;
            float alphaF = a * tt;

            // The current node's radius pulses between about 2.5 and 3.9.
            Draw.star(g, x + LINE_X + 0.5f - tSlide, sy + 4, current ? 3.2f + 0.7f * Mth.sin(now / 350f) : 2.2f,
                    current ? Draw.CYAN_SOFT : Draw.MUTED, alphaF);

            int tx = x + TEXT_X;
            int titleColor = Draw.argb((int) (255 * alphaF), current ? Draw.SILVER : Draw.MUTED);
            g.drawString(font, clip(font, s.title(), textW), tx, sy, titleColor, false);

            if (Config.SHOW_ICONS.get() && !s.icon().isEmpty()) {
                ItemStack stack = iconOf(s.icon());
                if (!stack.isEmpty()) {
                    pose.pushPose();
                    // A 16 px item scaled by 0.625 is 10 px wide, fitting the 12 px reserved by
                    // iconW.
                    pose.translate(x + W - PAD - 10, sy - 1, 0);
                    pose.scale(0.625f, 0.625f, 1f);
                    g.renderItem(stack, 0, 0);
                    pose.popPose();
                }
            }
            int ly = sy + 10;
            if (s.detail() != null) {
                // clip measures in unscaled units before the 0.75 scale, so 133 becomes 177.
                smallText(g, font, s.detail(), tx, ly, (int) (textW / SMALL),
                        Draw.argb((int) (200 * alphaF), Draw.MUTED));
                ly += 8;
            }
            // A negative progress means the step has no bar.
            if (current && s.progress() >= 0f) {
                progressBar(g, font, tx, ly + 1, textW, s.progress(), s.progressText(), now, alphaF);
                ly += 8;
            }
            if (s.note() != null) {
                smallText(g, font, s.note(), tx, ly, (int) (textW / SMALL), Draw.fade(s.noteColor(), alphaF));
            }
        }
        // The burst below is drawn outside the slide pose.
        pose.popPose();

        // For the first 700 ms of a flash a star bursts from radius 3 to 12 while fading out.
        if (flash != null && flashAge < 700) {
            // The burst is centred on the first node at firstY, which already includes sSlide.
            float z = Draw.easeOut(flashAge / 700f);
            Draw.star(g, lx, firstY, 3f + z * 9f, Draw.GREEN, 1f - z);
        }

        // Balances the scale pose pushed before drawing.
        pose.popPose();
    }

    static void progressBar(GuiGraphics g, Font font, int x, int y, int width, float progress,
                            String label, long now, float alpha) {
        // The bar keeps at least 20 px, so a long label can extend past width.
        int textP = label.isEmpty() ? 0 : (int) (font.width(label) * SMALL) + 4;
        int bar = Math.max(20, width - textP);
        g.fill(x, y, x + bar, y + 3, Draw.argb((int) (80 * alpha), 0x303E3A));
        // For example, a bar of 100 with progress 0.37 fills 37 px.
        int fillW = (int) (bar * Mth.clamp(progress, 0f, 1f));
        if (fillW > 0) {
            g.fillGradient(x, y, x + fillW, y + 3, Draw.argb((int) (240 * alpha), Draw.CYAN_SOFT),
                    Draw.argb((int) (240 * alpha), Draw.CYAN));
            // The 6 px shimmer sweeps from x - 6 to x + fillW + 6 every 1800 ms. s0 and s1 clip it
            // to the filled part.
            int shimmerX = x + (int) ((now % 1800) / 1800f * (fillW + 12)) - 6;
            int s0 = Math.max(x, shimmerX), s1 = Math.min(x + fillW, shimmerX + 6);
            if (s1 > s0) g.fill(s0, y, s1, y + 3, Draw.argb((int) (112 * alpha), 0xFFFFFF));
        }
        g.fill(x, y + 3, x + bar, y + 4, Draw.argb((int) (48 * alpha), Draw.CYAN));
        if (!label.isEmpty()) {
            small(g, font, label, x + bar + 4, y - 1, Draw.argb((int) (220 * alpha), Draw.CYAN_SOFT));
        }
    }

    /**
     * Translating before scaling keeps x and y in unscaled units while the glyphs shrink.
     */
    static void small(GuiGraphics g, Font font, String s, int x, int y, int color) {
        PoseStack pose = g.pose();
        pose.pushPose();
        pose.translate(x, y, 0);
        pose.scale(SMALL, SMALL, 1f);
        g.drawString(font, s, 0, 0, color, false);
        pose.popPose();
    }

    /**
     * wrapAt is in unscaled font units, checked before the 0.75 scale applies.
     */
    static void smallText(GuiGraphics g, Font font, Component text, int x, int y, int wrapAt, int color) {
        PoseStack pose = g.pose();
        pose.pushPose();
        pose.translate(x, y, 0);
        pose.scale(SMALL, SMALL, 1f);
        g.drawString(font, clip(font, text, wrapAt), 0, 0, color, false);
        pose.popPose();
    }

    /** Clip over-long text with an ellipsis instead of wrapping. */
    static FormattedCharSequence clip(Font font, Component text, int maxWidth) {
        // Fitting text keeps its full styling. Otherwise a plain substring is cut to leave room
        // for the ellipsis, and only text's root style is reapplied.
        if (font.width(text) <= maxWidth) return text.getVisualOrderText();
        String clipped = font.plainSubstrByWidth(text.getString(), maxWidth - font.width("…")) + "…";
        return Component.literal(clipped).withStyle(text.getStyle()).getVisualOrderText();
    }

    static ItemStack iconOf(String id) {
        try {
            // A malformed id throws and yields EMPTY. An id that resolves to air also yields
            // EMPTY, so the caller draws no icon.
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
            return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
        } catch (Exception e) {
            return ItemStack.EMPTY;
        }
    }
}

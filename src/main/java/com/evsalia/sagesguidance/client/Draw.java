/*
 * Stateless drawing helpers for the guidance UI: color constants and alpha math, a cut-corner
 * panel with a double outline, rotated thick lines, glowing stars and a hash-driven drifting
 * starfield. Every shape is built from GuiGraphics fills, using the pose stack to translate,
 * rotate or scale unit fills where needed. Each pushPose is paired with a popPose, so the caller's
 * transform is unchanged afterwards.
 */
package com.evsalia.sagesguidance.client;

import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

public final class Draw {
    public static final int PANEL_TOP = 0x0B1426;
    public static final int PANEL_BOTTOM = 0x101E3A;
    public static final int CYAN = 0x5CC8FF;
    public static final int CYAN_SOFT = 0x9FE0FF;
    public static final int SILVER = 0xE6ECF5;
    public static final int MUTED = 0x8C9BB4;
    public static final int GREEN = 0x7CF2A8;

    private Draw() {
    }

    public static int argb(int alpha, int rgb) {
        // Clamps alpha and masks off any alpha bits already in rgb. For example, argb(300,
        // 0x5CC8FF) gives 0xFF5CC8FF.
        return (Mth.clamp(alpha, 0, 255) << 24) | (rgb & 0xFFFFFF);
    }

    public static int fade(int argb, float k) {
        // Scales the existing alpha by k, with k clamped to 0..1. For example, alpha 216 with k =
        // 0.5 becomes 108, while the RGB bits are kept.
        return ((int) (((argb >>> 24) & 0xFF) * Mth.clamp(k, 0f, 1f)) << 24) | (argb & 0xFFFFFF);
    }

    /** ease-out cubic. */
    public static float easeOut(float t) {
        t = Mth.clamp(t, 0f, 1f);
        // For example, t = 0.5 gives 1 - 0.125 = 0.875, so motion is fast early and slows near the
        // end.
        return 1f - (1f - t) * (1f - t) * (1f - t);
    }

    /** semi-transparent panel with cut corners and a cyan edge (alpha 0..1). */
    public static void clippedPanel(GuiGraphics g, int x, int y, int w, int h, int cut, float alpha) {
        // A full alpha of 1 gives panel opacity 216 out of 255, so the panel stays
        // semi-transparent.
        int a = (int) (216 * alpha);
        int top = argb(a, PANEL_TOP);
        int bottom = argb(a, PANEL_BOTTOM);
        // The gradient fills only the middle band. The loop then adds cut rows at the top and at
        // the bottom, each inset by cut - i. With cut 3, the top rows are inset 3, 2 and 1 from
        // the edge.
        g.fillGradient(x, y + cut, x + w, y + h - cut, top, bottom);
        for (int i = 0; i < cut; i++) {
            int inset = cut - i;
            g.fill(x + inset, y + i, x + w - inset, y + i + 1, top);
            g.fill(x + inset, y + h - 1 - i, x + w - inset, y + h - i, bottom);
        }
        int edge = argb((int) (144 * alpha), CYAN);
        int edgeFaint = argb((int) (48 * alpha), CYAN);
        outline(g, x, y, w, h, cut, edge);
        // The inner outline is inset 2 px with one less cut, never below 1, so it follows the
        // outer shape inside it.
        outline(g, x + 2, y + 2, w - 4, h - 4, Math.max(1, cut - 1), edgeFaint);
    }

    /**
     * One hairline outline tracing the clipped shape: the four edges plus a
     * one-pixel step per row across each cut corner.
     */
    static void outline(GuiGraphics g, int x, int y, int w, int h, int cut, int edge) {
        g.fill(x + cut, y, x + w - cut, y + 1, edge);
        g.fill(x + cut, y + h - 1, x + w - cut, y + h, edge);
        g.fill(x, y + cut, x + 1, y + h - cut, edge);
        g.fill(x + w - 1, y + cut, x + w, y + h - cut, edge);
        for (int i = 0; i < cut; i++) {
            // Each corner is drawn as a one-pixel diagonal step per row. For the top-left corner,
            // row y+1+i gets a pixel at column x+cut-1-i.
            g.fill(x + cut - 1 - i, y + 1 + i, x + cut - i, y + 2 + i, edge);
            g.fill(x + w - cut + i, y + 1 + i, x + w - cut + 1 + i, y + 2 + i, edge);
            g.fill(x + cut - 1 - i, y + h - 2 - i, x + cut - i, y + h - 1 - i, edge);
            g.fill(x + w - cut + i, y + h - 2 - i, x + w - cut + 1 + i, y + h - 1 - i, edge);
        }
    }

    /** A thick line segment between two points, built from a rotated and scaled 100x1 fill. */
    public static void line(GuiGraphics g, float x1, float y1, float x2, float y2, float thick, int color) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float len = Mth.sqrt(dx * dx + dy * dy);
        // Lines shorter than half a pixel are skipped, which also avoids a zero scale and an
        // undefined angle.
        if (len < 0.5f) {
            return;
        }
        var pose = g.pose();
        pose.pushPose();
        pose.translate(x1, y1, 0);
        pose.mulPose(Axis.ZP.rotation((float) Math.atan2(dy, dx)));
        // The 100-unit-wide fill scaled by len/100 is exactly len long. Its one-unit height scales
        // to thick on one side of the line, so the band is not centered on it.
        pose.scale(len / 100f, thick, 1f);
        g.fill(0, 0, 100, 1, color);
        pose.popPose();
    }

    /** A star: soft glow square, horizontal and vertical flare rays, and a bright core pinprick. */
    public static void star(GuiGraphics g, float cx, float cy, float size, int rgb, float alpha) {
        var pose = g.pose();
        pose.pushPose();
        pose.translate(cx, cy, 0);
        int glow = argb((int) (40 * alpha), rgb);
        int core = argb((int) (255 * alpha), rgb);
        int ray = argb((int) (176 * alpha), rgb);
        pose.pushPose();
        // Two overlapping glow squares, 6 and 4 units scaled by size/2, span 3·size and 2·size;
        // the overlap makes the center glow brighter.
        pose.scale(size / 2f, size / 2f, 1f);
        g.fill(-3, -3, 3, 3, glow);
        g.fill(-2, -2, 2, 2, glow);
        pose.popPose();
        pose.pushPose();
        pose.scale(size / 4f, 0.5f, 1f);
        // The ray is 8 units scaled by size/4, so it spans 2·size, and 1 px tall.
        g.fill(-4, -1, 4, 1, ray);
        pose.popPose();
        pose.pushPose();
        // This is the vertical ray, mirroring the horizontal one with axes swapped.
        pose.scale(0.5f, size / 4f, 1f);
        g.fill(-1, -4, 1, 4, ray);
        pose.popPose();
        // The 4-unit core scaled by 0.5 is a 2 px square at the star's center.
        pose.scale(0.5f, 0.5f, 1f);
        g.fill(-2, -2, 2, 2, core);
        pose.popPose();
    }

    /** Integer hash to [0,1]. */
    public static float hash(int seed, int index) {
        // The hash is deterministic, so the same (seed, index) always yields the same value and
        // stars keep their positions across frames. The low 16 bits divided by 65535 give a value
        // in 0..1 inclusive.
        int h = seed * 374761393 + index * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        h = h ^ (h >>> 16);
        return (h & 0xFFFF) / 65535f;
    }

    /** Drifting background starfield; positions hash-scattered, never an image. */
    public static void starfield(GuiGraphics g, int x, int y, int w, int h, int count, long millis, float alpha) {
        for (int i = 0; i < count; i++) {
            float sx = hash(i, 1) * w;
            float sy = hash(i, 2) * h;
            // Drift is in pixels: elapsed seconds times a per-star speed between 0.6 and 2.0 px
            // per second.
            float drift = millis / 1000f * (0.6f + hash(i, 3) * 1.4f);
            // Java's % keeps the sign of the dividend, so a negative result is shifted back into
            // 0..w.
            sx = (sx - drift) % w;
            if (sx < 0) {
                sx += w;
            }
            // Twinkle ranges from 0.35 to 1.0, and the per-star phase i*2.1 keeps the stars from
            // pulsing together.
            float twinkle = 0.35f + 0.65f * (0.5f + 0.5f * Mth.sin(millis / 600f * (0.6f + hash(i, 4)) + i * 2.1f));
            int a = (int) (112 * twinkle * alpha);
            // About 30% of stars take the soft cyan; the rest are silver.
            int rgb = hash(i, 5) > 0.7f ? CYAN_SOFT : SILVER;
            g.fill(x + (int) sx, y + (int) sy, x + (int) sx + 1, y + (int) sy + 1, argb(a, rgb));
        }
    }
}

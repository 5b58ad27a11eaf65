/*
 * Shows a prompt that lists the paths from an OpenPaths message as animated cards. A left click on
 * a card selects it, and a button then confirms the choice. After a short burst effect, the chosen
 * path id is sent back to the server and the screen closes. init computes a layout that render and
 * mouseClicked both read. All animation comes from the milliseconds elapsed since openedAt and
 * confirmedAt. The send-and-close step runs inside render, on the first frame after the
 * confirmation animation ends.
 */
package com.evsalia.sagesguidance.client;

import com.evsalia.sagesguidance.net.Payloads;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

/** Modal sky-map for picking a calling: constellation-themed cards tinted by each path's colour. */
public final class PathChooserScreen extends Screen {

    private final List<Payloads.PathView> paths;
    private final Component subtitle;
    /**
     * Start time for every fade-in and slide-in offset in render.
     */
    private final long openedAt = Util.getMillis();

    /**
     * Index into paths of the picked card, or -1 while nothing is picked.
     */
    private int selected = -1;
    /**
     * Stays -1 until the confirm button is clicked. Once set, hover highlighting and all further
     * clicks are ignored.
     */
    private long confirmedAt = -1;
    // layout
    private int cardW, cardH, cardsX, cardsY, gap;
    private int btnX, btnY, btnW, btnH;

    public PathChooserScreen(Payloads.OpenPaths msg) {
        super(msg.title() == null ? Component.literal("Choose Your Path") : msg.title());
        this.paths = msg.paths();
        this.subtitle = msg.subtitle() == null ? Component.empty() : msg.subtitle();
    }

    @Override public boolean shouldCloseOnEsc() { return false; } // the choice cannot be dismissed
    @Override public boolean isPauseScreen() { return false; }

    @Override
    protected void init() {
        // n is at least 1, so an empty paths list never divides by zero. For example, width 480
        // with 3 paths gives (480-40-16)/3 = 141, which is clamped to 130. totalW is then 406, so
        // cardsX is 37.
        int n = Math.max(1, paths.size());
        gap = 8;
        cardW = Mth.clamp((width - 40 - gap * (n - 1)) / n, 80, 130);
        cardH = Mth.clamp(height - 110, 120, 190);
        int totalW = cardW * n + gap * (n - 1);
        cardsX = (width - totalW) / 2;
        cardsY = 58;
        btnW = 170;
        btnH = 18;
        btnX = (width - btnW) / 2;
        // Places the button 12 pixels below the cards, but never closer than 10 pixels to the
        // bottom edge.
        btnY = Math.min(height - btnH - 10, cardsY + cardH + 12);
    }

    @Override public void renderBackground(GuiGraphics g, int mx, int my, float pt) { /* drawn manually */ }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        long now = Util.getMillis();
        // o is eased from the time elapsed over 500 ms. It scales the alpha of the backdrop and
        // the title.
        float o = Draw.easeOut((now - openedAt) / 500f);

        // deep backdrop + starfield
        g.fillGradient(0, 0, width, height, Draw.argb((int) (232 * o), 0x050A16), Draw.argb((int) (240 * o), 0x0B1630));
        Draw.starfield(g, 0, 0, width, height, 90, now, o);

        // title
        PoseStack ps = g.pose();
        ps.pushPose();
        // The title starts 8 pixels higher and settles into place as o rises.
        ps.translate(width / 2f, 16 + (1 - o) * -8, 0);
        ps.scale(1.6f, 1.6f, 1f);
        g.drawCenteredString(font, title, 0, 0, Draw.argb((int) (255 * o), Draw.CYAN_SOFT));
        ps.popPose();

        // sub-line under a soft rule
        float lineO = Draw.easeOut((now - openedAt - 150) / 500f);
        int lw = (int) (Math.min(260, width - 40) * lineO);
        g.fill(width / 2 - lw / 2, 34, width / 2 + lw / 2, 35, Draw.argb(128, Draw.CYAN));
        List<FormattedCharSequence> sub = font.split(subtitle, Math.min(360, width - 40));
        // Only the first two wrapped lines of the subtitle are drawn.
        for (int i = 0; i < sub.size() && i < 2; i++) {
            g.drawCenteredString(font, sub.get(i), width / 2, 39 + i * 9,
                    Draw.argb((int) (200 * o), Draw.MUTED));
        }

        // cards
        for (int i = 0; i < paths.size(); i++) {
            int cx = cardsX + i * (cardW + gap);
            // Each card starts 120 ms plus 110 ms per index after opening, so the cards appear one
            // after another. Each rises 24 pixels into place.
            float ci = Draw.easeOut((now - openedAt - 120 - i * 110) / 450f);
            int cy = cardsY + (int) ((1 - ci) * 24);
            // Hover uses the animated cy, while mouseClicked tests against the fixed cardsY.
            boolean hov = confirmedAt < 0 && mx >= cx && mx < cx + cardW && my >= cy && my < cy + cardH;
            drawCard(g, paths.get(i), i, cx, cy, ci, hov, i == selected, now);
        }
        // highlight ring handled in drawCard

        // confirm button
        if (selected >= 0) {
            Payloads.PathView sel = paths.get(selected);
            boolean bh = mx >= btnX && mx < btnX + btnW && my >= btnY && my < btnY + btnH;
            // Masks off the alpha byte and keeps only the RGB accent.
            int acc = sel.color() & 0xFFFFFF;
            Draw.clippedPanel(g, btnX, btnY, btnW, btnH, 3, 1f);
            if (bh) g.fill(btnX + 2, btnY + 2, btnX + btnW - 2, btnY + btnH - 2, Draw.argb(64, acc));
            MutableComponent txt = Component.literal("Walk the ").append(sel.name()).append(" path");
            g.drawCenteredString(font, txt, btnX + btnW / 2, btnY + 5,
                    Draw.argb(255, bh ? 0xFFFFFF : acc));
        }

        // confirmation burst + white flash, then send the pick to the server and close
        if (confirmedAt >= 0) {
            // p reaches 1 after 650 ms.
            float p = (now - confirmedAt) / 650f;
            int scx = cardsX + selected * (cardW + gap) + cardW / 2;
            Draw.star(g, scx, cardsY + 30, 4f + Draw.easeOut(p) * 40f, paths.get(selected).color() & 0xFFFFFF, 1f - p);
            // The flash alpha is 0 at p=0 and p=1 and peaks at 90 when p=0.5. For example, p=0.25
            // gives 1-0.5 = 0.5, so the alpha is 45.
            g.fill(0, 0, width, height, Draw.argb((int) (90 * Math.max(0, 1 - Math.abs(p - 0.5f) * 2)), 0xFFFFFF));
            // The pick is sent only once, because onClose runs in the same frame.
            if (p >= 1f) {
                PacketDistributor.sendToServer(new Payloads.PickPath(paths.get(selected).id()));
                onClose();
            }
        }
    }

    // ---- a single constellation card -------------------------------------
    private void drawCard(GuiGraphics g, Payloads.PathView pv, int idx, int x, int y,
                          float o, boolean hov, boolean sel, long now) {
        // Skips cards whose staggered fade has barely started.
        if (o <= 0.01f) return;
        int c = pv.color() & 0xFFFFFF;
        Draw.clippedPanel(g, x, y, cardW, cardH, 6, o);
        // accent glow + border tint on hover/selection
        if (hov || sel) {
            // The glow alpha pulses between 60% and 100% of its base, which is 112 for the
            // selected card and 69 for a hovered one, all scaled by o.
            int gc = Draw.argb((int) ((sel ? 112 : 69) * (0.6f + 0.4f * Mth.sin(now / 260f)) * o), c);
            Draw.outline(g, x - 1, y - 1, cardW + 2, cardH + 2, 7, gc);
            Draw.outline(g, x, y, cardW, cardH, 6, Draw.argb((int) (192 * o), c));
        }

        // mini constellation glyph: a little ring of stars linked by hairlines
        int gcx = x + cardW / 2, gcy = y + 26, nodes = 3 + idx, r = 11;
        // Cards that are neither hovered nor selected draw their glyph at 55% brightness.
        float dim = (hov || sel) ? 1f : 0.55f;
        float px = 0, py = 0;
        for (int k = 0; k < nodes; k++) {
            // The node count grows with the card index: card 0 has 3 stars and card 2 has 5. Their
            // angles are spaced evenly from the top and shifted by Draw.hash.
            float ang = (float) (k * (Math.PI * 2 / nodes) - Math.PI / 2 + Draw.hash(idx, k) * 0.5f);
            float rr = r + Draw.hash(k, idx + 7) * 7f;
            // Vertical spread is squashed to 0.7 so the glyph reads as a flattened ring.
            float sx = gcx + Mth.cos(ang) * rr, sy = gcy + Mth.sin(ang) * rr * 0.7f;
            // Each star is linked only to the previous one, so the chain stays open between the
            // last and the first star.
            if (k > 0) Draw.line(g, px, py, sx, sy, 1f, Draw.argb((int) (96 * dim * o), c));
            Draw.star(g, sx, sy, 1.6f + 0.6f * Mth.sin(now / 400f + k * 1.7f + idx), c, dim * o);
            px = sx;
            py = sy;
        }

        // name, scaled up
        PoseStack ps = g.pose();
        ps.pushPose();
        ps.translate(x + cardW / 2f, y + 48, 0);
        ps.scale(1.35f, 1.35f, 1);
        g.drawCenteredString(font, pv.name(), 0, 0, Draw.argb((int) (255 * o), c));
        ps.popPose();

        // tagline + divider + bullets, wrapped to the card
        int fy = y + 62;
        if (pv.tagline() != null) {
            for (FormattedCharSequence l : font.split(pv.tagline(), cardW - 12)) {
                g.drawCenteredString(font, l, x + cardW / 2, fy, Draw.argb((int) (230 * o), Draw.SILVER));
                fy += 9;
            }
        }
        g.fill(x + 10, fy + 1, x + cardW - 10, fy + 2, Draw.argb((int) (64 * o), c));
        fy += 6;

        float bs = 0.75f;
        // The wrap width is in unscaled font units, so text drawn at 0.75 scale fills cardW-14.
        // For example, cardW 130 gives 116/0.75 = 154.
        int bwrap = (int) ((cardW - 14) / bs);
        for (Component line : pv.lines()) {
            for (FormattedCharSequence l : font.split(line, bwrap)) {
                // The break leaves only the inner loop. Later lines also stop at once, because fy
                // only grows.
                if (fy > y + cardH - 9) break;
                ps.pushPose();
                ps.translate(x + 7, fy, 0);
                ps.scale(bs, bs, 1);
                g.drawString(font, l, 0, 0, Draw.argb((int) (220 * o), Draw.MUTED), false);
                ps.popPose();
                fy += 7;
            }
            fy += 2;
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int btn) {
        // Only the left button counts, and every click after confirmation is refused.
        if (confirmedAt >= 0 || btn != 0) return false;
        if (selected >= 0 && mx >= btnX && mx < btnX + btnW && my >= btnY && my < btnY + btnH) {
            confirmedAt = Util.getMillis();
            return true;
        }
        for (int i = 0; i < paths.size(); i++) {
            int cx = cardsX + i * (cardW + gap);
            // The hit test uses the resting cardsY, ignoring the slide-in offset.
            if (mx >= cx && mx < cx + cardW && my >= cardsY && my < cardsY + cardH) {
                selected = i;
                return true;
            }
        }
        return false;
    }

    /** Closes the prompt from outside, since Esc cannot. */
    public void forceClose() {
        // shouldCloseOnEsc returns false, so this is how other code dismisses the prompt without a
        // pick being sent.
        onClose();
    }
}

package com.evsalia.sagesguidance.client;

import com.evsalia.sagesguidance.Config;
import com.evsalia.sagesguidance.net.Payloads;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/** The open quest journal. A page floating over the dimmed world (the game keeps running behind it):
 *  track tabs on the left (progress, icons), the chain of steps of the selected track on the right, with a
 *  spark travelling to the active step. The tab you left sticks for the next open. The page is laid out in a
 *  fixed virtual space and scaled by {@code uiScale}. */
public final class JournalScreen extends Screen {
    static final float SMALL = 0.75f;

    /** The latest journal snapshot received from the server. */
    public static List<Payloads.JournalTrack> data = List.of();

    private static String lastTab = null;

    private final long openedAt = Util.getMillis();
    private long tabChangedAt;
    private String tab;
    private float scroll = 0f;
    private float scrollTarget = 0f;
    /** Snap-follow the first open step the first frame after switching tabs; scrolling is free afterwards. */
    private boolean scrolledToCurrent = false;
    private float uiScale = 1f;     // gui pixels per layout pixel, so the page is a usable size at any window
    private int vw, vh;
    private int tabsX, tabsY, tabsW, tabH;
    private int panelX, panelY, panelW, panelH;

    public JournalScreen() {
        super(Component.literal("Sage's Guidance"));
        tab = lastTab;
        // The "auto" selection names no track, so it is not used as a tab id.
        if (tab == null && ClientState.selected != null && !"auto".equals(ClientState.selected)) tab = ClientState.selected;
        tabChangedAt = openedAt;
    }

    @Override
    public boolean isPauseScreen() {
        return false; // the world keeps ticking behind the page
    }

    @Override
    protected void init() {
        // init also runs again on every resize, so the open message can repeat while the screen
        // stays open. removed sends the matching close.
        PacketDistributor.sendToServer(new Payloads.JournalState(true));
        // A positive configured menu scale is used as is; otherwise the page is fitted to the window.
        double configured = Config.MENU_SCALE.get();
        // The page is fitted to a 540 x 330 reference at 94% of the window. For example, a 960 x
        // 540 gui gives min(1.67, 1.54) = 1.54, then clamped to 0.6–3.
        uiScale = configured > 0 ? (float) configured : Mth.clamp(Math.min(this.width * 0.94f / 540.0f, this.height * 0.94f / 330.0f), 0.6f, 3.0f);
        // vw and vh are the window size in layout pixels. Every layout coordinate below is
        // relative to them.
        this.vw = (int) (this.width / uiScale);
        this.vh = (int) (this.height / uiScale);

        // The page is at most 520 wide and keeps a 12 px margin per side on narrow windows.
        int pageW = Math.min(vw - 24, 520);
        int left = (vw - pageW) / 2;
        // The page: a title band across the top, tabs on the left, the step chain filling the right.
        tabsW = 118;
        tabsX = left;
        tabsY = 46;
        tabH = 26;
        panelX = left + tabsW + 8;
        panelY = 40;
        panelW = pageW - tabsW - 8;
        // Leaves 16 px at the bottom for the key hint drawn at vh - 10.
        panelH = vh - panelY - 16;
    }

    @Override
    public void removed() {
        PacketDistributor.sendToServer(new Payloads.JournalState(false));
        // Kept in a static field so the next journal opens on this track. current() has already
        // replaced a vanished id with a present one.
        lastTab = tab;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The journal key also closes the screen, so it toggles.
        if (ClientSetup.MENU.matches(keyCode, scanCode)) { onClose(); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private Payloads.JournalTrack current() {
        if (data.isEmpty()) return null;
        for (Payloads.JournalTrack track : data) if (track.id().equals(tab)) return track;
        // This rewrites tab as a side effect, so later id comparisons and lastTab see a valid
        // track.
        tab = data.get(0).id(); // the earlier selection is no longer present - fall back to the first track
        return data.get(0);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The background is drawn in render.
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        long now = Util.getMillis();
        float open = Draw.easeOut((now - openedAt) / 450f);
        // A dark wash fading in over the world, with ambient motes.
        g.fillGradient(0, 0, this.width, this.height,
                Draw.argb((int) (224 * open), 0x050A16), Draw.argb((int) (240 * open), 0x0B1630));
        Draw.starfield(g, 0, 0, this.width, this.height, 110, now, open);
        // The mouse in the virtual space.
        int mx = (int) (mouseX / uiScale), my = (int) (mouseY / uiScale);
        // Mouse coordinates are converted to layout pixels to match the scaled pose. The finally
        // block pops the pose even if drawing throws.
        g.pose().pushPose();
        g.pose().scale(uiScale, uiScale, 1f);
        try {
            renderScaled(g, mx, my, now, open);
        } finally {
            g.pose().popPose();
        }
    }

    /** The page, in the fixed virtual space (the gui pose carries {@code uiScale}). */
    private void renderScaled(GuiGraphics g, int mouseX, int mouseY, long now, float open) {

        // Title, with a rule growing under it.
        PoseStack pose = g.pose();
        pose.pushPose();
        pose.translate(vw / 2f, 12f, 0f);
        pose.scale(1.5f, 1.5f, 1f);
        g.drawCenteredString(this.font, Component.literal("✦ Sage's Guidance ✦"), 0, 0, Draw.argb((int) (255 * open), Draw.CYAN_SOFT));
        pose.popPose();
        // The rule starts 120 ms after the title and grows to at most 300 px.
        int rule = (int) (Math.min(300, vw - 40) * Draw.easeOut((now - openedAt - 120) / 450f));
        g.fill(vw / 2 - rule / 2, 28, vw / 2 + rule / 2, 29, Draw.argb(128, Draw.CYAN));

        Payloads.JournalTrack track = current();
        if (track == null) {
            g.drawCenteredString(this.font, Component.literal("Reading the stars..."), vw / 2, vh / 2, Draw.argb(200, Draw.MUTED));
            return;
        }

        // Tabs: each slides in, outlined when hovered, with a pulsing border when selected.
        for (int i = 0; i < data.size(); i++) {
            Payloads.JournalTrack t = data.get(i);
            // Each tab enters 60 ms after the one above it.
            float enter = Draw.easeOut((now - openedAt - 80 - i * 60) / 380f);
            int slide = (int) ((1f - enter) * 20);
            int y = tabsY + i * (tabH + 4);
            boolean selected = t.id().equals(tab);
            // Hover tests the slid position being drawn. Clicks test the resting position.
            boolean hover = mouseX >= tabsX - slide && mouseX < tabsX - slide + tabsW && mouseY >= y && mouseY < y + tabH;
            int x = tabsX - slide;
            Draw.clippedPanel(g, x, y, tabsW, tabH, 4, enter * (selected ? 1f : 0.75f));
            if (selected || hover) {
                float glow = selected ? 0.75f + 0.25f * Mth.sin(now / 300f) : 0.5f;
                Draw.outline(g, x, y, tabsW, tabH, 4, Draw.argb((int) (176 * glow * enter), Draw.CYAN));
            }
            int done = (int) t.steps().stream().filter(Payloads.JournalStep::done).count();
            // Hidden steps count toward the total, so a track reads complete only when nothing is
            // hidden.
            int total = t.steps().size() + t.hidden();
            ItemStack icon = HudRenderer.iconOf(t.icon());
            int tx = x + 7;
            if (!icon.isEmpty()) {
                g.renderItem(icon, x + 5, y + 5);
                tx = x + 25;
            }
            g.drawString(this.font, t.name(), tx, y + 5, Draw.argb((int) (255 * enter), selected ? Draw.SILVER : Draw.MUTED), false);
            small(g, done + " / " + total, tx, y + 15, Draw.argb((int) (200 * enter), done == total ? Draw.GREEN : Draw.MUTED));
            // A mini progress bar at the tab's bottom edge.
            int barX = tx + 30;
            int barW = x + tabsW - 7 - barX;
            // Skips the bar when it would be too narrow or when there are no steps to divide by.
            if (barW > 10 && total > 0) {
                g.fill(barX, y + 17, barX + barW, y + 19, Draw.argb((int) (80 * enter), 0x203050));
                g.fill(barX, y + 17, barX + (int) (barW * ((float) done / total)), y + 19,
                        Draw.argb((int) (224 * enter), done == total ? Draw.GREEN : Draw.CYAN));
            }
        }

        // The right pane: the chain of steps, zigzagging down, the active node set apart.
        float crossfade = Draw.easeOut((now - tabChangedAt) / 320f);
        Draw.clippedPanel(g, panelX, panelY, panelW, panelH, 7, open);

        List<Payloads.JournalStep> steps = track.steps();
        int doneCount = (int) steps.stream().filter(Payloads.JournalStep::done).count();
        int active = -1;
        // The active step is the first not-done step. It is -1 when every shown step is done.
        for (int i = 0; i < steps.size(); i++) if (!steps.get(i).done()) { active = i; break; }
        int lastNode = steps.size() - 1;
        int hidden = track.hidden();

        // Page title + tally.
        float slide = (1f - crossfade) * 16f;
        pose.pushPose();
        pose.translate(slide, 0, 0);
        pose.pushPose();
        pose.translate(panelX + 12, panelY + 10, 0);
        pose.scale(1.35f, 1.35f, 1f);
        g.drawString(this.font, track.name(), 0, 0, Draw.argb((int) (255 * crossfade), Draw.CYAN_SOFT), false);
        pose.popPose();
        int totalSteps = steps.size() + track.hidden();
        // Reads "Track complete" only when no shown step is open and none are hidden.
        String tally = active < 0 && hidden == 0 ? "Track complete" : doneCount + " of " + totalSteps + " steps done";
        small(g, tally, panelX + panelW - 12 - (int) (this.font.width(tally) * SMALL), panelY + 13,
                Draw.argb((int) (220 * crossfade), active < 0 ? Draw.GREEN : Draw.MUTED));
        int barW = panelW - 24;
        g.fill(panelX + 12, panelY + 25, panelX + 12 + barW, panelY + 27, Draw.argb(80, 0x203050));
        // Guards the ratio against a track with no steps at all.
        g.fill(panelX + 12, panelY + 25, panelX + 12 + (int) (barW * (totalSteps == 0 ? 0f : (float) doneCount / totalSteps) * crossfade), panelY + 27,
                Draw.argb(224, active < 0 ? Draw.GREEN : Draw.CYAN));
        pose.popPose();

        // Lay out the chain first so scrolling knows its height, then draw it scissored to the inner rect.
        int listTop = panelY + 34;
        int listBottom = panelY + panelH - 8;
        int[] rowY = new int[lastNode + 1];
        int cursor = 6;
        for (int i = 0; i <= lastNode; i++) {
            rowY[i] = cursor;
            cursor += rowHeight(steps.get(i), i == active);
        }
        // Reserves 20 px for the hidden-steps footer, otherwise 4 px of bottom padding.
        int contentHeight = cursor + (hidden > 0 ? 20 : 4);
        int maxScroll = Math.max(0, contentHeight - (listBottom - listTop));
        // Runs only while active >= 0. On a finished track the flag stays false and scrolling is
        // free from the first frame.
        if (!scrolledToCurrent && active >= 0) {
            // Places the active row a third of the way down the view. For example, rowY 300 in a
            // 200-high view gives a target of 233, clamped to maxScroll.
            scrollTarget = Mth.clamp(rowY[active] - (listBottom - listTop) / 3f, 0, maxScroll);
            scroll = scrollTarget;   // snap on the first frame after the tab repaints
            scrolledToCurrent = true;
        }
        // Clamped here each frame because mouseScrolled adds to the target without bounds, and the
        // content height can shrink when new data arrives.
        scrollTarget = Mth.clamp(scrollTarget, 0, maxScroll);
        // Closes a quarter of the remaining gap each frame, so the glide speed depends on frame
        // rate. For example, a 24 px gap becomes 18, then 13.5.
        scroll = Mth.lerp(0.25f, scroll, scrollTarget); // eased - the mouse wheel glides

        int stepsLeft = panelX + 22;
        // The scissor rect is multiplied by uiScale to turn the inner panel's layout pixels into
        // gui pixels, so the clip matches the scaled page.
        g.enableScissor((int) ((panelX + 2) * uiScale), (int) (listTop * uiScale),
                (int) ((panelX + panelW - 2) * uiScale), (int) (listBottom * uiScale));
        pose.pushPose();
        pose.translate(slide, listTop - scroll, 0);

        float spineX = 0, spineY = 0; // centre of the previous node dot, for the connecting lines
        for (int i = 0; i <= lastNode; i++) {
            Payloads.JournalStep step = steps.get(i);
            // Even nodes sit in the left column and odd nodes 10 px to the right.
            int side = (i % 2 == 0) ? 0 : 10;  // nodes alternate between two columns
            float dotX = stepsLeft + side, dotY = rowY[i] + 4;
            float grow = Draw.easeOut((now - tabChangedAt - 40 - i * 35) / 300f);

            if (i > 0) { // the line from the previous dot, coloured by that node's state
                boolean previousDone = steps.get(i - 1).done();
                int branch = previousDone ? Draw.GREEN : Draw.CYAN;
                Draw.line(g, spineX, spineY, dotX, dotY, 1f, Draw.argb((int) ((previousDone ? 144 : 53) * grow), branch));
            }
            spineX = dotX;
            spineY = dotY;

            drawStep(g, step, i == active, dotX, dotY, rowY[i], stepsLeft, grow, now);
        }

        if (hidden > 0) {
            // The footer sits where the layout pass ended: one node-height below the last shown
            // node, or at the top when no step is shown yet.
            float dotY = cursor + 4;
            Draw.line(g, spineX, spineY, stepsLeft + 5, dotY + 3, 1f, Draw.argb(32, Draw.CYAN));
            small(g, "✦ " + hidden + " more step" + (hidden == 1 ? "" : "s") + " beyond the horizon",
                    stepsLeft + 14, (int) dotY, Draw.argb(160, Draw.MUTED));
        }

        // The trail: a brighter spark rides from the last finished node to the active one, on a 2.4s loop.
        if (active > 0) {
            // The cycle is 2400 ms. The spark travels for the first 70% (1680 ms), fades out over
            // 55%–70%, and is absent for the rest. At phase 0.625 its alpha factor is 0.5.
            float phase = (now % 2400) / 2400f;
            if (phase < 0.7f) {
                float travel = Draw.easeOut(phase / 0.7f);
                // These offsets must match the column rule and the +4 dot offset used for the
                // nodes.
                float fx = stepsLeft + ((active - 1) % 2 == 0 ? 0 : 10), fy = rowY[active - 1] + 4;
                float tx = stepsLeft + (active % 2 == 0 ? 0 : 10), ty = rowY[active] + 4;
                float sx = Mth.lerp(travel, fx, tx), sy = Mth.lerp(travel, fy, ty);
                float spark = phase < 0.55f ? 1f : 1f - (phase - 0.55f) / 0.15f;
                g.fill((int) sx - 1, (int) sy - 1, (int) sx + 1, (int) sy + 1,
                        Draw.argb((int) (230 * spark), Draw.CYAN_SOFT));
            }
        }
        pose.popPose();
        g.disableScissor();

        // The scrollbar (only when the chain overflows): a thumb sized to the view.
        if (maxScroll > 0) {
            int gutterH = (listBottom - listTop) - 8;
            // The thumb is sized to the visible share of the content, with a floor of 12. For
            // example, view 200, gutter 192, content 400 gives 96.
            int thumbH = Math.max(12, (int) ((float) (gutterH * (listBottom - listTop)) / contentHeight));
            // scroll / maxScroll runs from 0 to 1. This block only runs when maxScroll > 0, so the
            // division is defined.
            int thumbY = listTop + 4 + (int) ((gutterH - thumbH) * (scroll / maxScroll));
            g.fill(panelX + panelW - 6, thumbY, panelX + panelW - 4, thumbY + thumbH, Draw.argb(112, Draw.CYAN));
        }

        String hint = "Scroll to look around · " + ClientSetup.MENU.getTranslatedKeyMessage().getString() + " or Esc to close";
        small(g, hint, vw / 2 - (int) (this.font.width(hint) * SMALL / 2), vh - 10, Draw.argb(150, Draw.MUTED));
    }

    /** Pixel height of one chain node's lines + padding, mirroring {@link #drawStep}. */
    private int rowHeight(Payloads.JournalStep step, boolean active) {
        // These increments must stay in step with how drawStep advances ty. Otherwise rows overlap
        // or leave gaps, and the scroll range and snap target drift from what is drawn.
        Payloads.StepView view = step.view();
        int h = 12;
        if (view.detail() != null) h += 8;                 // one line of detail (small scale)
        if (active && view.progress() >= 0) h += 9;        // the progress bar
        if (!step.done() && view.note() != null) h += 8;   // the hint/note line
        return h + 6;                                      // breathing room
    }

    private void drawStep(GuiGraphics g, Payloads.JournalStep step, boolean active, float dotX, float dotY, int y, int stepsLeft, float ease, long now) {
        Payloads.StepView view = step.view();
        int lx = stepsLeft + 22;        // left margin of the node text
        int textW = (panelX + panelW - 16) - lx - 14;

        // The node dot: green when finished, a pulsing bright star on the active step, a dim star while still ahead.
        if (step.done()) Draw.star(g, dotX, dotY, 2.4f, Draw.GREEN, 0.9f * ease);
        else if (active) {
            Draw.star(g, dotX, dotY, 3.4f + 0.8f * Mth.sin(now / 340f), Draw.CYAN_SOFT, ease);
        } else Draw.star(g, dotX, dotY, 2f, Draw.MUTED, 0.55f * ease);

        int color = step.done() ? Draw.argb((int) (210 * ease), 0xA8E6C0)
                : active ? Draw.argb((int) (255 * ease), Draw.SILVER)
                : Draw.argb((int) (170 * ease), Draw.MUTED);
        Component title = step.done() ? Component.literal("✔ ").append(view.title()) : view.title();
        g.drawString(this.font, HudRenderer.clip(this.font, title, textW), lx, y, color, false);

        // The step's item, small at the right.
        ItemStack icon = HudRenderer.iconOf(view.icon());
        if (!icon.isEmpty()) {
            PoseStack icPose = g.pose();
            icPose.pushPose();
            icPose.translate(panelX + panelW - 26, y - 2, 0);
            icPose.scale(0.75f, 0.75f, 1f);
            g.renderItem(icon, 0, 0);
            icPose.popPose();
        }

        int ty = y + 11;
        // Text is drawn at SMALL scale, so the wrap width is divided by it to stay textW on
        // screen. For example, textW 300 wraps at 400 font pixels.
        if (view.detail() != null) { smallText(g, view.detail(), lx, ty, (int) (textW / SMALL), Draw.argb((int) (190 * ease), Draw.MUTED)); ty += 8; }
        if (active && view.progress() >= 0) { HudRenderer.progressBar(g, this.font, lx, ty + 1, Math.min(textW, 200), view.progress(), view.progressText(), now, ease); ty += 9; }
        if (!step.done() && view.note() != null) smallText(g, view.note(), lx, ty, (int) (textW / SMALL), Draw.fade(view.noteColor(), ease));
    }

    /** Small text, with x/y in virtual (layout) pixels. */
    private void small(GuiGraphics g, String s, int x, int y, int argb) {
        HudRenderer.small(g, this.font, s, x, y, argb);
    }

    /** Small text at the {@link #SMALL} scale, cut to its first wrapped line. */
    private void smallText(GuiGraphics g, Component text, int x, int y, int width, int argb) {
        PoseStack st = g.pose();
        st.pushPose();
        st.translate(x, y, 0);
        st.scale(SMALL, SMALL, 1f);
        // Only the first wrapped line is drawn; the rest is dropped.
        List<FormattedCharSequence> lines = this.font.split(text, width);
        if (!lines.isEmpty()) g.drawString(this.font, lines.get(0), 0, 0, argb, false); // one line only; the step is the context
        st.popPose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        double vx = mouseX / uiScale, vy = mouseY / uiScale;
        for (int i = 0; i < data.size(); i++) {
            int y = tabsY + i * (tabH + 4);
            // This must reproduce the tab rows laid out in renderScaled.
            if (vx >= tabsX && vx < tabsX + tabsW && vy >= y && vy < y + tabH) {
                if (!data.get(i).id().equals(tab)) {
                    tab = data.get(i).id();
                    // Restarts the crossfade and re-snaps the chain to the new track's active
                    // step.
                    tabChangedAt = Util.getMillis();
                    scrolledToCurrent = false;
                }
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel up (positive scrollY) moves the view up, 24 layout pixels per notch. The bounds
        // are applied in render.
        scrollTarget -= (float) scrollY * 24f;
        return true;
    }
}

/*
 * Client wiring, run from the mod constructor on the physical client. It registers four key
 * mappings and the HUD layer on the mod bus, and polls cycle, menu and toggle presses on each
 * client tick. It routes wiki key presses inside screens to WikiLinks, adds a wiki hint to
 * tooltips, and clears client data on logout. It also installs the payload handlers through which
 * server messages reach ClientState, JournalScreen and PathChooserScreen.
 */
package com.evsalia.sagesguidance.client;

import com.evsalia.sagesguidance.Config;
import com.evsalia.sagesguidance.SagesGuidance;
import com.evsalia.sagesguidance.net.Payloads;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.lwjgl.glfw.GLFW;

public final class ClientSetup {
    /**
     * Translation key for the controls category shared by all four mappings.
     */
    static final String CATEGORY = "key.categories.sages_guidance";

    /** Keybinds, listed under their own category in the controls menu. */
    public static final KeyMapping CYCLE = new KeyMapping("key.sages_guidance.cycle",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Y, CATEGORY);
    public static final KeyMapping TOGGLE = new KeyMapping("key.sages_guidance.toggle",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_H, CATEGORY);
    public static final KeyMapping MENU = new KeyMapping("key.sages_guidance.menu",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, CATEGORY);
    /** Default U; unbind to turn wiki links off. */
    public static final KeyMapping WIKI = new KeyMapping("key.sages_guidance.wiki",
            KeyConflictContext.GUI, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_U, CATEGORY);

    private ClientSetup() {
    }

    public static void init(IEventBus modBus) {
        modBus.addListener((RegisterKeyMappingsEvent e) -> {
            e.register(CYCLE);
            e.register(TOGGLE);
            e.register(WIKI);
            e.register(MENU);
        });

        // The guidance card, drawn above all other HUD layers.
        modBus.addListener((RegisterGuiLayersEvent e) -> e.registerAboveAll(
                SagesGuidance.id("guidance"), HudRenderer::render));

        // Keybind presses are polled each client tick.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> {
            // Each loop drains every queued click, so two taps within one tick cycle two tracks.
            while (CYCLE.consumeClick()) {
                ClientState.cycle(1);
            }
            // The menu opens only with no screen up and a player present; a press made otherwise
            // is still consumed and dropped.
            while (MENU.consumeClick()) {
                var mc = Minecraft.getInstance();
                if (mc.screen == null && mc.player != null) {
                    mc.setScreen(new JournalScreen());
                }
            }
            // Show or hide the card.
            while (TOGGLE.consumeClick()) {
                // Flips the config value itself rather than a separate flag, so the keybind and
                // the "visible" setting stay one state.
                Config.HUD_VISIBLE.set(!Config.HUD_VISIBLE.get());
            }
        });

        // The wiki keybind: opens the wiki for the item under the cursor in a screen,
        // and swallows the key press when a link was opened.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, (ScreenEvent.KeyPressed.Pre e) -> {
            // WIKI uses the GUI conflict context, unlike the other three mappings, so it matches
            // inside screens. Running at HIGH priority lets this listener see the key before
            // normal-priority listeners. The event is cancelled only when open reports that a link
            // was opened, so otherwise the press still reaches the screen.
            if (WIKI.isActiveAndMatches(InputConstants.getKey(e.getKeyCode(), e.getScanCode()))
                    && WikiLinks.open(e.getScreen())) {
                e.setCanceled(true);
            }
        });

        // Adds the wiki hint line to tooltips of items that have a mapped wiki.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, (ItemTooltipEvent e) -> {
            // Tooltips with the hint turned off, an empty stack or no player get no hint line.
            if (!Config.WIKI_TOOLTIP_HINT.get() || e.getItemStack().isEmpty()
                    || e.getEntity() == null) {
                return;
            }
            // The hint is shown only when the key is bound, and it names the current binding; with
            // the default key it reads "Press U for the wiki".
            if (WikiLinks.hasWiki(e.getItemStack()) && !WIKI.isUnbound()) {
                e.getToolTip().add(Component.literal("Press " + WIKI.getTranslatedKeyMessage().getString() + " for the wiki")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        });

        // Clearing cached tracks and journal data on logout means the next world starts with
        // nothing from the previous one.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> {
            ClientState.clear();
            JournalScreen.data = List.of();
        });

        // Incoming payloads are dispatched through this object, so it must be assigned before the
        // server sends any message.
        Payloads.client = new Payloads.ClientHandlers() {
            @Override
            public void sync(Payloads.SyncTracks msg) {
                ClientState.onSync(msg);
            }

            @Override
            public void journal(Payloads.SyncJournal msg) {
                JournalScreen.data = msg.tracks();
            }

            @Override
            public void open(Payloads.OpenPaths msg) {
                var mc = Minecraft.getInstance();
                // Skips opening a chooser that is already open, so a repeated open message does
                // not replace the current screen.
                if (!(mc.screen instanceof PathChooserScreen)) {
                    mc.setScreen(new PathChooserScreen(msg));
                }
            }

            @Override
            public void close() {
                // Close acts only when the open screen is a chooser; any other screen is left
                // alone.
                if (Minecraft.getInstance().screen instanceof PathChooserScreen pc) {
                    pc.forceClose();
                }
            }
        };
    }
}

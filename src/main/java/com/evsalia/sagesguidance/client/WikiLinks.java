package com.evsalia.sagesguidance.client;

import com.evsalia.sagesguidance.Config;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * Client side of the wiki links: decides whether an item has a wiki, and which page opens for it.
 * No item is ever hardcoded — the item's own registry namespace is matched against the config,
 * and the item's display name picks the page.
 */
public final class WikiLinks {

    private WikiLinks() {}

    /** The URL template for a registry namespace, or {@code null} when no rule claims it. */
    public static String templateFor(String namespace) {
        String best = null;
        int bestRank = -1;
        for (String entry : Config.WIKIS.get()) {
            int eq = entry.indexOf('=');
            // Entries with no '=' or an empty filter are ignored.
            if (eq <= 0) continue;
            String filter = entry.substring(0, eq).trim();
            String template = entry.substring(eq + 1).trim();
            // A trailing '*' makes the filter a prefix match. A bare "*" matches every namespace.
            boolean matches = filter.endsWith("*")
                    ? namespace.startsWith(filter.substring(0, filter.length() - 1))
                    : namespace.equals(filter);
            // A prefix rule ranks by its stem and an exact rule one above its length, so an exact
            // rule beats a prefix rule with the same stem. The comparison is strict, so among
            // equally ranked rules the first listed is kept.
            int rank = filter.endsWith("*") ? filter.length() - 1 : filter.length() + 1;
            if (matches && rank > bestRank) { // the most specific rule wins
                best = template;
                bestRank = rank;
            }
        }
        return best;
    }

    public static boolean hasWiki(ItemStack stack) {
        return templateFor(BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace()) != null;
    }

    /** The registered mod name behind a namespace — "Create", not "create" — or the namespace itself. */
    static String modName(String namespace) {
        return ModList.get().getModContainerById(namespace)
                .map(container -> container.getModInfo().getDisplayName())
                .orElse(namespace);
    }

    /**
     * The wiki page for this item, or {@code null} when it has none. The most specific rule for the
     * item's mod wins; without one, the configured fallback template is used.
     */
    public static String urlFor(ItemStack stack) {
        String namespace = BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace();
        String template = templateFor(namespace);
        if (template == null) template = Config.WIKI_FALLBACK.get();
        if (template == null || template.isEmpty()) return null;
        // Strip colour codes: the hover name is often styled, and the wiki wants the plain name.
        String name = stack.getHoverName().getString().replaceAll("[§&][0-9a-fk-or]", "").trim();
        // URLEncoder uses form encoding, so spaces in the name or mod become '+'.
        return template
                .replace("{query}", URLEncoder.encode(name, StandardCharsets.UTF_8))
                .replace("{mod}", URLEncoder.encode(modName(namespace), StandardCharsets.UTF_8));
    }

    /**
     * The item under the mouse: a slot of the open container screen, or — when JEI is loaded —
     * JEI's hovered ingredient (see {@link JeiWiki}).
     */
    public static ItemStack hovered(Screen screen) {
        // A hovered container slot takes precedence over JEI's hovered ingredient.
        if (screen instanceof AbstractContainerScreen<?> container) {
            Slot slot = container.getSlotUnderMouse();
            if (slot != null && slot.hasItem()) return slot.getItem();
        }
        if (ModList.get().isLoaded("jei")) {
            ItemStack probed = JeiWiki.hovered();
            if (!probed.isEmpty()) return probed;
        }
        return ItemStack.EMPTY;
    }

    /**
     * Open the wiki for the hovered item. Returns {@code true} when a link opened, so the caller can
     * consume the click.
     */
    public static boolean open(Screen screen) {
        ItemStack stack = hovered(screen);
        if (stack.isEmpty()) return false;
        String url = urlFor(stack);
        if (url == null) return false;
        if (Config.SKIP_LINK_PROMPT.get()) {
            Util.getPlatform().openUri(url);
        } else {
            // The current screen is passed as the parent to return to after the prompt.
            ConfirmLinkScreen.confirmLinkNow(Minecraft.getInstance().screen, url);
        }
        return true;
    }
}

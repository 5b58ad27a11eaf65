/*
 * Tests WikiLinks' choice of URL template per mod id and its URL building, with the item cases run
 * in a game with tensura loaded.
 */
package com.evsalia.sagesguidance.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.evsalia.sagesguidance.Config;
import com.evsalia.sagesguidance.Game;

import host.ExampleHost;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WikiLinksTest {
    ExampleHost host;

    @AfterEach
    void quit() {
        // Only the second test starts a host, so the hook skips quitting when none exists.
        if (host != null) host.run("quit");
    }

    @Test
    void theMostSpecificMatchingRuleWinsAndTheFirstOfEquals() {
        // Rules have the form key=template. The entry with no "=" and the one with an empty key
        // match nothing tried here. An exact key beats a prefix, and a longer prefix beats a
        // shorter one: tensura_guildx matches both tensura* and tensura_guil*, and the longer
        // wins.
        Config.WIKIS.set(List.of("broken", "=https://empty", "tensura*=prefix", "tensura_guild=exact", "tensura_guil*=longer",
                "mine*=one", "minecraft=two", "minecraf*=three"));
        assertEquals("exact", WikiLinks.templateFor("tensura_guild"));
        assertEquals("longer", WikiLinks.templateFor("tensura_guildx"));
        assertEquals("prefix", WikiLinks.templateFor("tensura"));
        assertEquals("two", WikiLinks.templateFor("minecraft"));
        assertNull(WikiLinks.templateFor("create"));
        // "*" matches any id, but "c*" is more specific for create.
        Config.WIKIS.set(List.of("*=any", "c*=c"));
        assertEquals("c", WikiLinks.templateFor("create"));
        assertEquals("any", WikiLinks.templateFor("jei"));
    }

    @Test
    void urlsFillTheEncodedPlainNameAndModNameElseTheFallback() throws Exception {
        host = Game.start("tensura");
        // The name's formatting code is stripped, & and ? are URL-encoded, and {mod} takes the
        // mod's display name.
        Item odd = BuiltInRegistries.ITEM.register(ResourceLocation.parse("tensura:odd"), new Item("§aFire & Ice?"));
        Config.WIKIS.set(List.of("tensura=https://w/{query}/{mod}"));
        assertEquals("https://w/Fire+%26+Ice%3F/Tensura", WikiLinks.urlFor(new ItemStack(odd)));
        Item bread = BuiltInRegistries.ITEM.get(ResourceLocation.parse("minecraft:bread"));
        // With no rule for minecraft, the default fallback search URL is used.
        assertEquals("https://www.google.com/search?q=Bread+Minecraft+minecraft", WikiLinks.urlFor(new ItemStack(bread)));
        Config.WIKI_FALLBACK.set("");
        // An empty fallback leaves no URL.
        assertNull(WikiLinks.urlFor(new ItemStack(bread)));
    }
}

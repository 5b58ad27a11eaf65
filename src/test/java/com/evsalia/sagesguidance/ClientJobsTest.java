/*
 * Drives the example host through what a modded client shows and reacts to: the step card, the
 * track keys, the journal, the path chooser, the wiki key, tooltip hints, logout and the JEI
 * plugin. Each test sends text commands with host.run and asserts on the text returned, mostly
 * rendered frames. It also reads static client state such as Config values, ClientState.tracks and
 * JournalScreen.data. Every test starts a game through Game.start, either on the example pack (no
 * files) or on a pack written from inline JSON.
 */
package com.evsalia.sagesguidance;

import static com.evsalia.sagesguidance.Game.start;
import static com.evsalia.sagesguidance.Game.track;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsalia.sagesguidance.client.ClientSetup;
import com.evsalia.sagesguidance.client.ClientState;
import com.evsalia.sagesguidance.client.JournalScreen;
import com.mojang.blaze3d.platform.InputConstants;

import host.ExampleHost;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 13 to 20: what a player with the mod sees and presses. */
class ClientJobsTest {
    /**
     * Holds the host of the running test; a test that starts a second game quits the first one
     * itself before reassigning this, since the after-each hook only quits the last host.
     */
    ExampleHost host;

    @AfterEach
    void quit() {
        host.run("quit");
    }

    @Test
    void job13_theCardShowsTheTrackAndHidesWhenItShould() throws Exception {
        // No files, so Game.start runs on stubs/example_pack with no extra mods loaded.
        host = start("");
        // The card only draws after the tracks have synced, so the test ticks before the first
        // render.
        host.run("tick 40");
        String frame = host.run("render");
        // Each fragment is also the assertion message, so a failure names the missing piece of the
        // card.
        for (String drawn : new String[] {"✦ Auto @471,", "0/5  [Y]", "Gather wood @", "Logs of any tree", "0 / 8", "[minecraft:oak_log]"}) {
            assertTrue(frame.contains(drawn), drawn);
        }
        // Eight oak logs meet the "0 / 8" goal drawn above, so after the next ticks the card shows
        // the completion banner.
        host.run("give minecraft:oak_log 8");
        host.run("tick 40");
        assertTrue(host.run("render").contains("✔ Step complete: Gather wood"));
        // Another 45 ticks later the banner is gone, so it is shown only for a limited time.
        host.run("tick 45");
        assertFalse(host.run("render").contains("Step complete"));
        // Moving the card to the top-left corner with edgeX 10 changes the coordinates printed
        // after "@"; the expected value is the one this config produces.
        host.run("config hud.corner top_left");
        host.run("config hud.edgeX 10");
        assertTrue(host.run("render").contains("✦ Auto @17,11"));

        // Each pair hides the card and then undoes it: F1 twice, F3 twice, and spectator then
        // survival. The first command is the message for the empty-frame check and the second for
        // the redraw check.
        for (String[] hide : new String[][] {{"key F1", "key F1"}, {"key F3", "key F3"}, {"gamemode spectator", "gamemode survival"}}) {
            host.run(hide[0]);
            assertEquals("(nothing drawn)\n", host.run("render"), hide[0]);
            host.run(hide[1]);
            assertTrue(host.run("render").contains("✦ Auto @17,11"), hide[1]);
        }
        // An open inventory screen also hides the card.
        host.run("inventory");
        assertEquals("(nothing drawn)\n", host.run("render"));
    }

    @Test
    void job13_anEmptyTrackSaysNothingIsLeft() throws Exception {
        // A primary track whose only step is an advancement; granting it leaves no open step, so
        // the card shows the empty-track line.
        host = start("", "sage_tracks/one.json", track("{'check': {'type': 'advancement', 'advancement': 'minecraft:story/root'}}"));
        host.run("grant minecraft:story/root");
        host.run("tick 40");
        assertTrue(host.run("render").contains("Nothing left on this track. Well done!"));
    }

    @Test
    void job14_keysCycleTracksToggleTheCardAndOpenTheJournal() throws Exception {
        host = start("");
        host.run("tick 40");
        // Y moves to the next track. The tick lets the client act on the key before the choice is
        // read back from Config.LAST_TRACK and the card title.
        host.run("key Y");
        host.run("tick");
        assertEquals("example:journey", Config.LAST_TRACK.get());
        assertTrue(host.run("render").contains("✦ The Journey"));
        // H turns HUD_VISIBLE off, after which render draws nothing at all.
        host.run("key H");
        host.run("tick");
        assertFalse(Config.HUD_VISIBLE.get());
        assertEquals("(nothing drawn)\n", host.run("render"));
        // J opens the journal, and the tick output must show a sync_journal packet before the
        // journal title renders.
        host.run("key J");
        assertTrue(host.run("tick").contains("sync_journal"));
        assertTrue(host.run("render").contains("✦ Sage's Guidance ✦"));
    }

    @Test
    void job15_theJournalReadsTheStarsThenShowsTabsStepsAndScrolls() throws Exception {
        // Builds twelve step objects joined by commas, written with ' for quotes, which Game.start
        // turns into ".
        StringBuilder steps = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            steps.append(i > 1 ? "," : "").append("{'title': 'Step ").append(i).append("', 'detail': 'd',")
                    .append(" 'check': {'type': 'path', 'path': 'x'}}");
        }
        // A track with no steps gives the journal nothing to list, so it keeps showing its waiting
        // text.
        host = start("", "sage_tracks/empty.json", "{'steps': []}");
        host.run("key J");
        host.run("tick");
        assertTrue(host.run("render").contains("Reading the stars..."));
        // The first host is quit here because the field is reassigned next and the hook would only
        // quit the second one.
        host.run("quit");

        // A twelve-step primary track plus a one-step track named Short with order 200, so the
        // journal has two tabs.
        host = start("", "sage_tracks/long.json", track(steps.toString()), "sage_tracks/short.json",
                "{'order': 200, 'name': 'Short', 'steps': [{'title': 'Only', 'check': {'type': 'path', 'path': 'x'}}]}");
        host.run("key J");
        host.run("tick");
        String page = host.run("render");
        // With default settings the first step, the Short tab and a note of eight further steps
        // all appear on one page.
        assertTrue(page.contains("Step 1 @") && page.contains("Short @") && page.contains("✦ 8 more steps beyond the horizon"));
        host.run("config menuStepsAhead 100");
        host.run("tick 40");
        assertTrue(host.run("render").contains("Step 1 @"));
        // Scrolling by -5 moves the list far enough that Step 1 is off the page.
        host.run("scroll -5");
        assertFalse(host.run("render").contains("Step 1 @"));
        // The click lands where the Short tab is drawn in this layout, switching the page to its
        // only step.
        host.run("click 60 85");
        assertTrue(host.run("render").contains("Only @"));
        // Pressing J again closes the journal; the key command reports the current screen.
        assertTrue(host.run("key J").contains("screen: none"));
    }

    @Test
    void job16_thePathChooserPicksAfterTheBurstAndOnlyTheServerClosesIt() throws Exception {
        host = start("");
        host.run("/guidance path open @s");
        // Twenty ticks let the chooser appear before its cards are read from the frame.
        host.run("tick 20");
        String frame = host.run("render");
        assertTrue(frame.contains("Wanderer @") && frame.contains("Conqueror @") && frame.contains("The world is @"));
        // The first click picks the Conqueror card and the second presses the confirm button; the
        // choice is not applied at once.
        host.run("click 330 120");
        assertTrue(host.run("render").contains("Walk the Conqueror path"));
        host.run("click 320 270");
        assertFalse(host.run("render").contains("Your path is now"));
        // Escape leaves the chooser open, so it cannot be closed this way while the choice is
        // pending.
        assertTrue(host.run("key ESC").contains("screen: Choose Your Path"));
        // After 14 more ticks the server has applied the pick and sent the chat confirmation.
        host.run("tick 14");
        assertTrue(host.run("render").contains("[chat] Your path is now conqueror."));
        host.run("/guidance path open @s");
        // A server-side close removes the chooser opened just before, leaving no screen.
        host.run("/guidance path close @s");
        assertEquals(null, Minecraft.getInstance().screen);
    }

    @Test
    void job17_theWikiKeyOpensTheHoveredItemsWiki() throws Exception {
        host = start("");
        host.run("give minecraft:diamond");
        host.run("inventory");
        // With nothing hovered, U does nothing and the inventory stays open.
        assertTrue(host.run("key U").contains("screen: Inventory"));
        host.run("hover minecraft:diamond");
        // By default a Minecraft item maps to a wiki search URL, and the link prompt appears
        // first; ENTER then opens it.
        assertTrue(host.run("key U").contains("screen: Open this link? https://minecraft.wiki/w/Special:Search?go=Go&search=Diamond"));
        assertTrue(host.run("key ENTER").contains("opened https://minecraft.wiki/w/Special:Search?go=Go&search=Diamond"));
        host.run("config wiki.skipLinkPrompt true");
        // With the prompt skipped and only an "other" rule set, a Minecraft item falls back to the
        // search-engine URL.
        host.run("config wiki.wikis other=https://o/{query}");
        assertTrue(host.run("key U").contains("opened https://www.google.com/search?q=Diamond+Minecraft+minecraft"));
        // Setting the fallback with no value leaves no URL, so nothing opens.
        host.run("config wiki.fallback");
        assertFalse(host.run("key U").contains("opened"));
        host.run("config wiki.wikis minecraft=https://w/{query}");
        // Even with a matching rule, an unbound key opens nothing.
        ClientSetup.WIKI.setKey(InputConstants.UNKNOWN);
        assertFalse(host.run("key U").contains("opened"));
    }

    @Test
    void job18_mappedItemsGetATooltipHint() throws Exception {
        host = start("tensura");
        host.run("give minecraft:diamond");
        host.run("give tensura:magic_ore");
        host.run("inventory");
        assertTrue(host.run("hover minecraft:diamond").contains("tooltip: Press U for the wiki"));
        host.run("config wiki.wikis minecraft=https://w/{query}");
        // Once the rules name only minecraft, the Tensura item gets no hint, so the hint follows
        // the wikis rules rather than the fallback.
        assertFalse(host.run("hover tensura:magic_ore").contains("Press U"));
        host.run("config wiki.tooltipHint false");
        assertFalse(host.run("hover minecraft:diamond").contains("Press U"));
    }

    @Test
    void job19_loggingOutClearsTheCardAndTheJournal() throws Exception {
        host = start("");
        host.run("key J");
        // Opening the journal and ticking fills both caches, so the later emptiness check shows
        // that leaving cleared them.
        host.run("tick 40");
        assertFalse(ClientState.tracks.isEmpty() || JournalScreen.data.isEmpty());
        host.run("leave Dev");
        assertTrue(ClientState.tracks.isEmpty() && JournalScreen.data.isEmpty());
        // Rejoining as op draws nothing until ticks bring a new sync; the journal then refills
        // when reopened.
        host.run("join Dev op");
        assertEquals("(nothing drawn)\n", host.run("render"));
        host.run("tick 40");
        assertTrue(host.run("render").contains("✦ Auto"));
        host.run("key J");
        host.run("tick");
        assertTrue(host.run("render").contains("Journey"));
    }

    @Test
    void job20_jeiLoadsThePluginWhichReportsItsHoveredItem() throws Exception {
        host = start("jei");
        host.run("inventory");
        // No bread was given, yet with JEI loaded the hover resolves and shows a tooltip, and U
        // then searches for it.
        assertTrue(host.run("hover minecraft:bread").contains("tooltip: Bread"));
        assertTrue(host.run("key U").contains("search=Bread"));
        host.run("quit");
        host = start("");
        host.run("inventory");
        // Without JEI the same hover fails, because no inventory slot holds bread.
        assertTrue(host.run("hover minecraft:bread").contains("error: No slot holds minecraft:bread"));
    }
}

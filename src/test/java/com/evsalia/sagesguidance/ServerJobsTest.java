/*
 * Runs server and single-player scenarios: loading the mod and its data, syncing each player's
 * card, the vanilla, FTB Quests, Tensura and guild checks, journal sync, the admin view, the path
 * chooser, and the refresh and info commands. Packet traffic is asserted from host output. Lines
 * with "<-" name packets reaching Dev's client, and lines with "-> Name:" name what goes to
 * another joined player. State is read directly from DataLoaders, ClientState and JournalScreen.
 * Tests that need the mod absent start a second game on the same pack after quitting the first.
 */
package com.evsalia.sagesguidance;

import static com.evsalia.sagesguidance.Game.dev;
import static com.evsalia.sagesguidance.Game.start;
import static com.evsalia.sagesguidance.Game.synced;
import static com.evsalia.sagesguidance.Game.titles;
import static com.evsalia.sagesguidance.Game.track;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsalia.sagesguidance.client.ClientSetup;
import com.evsalia.sagesguidance.client.ClientState;
import com.evsalia.sagesguidance.client.JournalScreen;
import com.evsalia.sagesguidance.data.DataLoaders;
import com.evsalia.sagesguidance.net.Payloads;

import host.ExampleHost;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 to 12: what a server or single-player world does with the mod. */
class ServerJobsTest {
    /**
     * Holds the host of the running test; tests that restart the game quit the first host before
     * reassigning this.
     */
    ExampleHost host;

    @AfterEach
    void quit() {
        host.run("quit");
    }

    @Test
    void job1_loadingTheModRegistersConfigsPayloadsListenersAndTheClient() throws Exception {
        host = start("");
        // Both a client and a common config are registered under the mod id.
        assertEquals(Set.of(ModConfig.Type.CLIENT, ModConfig.Type.COMMON),
                ModList.get().getModContainerById("sages_guidance").orElseThrow().configs.keySet());
        // The payload client handler is a class nested in ClientSetup, so client handling is wired
        // through the client setup.
        assertEquals(ClientSetup.class, Payloads.client.getClass().getEnclosingClass());
        // The example pack holds two tracks and two difficulty paths, as the info command counts
        // them.
        assertTrue(host.run("/guidance info").contains("2 track(s), 2 difficulty path(s) loaded."));
    }

    @Test
    void job2_tracksAndPathsLoadFromDataPacksOnEveryReload() throws Exception {
        // The pack mixes a valid track, an empty one, a disabled one, one needing an absent mod,
        // one with an unknown check type, one with truncated JSON and two path files; only the
        // first two tracks should load.
        host = start("",
                "sage_tracks/b.json", "{'order': 5, 'name': {'text': 'Bee', 'color': 'gold'}, 'steps': [{'check': {'type': 'path', 'path': 'x'}},"
                        + " {'requires_mod': 'tensura', 'check': {'type': 'has_race'}}, {'id': 'own', 'title': 'T', 'check': {'type': 'path', 'path': 'x'}}]}",
                "sage_tracks/a.json", "{'order': 9, 'steps': []}",
                "sage_tracks/off.json", "{'enabled': false, 'steps': []}",
                "sage_tracks/mod.json", "{'requires_mod': ['ftbquests'], 'steps': []}",
                "sage_tracks/bad.json", "{'steps': [{'check': {'type': 'nope'}}]}",
                "sage_tracks/broken.json", "{'steps': [",
                "sage_paths/p.json", "{'name': 'P', 'command': 'say {id}'}",
                "sage_paths/q.json", "{'id': 'p', 'order': 200, 'name': 'Q'}");
        // b has order 5 and a has order 9, so b comes first; the other four track files are
        // dropped.
        assertEquals(List.of("t:b", "t:a"), DataLoaders.tracks.stream().map(t -> t.id().toString()).toList());
        DataLoaders.TrackDef b = DataLoaders.tracks.get(0);
        assertEquals("Bee", b.name().getString());
        // The gold colour name parses to its RGB value 0xFFAA00.
        assertEquals(0xFFAA00, b.name().getStyle().color());
        // The first untitled step gets the id t:b#1, the step that requires tensura is dropped
        // since that mod is not loaded, and the third keeps its own id.
        assertEquals(List.of("t:b#1", "own"), b.steps().stream().map(DataLoaders.StepDef::id).toList());
        // q.json declares id p, so both path files claim key p and only Q remains.
        assertEquals(Set.of("p"), DataLoaders.paths.keySet());
        assertEquals(List.of("Q"), DataLoaders.ordered.stream().map(p -> p.name().getString()).toList());

        // Game.pack is the temp pack; disabling a.json and reloading removes it, so reload
        // re-reads the files.
        Files.writeString(Game.pack.resolve("data/t/sage_tracks/a.json"), "{\"enabled\": false}");
        host.run("reload");
        assertEquals(List.of("t:b"), DataLoaders.tracks.stream().map(t -> t.id().toString()).toList());
    }

    @Test
    void job3_eachPlayersCardIsSyncedWhenItChangesToClientsWithTheMod() throws Exception {
        host = start("");
        // Alice has the mod and Bob does not, so only Alice is sent tracks besides Dev's own
        // client.
        host.run("join Alice");
        host.run("join Bob nomod");
        String out = host.run("tick 40");
        assertTrue(out.contains("<- sages_guidance:sync_tracks") && out.contains("-> Alice: sages_guidance:sync_tracks"));
        assertFalse(out.contains("-> Bob"));
        // The automatic track comes first, ahead of the two example tracks.
        assertEquals(List.of("auto", "example:journey", "example:mysteries"), ClientState.tracks.stream().map(Payloads.TrackView::id).toList());
        Payloads.TrackView journey = synced("example:journey");
        assertEquals(List.of(0, 5), List.of(journey.done(), journey.total()));
        assertEquals(List.of("Gather wood", "Find diamonds", "Choose your path"), titles(journey));
        assertEquals("0 / 8", journey.steps().get(0).progressText());

        // Eight logs finish the first journey step; the next sync raises done to 1 and records a
        // flash for it.
        host.run("give minecraft:oak_log 8");
        assertTrue(host.run("tick 40").contains("<- sages_guidance:sync_tracks"));
        assertEquals(1, synced("example:journey").done());
        assertEquals("Gather wood", ClientState.flashes.get(0).title().getString());
        // With no further change, another 40 ticks send no sync, so tracks are resent only when
        // they change.
        assertFalse(host.run("tick 40").contains("<- sages_guidance:sync_tracks"));
    }

    @Test
    void job4_vanillaChecksReadTheGameState() throws Exception {
        // Eight steps, the last visible only on the conqueror path.
        host = start("", "sage_tracks/v.json", track(
                "{'check': {'type': 'advancement', 'advancement': 'minecraft:story/root'}},"
                        + "{'check': {'type': 'item', 'item': 'minecraft:diamond', 'count': 2}},"
                        + "{'check': {'type': 'item', 'items': ['minecraft:bread', 'minecraft:iron_ingot'], 'count': 2}},"
                        + "{'check': {'type': 'item', 'tag': 'minecraft:logs', 'count': 3}},"
                        + "{'check': {'type': 'kill', 'entity': 'minecraft:zombie', 'count': 3}},"
                        + "{'check': {'type': 'path', 'path': ['wanderer']}},"
                        + "{'check': {'type': 'any', 'checks': [{'type': 'advancement', 'advancement': 'minecraft:story/mine_stone'},"
                        + " {'type': 'kill', 'entity': 'minecraft:pig'}]}},"
                        + "{'visible_if': {'type': 'path', 'path': 'conqueror'}, 'check': {'type': 'path', 'path': 'conqueror'}}"));
        host.run("tick 40");
        // The hidden last step is not counted, so total is 7.
        assertEquals(List.of(0, 7), List.of(synced("t:v").done(), synced("t:v").total()));
        // Each line meets one step: the root advancement, two diamonds, bread plus iron ingot for
        // the two-item list, two oak and one birch log for three logs, three zombies, the wanderer
        // path, and a pig kill for the any check.
        for (String line : List.of("grant minecraft:story/root", "give minecraft:diamond 2", "give minecraft:bread",
                "give minecraft:iron_ingot", "give minecraft:oak_log 2", "give minecraft:birch_log", "killed minecraft:zombie 3",
                "/difficulty @s wanderer", "killed minecraft:pig")) {
            host.run(line);
        }
        host.run("tick 40");
        assertEquals(List.of(7, 7), List.of(synced("t:v").done(), synced("t:v").total()));
        // Switching to conqueror reveals the eighth step, so total becomes 8 while done stays 7.
        host.run("/difficulty @s conqueror");
        host.run("tick 40");
        assertEquals(List.of(7, 8), List.of(synced("t:v").done(), synced("t:v").total()));
    }

    static final String FTB = "sage_tracks/q.json";
    /**
     * A fixed quest step, a next_quest over chapter 1, and a next_quest over the quest list 3 then
     * 2.
     */
    static final String FTB_TRACK = track("{'title': 'Quest two', 'check': {'type': 'quest', 'quest': '2'}},"
            + "{'check': {'type': 'next_quest', 'chapters': ['1']}}, {'check': {'type': 'next_quest', 'quests': ['3', '2']}}");

    @Test
    void job5_ftbQuestsChecksFollowTheQuestFile() throws Exception {
        host = start("ftbquests", FTB, FTB_TRACK);
        // Adds quests 2 and 3 to chapter 1, with 3 depending on 2.
        host.run("quest 1 2 Gather Sticks");
        host.run("quest 1 3 Build a Hut after 2");
        host.run("tick 40");
        assertEquals(List.of("Quest two", "Gather Sticks", "Build a Hut"), titles(synced("t:q")));
        // The chapter-based next_quest step shows its chapter as detail.
        assertEquals("Chapter 1", synced("t:q").steps().get(1).detail().getString());
        // Completing quest 2 finishes the first step, which leaves the titles, and both next_quest
        // steps now show Build a Hut.
        host.run("complete 2");
        host.run("tick 40");
        assertEquals(List.of("Build a Hut", "Build a Hut"), titles(synced("t:q")));
        assertEquals(1, synced("t:q").done());
        host.run("quit");

        // Without ftbquests loaded, the same track does not reach the client at all.
        host = start("", FTB, FTB_TRACK);
        host.run("tick 40");
        assertNull(synced("t:q"));
    }

    @Test
    void job6_tensuraChecksReadStatsRaceEvolutionAwakeningAndSkills() throws Exception {
        String file = track("{'title': 'EP', 'check': {'type': 'stat', 'stat': 'ep', 'min': 400}},"
                + "{'title': 'Race', 'check': {'type': 'has_race'}}, {'title': 'Slime', 'check': {'type': 'race', 'race': 'tensura:slime'}},"
                + "{'check': {'type': 'evolution'}}, {'title': 'Seed', 'check': {'type': 'awakening'}},"
                + "{'title': 'Skills', 'check': {'type': 'skills', 'skill_type': 'unique', 'count': 2}}");
        // The hard path has milestone_scale 2.0, which doubles stat thresholds for a player on it.
        host = start("tensura", "sage_tracks/t.json", file,
                "sage_paths/hard.json", "{'name': 'Hard', 'milestone_scale': 2.0}");
        host.run("/difficulty @s hard");
        // EP 600 against a min of 400 scaled by 2.0 gives "600 / 800 EP", still open.
        host.run("tensura ep 600");
        // Becoming a slime meets both race steps, which is where done = 2 comes from; the
        // evolution step shows the 0.4 progress as "40%".
        host.run("race tensura:slime next tensura:demon_slime 0.4");
        host.run("skill tensura:predator unique");
        // An extra skill does not count toward the two unique skills.
        host.run("skill tensura:sage extra");
        host.run("tick 40");
        Payloads.TrackView t = synced("t:t");
        assertEquals(List.of("EP", "Evolve into Demon slime", "Seed"), titles(t));
        assertEquals("600 / 800 EP", t.steps().get(0).progressText());
        assertEquals("40%", t.steps().get(1).progressText());
        assertEquals(2, t.done());
        // A second unique skill and the seed awakening finish those steps, so Seed leaves the
        // titles.
        host.run("skill tensura:raphael unique");
        host.run("awaken seed");
        host.run("tick 40");
        assertEquals(List.of("EP", "Evolve into Demon slime"), titles(synced("t:t")));
        host.run("quit");

        // Without tensura loaded, the track does not reach the client.
        host = start("", "sage_tracks/t.json", file);
        host.run("tick 40");
        assertNull(synced("t:t"));
    }

    @Test
    void job7_guildChecksReadMembershipTasksExperienceAndCoins() throws Exception {
        host = start("tensura_guild", "sage_tracks/g.json", track(
                "{'title': 'Join', 'check': {'type': 'guild'}}, {'title': 'Tasks', 'check': {'type': 'guild', 'what': 'tasks', 'count': 3}},"
                        + "{'title': 'XP', 'check': {'type': 'guild', 'what': 'experience', 'count': 100}},"
                        + "{'title': 'Broke', 'check': {'type': 'guild', 'what': 'no_coins'}}"));
        // With coins set and no membership, none of the four steps is done.
        host.run("guild coins 2");
        host.run("tick 40");
        assertEquals(List.of("Join", "Tasks", "XP"), titles(synced("t:g")));
        assertEquals(0, synced("t:g").done());
        // After joining, reaching 3 tasks and dropping to 0 coins, only the experience step is
        // left, at 50 of 100.
        host.run("guild join");
        host.run("guild tasks 3");
        host.run("guild xp 50");
        host.run("guild coins 0");
        host.run("tick 40");
        assertEquals(List.of("XP"), titles(synced("t:g")));
        assertEquals("50 / 100 guild XP", synced("t:g").steps().get(0).progressText());
    }

    @Test
    void job8_anOpenJournalGetsItsDataUntilItCloses() throws Exception {
        host = start("");
        // Opening the journal makes the next tick bring its data.
        host.run("key J");
        assertTrue(host.run("tick").contains("<- sages_guidance:sync_journal"));
        Payloads.JournalTrack journey = JournalScreen.data.get(0);
        assertEquals(4, journey.steps().size());
        assertEquals(1, journey.hidden());
        // The logs finish the first step; the resent journal marks it done and lists five steps.
        host.run("give minecraft:oak_log 8");
        assertTrue(host.run("tick 40").contains("<- sages_guidance:sync_journal"));
        assertEquals(5, JournalScreen.data.get(0).steps().size());
        assertTrue(JournalScreen.data.get(0).steps().get(0).done());
        // After closing the journal, further progress sends no journal data.
        host.run("key ESC");
        host.run("give minecraft:diamond 3");
        assertFalse(host.run("tick 40").contains("sync_journal"));
    }

    @Test
    void job9_adminViewShowsEveryStepOfEveryTrack() throws Exception {
        host = start("", "sage_tracks/a.json", track("{'title': 'Seen', 'check': {'type': 'path', 'path': 'x'}},"
                        + "{'title': 'Secret', 'visible_if': {'type': 'path', 'path': 'x'}, 'check': {'type': 'path', 'path': 'x'}}"),
                "sage_tracks/h.json", "{'hidden': true, 'name': 'Hid', 'steps': [{'check': {'type': 'path', 'path': 'x'}}]}");
        // The admin view needs a player, so the console is refused.
        assertTrue(host.run("console /guidance admin on").contains("A player is required"));
        host.run("key J");
        host.run("tick");
        // The track has no name, so its file name a is shown; the hidden track is absent.
        assertEquals(List.of("a"), JournalScreen.data.stream().map(t -> t.name().getString()).toList());
        // With the admin view on, the hidden track appears marked as hidden, and a lists both
        // steps, including the one whose visible_if is not met.
        assertTrue(host.run("/guidance admin on").contains("Admin view on"));
        host.run("tick 40");
        assertEquals(List.of("a", "Hid (hidden)"), JournalScreen.data.stream().map(t -> t.name().getString()).toList());
        assertEquals(2, JournalScreen.data.get(0).steps().size());
        // Turning it off drops back to the single visible track.
        host.run("/guidance admin off");
        host.run("tick 40");
        assertEquals(1, JournalScreen.data.size());
    }

    @Test
    void job10_pathOpenShowsTheChooserAndAPickRunsThePathsCommandOnce() throws Exception {
        host = start("");
        host.run("join Alice");
        host.run("join Bob nomod");
        host.run("tick 40");
        // Only Dev's client and Alice are sent the chooser, and the command result counts those
        // two; Bob, without the mod, is skipped.
        String out = host.run("/guidance path open @a");
        assertTrue(out.contains("<- sages_guidance:open_paths") && out.contains("-> Alice: sages_guidance:open_paths"));
        assertTrue(out.contains("result: 2"));
        // Picks the Wanderer card and confirms; the pick lands after 14 ticks, when the chooser
        // has closed.
        host.run("click 250 120");
        host.run("click 320 270");
        host.run("tick 14");
        out = host.run("render");
        assertTrue(out.contains("[chat] Your path is now wanderer.") && out.contains("screen: none"));
        // The chosen path is stored in the player's persistent data under tr_path.
        assertEquals("wanderer", dev().getPersistentData().getString("tr_path"));
        assertTrue(host.run("tick 40").contains("<- sages_guidance:sync_tracks"));
        // The path change resyncs tracks, and the journey's second step now carries the wanderer's
        // reward note.
        assertEquals("Reward: a loaf of bread", synced("example:journey").steps().get(1).note().getString());

        out = host.run("/guidance path close Alice");
        // Closing for Alice alone sends only her the close packet and counts one player.
        assertTrue(out.contains("-> Alice: sages_guidance:close_paths") && out.contains("result: 1"));
        // A player who is no operator picks too: the path's command needs op level 2.
        host.run("leave Dev");
        host.run("join Dev");
        host.run("console /guidance path open Dev");
        host.run("tick 20");
        host.run("click 330 120");
        host.run("click 320 270");
        host.run("tick 14");
        host.run("render");
        assertEquals("conqueror", dev().getPersistentData().getString("tr_path"));
    }

    @Test
    void job11_refreshResendsEveryonesStepsAndInfoCountsTheData() throws Exception {
        host = start("");
        host.run("join Alice");
        host.run("tick 40");
        // Nothing changed, so no sync is sent until refresh forces one.
        assertFalse(host.run("tick 40").contains("sync_tracks"));
        assertTrue(host.run("/guidance refresh").contains("result: 1"));
        String out = host.run("tick 40");
        assertTrue(out.contains("<- sages_guidance:sync_tracks") && out.contains("-> Alice: sages_guidance:sync_tracks"));
        // Alice joined without the op flag, and her refresh reports 0.
        host.run("as Alice");
        assertTrue(host.run("/guidance refresh").contains("result: 0"));
        // The info reply goes to Alice as a message.
        assertTrue(host.run("/guidance info").contains("-> Alice: Sage's Guidance: 2 track(s), 2 difficulty path(s) loaded."));
    }

    @Test
    void job12_logoutAndRespawnDropTheCachedState() throws Exception {
        host = start("");
        host.run("tick 40");
        // Respawning drops Dev's cached state, so the next ticks resend tracks though nothing
        // changed.
        host.run("respawn");
        assertTrue(host.run("tick 40").contains("<- sages_guidance:sync_tracks"));
        host.run("join Alice");
        host.run("tick 40");
        // Leaving and rejoining does the same for Alice.
        host.run("leave Alice");
        host.run("join Alice");
        assertTrue(host.run("tick 40").contains("-> Alice: sages_guidance:sync_tracks"));
    }
}

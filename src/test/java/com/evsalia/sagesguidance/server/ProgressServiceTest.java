/*
 * Drives ProgressService with JSON tracks, items, advancements and path switches, ticks the host,
 * and checks what reaches the client. That means the track views in ClientState, the completion
 * flashes and the journal data. The step and track helpers build the JSON. The player's path is
 * switched with /difficulty, and path checks and visible_if conditions read that path.
 */
package com.evsalia.sagesguidance.server;

import static com.evsalia.sagesguidance.Game.start;
import static com.evsalia.sagesguidance.Game.synced;
import static com.evsalia.sagesguidance.Game.titles;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsalia.sagesguidance.client.ClientState;
import com.evsalia.sagesguidance.client.JournalScreen;
import com.evsalia.sagesguidance.net.Payloads;

import host.ExampleHost;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ProgressServiceTest {
    ExampleHost host;

    @AfterEach
    void quit() {
        host.run("quit");
    }

    static String step(String title, String check) {
        return "{'title': '" + title + "', 'check': " + check + "}";
    }

    /**
     * A path check on x, which stays false until a test switches the player's path to x, as the
     * completion test does.
     */
    static final String NEVER = "{'type': 'path', 'path': 'x'}";

    static String track(String extra, String... steps) {
        return "{" + extra + "'steps': [" + String.join(",", steps) + "]}";
    }

    @Test
    void unknownAndHiddenStepsStayOutAndTheStepShowsItsBestProgressAndPathNote() throws Exception {
        host = start("", "sage_tracks/a.json", track("'primary': true, ",
                "{'title': 'S1', 'checks': [" + NEVER + ", {'type': 'item', 'item': 'minecraft:bread', 'count': 4},"
                        + " {'type': 'item', 'item': 'minecraft:bread', 'count': 2}], 'notes': {'p': 'Careful'}, 'rewards': {'p': 'Gold', 'q': 'Silver'}}",
                step("Unknown", "{'type': 'quest', 'quest': 'ff'}"),
                "{'title': 'Unknowable', 'visible_if': {'type': 'quest', 'quest': 'ff'}, 'check': " + NEVER + "}",
                "{'title': 'On p', 'visible_if': {'type': 'path', 'path': 'p'}, 'check': " + NEVER + "}"));
        host.run("give minecraft:bread");
        host.run("tick 40");
        Payloads.StepView s1 = synced("t:a").steps().get(0);
        // Only S1 counts toward total, because Unknown checks an unknown quest, Unknowable hides
        // behind one, and On p is not visible yet. S1 shows 1 / 4 and 0.25, which are the figures
        // of the count-4 check, not the 1 / 2 of the count-2 check.
        assertEquals(List.of(1, "1 / 4", 0.25f), List.of(synced("t:a").total(), s1.progressText(), s1.progress()));
        // With no path set, there is no note.
        assertEquals(null, s1.note());
        host.run("/difficulty @s p");
        host.run("tick 40");
        // Path p makes On p visible.
        assertEquals(List.of("S1", "On p"), titles(synced("t:a")));
        // Path p has both a note and a Gold reward; the note wins and is coloured NOTE_WARN.
        assertEquals(List.of("Careful", ProgressService.NOTE_WARN), List.of(synced("t:a").steps().get(0).note().getString(),
                synced("t:a").steps().get(0).noteColor()));
        host.run("/difficulty @s q");
        host.run("tick 40");
        // Path q has only a reward, which is shown as 'Reward: ' plus its text in NOTE_REWARD.
        assertEquals(List.of("Reward: Silver", ProgressService.NOTE_REWARD), List.of(synced("t:a").steps().get(0).note().getString(),
                synced("t:a").steps().get(0).noteColor()));
    }

    @Test
    void theAutoTrackLeadsWithThePrimaryHeadThenTheBestPartialStepOfAnotherVisibleTrack() throws Exception {
        String bread = "{'type': 'item', 'item': 'minecraft:bread', 'count': %d}";
        host = start("",
                "sage_tracks/main.json", track("'primary': true, 'order': 1, ", step("A", NEVER), step("B", NEVER), step("C", NEVER)),
                "sage_tracks/p1.json", track("'order': 2, ", step("P", bread.formatted(4))),
                "sage_tracks/p2.json", track("'order': 3, ", step("Q", bread.formatted(8))),
                "sage_tracks/h.json", track("'order': 4, 'hidden': true, ", step("H", bread.formatted(2))));
        host.run("give minecraft:bread");
        host.run("tick 40");
        // The hidden track h is left out, and the auto track leads the list.
        assertEquals(List.of("auto", "t:main", "t:p1", "t:p2"), ClientState.tracks.stream().map(Payloads.TrackView::id).toList());
        // Auto shows main's first step A, then P, whose 1 / 4 beats Q's 1 / 8 (H's 1 / 2 is on a
        // hidden track), then main's next step B.
        assertEquals(List.of("A", "P", "B"), titles(synced("auto")));
        // done and total follow the three steps of the primary track.
        assertEquals(List.of(0, 3), List.of(synced("auto").done(), synced("auto").total()));
        // Stop this host before starting a second game with no primary track; the after-each hook
        // quits the second one.
        host.run("quit");

        host = start("", "sage_tracks/p1.json", track("", step("P", NEVER)), "sage_tracks/p2.json", track("", step("Q", NEVER)));
        host.run("tick 40");
        assertEquals(List.of("P", "Q"), titles(synced("auto")));
        // With no primary track, auto lists P and Q but counts a total of 0.
        assertEquals(0, synced("auto").total());
    }

    @Test
    void completionIsCuedOnlyForStepsThatWereShownAsCurrent() throws Exception {
        host = start("", "sage_tracks/c.json", track("", step("S1", NEVER), step("S2", NEVER), step("S3", NEVER),
                step("S4", "{'type': 'advancement', 'advancement': 'minecraft:story/root'}")));
        host.run("tick 40");
        host.run("grant minecraft:story/root");
        // Granting the advancement completes S4 and a sync goes out, yet no flash plays, because
        // S4 sat behind three open steps.
        assertTrue(host.run("tick 40").contains("sync_tracks"));
        assertEquals(List.of(), ClientState.flashes);
        host.run("/difficulty @s x");
        host.run("tick 40");
        // Path x completes S1 to S3 at once, and each gets a flash, in step order.
        assertEquals(List.of("S1", "S2", "S3"), ClientState.flashes.stream().map(f -> f.title().getString()).toList());
    }

    @Test
    void theJournalKeepsDoneStepsAndTheAheadWindowAndSkipsDisabledTracks() throws Exception {
        // Done's check on the empty path passes for a player who has picked no path.
        host = start("", "sage_tracks/j.json", track("", step("Done", "{'type': 'path', 'path': ''}"), step("S2", NEVER),
                step("S3", NEVER), step("S4", NEVER)), "sage_tracks/off.json", track("", step("Off", NEVER)));
        // Show no steps beyond the current one, and disable t:off.
        host.run("config menuStepsAhead 0");
        host.run("config disabledTracks t:off");
        host.run("key J");
        host.run("tick");
        assertEquals(1, JournalScreen.data.size());
        Payloads.JournalTrack j = JournalScreen.data.get(0);
        // The done step and the current S2 stay, while S3 and S4 are only counted in hidden.
        assertEquals(List.of("Done", "S2"), j.steps().stream().map(s -> s.view().title().getString()).toList());
        assertEquals(2, j.hidden());
        // A disabled track is not synced to the client at all.
        assertEquals(null, synced("t:off"));
        host.run("/guidance admin on");
        host.run("tick 40");
        // Admin mode lists all four steps and hides none.
        assertEquals(List.of(4, 0), List.of(JournalScreen.data.get(0).steps().size(), JournalScreen.data.get(0).hidden()));
        host.run("/guidance admin off");
    }
}

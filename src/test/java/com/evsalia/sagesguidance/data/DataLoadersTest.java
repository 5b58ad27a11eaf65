/*
 * Feeds DataLoaders some sage_paths and sage_tracks JSON through Game.start, then checks which
 * entries it keeps, their order and their defaults. It also checks how DataLoaders.text turns a
 * JSON value into a component. Only the two loader tests start a host, and the after-each hook
 * quits it.
 */
package com.evsalia.sagesguidance.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evsalia.sagesguidance.Game;
import com.google.gson.JsonParser;

import host.ExampleHost;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DataLoadersTest {
    ExampleHost host;

    @AfterEach
    void quit() {
        // The text test never starts a host, so host is still null there and there is nothing to
        // quit.
        if (host != null) host.run("quit");
    }

    @Test
    void pathsReadTheirColourOrderAndDefaults() throws Exception {
        host = Game.start("",
                "sage_paths/late.json", "{'id': 'slow', 'order': 3, 'color': '#FF8800', 'command': 'x', 'milestone_scale': 2}",
                "sage_paths/early.json", "{'order': 1, 'name': 'E', 'lines': ['a', {'text': 'b'}]}",
                "sage_paths/grey.json", "{'color': '80FFFFFF'}",
                "sage_paths/bad.json", "{'color': 'orange'}",
                "sage_paths/off.json", "{'enabled': false}");
        // early (order 1) comes before slow (order 3), and grey, which has no order, sorts last.
        // bad, whose colour is not hex, and off, which has enabled false, are both absent. early
        // and grey have no id, so they take their file names.
        assertEquals(List.of("early", "slow", "grey"), DataLoaders.ordered.stream().map(DataLoaders.PathDef::id).toList());
        DataLoaders.PathDef slow = DataLoaders.paths.get("slow");
        // '#FF8800' gains full alpha and becomes 0xFFFF8800, and milestone_scale 2 is read as the
        // double 2.0.
        assertEquals(List.of(0xFFFF8800, 2.0, "x"), List.of(slow.color(), slow.milestoneScale(), slow.command()));
        DataLoaders.PathDef early = DataLoaders.paths.get("early");
        // A path that gives no colour, scale, command or tagline gets white 0xFFFFFFFF, scale 1.0,
        // an empty command and an empty tagline.
        assertEquals(List.of(0xFFFFFFFF, 1.0, "", ""), List.of(early.color(), early.milestoneScale(), early.command(), early.tagline().getString()));
        // lines mixes a plain string with a component object, and both come out as text.
        assertEquals(List.of("a", "b"), early.lines().stream().map(l -> l.getString()).toList());
        // The eight-digit '80FFFFFF' still yields 0xFFFFFFFF, which is the same value a path with
        // no colour gets.
        assertEquals(0xFFFFFFFF, DataLoaders.paths.get("grey").color());
    }

    @Test
    void textIsALiteralWithFormattingCodesOrAComponentOrItsRawJson() {
        // Each '&' before a formatting code is swapped for the section sign.
        assertEquals("\u00a7aGreen 7", DataLoaders.text(JsonParser.parseString("\"&aGreen 7\"")).getString());
        assertEquals("12", DataLoaders.text(JsonParser.parseString("12")).getString());
        assertEquals("Hi there", DataLoaders.text(JsonParser.parseString("{\"text\": \"Hi\", \"extra\": [\" there\"]}")).getString());
        // For this translate object, getString gives back its compact JSON.
        assertEquals("{\"translate\":\"x\"}", DataLoaders.text(JsonParser.parseString("{\"translate\": \"x\"}")).getString());
        // JSON null gives a Java null, not an empty component.
        assertEquals(null, DataLoaders.text(JsonParser.parseString("null")));
    }

    @Test
    void tracksSortByOrderThenIdAndDropWhatTheyCannotRead() throws Exception {
        host = Game.start("tensura",
                "sage_tracks/z.json", "{'order': 1, 'steps': []}",
                "sage_tracks/y.json", "{'order': 1, 'requires_mod': [], 'icon': 'minecraft:bread', 'steps': [{'check': {'type': 'path', 'path': 'p'},"
                        + " 'checks': [], 'notes': {'p': 'n'}}]}",
                "sage_tracks/x.json", "{'steps': [{'requires_mod': ['tensura', 'jei'], 'check': {'type': 'has_race'}}]}",
                "sage_tracks/notes.json", "{'steps': [{'check': {'type': 'has_race'}, 'notes': ['n']}]}",
                "sage_tracks/nosteps.json", "{'name': 'N'}");
        // y and z both have order 1, so the id breaks the tie and y goes first; x has no order and
        // lands after them. notes.json, whose notes is a list, and nosteps.json, which has no
        // steps, are dropped.
        assertEquals(List.of("t:y", "t:z", "t:x"), DataLoaders.tracks.stream().map(t -> t.id().toString()).toList());
        DataLoaders.StepDef step = DataLoaders.tracks.get(0).steps().get(0);
        // An explicit empty checks list stays empty even with check present, notes maps a path id
        // to text, and a track with no name takes its file name.
        assertEquals(List.of(0, "n", "x"), List.of(step.checks().size(), step.notes().get("p").getString(), DataLoaders.tracks.get(2).name().getString()));
        // The default order is 100. The only step of x needs both tensura and jei, and only
        // tensura is passed to start, so that step is dropped while the now-empty track is kept.
        assertEquals(List.of(100, 0), List.of(DataLoaders.tracks.get(2).order(), DataLoaders.tracks.get(2).steps().size()));
    }
}

/*
 * Tests ClientState's track selection and flash bookkeeping by calling onSync directly with
 * hand-built payloads, without a host or network.
 */
package com.evsalia.sagesguidance.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evsalia.sagesguidance.Config;
import com.evsalia.sagesguidance.net.Payloads;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class ClientStateTest {
    /**
     * Builds a track named by its id, with one StepView per given step id, using that id as title
     * and blank or null values elsewhere.
     */
    static Payloads.TrackView track(String id, String... steps) {
        return new Payloads.TrackView(id, Component.literal(id), "", 0, 1, Stream.of(steps)
                .map(s -> new Payloads.StepView(s, Component.literal(s), null, "", -1f, "", null, 0)).toList());
    }

    /**
     * Wraps the tracks and completed-step titles in a SyncTracks payload and applies it.
     */
    static void sync(List<Payloads.TrackView> tracks, String... completed) {
        ClientState.onSync(new Payloads.SyncTracks(tracks, Stream.of(completed).map(c -> (Component) Component.literal(c)).toList()));
    }

    @Test
    void cyclingWrapsBothWaysAndIsRememberedAndAnUnknownPickFallsBackToTheFirst() {
        // The remembered track no longer exists, so selection falls back to the first track, auto.
        Config.LAST_TRACK.set("gone");
        sync(List.of(track("auto"), track("a"), track("b")));
        assertEquals("auto", ClientState.current().id());
        // Stepping back from the first track wraps to the last; stepping forward from b wraps to
        // auto and stores it.
        ClientState.cycle(-1);
        assertEquals("b", ClientState.current().id());
        ClientState.cycle(1);
        assertEquals(List.of("auto", "auto"), List.of(ClientState.current().id(), Config.LAST_TRACK.get()));
        // From auto over three tracks, moving 4 lands at (0 + 4) mod 3 = 1, which is a.
        ClientState.cycle(4);
        assertEquals("a", ClientState.current().id());
        // The selected track a is gone from this sync, so selection returns to auto.
        sync(List.of(track("auto"), track("b")));
        assertEquals("auto", ClientState.current().id());
    }

    @Test
    void flashesKeepTheThreeNewestAndOnlyALaterTopStepChangeAnimates() {
        long[] now = {1000};
        // Util's time source reads now[0], so the test sets the clock itself.
        Util.timeSource = () -> now[0];
        ClientState.clear();
        ClientState.selected = null;
        Config.LAST_TRACK.set("auto");
        sync(List.of(track("auto", "s1")), "one", "two");
        assertEquals(0L, ClientState.stepsChangedAt);
        now[0] = 2000;
        // Five completions over two syncs keep only the last three; an unchanged top step leaves
        // stepsChangedAt at 0.
        sync(List.of(track("auto", "s1")), "three", "four", "five");
        assertEquals(List.of("three", "four", "five"), ClientState.flashes.stream().map(f -> f.title().getString()).toList());
        assertEquals(0L, ClientState.stepsChangedAt);
        now[0] = 3000;
        // A later sync with a new top step records the current time, 3000.
        sync(List.of(track("auto", "s2")));
        assertEquals(3000L, ClientState.stepsChangedAt);
    }
}

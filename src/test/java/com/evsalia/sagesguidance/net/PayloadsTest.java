/*
 * Encodes each network payload into a fresh buffer with its StreamCodec and decodes it back. Each
 * decoded payload must be a separate object that is equal to the original, and every byte must be
 * consumed. The samples cover styled and appended text, null components, empty strings and lists,
 * a negative progress and non-ASCII text.
 */
package com.evsalia.sagesguidance.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

class PayloadsTest {
    static <T> void roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, payload);
        T copy = codec.decode(buf);
        // Decoding must build a new object, not hand back the one that was encoded.
        assertNotSame(payload, copy);
        assertEquals(payload, copy);
        // No bytes left over means decode reads exactly what encode wrote; a field that is skipped
        // or read short would leave some behind.
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void everyPayloadSurvivesItsCodec() {
        // A red style plus an appended sibling, so that style and children are checked as well as
        // the plain string.
        Component styled = Component.literal("Slay ").withStyle(ChatFormatting.RED).append(Component.literal("zombies"));
        Payloads.StepView full = new Payloads.StepView("ns:t#1", styled, Component.literal("d"), "minecraft:bread",
                0.25f, "1 / 4", Component.literal("Reward: gold"), 0xFFFF6B6B);
        // A null description and note, an empty icon and progress text, progress -1 and colour 0
        // cover the nullable and empty cases.
        Payloads.StepView bare = new Payloads.StepView("s", Component.literal("T"), null, "", -1f, "", null, 0);
        roundTrip(Payloads.SyncTracks.CODEC, new Payloads.SyncTracks(List.of(
                new Payloads.TrackView("auto", Component.literal("Auto"), "", 1, 300, List.of(full, bare)),
                new Payloads.TrackView("ns:t", Component.literal("T"), "minecraft:oak_log", 0, 0, List.of())),
                List.of(Component.literal("Gather wood"))));
        roundTrip(Payloads.SyncJournal.CODEC, new Payloads.SyncJournal(List.of(new Payloads.JournalTrack("ns:t", styled, "",
                List.of(new Payloads.JournalStep(full, true), new Payloads.JournalStep(bare, false)), 7))));
        // An empty tagline component and a null final field.
        roundTrip(Payloads.OpenPaths.CODEC, new Payloads.OpenPaths(List.of(new Payloads.PathView("easy", Component.literal("E"),
                0xFFFF8800, Component.empty(), List.of(Component.literal("a"), styled))), Component.literal("Title"), null));
        roundTrip(Payloads.JournalState.CODEC, new Payloads.JournalState(true));
        // The non-ASCII character checks that multi-byte text comes back intact.
        roundTrip(Payloads.PickPath.CODEC, new Payloads.PickPath("hard ✦"));
        roundTrip(Payloads.ClosePaths.CODEC, new Payloads.ClosePaths());
    }
}

/*
 * Defines the network messages between server and client for the guidance card, the journal and
 * the path picker, with their byte codecs and handler registration. Messages to the client
 * (SyncTracks, SyncJournal, OpenPaths, ClosePaths) are handed to the replaceable client object.
 * Messages to the server (PickPath, JournalState) go to PathService and ProgressService for the
 * sending ServerPlayer. Every handler defers its work with enqueueWork. Each codec writes
 * count-prefixed lists and shares writeText/readText and writeStep/readStep, so every encoder's
 * field order must match its decoder exactly.
 */
package com.evsalia.sagesguidance.net;

import com.evsalia.sagesguidance.SagesGuidance;
import com.evsalia.sagesguidance.server.PathService;
import com.evsalia.sagesguidance.server.ProgressService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * A holder of static payload types and helpers; it is never instantiated.
 */
public final class Payloads {

    private Payloads() {}

    /** One step as the client draws it. */
    public record StepView(
            String id, Component title, Component detail, String icon,
            float progress, String progressText, Component note, int noteColor) {}

    /** Server to client: track progress, plus a list of completed entries. */
    public record SyncTracks(List<TrackView> tracks, List<Component> completed) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncTracks> TYPE =
                new CustomPacketPayload.Type<>(SagesGuidance.id("sync_tracks"));
        /**
         * Wire layout: a track count, then for each track its id, name, icon, done, total, a step
         * count and the steps, then a completed count and the completed texts. Example: one track
         * with two steps and nothing completed writes varint 1, the track fields, varint 2, two
         * steps and varint 0.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncTracks> CODEC =
                StreamCodec.of(
                        (buf, p) -> {
                            buf.writeVarInt(p.tracks().size());
                            for (TrackView t : p.tracks()) {
                                buf.writeUtf(t.id());
                                writeText(buf, t.name());
                                buf.writeUtf(t.icon());
                                // done and total go as varints, so small tallies take one byte
                                // each.
                                buf.writeVarInt(t.done());
                                buf.writeVarInt(t.total());
                                buf.writeVarInt(t.steps().size());
                                // Each step goes through writeStep, which readStep at 241 must
                                // mirror.
                                for (StepView s : t.steps()) writeStep(buf, s);
                            }
                            buf.writeVarInt(p.completed().size());
                            // Entries pass through writeText, so a null entry survives as null.
                            for (Component c : p.completed()) writeText(buf, c);
                        },
                        buf -> {
                            // Reads mirror the writer field by field; each value goes into a local
                            // first so the read order matches the write order.
                            int trackCount = buf.readVarInt();
                            List<TrackView> tracks = new ArrayList<>();
                            for (int i = 0; i < trackCount; i++) {
                                String id = buf.readUtf();
                                Component name = readText(buf);
                                String icon = buf.readUtf();
                                int done = buf.readVarInt();
                                int total = buf.readVarInt();
                                int stepCount = buf.readVarInt();
                                List<StepView> steps = new ArrayList<>();
                                for (int j = 0; j < stepCount; j++) steps.add(readStep(buf));
                                tracks.add(new TrackView(id, name, icon, done, total, steps));
                            }
                            int completedCount = buf.readVarInt();
                            List<Component> completed = new ArrayList<>();
                            for (int i = 0; i < completedCount; i++) completed.add(readText(buf));
                            return new SyncTracks(tracks, completed);
                        }
                );

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** A track as the guidance card shows it: its done/total tally and its current steps. */
    public record TrackView(String id, Component name, String icon, int done, int total,
                            List<StepView> steps) {}

    /** A track as the journal shows it, each step marked done or not. */
    public record JournalTrack(String id, Component name, String icon,
                               List<JournalStep> steps, int hidden) {}
    /**
     * Pairs a step's view with whether the player has finished it.
     */
    public record JournalStep(StepView view, boolean done) {}

    /** Server to client: the journal's contents. */
    public record SyncJournal(List<JournalTrack> tracks) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncJournal> TYPE =
                new CustomPacketPayload.Type<>(SagesGuidance.id("sync_journal"));
        /**
         * Wire layout per track: id, name, icon, hidden, a step count, then for each step its done
         * flag followed by the step view.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncJournal> CODEC =
                StreamCodec.of(
                        (buf, p) -> {
                            buf.writeVarInt(p.tracks().size());
                            for (JournalTrack t : p.tracks()) {
                                buf.writeUtf(t.id());
                                writeText(buf, t.name());
                                buf.writeUtf(t.icon());
                                // hidden is written before the steps even though the record lists
                                // it last; the reader at 291 takes it from the same place.
                                buf.writeVarInt(t.hidden());
                                buf.writeVarInt(t.steps().size());
                                for (JournalStep s : t.steps()) {
                                    // The done flag precedes each step, and the reader at 295
                                    // reads it first too.
                                    buf.writeBoolean(s.done());
                                    writeStep(buf, s.view());
                                }
                            }
                        },
                        buf -> {
                            int tracks = buf.readVarInt();
                            List<JournalTrack> out = new ArrayList<>();
                            for (int i = 0; i < tracks; i++) {
                                String id = buf.readUtf();
                                Component name = readText(buf);
                                String icon = buf.readUtf();
                                int hidden = buf.readVarInt();
                                int steps = buf.readVarInt();
                                List<JournalStep> list = new ArrayList<>();
                                for (int j = 0; j < steps; j++) {
                                    boolean done = buf.readBoolean();
                                    list.add(new JournalStep(readStep(buf), done));
                                }
                                out.add(new JournalTrack(id, name, icon, list, hidden));
                            }
                            return new SyncJournal(out);
                        });
        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Client to server: the journal has opened or closed. */
    public record JournalState(boolean open) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<JournalState> TYPE =
                new CustomPacketPayload.Type<>(SagesGuidance.id("journal_state"));
        /**
         * One boolean on the wire.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, JournalState> CODEC =
                StreamCodec.of((buf, p) -> buf.writeBoolean(p.open()),
                        buf -> new JournalState(buf.readBoolean()));
        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Client to server: the player chose a difficulty path. */
    public record PickPath(String id) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<PickPath> TYPE =
                new CustomPacketPayload.Type<>(SagesGuidance.id("pick_path"));
        /**
         * Only the chosen path's id string is sent; the server looks it up.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, PickPath> CODEC =
                StreamCodec.of((buf, p) -> buf.writeUtf(p.id()),
                        buf -> new PickPath(buf.readUtf()));
        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** One path as the picker shows it: name, color, tagline and description lines. */
    public record PathView(String id, Component name, int color, Component tagline, List<Component> lines) {}

    /** Server to client: open the path picker with these paths, a title and a subtitle. */
    public record OpenPaths(List<PathView> paths, Component title, Component subtitle) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<OpenPaths> TYPE =
                new CustomPacketPayload.Type<>(SagesGuidance.id("open_paths"));
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenPaths> CODEC =
                StreamCodec.of(
                        (buf, p) -> {
                            buf.writeVarInt(p.paths().size());
                            for (PathView v : p.paths()) {
                                buf.writeUtf(v.id());
                                writeText(buf, v.name());
                                // The color goes as a fixed four-byte int read back by readInt at
                                // 356. An opaque ARGB value is negative, e.g. 0xFFFFFFFF is -1,
                                // and is still carried exactly.
                                buf.writeInt(v.color());
                                writeText(buf, v.tagline());
                                buf.writeVarInt(v.lines().size());
                                for (Component l : v.lines()) writeText(buf, l);
                            }
                            writeText(buf, p.title());
                            writeText(buf, p.subtitle());
                        },
                        buf -> {
                            int count = buf.readVarInt();
                            List<PathView> paths = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                String id = buf.readUtf();
                                Component name = readText(buf);
                                int color = buf.readInt();
                                Component tagline = readText(buf);
                                int lineCount = buf.readVarInt();
                                List<Component> lines = new ArrayList<>();
                                for (int j = 0; j < lineCount; j++) lines.add(readText(buf));
                                paths.add(new PathView(id, name, color, tagline, lines));
                            }
                            // Java evaluates arguments left to right, so title is read before
                            // subtitle, matching the write order at 347 and 348.
                            return new OpenPaths(paths, readText(buf), readText(buf));
                        });
        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Server to client: close the path picker. */
    public record ClosePaths() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ClosePaths> TYPE =
                new CustomPacketPayload.Type<>(SagesGuidance.id("close_paths"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ClosePaths> CODEC =
                StreamCodec.unit(new ClosePaths());
        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // optional() lets a connection go ahead when the other side lacks these payloads, and "1"
        // is the version string both sides compare.
        PayloadRegistrar r = event.registrar(SagesGuidance.MODID).versioned("1").optional();
        // The lambda reads the static client field when the queued work runs, so a replacement
        // installed later still receives the packets.
        r.playToClient(SyncTracks.TYPE, SyncTracks.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> client.sync(p)));
        r.playToClient(OpenPaths.TYPE, OpenPaths.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> client.open(p)));
        r.playToClient(ClosePaths.TYPE, ClosePaths.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> client.close()));
        // Handled by onPick, which defers the work the same way the other handlers do.
        r.playToServer(PickPath.TYPE, PickPath.CODEC, Payloads::onPick);
        r.playToClient(SyncJournal.TYPE, SyncJournal.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> client.journal(p)));
        r.playToServer(JournalState.TYPE, JournalState.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    // The check keeps the handler to a server-side player before progress state is
                    // touched.
                    if (ctx.player() instanceof ServerPlayer sp) {
                        ProgressService.setJournalOpen(sp, p.open());
                    }
                }));
    }

    /** Picks the path for the sending player, on the main thread. */
    private static void onPick(PickPath p, IPayloadContext ctx) {
        // PathService.pick runs on the main thread, not the network thread that decoded the
        // packet.
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer sp) {
                PathService.pick(sp, p.id());
            }
        });
    }

    /**
     * The client side of each packet. Held as an interface so this file never
     * reaches for a class that only exists on the client. The defaults do nothing.
     */
    public interface ClientHandlers {
        /**
         * Each default ignores its payload, so on a side without a replacement these packets have
         * no effect.
         */
        default void sync(SyncTracks payload) {}
        default void journal(SyncJournal payload) {}
        default void open(OpenPaths payload) {}
        default void close() {}
    }

    /** Does nothing unless replaced. */
    public static ClientHandlers client = new ClientHandlers() {};

    /**
     * A presence flag comes first, so a null component, such as a missing step title, is sent as a
     * single false boolean and comes back as null from readText.
     */
    static void writeText(RegistryFriendlyByteBuf buf, Component text) {
        buf.writeBoolean(text != null);
        if (text != null) ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, text);
    }

    static Component readText(RegistryFriendlyByteBuf buf) {
        return buf.readBoolean() ? ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf) : null;
    }

    /**
     * Field order here defines the step layout: id, title, detail, icon, progress, progressText,
     * note, then noteColor as a fixed int.
     */
    static void writeStep(RegistryFriendlyByteBuf buf, StepView s) {
        buf.writeUtf(s.id());
        writeText(buf, s.title());
        writeText(buf, s.detail());
        buf.writeUtf(s.icon());
        buf.writeFloat(s.progress());
        buf.writeUtf(s.progressText());
        writeText(buf, s.note());
        buf.writeInt(s.noteColor());
    }

    static StepView readStep(RegistryFriendlyByteBuf buf) {
        // Constructor arguments are evaluated left to right, so these reads run in exactly the
        // order writeStep wrote them.
        return new StepView(buf.readUtf(), readText(buf), readText(buf), buf.readUtf(),
                buf.readFloat(), buf.readUtf(), readText(buf), buf.readInt());
    }
}

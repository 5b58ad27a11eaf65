package com.evsalia.sagesguidance;

import com.evsalia.sagesguidance.client.ClientState;
import com.evsalia.sagesguidance.net.Payloads;

import host.ExampleHost;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

/** Starts the example host the way the README does, on the example pack or on a pack written for a test. */
public final class Game {
    private Game() {}

    /** The pack the last game was started on. */
    public static Path pack;

    /** {@code files} are pairs of a path under {@code data/t/} and its JSON, with ' for ". No files: the example pack. */
    public static ExampleHost start(String mods, String... files) throws Exception {
        pack = Files.createTempDirectory("pack");
        for (int i = 0; i < files.length; i += 2) {
            Path file = pack.resolve("data/t/" + files[i]);
            Files.createDirectories(file.getParent());
            Files.writeString(file, files[i + 1].replace('\'', '"'));
        }
        List<String> args = new ArrayList<>();
        if (!mods.isEmpty()) args.addAll(List.of("--mods", mods));
        args.add(files.length == 0 ? "stubs/example_pack" : pack.toString());
        ClientState.selected = null; // each game's client is a new process

        return new ExampleHost(args, new PrintStream(OutputStream.nullOutputStream()));
    }

    /** A track file with these steps. */
    public static String track(String steps) {
        return "{'primary': true, 'steps': [" + steps + "]}";
    }

    public static ServerPlayer dev() {
        return (ServerPlayer) Minecraft.getInstance().player;
    }

    /** The synced track with this id on Dev's client. */
    public static Payloads.TrackView synced(String id) {
        return ClientState.tracks.stream().filter(t -> t.id().equals(id)).findFirst().orElse(null);
    }

    public static List<String> titles(Payloads.TrackView track) {
        return track.steps().stream().map(s -> s.title().getString()).toList();
    }
}

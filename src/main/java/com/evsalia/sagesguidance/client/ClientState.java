/*
 * Client-side copy of the server's track views, plus view state: the selected track, when the
 * track or its top step last changed, and up to three recent completion flashes. onSync replaces
 * the tracks on each server message, current resolves which track is shown, and cycle moves the
 * selection and records it in config. clear resets tracks, flashes and lastTopId on logout, but
 * leaves selected and both timestamps as they were.
 */
package com.evsalia.sagesguidance.client;

import com.evsalia.sagesguidance.Config;
import com.evsalia.sagesguidance.net.Payloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;

public final class ClientState {
    private ClientState() {
    }

    public static List<Payloads.TrackView> tracks = List.of();
    /** track id being viewed; null = the config's lastTrack, else the first track. */
    public static String selected = null;
    public static long trackChangedAt = 0L;
    public static long stepsChangedAt = 0L;

    /** A completed track's title and when it was reported. */
    public record Flash(Component title, long at) {
    }

    public static final List<Flash> flashes = new ArrayList<>();
    /**
     * Id of the top step of the current track as of the last sync or cycle; an empty string means
     * none.
     */
    static String lastTopId = "";

    public static void clear() {
        tracks = List.of();
        flashes.clear();
        lastTopId = "";
    }

    public static void onSync(Payloads.SyncTracks msg) {
        tracks = msg.tracks();
        long now = Util.getMillis();
        for (Component title : msg.completed()) {
            flashes.add(new Flash(title, now));
        }
        // Keeps only the three newest flashes by dropping from the front. For example, two
        // existing plus two new makes four, and the oldest is removed.
        if (flashes.size() > 3) {
            flashes.subList(0, flashes.size() - 3).clear();
        }
        Payloads.TrackView view = current();
        String topId = view == null || view.steps().isEmpty() ? "" : view.steps().get(0).id();
        // stepsChangedAt moves only when a previously non-empty top step changes. The first sync
        // after clear, or steps appearing where there were none, does not count as a change.
        if (!topId.equals(lastTopId)) {
            if (!lastTopId.isEmpty()) {
                stepsChangedAt = now;
            }
            lastTopId = topId;
        }
    }

    public static Payloads.TrackView current() {
        if (tracks.isEmpty()) {
            return null;
        }
        // An explicit selection overrides the saved lastTrack; if neither matches any track id,
        // the first track is used.
        String pick = selected != null ? selected : Config.LAST_TRACK.get();
        for (Payloads.TrackView t : tracks) {
            if (t.id().equals(pick)) {
                return t;
            }
        }
        return tracks.get(0);
    }

    public static void cycle(int delta) {
        if (tracks.isEmpty()) {
            return;
        }
        Payloads.TrackView current = current();
        // Wraps in both directions. With 3 tracks, stepping +1 from index 2 gives floorMod(3, 3) =
        // 0, and stepping -1 from index 0 gives 2. Math.max treats a missing index as 0.
        int i = Math.floorMod(Math.max(0, tracks.indexOf(current)) + delta, tracks.size());
        selected = tracks.get(i).id();
        // A failure to save the config is ignored, so the in-memory selection still takes effect.
        try {
            Config.LAST_TRACK.set(selected);
        } catch (Exception ignored) {
        }
        trackChangedAt = Util.getMillis();
        var steps = tracks.get(i).steps();
        // Syncing lastTopId to the new track means the next sync does not treat the switch as a
        // step change.
        lastTopId = steps.isEmpty() ? "" : steps.get(0).id();
    }

}

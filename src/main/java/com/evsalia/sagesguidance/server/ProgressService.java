package com.evsalia.sagesguidance.server;

import com.evsalia.sagesguidance.Config;
import com.evsalia.sagesguidance.SagesGuidance;
import com.evsalia.sagesguidance.data.Check;
import com.evsalia.sagesguidance.data.DataLoaders;
import com.evsalia.sagesguidance.net.Payloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/** Evaluates every player's tracks and syncs the HUD. */
public final class ProgressService {

    private ProgressService() {}

    /**
     * Caps the current steps per track and the steps in the Auto track.
     */
    static final int MAX_STEPS = 3;
    /** Colour of a path warning note. */
    static final int NOTE_WARN = 0xFFFF6B6B;
    /** Colour of a path reward note. */
    static final int NOTE_REWARD = 0xFFFFD86A;

    /**
     * sent always has an empty completion list, so comparing it against new track views ignores
     * cues.
     */
    private record Last(Payloads.SyncTracks sent, Map<String, Component> current) {}

    /** Last state sent per player, to detect step completions. */
    private static final Map<UUID, Last> LAST = new ConcurrentHashMap<>();

    /** Players whose journal is open, with the last journal state sent. */
    private static final Map<UUID, Payloads.SyncJournal> JOURNAL = new ConcurrentHashMap<>();

    /**
     * Sentinel meaning "nothing sent yet"; an empty journal equals it and is therefore not sent.
     */
    private static final Payloads.SyncJournal JOURNAL_NONE = new Payloads.SyncJournal(List.of());

    /** Journal opened/closed: open triggers an immediate, full resync. */
    public static void setJournalOpen(ServerPlayer player, boolean open) {
        if (open) {
            // The sentinel makes the following update build and send the full journal.
            JOURNAL.put(player.getUUID(), JOURNAL_NONE);
            // With no previous state the HUD counts as changed and is resent, without completion
            // cues.
            LAST.remove(player.getUUID()); // resend the compact HUD state afterwards
            update(player);
        } else {
            JOURNAL.remove(player.getUUID());
        }
    }

    /** Players with admin view: every step of every track, hidden ones included. */
    private static final Set<UUID> ADMIN = ConcurrentHashMap.newKeySet();

    /** Toggle admin view. Returns the new state. */
    public static boolean toggleAdmin(ServerPlayer player, boolean on) {
        if (on) ADMIN.add(player.getUUID());
        else ADMIN.remove(player.getUUID());
        LAST.remove(player.getUUID());
        // Only reset if already open; adding an entry here would start journal syncs for a closed
        // journal. The resend happens on the next update.
        if (JOURNAL.containsKey(player.getUUID())) JOURNAL.put(player.getUUID(), JOURNAL_NONE); // force full resend
        return on;
    }

    public static boolean isAdmin(ServerPlayer player) {
        return ADMIN.contains(player.getUUID());
    }

    /** Forget cached state for a player (e.g. path changed). */
    public static void forget(ServerPlayer player) {
        LAST.remove(player.getUUID());
        // A journal open at this moment stops receiving syncs until it is opened again.
        JOURNAL.remove(player.getUUID());
    }

    public static void forgetAll() {
        // Only the HUD cache is cleared; each player is resent on their next scheduled check,
        // without completion cues.
        LAST.clear();
    }

    public static String pathOf(ServerPlayer player) {
        String key = Config.PATH_DATA_KEY.get();
        // An empty key means no path is stored; the empty result matches no path definition.
        return (key == null || key.isEmpty()) ? "" : player.getPersistentData().getString(key);
    }

    /** Throttled entry point: derives the per-player offset from the uuid hash. */
    public static void tick(ServerPlayer player) {
        int interval = Config.CHECK_INTERVAL.get();
        // The masked hash is a non-negative offset of 0 to 32767 that spreads players over
        // different ticks. For interval 20 and offset 7, updates run at tickCount 13, 33, 53. The
        // interval must be positive; it is read outside the try.
        if ((player.tickCount + (player.getUUID().hashCode() & 0x7fff)) % interval != 0) return;
        try {
            update(player);
        } catch (Exception e) {
            SagesGuidance.LOG.warn("[Sage's Guidance] Progress check failed for {}: {}", player.getScoreboardName(), e.toString());
        }
    }

    /** A track evaluated for one player. */
    private record Evaluated(DataLoaders.TrackDef def, List<Payloads.StepView> current,
                             int done, int total, Map<String, Boolean> doneById,
                             List<Payloads.JournalStep> all) {}

    /**
     * Evaluate one track. {@code current} holds the unfinished, visible, evaluable steps,
     * capped at three; steps with an unknown check are skipped. {@code done} counts only
     * evaluated, verified completions (unevaluated steps are neither credited nor held
     * against the player). {@code all} is every evaluated step in order (visibility still
     * applied) for the journal; the caller applies the ahead limit. With
     * {@code ignoreVisible} (admin) visibility conditions are ignored.
     */
    static Evaluated evaluate(DataLoaders.TrackDef t, Check.Ctx ctx, boolean ignoreVisible) {
        List<Payloads.StepView> current = new ArrayList<>();
        List<Payloads.JournalStep> all = new ArrayList<>();
        Map<String, Boolean> doneById = new HashMap<>();
        int done = 0, total = 0;
        for (var s : t.steps()) {
            if (!ignoreVisible) {
                boolean hiddenFuture = false;
                // Any condition that is unknown or unmet hides the step entirely: no total, no
                // journal entry, no doneById entry.
                for (var v : s.visibleIf()) {
                    var vr = v.eval(ctx);
                    if (!vr.known() || !vr.done()) {
                        hiddenFuture = true;
                        break;
                    }
                }
                if (hiddenFuture) continue;
            }
            boolean allDone = true, evaluated = true;
            Check.Result best = null, titled = null;
            for (var c : s.checks()) {
                var r = c.eval(ctx);
                // One unknown check leaves the whole step unevaluated, so it is neither counted
                // nor credited.
                if (!r.known()) {
                    evaluated = false;
                    break;
                }
                if (r.title() != null || r.detail() != null) titled = r; // last titled check wins
                if (!r.done()) {
                    allDone = false;
                    // Keeps the first unfinished check, replaced once by a later one with real
                    // progress if that first has none. Progress -1, 0.4, 0.7 gives 0.4.
                    if (best == null || (best.progress() < 0 && r.progress() >= 0)) best = r;
                }
            }
            if (!evaluated) continue;
            total++;
            doneById.put(s.id(), allDone);
            if (allDone) {
                done++;
                all.add(new Payloads.JournalStep(new Payloads.StepView(s.id(),
                        s.title() == null ? Component.literal(s.id()) : s.title(),
                        s.detail(), s.icon(), 1f, "", null, 0), true));
            } else {
                Component title = titled != null && titled.title() != null ? titled.title() : s.title();
                Component detail = titled != null && titled.detail() != null ? titled.detail() : s.detail();
                Component reward = null; int rewardColor = 0;
                // On the player's path a warning note takes precedence over a reward.
                Component warn = s.notes().get(ctx.path());
                Component gain = s.rewards().get(ctx.path());
                if (warn != null) { reward = warn; rewardColor = NOTE_WARN; }
                else if (gain != null) { reward = Component.literal("Reward: ").append(gain); rewardColor = NOTE_REWARD; }
                var view = new Payloads.StepView(s.id(), title == null ? Component.literal(s.id()) : title,
                        detail, s.icon(), best == null ? -1f : best.progress(),
                        best == null ? "" : best.text(), reward, rewardColor);
                all.add(new Payloads.JournalStep(view, false));
                // current is capped but all keeps every unfinished step for the journal.
                if (current.size() < MAX_STEPS) current.add(view);
            }
        }
        return new Evaluated(t, current, done, total, doneById, all);
    }

    static void update(ServerPlayer player) {
        if (!player.connection.hasChannel(Payloads.SyncTracks.TYPE)) return; // client lacks the mod
        var tracks = DataLoaders.tracks;

        String path = pathOf(player);
        var pathDef = DataLoaders.paths.get(path);
        // With no path or an unknown one, milestones use scale 1.0.
        Check.Ctx ctx = new Check.Ctx(player, path, pathDef == null ? 1.0 : pathDef.milestoneScale());

        List<?> disabled = Config.DISABLED_TRACKS.get();
        List<Evaluated> ordered = new ArrayList<>(); // config order
        Evaluated primary = null;
        for (var t : tracks) {
            if (disabled.contains(t.id().toString())) continue;
            var e = evaluate(t, ctx, false);
            // The first primary track is used even with no evaluable steps, so it may be absent
            // from ordered.
            if (t.primary() && primary == null) primary = e;
            // Tracks with nothing evaluable are left out of both HUD and journal.
            if (e.total() > 0) ordered.add(e);
        }

        List<Payloads.TrackView> tracksOut = new ArrayList<>();
        // Auto is always the first track sent.
        tracksOut.add(autoTrack(primary, ordered));
        for (var e : ordered) {
            if (e.def().hidden()) continue;
            tracksOut.add(new Payloads.TrackView(e.def().id().toString(), e.def().name(),
                    e.def().icon(), e.done(), e.total(), e.current()));
        }

        // step completion cues: only for steps that were shown as current
        Map<String, Component> currentTitles = new LinkedHashMap<>();
        Map<String, Boolean> doneById = new HashMap<>();
        for (var e : ordered) {
            // Hidden tracks still feed completion cues. Ids are merged across tracks, so a later
            // track's step with the same id overrides an earlier one.
            for (var v : e.current()) currentTitles.put(v.id(), v.title());
            doneById.putAll(e.doneById());
        }
        Last prev = LAST.get(player.getUUID());
        List<Component> completed = new ArrayList<>();
        if (prev != null) {
            prev.current().forEach((id, title) -> {
                // A null entry means the step is now hidden or unevaluable, which gives no cue.
                if (Boolean.TRUE.equals(doneById.get(id))) completed.add(title); // done AND evaluable now
            });
        }

        var msg = new Payloads.SyncTracks(tracksOut, completed);
        // Resent only when a track view differs or a step was just completed.
        boolean changed = prev == null || !prev.sent().tracks().equals(tracksOut) || !completed.isEmpty();
        // Stored with no cues so a completion is announced once; the titles become the baseline
        // for the next check.
        LAST.put(player.getUUID(), new Last(new Payloads.SyncTracks(tracksOut, List.of()), currentTitles));
        if (changed) PacketDistributor.sendToPlayer(player, msg);

        // journal: full steps, every track; admins get everything, players the ahead window
        var lastJournal = JOURNAL.get(player.getUUID());
        if (lastJournal != null) {
            List<Payloads.JournalTrack> jTracks = new ArrayList<>();
            boolean admin = ADMIN.contains(player.getUUID());
            // admins re-evaluate ignoring visibility; others reuse the HUD evaluation
            List<Evaluated> jOrdered = new ArrayList<>();
            for (var t : tracks) {
                if (disabled.contains(t.id().toString())) continue;
                // Non-admins reuse the HUD evaluation, matched by definition identity.
                var e = admin ? evaluate(t, ctx, true)
                        : ordered.stream().filter(o -> o.def() == t).findFirst().orElse(null);
                if (e != null && e.total() > 0) jOrdered.add(e);
            }
            for (var e : jOrdered) {
                if (e.def().hidden() && !admin) continue;
                // Unfinished steps kept = ahead + 1: with 2, the first three stay and the rest
                // count as collapsed. Done steps are always kept.
                int ahead = admin ? Integer.MAX_VALUE - 1 : Config.STEPS_AHEAD.get();
                List<Payloads.JournalStep> kept = new ArrayList<>();
                int after = 0, collapsed = 0;
                for (var js : e.all()) {
                    if (js.done()) kept.add(js);
                    else if (after++ <= ahead) kept.add(js);
                    else collapsed++;
                }
                jTracks.add(new Payloads.JournalTrack(e.def().id().toString(),
                        admin ? e.def().name().copy().append(Component.literal(e.def().hidden() ? " (hidden)" : "")) : e.def().name(),
                        e.def().icon(), kept, collapsed));
            }
            var jMsg = new Payloads.SyncJournal(jTracks);
            // The journal is sent only when it differs from the last one sent.
            if (!jMsg.equals(lastJournal)) {
                JOURNAL.put(player.getUUID(), jMsg);
                PacketDistributor.sendToPlayer(player, jMsg);
            }
        }
    }

    /** Synthetic pinned track summary: the current objectives the player should focus on. */
    static Payloads.TrackView autoTrack(Evaluated primary, List<Evaluated> all) {
        // most advanced partial milestone across other non-hidden tracks (progress bars)
        Payloads.StepView partial = null;
        // Picks the highest progress strictly between 0 and 1 among the first current steps of
        // other non-hidden tracks.
        for (var e : all) {
            if (e == primary || e.def().hidden() || e.current().isEmpty()) continue;
            var v = e.current().get(0);
            if (v.progress() > 0 && v.progress() < 1 && (partial == null || v.progress() > partial.progress()))
                partial = v;
        }
        List<Payloads.StepView> pick = new ArrayList<>();
        // Order: primary head, then that partial step, then more primary steps, then heads of
        // other tracks up to three. Primary [A, B, C] with partial P gives [A, P, B].
        if (primary != null && !primary.current().isEmpty()) pick.add(primary.current().get(0));
        if (partial != null) pick.add(partial);
        if (primary != null) for (int i = 1; i < primary.current().size() && pick.size() < MAX_STEPS; i++)
            pick.add(primary.current().get(i));
        for (var e : all) {
            if (pick.size() >= MAX_STEPS) break;
            if (e == primary || e.def().hidden() || e.current().isEmpty()) continue;
            var head = e.current().get(0);
            if (pick.stream().noneMatch(v -> v.id().equals(head.id()))) pick.add(head);
        }
        // Counts come from the primary track; with no primary they are zero.
        int done = primary == null ? 0 : primary.done();
        int total = primary == null ? 0 : primary.total();
        return new Payloads.TrackView("auto", Component.literal("Auto"), "", done, total, pick);
    }
}

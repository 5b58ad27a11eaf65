/*
 * Loads two kinds of datapack JSON on each resource reload: completion tracks from sage_tracks and
 * difficulty paths from sage_paths. Each listener's apply walks every file and skips ones turned
 * off by "enabled": false, and for tracks also by requires_mod. It turns the rest into immutable
 * records using text, textMap and Check.parseList, sorts them, and publishes the result to the
 * shared volatile fields. A file that throws while being read is logged and left out, and the
 * other files still load. Each of tracks, paths and ordered is replaced by one assignment, so a
 * reader sees a whole old value or a whole new one.
 */
package com.evsalia.sagesguidance.data;

import com.evsalia.sagesguidance.SagesGuidance;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.fml.ModList;

/**
 * Reads tracks and paths out of data. Each is an ordinary json resource.
 *
 *   data/<ns>/sage_tracks/<track>.json        one completion track
 *   data/<ns>/sage_paths/<path>.json          one way to play
 */
public final class DataLoaders {

    private DataLoaders() {}

    /** Both readers hold a Gson, so both are built from one place. */
    static final Gson GSON = new GsonBuilder().create();

    /** One step inside a track. */
    public record StepDef(String id, Component title, Component detail, String icon,
                          List<Check> checks, List<Check> visibleIf,
                          Map<String, Component> notes, Map<String, Component> rewards) {}

    /**
     * Built per track file. order defaults to 100 and hidden and primary to false when absent, and
     * steps keeps the file's step order minus steps whose requires_mod check fails.
     */
    public record TrackDef(ResourceLocation id, Component name, String icon, int order, boolean hidden,
                           boolean primary, List<StepDef> steps) {}

    /**
     * color is an ARGB int with alpha forced opaque. command defaults to an empty string, tagline
     * to an empty component and milestoneScale to 1.0.
     */
    public record PathDef(String id, Component name, int color, int order, Component tagline,
                          List<Component> lines, String command, double milestoneScale) {}

    /** Replaced whole on each reload. */
    public static volatile List<TrackDef> tracks = List.of();
    /**
     * Keyed by each path's id field, or by its file path when id is absent. Insertion order is not
     * kept here; the sorted sequence is in ordered.
     */
    public static volatile Map<String, PathDef> paths = Map.of();

    /** A string from a datapack is a literal with &-formatting codes; anything else is read as a text component. */
    static Component text(JsonElement element) {
        // A missing key and a JSON null both give null, so a step's title or detail may be null.
        if (element == null || element.isJsonNull()) return null;
        // Any primitive, numbers and booleans included, becomes a literal with each & swapped for
        // the section sign, so "&aGo" carries a formatting code. Objects and arrays go through the
        // component codec, and if parsing fails the raw JSON text is shown as a literal rather
        // than failing the file.
        return element.isJsonPrimitive()
                ? Component.literal(element.getAsString().replace('&', '\u00a7'))
                : ComponentSerialization.CODEC
                        .parse(JsonOps.INSTANCE, element)
                        .result()
                        .orElseGet(() -> Component.literal(element.toString()));
    }

    /** Reads an object of key to text under the given key. A missing key gives an empty map. */
    static Map<String, Component> textMap(JsonObject json, String key) {
        // A HashMap, so notes and rewards keep no key order.
        Map<String, Component> out = new HashMap<>();
        if (json.has(key)) {
            // getAsJsonObject throws when the value is not an object; that exception reaches the
            // caller's try block and drops the whole track file.
            json.getAsJsonObject(key).entrySet().forEach(e -> out.put(e.getKey(), text(e.getValue())));
        }
        return out;
    }

    /** Content tagged with requires_mod only exists when all those mods are loaded. */
    static boolean modsPresent(JsonObject json) {
        // An absent key means no requirement.
        if (!json.has("requires_mod")) return true;
        JsonElement element = json.get("requires_mod");
        // Every listed mod must be loaded; an empty array passes.
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                if (!ModList.get().isLoaded(e.getAsString())) return false;
            }
            return true;
        }
        // The single-string form names one mod.
        return ModList.get().isLoaded(element.getAsString());
    }

    public static final SimpleJsonResourceReloadListener TRACKS =
            new SimpleJsonResourceReloadListener(GSON, "sage_tracks") {
        @Override
        protected void apply(Map<ResourceLocation, JsonElement> objects, ResourceManager resourceManager, ProfilerFiller profiler) {
            // Built fresh on each reload and published only at the end, so a failing file never
            // leaves a half-filled list visible.
            List<TrackDef> out = new ArrayList<>();
            objects.forEach((id, element) -> {
                try {
                    JsonObject json = element.getAsJsonObject();
                    // An absent key counts as enabled.
                    if (json.has("enabled") && !json.get("enabled").getAsBoolean()) return;
                    if (!modsPresent(json)) return;

                    List<StepDef> steps = new ArrayList<>();
                    int index = 0;
                    // A steps array is required: getAsJsonArray gives null when it is missing, the
                    // loop then throws, and the track is logged and skipped.
                    for (JsonElement s : json.getAsJsonArray("steps")) {
                        JsonObject step = s.getAsJsonObject();
                        // index is 1-based and is counted before the requires_mod skip, so later
                        // fallback ids do not shift when a step is dropped. Example: the third
                        // step of track mymod:main with no id gets mymod:main#3 even if the second
                        // step was skipped.
                        index++;
                        if (!modsPresent(step)) continue;
                        // "checks" wins over "check" when both are given.
                        steps.add(new StepDef(
                                step.has("id") ? step.get("id").getAsString() : id + "#" + index,
                                text(step.get("title")),
                                text(step.get("detail")),
                                step.has("icon") ? step.get("icon").getAsString() : "",
                                Check.parseList(step.has("checks") ? step.get("checks") : step.get("check")),
                                Check.parseList(step.get("visible_if")),
                                textMap(step, "notes"),
                                textMap(step, "rewards")));
                    }

                    // The name falls back to the path part of the file id, e.g. "main" for
                    // mymod:main.
                    out.add(new TrackDef(
                            id,
                            json.has("name") ? text(json.get("name")) : Component.literal(id.getPath()),
                            json.has("icon") ? json.get("icon").getAsString() : "",
                            json.has("order") ? json.get("order").getAsInt() : 100,
                            json.has("hidden") && json.get("hidden").getAsBoolean(),
                            json.has("primary") && json.get("primary").getAsBoolean(),
                            steps
                    ));
                } catch (Exception e) {
                    // Only the exception's toString is logged, without a stack trace.
                    SagesGuidance.LOG.error("[Sage's Guidance] Could not read track {}: {}", id, e.toString());
                }
            });
            // Lower order comes first, and ties are broken by the full id string. At equal order
            // mymod:a precedes mymod:b, which gives the same order on every reload.
            out.sort(Comparator.comparingInt(TrackDef::order).thenComparing(t -> t.id().toString()));
            // List.copyOf makes the published list unmodifiable.
            tracks = List.copyOf(out);
            SagesGuidance.LOG.info("[Sage's Guidance] Loaded {} track(s)", out.size());
        }
    };

    public static final SimpleJsonResourceReloadListener PATHS =
            new SimpleJsonResourceReloadListener(GSON, "sage_paths") {
        @Override
        protected void apply(Map<ResourceLocation, JsonElement> objects, ResourceManager resourceManager, ProfilerFiller profiler) {
            List<PathDef> out = new ArrayList<>();
            objects.forEach((id, element) -> {
                try {
                    JsonObject json = element.getAsJsonObject();
                    // Paths honor enabled but not requires_mod.
                    if (json.has("enabled") && !json.get("enabled").getAsBoolean()) return;

                    // Example: data/mymod/sage_paths/hard.json with no id field gets the key
                    // "hard".
                    String key = json.has("id") ? json.get("id").getAsString() : id.getPath();
                    List<Component> lines = new ArrayList<>();
                    if (json.has("lines")) {
                        json.getAsJsonArray("lines").forEach(l -> lines.add(text(l)));
                    }
                    String hex = json.has("color") ? json.get("color").getAsString() : "#FFFFFF";
                    // The hex is parsed as a long so that eight-digit values fit, and alpha is
                    // then forced on. The default "#FFFFFF" parses to 0xFFFFFF and becomes
                    // 0xFFFFFFFF; "#80FF0000" becomes 0xFFFF0000. Text that is not hex throws and
                    // drops the file.
                    int color = (int) Long.parseLong(hex.replace("#", ""), 16) | 0xFF000000;

                    out.add(new PathDef(
                            key,
                            text(json.get("name")),
                            color,
                            json.has("order") ? json.get("order").getAsInt() : 100,
                            json.has("tagline") ? text(json.get("tagline")) : Component.empty(),
                            lines,
                            json.has("command") ? json.get("command").getAsString() : "",
                            json.has("milestone_scale") ? json.get("milestone_scale").getAsDouble() : 1.0
                    ));
                } catch (Exception e) {
                    SagesGuidance.LOG.error("[Sage's Guidance] Could not read path {}: {}", id, e.toString());
                }
            });
            // Sorted by order only. List.sort is stable, so paths with equal order keep the
            // iteration order of objects.
            out.sort(Comparator.comparingInt(PathDef::order));
            LinkedHashMap<String, PathDef> byId = new LinkedHashMap<>();
            out.forEach(p -> byId.put(p.id(), p));
            // Map.copyOf does not keep the insertion order built in byId, so the sorted order
            // lives only in ordered. When two files give the same key, the one later in the sort
            // replaces the earlier one, in this map and in ordered.
            paths = Map.copyOf(byId);
            // The identity test keeps exactly the record the map holds for each key. Example: two
            // files keyed "hard" at orders 10 and 20 leave only the order-20 one, at its sorted
            // place.
            ordered = out.stream().filter(p -> byId.get(p.id()) == p).toList();
            // The count is taken after duplicate keys are removed.
            SagesGuidance.LOG.info("[Sage's Guidance] Loaded {} difficulty path(s)", ordered.size());
        }
    };

    /** Paths sorted by their order value. */
    public static volatile List<PathDef> ordered = List.of();
}

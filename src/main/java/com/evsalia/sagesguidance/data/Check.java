/*
 * Turns JSON objects into completion conditions and evaluates them against a player. `parse`
 * switches on `type`, reads that object's fields once, and returns a lambda that reads live game
 * state on each `eval`. The lambdas query vanilla advancements, stats and inventory, or the FTB
 * Quests, Tensura and Tensura Guild compat classes. Every check that needs one of those mods first
 * tests `loaded` and returns `UNKNOWN` when the mod is absent. The `any` type nests checks through
 * `parseList`, and the `Result` helpers keep progress and readout text in one format.
 */
package com.evsalia.sagesguidance.data;

import com.evsalia.sagesguidance.compat.FtbQuestsCompat;
import com.evsalia.sagesguidance.compat.GuildCompat;
import com.evsalia.sagesguidance.compat.TensuraCompat;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * A single completion condition. Checks never write onto the player — completion is derived from game
 * state at read time.
 */
public interface Check {

    /** {@code milestoneScale} multiplies {@code stat} thresholds unless {@code scale_with_path} is false. */
    record Ctx(ServerPlayer player, String path, double milestoneScale) {}

    /**
     * Outcome of one check. {@code progress} is 0..1 for checks that can express "how far off" (a
     * count, a stage), and -1 where only done/not-done is meaningful. {@code text} is a short readout
     * like "47,255 / 200,000 EP".
     */
    record Result(boolean done, float progress, String text, Component title, Component detail, boolean known) {
        /**
         * Binary outcome: progress -1 tells consumers such as the `any` combiner that there is no
         * partial amount to compare.
         */
        static Result of(boolean done) {
            return new Result(done, -1f, "", null, null, true);
        }

        /**
         * Done when cur reaches max; progress is capped at 1 and is 1 when max is 0 or less.
         * Example: cur 47,255, max 200,000, unit "EP" gives progress 0.236 and text "47,255 /
         * 200,000 EP"; an empty unit adds no trailing space.
         */
        static Result count(double cur, double max, String unit) {
            boolean d = cur >= max;
            float p = max <= 0 ? 1f : (float) Math.min(1d, cur / max);
            return new Result(d, p, fmt(cur) + " / " + fmt(max) + (unit.isEmpty() ? "" : " " + unit), null, null, true);
        }

        /** A check whose needed mod isn't loaded or whose target isn't readable. */
        static final Result UNKNOWN = new Result(false, -1f, "", null, null, false);
    }

    /**
     * Called on every read; implementations hold only their parsed configuration, so repeated
     * calls reflect the current game state.
     */
    Result eval(Ctx ctx);

    /**
     * Values of one million or more get one decimal and an M suffix, so 2,500,000 becomes "2.5M".
     * Smaller values are rounded to a whole number with grouping, so 47,255.6 becomes "47,256".
     * Separators follow the default locale.
     */
    static String fmt(double v) {
        if (v >= 1_000_000d) return String.format("%.1fM", v / 1_000_000d);
        return String.format("%,d", Math.round(v));
    }

    /**
     * Guards every mod-specific check, so the compat classes are only called when their mod is
     * present.
     */
    static boolean loaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    /**
     * Accepts either one check object or an array of them; null yields an empty list. An array
     * element that is not an object fails in `getAsJsonObject`.
     */
    static List<Check> parseList(JsonElement el) {
        List<Check> out = new ArrayList<>();
        if (el == null) return out;
        if (el.isJsonArray()) {
            el.getAsJsonArray().forEach(e -> out.add(parse(e.getAsJsonObject())));
        } else {
            out.add(parse(el.getAsJsonObject()));
        }
        return out;
    }

    /**
     * A missing `type` reads as "" and reaches the default branch, so it throws like any unknown
     * type. Resource ids are parsed here, so a malformed id fails at load time rather than during
     * evaluation.
     */
    static Check parse(JsonObject o) {
        String type = str(o, "type", "");
        return switch (type) {
            case "advancement" -> {
                ResourceLocation id = ResourceLocation.parse(str(o, "advancement", "minecraft:root"));
                yield ctx -> {
                    // The advancement is looked up on each evaluation; an id the server doesn't
                    // know reports UNKNOWN rather than not-done.
                    AdvancementHolder h = ctx.player.server.getAdvancements().get(id);
                    return h == null ? Result.UNKNOWN : Result.of(ctx.player.getAdvancements().getOrStartProgress(h).isDone());
                };
            }
            case "quest" -> {
                String questId = str(o, "quest", "");
                yield ctx -> {
                    if (!loaded("ftbquests")) return Result.UNKNOWN;
                    Boolean done = FtbQuestsCompat.isQuestDone(ctx.player, questId);
                    return done == null ? Result.UNKNOWN : Result.of(done);
                };
            }
            case "next_quest" -> {
                // Surfaces the first incomplete quest. `quests` (an explicit ordered list) takes
                // precedence over `chapters` (definition order).
                List<String> chapters = new ArrayList<>();
                // Chapter and quest ids are hex strings, later converted by
                // `FtbQuestsCompat.parseId`.
                if (o.has("chapters")) o.getAsJsonArray("chapters").forEach(e -> chapters.add(e.getAsString()));
                List<String> questIds = new ArrayList<>();
                if (o.has("quests")) o.getAsJsonArray("quests").forEach(e -> questIds.add(e.getAsString()));
                yield ctx -> {
                    if (!loaded("ftbquests")) return Result.UNKNOWN;
                    // A non-empty `quests` list wins, and `chapters` is then ignored entirely.
                    FtbQuestsCompat.NextQuest nq = !questIds.isEmpty()
                            ? FtbQuestsCompat.nextInList(ctx.player, questIds)
                            : FtbQuestsCompat.nextQuest(ctx.player, chapters);
                    if (nq == null) return Result.UNKNOWN;
                    // The compat layer signals "every quest done" with an empty title. In that
                    // case the result carries no title, and since the chapter title is also empty,
                    // no detail either.
                    boolean allDone = nq.title().getString().isEmpty();
                    return new Result(allDone, -1f, "", allDone ? null : nq.title(),
                            nq.chapterTitle().isEmpty() ? null : Component.literal(stripCodes(nq.chapterTitle())), true);
                };
            }
            case "item" -> {
                // Defaults to 1, so a bare item check passes as soon as one matching item is held.
                int min = o.has("count") ? o.get("count").getAsInt() : 1;
                if (o.has("tag")) {
                    // Any item in the tag counts.
                    TagKey<Item> tag = TagKey.create(Registries.ITEM, ResourceLocation.parse(o.get("tag").getAsString()));
                    // Sums stack sizes of every held stack in the tag, for example two stacks of
                    // 32 count as 64.
                    yield ctx -> Result.count(countItems(ctx.player, s -> s.is(tag)), min, "");
                }
                List<ResourceLocation> ids = new ArrayList<>();
                // `items` takes precedence over `item`, and either may be a single string or an
                // array.
                JsonElement el = o.has("items") ? o.get("items") : o.get("item");
                if (el.isJsonArray()) el.getAsJsonArray().forEach(e -> ids.add(ResourceLocation.parse(e.getAsString())));
                else ids.add(ResourceLocation.parse(el.getAsString()));
                yield ctx -> {
                    List<Item> items = new ArrayList<>();
                    for (ResourceLocation id : ids) {
                        // Ids are resolved on each evaluation, and ids that don't resolve are
                        // dropped silently. Only when none resolve does the check report UNKNOWN.
                        BuiltInRegistries.ITEM.getOptional(id).ifPresent(items::add);
                    }
                    if (items.isEmpty()) return Result.UNKNOWN; // referenced item ids don't resolve
                    return Result.count(countItems(ctx.player, s -> items.contains(s.getItem())), min, "");
                };
            }
            case "stat" -> {
                String stat = str(o, "stat", "ep");
                double min = o.get("min").getAsDouble();
                boolean scale = !o.has("scale_with_path") || o.get("scale_with_path").getAsBoolean();
                String defaultUnit = switch (stat) {
                    case "magicule", "max_magicule" -> "magicules";
                    case "aura", "max_aura" -> "aura";
                    case "ep", "gained_ep" -> "EP";
                    default -> "";
                };
                String unit = str(o, "unit", defaultUnit);
                yield ctx -> {
                    if (!loaded("tensura")) return Result.UNKNOWN;
                    // The scaled threshold is rounded to a whole number. Example: min 200,000 with
                    // milestoneScale 1.5 needs 300,000; with `scale_with_path` false it stays
                    // 200,000.
                    double need = scale ? Math.round(min * ctx.milestoneScale) : min;
                    return Result.count(TensuraCompat.stat(ctx.player, stat), need, unit);
                };
            }
            case "has_race" -> ctx -> loaded("tensura") ? Result.of(TensuraCompat.hasRace(ctx.player)) : Result.UNKNOWN;
            case "race" -> {
                List<String> races = new ArrayList<>();
                JsonElement el = o.get("race");
                if (el.isJsonArray()) el.getAsJsonArray().forEach(e -> races.add(e.getAsString()));
                else races.add(el.getAsString());
                // The player's race id string must exactly equal one listed entry.
                yield ctx -> loaded("tensura")
                        ? Result.of(races.contains(TensuraCompat.raceId(ctx.player))) : Result.UNKNOWN;
            }
            case "evolution" -> ctx -> {
                if (!loaded("tensura")) return Result.UNKNOWN;
                TensuraCompat.Evolution ev = TensuraCompat.evolution(ctx.player);
                if (ev == null) return Result.UNKNOWN;
                // A race with no further evolution counts as done, with no title or readout.
                if (ev.maxed()) return Result.of(true);
                MutableComponent title = Component.literal("Evolve into ").append(ev.nextName());
                // Progress 0.734 becomes the readout "73%".
                String detail = Math.round(ev.progress() * 100f) + "%";
                // An empty requirement component means no unmet requirement was found, so no
                // detail line is shown.
                Component sub = ev.nextRequirement().getString().isEmpty() ? null : ev.nextRequirement();
                return new Result(false, ev.progress(), detail, title, sub, true);
            };
            case "awakening" -> {
                String stage = str(o, "stage", "seed");
                // Any stage other than "true", including the default "seed", also accepts the
                // Demon Lord Seed and Hero Egg states.
                yield ctx -> loaded("tensura") ? Result.of(TensuraCompat.awakened(ctx.player, stage)) : Result.UNKNOWN;
            }
            case "skills" -> {
                String skillType = str(o, "skill_type", "any");
                int count = o.has("count") ? o.get("count").getAsInt() : 1;
                boolean mastered = o.has("mastered") && o.get("mastered").getAsBoolean();
                yield ctx -> loaded("tensura")
                        ? Result.count(TensuraCompat.skillCount(ctx.player, skillType, mastered), count, "") : Result.UNKNOWN;
            }
            case "kill" -> {
                ResourceLocation id = ResourceLocation.parse(str(o, "entity", "minecraft:pig"));
                int min = o.has("count") ? o.get("count").getAsInt() : 1;
                yield ctx -> {
                    Optional<EntityType<?>> entityType = BuiltInRegistries.ENTITY_TYPE.getOptional(id);
                    if (entityType.isEmpty()) return Result.UNKNOWN; // unknown entity id
                    int killed = ctx.player.getStats().getValue(Stats.ENTITY_KILLED.get(entityType.get()));
                    // A count of 1 or less gives a plain done/not-done result. Higher counts show
                    // a tally, for example 4 of 10 kills gives progress 0.4 and "4 / 10".
                    return min <= 1 ? Result.of(killed >= 1) : Result.count(killed, min, "");
                };
            }
            case "guild" -> {
                // `what` picks the axis: "joined", "tasks", "experience" or "no_coins"; `count` is
                // the threshold for the numeric ones.
                String what = str(o, "what", "joined");
                int min = o.has("count") ? o.get("count").getAsInt() : 1;
                yield ctx -> {
                    if (!loaded("tensura_guild")) return Result.UNKNOWN;
                    var p = ctx.player;
                    return switch (what) {
                        case "joined" -> Result.of(GuildCompat.joined(p));
                        // Same rule as kills: one commission is binary, larger thresholds report a
                        // tally in "commissions".
                        case "tasks" -> min <= 1 ? Result.of(GuildCompat.completedTasks(p) >= 1)
                                : Result.count(GuildCompat.completedTasks(p), min, "commissions");
                        case "experience" -> Result.count(GuildCompat.experience(p), min, "guild XP");
                        // Passes while the player holds fewer than `count` coins (at least 1).
                        case "no_coins" -> Result.of(GuildCompat.reputationCoins(p) < Math.max(1, min));
                        default -> Result.UNKNOWN;
                    };
                };
            }
            case "any" -> {
                // Sub-checks are parsed eagerly, so an invalid nested check fails the whole parse.
                List<Check> subs = parseList(o.get("checks"));
                yield ctx -> {
                    // Only known sub-results are kept as the best, so an umbrella whose sources are
                    // all unavailable still reports UNKNOWN.
                    Result best = Result.UNKNOWN;
                    for (Check c : subs) {
                        Result r = c.eval(ctx);
                        if (r.done()) return r;
                        // The first done sub-result wins at once. Otherwise the known result with
                        // the highest progress is kept; binary results sit at -1, so any count
                        // result outranks them. Example: sub progresses 0.3 and 0.6 return the 0.6
                        // result.
                        if (r.known() && (!best.known() || r.progress() > best.progress())) best = r;
                    }
                    return best;
                };
            }
            case "path" -> {
                List<String> paths = new ArrayList<>();
                JsonElement el = o.get("path");
                if (el.isJsonArray()) el.getAsJsonArray().forEach(e -> paths.add(e.getAsString()));
                else paths.add(el.getAsString());
                // Exact, case-sensitive match of the context path against the listed names.
                yield ctx -> Result.of(paths.contains(ctx.path));
            }
            default -> throw new JsonParseException("Unknown check type \"" + type + "\"");
        };
    }

    /**
     * Walks every slot the inventory container exposes and adds the full stack size of each
     * non-empty stack that matches.
     */
    static int countItems(ServerPlayer player, Predicate<ItemStack> match) {
        int n = 0;
        var inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && match.test(s)) {
                n += s.getCount();
            }
        }
        return n;
    }

    /**
     * Missing keys fall back to the default; a present key that isn't a primitive makes
     * `getAsString` throw.
     */
    static String str(JsonObject o, String key, String dflt) {
        return o.has(key) ? o.get(key).getAsString() : dflt;
    }

    /** Strip '&' and '§' formatting codes from pack strings. */
    static String stripCodes(String s) {
        // Removes a marker plus the one code character after it, so "&6Chapter" becomes "Chapter".
        // A marker followed by any other character is left alone.
        return s.replaceAll("[&§][0-9a-fk-orA-FK-OR]", "");
    }
}

package com.evsalia.sagesguidance.compat;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Tensura access, kept in its own class. */
public final class TensuraCompat {
    private TensuraCompat() {}

    /** A numeric player stat by id; 0 when unavailable. */
    public static double stat(ServerPlayer player, String what) {
        // These two come from EnergyHelper and don't need the existence storage, so they are
        // answered before its null check.
        switch (what) {
            case "max_magicule": return EnergyHelper.getMaxMagicule(player);
            case "max_aura": return EnergyHelper.getMaxAura(player);
        }
        IExistence ep = TensuraStorages.getExistenceFrom(player);
        if (ep == null) return 0d;
        return switch (what) {
            case "ep" -> ep.getEP();
            case "gained_ep" -> ep.getGainedEP();
            case "magicule" -> ep.getMagicule();
            case "aura" -> ep.getAura();
            // An unrecognised id reads as 0, the same as a missing storage.
            default -> 0d;
        };
    }

    /** Whether the player has a race. */
    public static boolean hasRace(ServerPlayer player) {
        return race(player).isPresent();
    }

    private static Optional<ManasRaceInstance> race(ServerPlayer player) {
        // Catches Throwable, not just exceptions, so any failure reading the race storage reads as
        // no race.
        try {
            return RaceAPI.getRaceFrom(player).getRace();
        } catch (Throwable t) {
            return Optional.empty();
        }
    }

    /** The player's current race id string; blank without a race (or if unreadable). */
    public static String raceId(ServerPlayer player) {
        return race(player).map(ri -> ri.getRaceId().toString()).orElse("");
    }

    /**
     * The player's evolution path. {@code maxed} when the race has no further evolution. Otherwise
     * {@code nextName}/{@code progress} are the next tier and {@code nextRequirement} is the first
     * requirement not yet met.
     */
    public record Evolution(boolean maxed, Component nextName, float progress, Component nextRequirement) {}

    /** {@code null} when the player has no race — callers treat that as unavailable. */
    public static Evolution evolution(ServerPlayer player) {
        Optional<ManasRaceInstance> raceOpt = race(player);
        if (raceOpt.isEmpty()) return null;
        ManasRaceInstance ri = raceOpt.get();
        ManasRace race = ri.getRace();
        // The default evolution comes first; failing that, the first listed branch stands in. No
        // branch at all means maxed, reported with progress 1.
        ManasRace next = race.getDefaultEvolution(ri, player);
        if (next == null) {
            List<ManasRace> branches = race.getNextEvolutions(ri, player);
            if (branches == null || branches.isEmpty()) return new Evolution(true, Component.empty(), 1f, Component.empty());
            next = branches.get(0);
        }
        float progress = ri.getEvolutionProgress(player, next);
        if (progress > 1f) progress /= 100f; // values above 1 are read as a percentage
        Component blocker = Component.empty();
        if (next instanceof TensuraRace tr) {
            try {
                Map<EvolutionRequirement, ?> reqs = tr.getEvolutionRequirements(ri, player);
                if (reqs != null) {
                    for (EvolutionRequirement req : reqs.keySet()) {
                        float p = req.getProgress(ri, player);
                        if (p > 1f) p /= 100f;
                        // A requirement at 0.999 or more counts as met. The first unmet one, in
                        // the map's iteration order, becomes the blocker.
                        if (p < 0.999f) { blocker = req.getRequirementComponent(ri, player); break; }
                    }
                }
            } catch (Throwable ignored) { /* optional */ }
        }
        // Clamped after the percentage rescale: 0.4 stays 0.4, 45 becomes 0.45, 150 becomes 1, a
        // negative value 0.
        return new Evolution(false, next.getName(), Math.max(0f, Math.min(1f, progress)), blocker);
    }

    /** stage: "true" = True Hero/Demon Lord; anything else = also Demon Lord Seed / Hero Egg. */
    public static boolean awakened(ServerPlayer player, String stage) {
        IExistence ep = TensuraStorages.getExistenceFrom(player);
        if (ep == null) return false;
        // Case-sensitive: "True" falls through to the wider check below, which also passes for the
        // true tiers.
        if ("true".equals(stage)) return ep.isTrueDemonLord() || ep.isTrueHero();
        return ep.isDemonLordSeed() || ep.isHeroEgg() || ep.isTrueDemonLord() || ep.isTrueHero();
    }

    /** Learned ManasCore skills, optionally filtered by skill type and mastery. */
    public static int skillCount(ServerPlayer player, String skillType, boolean masteredOnly) {
        int count = 0;
        try {
            Collection<? extends ManasSkillInstance> skills = SkillAPI.getSkillsFrom(player).getLearnedSkills();
            for (ManasSkillInstance si : skills) {
                ManasSkill skill = si.getSkill();
                // "any" counts every learned skill, non-Tensura ones included; another type
                // matches only a Tensura Skill whose type name equals it, ignoring case.
                boolean typeOk = "any".equalsIgnoreCase(skillType)
                        || (skill instanceof Skill s && s.getType().name().equalsIgnoreCase(skillType));
                if (!typeOk) continue;
                if (masteredOnly && !si.isMastered(player)) continue;
                count++;
            }
        } catch (Throwable ignored) { /* skills unreadable — count what we have */ }
        return count;
    }
}

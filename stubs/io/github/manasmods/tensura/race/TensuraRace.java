// Stand-in for Tensura's io.github.manasmods.tensura.race.TensuraRace: a race with evolution requirements.
package io.github.manasmods.tensura.race;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class TensuraRace extends ManasRace {
    public final Map<EvolutionRequirement, Boolean> requirements = new LinkedHashMap<>();

    public TensuraRace(ResourceLocation id, Component name) {
        super(id, name);
    }

    /** What evolving into this race needs, in order. */
    public Map<EvolutionRequirement, ?> getEvolutionRequirements(ManasRaceInstance instance, Player player) {
        return requirements;
    }
}

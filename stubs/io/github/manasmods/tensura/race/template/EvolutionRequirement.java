// Stand-in for Tensura's io.github.manasmods.tensura.race.template.EvolutionRequirement: one condition of an evolution.
package io.github.manasmods.tensura.race.template;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public interface EvolutionRequirement {
    /** 0..1, or a percentage. */
    float getProgress(ManasRaceInstance instance, Player player);

    Component getRequirementComponent(ManasRaceInstance instance, Player player);
}

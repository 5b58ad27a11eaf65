// Stand-in for ManasCore's io.github.manasmods.manascore.race.api.ManasRace: a race and where it evolves to.
package io.github.manasmods.manascore.race.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class ManasRace {
    final ResourceLocation id;
    private final Component name;
    public ManasRace defaultEvolution;
    public final List<ManasRace> nextEvolutions = new ArrayList<>();

    public ManasRace(ResourceLocation id, Component name) {
        this.id = id;
        this.name = name;
    }

    public Component getName() {
        return name;
    }

    /** Null when the race has no default evolution. */
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, Player player) {
        return defaultEvolution;
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, Player player) {
        return nextEvolutions;
    }
}

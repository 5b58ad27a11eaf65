// Stand-in for ManasCore's io.github.manasmods.manascore.race.api.ManasRaceInstance: a player's race and how far
// each evolution of it has come (0..1, or a percentage).
package io.github.manasmods.manascore.race.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class ManasRaceInstance {
    private final ManasRace race;
    public final Map<ManasRace, Float> evolutionProgress = new HashMap<>();

    public ManasRaceInstance(ManasRace race) {
        this.race = race;
    }

    public ManasRace getRace() {
        return race;
    }

    public ResourceLocation getRaceId() {
        return race.id;
    }

    public float getEvolutionProgress(Player player, ManasRace target) {
        return evolutionProgress.getOrDefault(target, 0f);
    }
}

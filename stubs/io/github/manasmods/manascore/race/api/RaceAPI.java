// Stand-in for ManasCore's io.github.manasmods.manascore.race.api.RaceAPI: a player's race storage.
package io.github.manasmods.manascore.race.api;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class RaceAPI {
    private RaceAPI() {}

    public static final class Storage {
        private ManasRaceInstance race;

        public Optional<ManasRaceInstance> getRace() {
            return Optional.ofNullable(race);
        }

        public void setRace(ManasRaceInstance race) {
            this.race = race;
        }
    }

    private static final AttachmentType<Storage> STORAGE = new AttachmentType<>(Storage::new);

    public static Storage getRaceFrom(Player player) {
        return player.getData(STORAGE);
    }
}

// Stand-in for Tensura's io.github.manasmods.tensura.storage.TensuraStorages: a player's existence storage,
// holding named stats (ep, gained_ep, magicule, aura, max_magicule, max_aura) and awakening flags.
package io.github.manasmods.tensura.storage;

import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class TensuraStorages {
    private TensuraStorages() {}

    public static final class Existence implements IExistence {
        public final Map<String, Double> stats = new HashMap<>();
        public boolean demonLordSeed, heroEgg, trueDemonLord, trueHero;

        public double stat(String name) {
            return stats.getOrDefault(name, 0d);
        }

        @Override public double getEP() { return stat("ep"); }
        @Override public double getGainedEP() { return stat("gained_ep"); }
        @Override public double getMagicule() { return stat("magicule"); }
        @Override public double getAura() { return stat("aura"); }
        @Override public boolean isDemonLordSeed() { return demonLordSeed; }
        @Override public boolean isHeroEgg() { return heroEgg; }
        @Override public boolean isTrueDemonLord() { return trueDemonLord; }
        @Override public boolean isTrueHero() { return trueHero; }
    }

    private static final AttachmentType<Existence> EXISTENCE = new AttachmentType<>(Existence::new);

    public static Existence getExistenceFrom(Player player) {
        return player.getData(EXISTENCE);
    }
}

// Stand-in for Tensura's io.github.manasmods.tensura.util.EnergyHelper: a player's energy maximums.
package io.github.manasmods.tensura.util;

import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.world.entity.player.Player;

public final class EnergyHelper {
    private EnergyHelper() {}

    public static double getMaxMagicule(Player player) {
        return TensuraStorages.getExistenceFrom(player).stat("max_magicule");
    }

    public static double getMaxAura(Player player) {
        return TensuraStorages.getExistenceFrom(player).stat("max_aura");
    }
}

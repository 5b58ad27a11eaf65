// Stand-in for Tensura's io.github.manasmods.tensura.storage.ep.IExistence: a player's energy and awakening.
package io.github.manasmods.tensura.storage.ep;

public interface IExistence {
    double getEP();

    double getGainedEP();

    double getMagicule();

    double getAura();

    boolean isDemonLordSeed();

    boolean isHeroEgg();

    boolean isTrueDemonLord();

    boolean isTrueHero();
}

// Stand-in for ManasCore's io.github.manasmods.manascore.skill.api.ManasSkillInstance: a learned skill.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.world.entity.player.Player;

public class ManasSkillInstance {
    private final ManasSkill skill;
    private final boolean mastered;

    public ManasSkillInstance(ManasSkill skill, boolean mastered) {
        this.skill = skill;
        this.mastered = mastered;
    }

    public ManasSkill getSkill() {
        return skill;
    }

    public boolean isMastered(Player player) {
        return mastered;
    }
}

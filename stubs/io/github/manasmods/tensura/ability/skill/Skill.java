// Stand-in for Tensura's io.github.manasmods.tensura.ability.skill.Skill: a skill of a given type.
package io.github.manasmods.tensura.ability.skill;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import net.minecraft.resources.ResourceLocation;

public class Skill extends ManasSkill {
    public enum SkillType { INTRINSIC, COMMON, EXTRA, RESISTANCE, UNIQUE, ULTIMATE }

    private final SkillType type;

    public Skill(ResourceLocation id, SkillType type) {
        super(id);
        this.type = type;
    }

    public SkillType getType() {
        return type;
    }
}

// Stand-in for ManasCore's io.github.manasmods.manascore.skill.api.ManasSkill: a skill.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.resources.ResourceLocation;

public class ManasSkill {
    private final ResourceLocation id;

    public ManasSkill(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }
}

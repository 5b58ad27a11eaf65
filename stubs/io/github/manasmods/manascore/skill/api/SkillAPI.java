// Stand-in for ManasCore's io.github.manasmods.manascore.skill.api.SkillAPI: a player's learned skills.
package io.github.manasmods.manascore.skill.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class SkillAPI {
    private SkillAPI() {}

    public static final class Storage {
        private final List<ManasSkillInstance> learned = new ArrayList<>();

        public Collection<ManasSkillInstance> getLearnedSkills() {
            return learned;
        }

        public void learnSkill(ManasSkillInstance skill) {
            learned.removeIf(s -> s.getSkill().getId().equals(skill.getSkill().getId()));
            learned.add(skill);
        }
    }

    private static final AttachmentType<Storage> STORAGE = new AttachmentType<>(Storage::new);

    public static Storage getSkillsFrom(Player player) {
        return player.getData(STORAGE);
    }
}

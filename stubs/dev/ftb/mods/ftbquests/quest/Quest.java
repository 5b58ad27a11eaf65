// Stand-in for FTB Quests' dev.ftb.mods.ftbquests.quest.Quest: a titled quest in a chapter, with the quests it
// depends on.
package dev.ftb.mods.ftbquests.quest;

import java.util.List;

import net.minecraft.network.chat.Component;

public class Quest {
    final long id;
    private final Chapter chapter;
    private final Component title;
    final List<Long> dependencies;

    public Quest(long id, Chapter chapter, Component title, List<Long> dependencies) {
        this.id = id;
        this.chapter = chapter;
        this.title = title;
        this.dependencies = dependencies;
        chapter.getQuests().add(this);
    }

    public Component getTitle() {
        return title;
    }

    public Chapter getChapter() {
        return chapter;
    }
}

// Stand-in for FTB Quests' dev.ftb.mods.ftbquests.quest.Chapter: a titled, ordered list of quests.
package dev.ftb.mods.ftbquests.quest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Chapter {
    private final Component title;
    private final List<Quest> quests = new ArrayList<>();

    public Chapter(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public List<Quest> getQuests() {
        return quests;
    }
}

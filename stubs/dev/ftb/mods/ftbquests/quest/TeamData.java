// Stand-in for FTB Quests' dev.ftb.mods.ftbquests.quest.TeamData: a team's completed quests.
package dev.ftb.mods.ftbquests.quest;

import java.util.HashSet;
import java.util.Set;

public class TeamData {
    private final Set<Long> completed = new HashSet<>();

    public void complete(long questId) {
        completed.add(questId);
    }

    public boolean isCompleted(Quest quest) {
        return completed.contains(quest.id);
    }

    /** A quest can be started once every quest it depends on is completed. */
    public boolean canStartTasks(Quest quest) {
        return completed.containsAll(quest.dependencies);
    }
}

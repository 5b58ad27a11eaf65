// Stand-in for FTB Quests' dev.ftb.mods.ftbquests.quest.ServerQuestFile: the server's chapters, quests and
// team progress (each player is a team of one here).
package dev.ftb.mods.ftbquests.quest;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class ServerQuestFile {
    /** Null until the quest file is loaded. */
    public static ServerQuestFile INSTANCE;

    public final Map<Long, Chapter> chapters = new LinkedHashMap<>();
    public final Map<Long, Quest> quests = new HashMap<>();
    private final Map<UUID, TeamData> teams = new HashMap<>();

    public TeamData getOrCreateTeamData(Player player) {
        return teams.computeIfAbsent(player.getUUID(), id -> new TeamData());
    }

    public Quest getQuest(long id) {
        return quests.get(id);
    }

    public Chapter getChapter(long id) {
        return chapters.get(id);
    }
}

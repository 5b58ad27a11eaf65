package com.evsalia.sagesguidance.compat;

import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** FTB Quests access, kept in its own class. */
public final class FtbQuestsCompat {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private FtbQuestsCompat() {}

    /** Quest and chapter ids are given as hex strings. */
    public static long parseId(String s) {
        // Parsed as unsigned so every 16-digit hex id fits in a long: "ffffffffffffffff" gives
        // -1L. Whitespace is trimmed; any other non-hex input throws NumberFormatException.
        return Long.parseUnsignedLong(s.trim(), 16);
    }

    private static TeamData team(ServerPlayer player) {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        // Null until the server's quest file exists; every caller turns that into a null result.
        return file == null ? null : file.getOrCreateTeamData(player);
    }

    /** Whether the quest is completed, or {@code null} when the quest file or the quest isn't available. */
    public static Boolean isQuestDone(ServerPlayer player, String questId) {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        TeamData data = team(player);
        if (file == null || data == null) return null;
        Quest quest = file.getQuest(parseId(questId));
        return quest == null ? null : data.isCompleted(quest);
    }

    /** A quest title together with its chapter title. */
    public record NextQuest(Component title, String chapterTitle) {}

    /**
     * The first incomplete quest that can be started across the chapters, in chapter order, else the
     * first incomplete one; an empty title when every quest is done. Returns {@code null} until the
     * quest file is loaded.
     */
    public static NextQuest nextQuest(ServerPlayer player, List<String> chapterIds) {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        TeamData data = team(player);
        if (file == null || data == null) return null;
        Quest fallback = null;
        for (String id : chapterIds) {
            Chapter chapter = file.getChapter(parseId(id));
            if (chapter == null) continue;
            for (Quest quest : chapter.getQuests()) {
                // Completed quests are skipped. The first startable quest is returned at once;
                // otherwise the first blocked one seen is kept, so chapter order decides both.
                if (data.isCompleted(quest)) continue;
                if (data.canStartTasks(quest))
                    return new NextQuest(quest.getTitle(), chapter.getTitle().getString());
                if (fallback == null) fallback = quest;
            }
        }
        if (fallback != null)
            return new NextQuest(fallback.getTitle(), fallback.getChapter().getTitle().getString());
        // Also reached when no listed chapter resolves or the list is empty.
        return new NextQuest(Component.empty(), ""); // empty title ⇒ every quest done
    }

    /** The first incomplete quest in an explicit, ordered list of quest ids; empty title when all done. */
    public static NextQuest nextInList(ServerPlayer player, List<String> questIds) {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        TeamData data = team(player);
        if (file == null || data == null) return null;
        for (String id : questIds) {
            Quest q;
            try {
                q = file.getQuest(parseId(id));
            } catch (RuntimeException e) {
                continue; // malformed id — skip it
            }
            // Unknown ids are skipped like completed ones, so a list of only unknown ids also
            // reports all done.
            if (q == null || data.isCompleted(q)) continue;
            return new NextQuest(q.getTitle(), q.getChapter().getTitle().getString());
        }
        return new NextQuest(Component.empty(), ""); // every listed quest is done
    }
}

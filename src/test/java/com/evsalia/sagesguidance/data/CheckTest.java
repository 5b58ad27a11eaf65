/*
 * Tests single Check definitions by parsing JSON and evaluating it against Dev in a fresh game
 * with ftbquests, tensura and tensura_guild loaded. The pack holds only an empty track, so no
 * track steps interfere. Assertions read the Result fields known, done, progress, text, title and
 * detail.
 */
package com.evsalia.sagesguidance.data;

import static com.evsalia.sagesguidance.Game.dev;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsalia.sagesguidance.Game;
import com.google.gson.JsonParser;

import host.ExampleHost;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CheckTest {
    ExampleHost host;

    @BeforeEach
    void start() throws Exception {
        // The default locale is fixed to US, so formatted numbers such as "47,255" and "2.5M" are
        // stable.
        Locale.setDefault(Locale.US);
        host = Game.start("ftbquests,tensura,tensura_guild", "sage_tracks/none.json", "{'steps': []}");
    }

    @AfterEach
    void quit() {
        host.run("quit");
    }

    static Check.Result eval(String json, double scale) {
        // Evaluates with path "p" and the given scale, so a path check for p is always met here.
        return Check.parse(JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject()).eval(new Check.Ctx(dev(), "p", scale));
    }

    static Check.Result eval(String json) {
        return eval(json, 1);
    }

    @Test
    void targetsThatDoNotResolveAreUnknownNotFailed() {
        assertFalse(eval("{'type': 'advancement', 'advancement': 'minecraft:nope'}").known());
        // Neither listed item exists, so the check is unknown, while one existing item is enough
        // to make it known.
        assertFalse(eval("{'type': 'item', 'items': ['minecraft:nope', 'x:y']}").known());
        assertTrue(eval("{'type': 'item', 'items': ['minecraft:nope', 'minecraft:bread']}").known());
        assertFalse(eval("{'type': 'kill', 'entity': 'minecraft:dragon'}").known());
        assertFalse(eval("{'type': 'quest', 'quest': 'ff'}").known());
        assertFalse(eval("{'type': 'guild', 'what': 'rank'}").known());
        assertFalse(eval("{'type': 'evolution'}").known());
    }

    @Test
    void countsShowProgressAndAreDoneAtTheirThreshold() {
        host.run("give minecraft:bread");
        Check.Result half = eval("{'type': 'item', 'item': 'minecraft:bread', 'count': 2}");
        // One bread out of two gives progress 0.5 and "1 / 2".
        assertEquals(List.of(false, 0.5f, "1 / 2"), List.of(half.done(), half.progress(), half.text()));
        assertTrue(eval("{'type': 'item', 'item': 'minecraft:bread'}").done());
        host.run("killed minecraft:pig");
        Check.Result bare = eval("{'type': 'kill', 'entity': 'minecraft:pig'}");
        // Without a count, a kill check has no progress (-1) and no text.
        assertEquals(List.of(true, -1f, ""), List.of(bare.done(), bare.progress(), bare.text()));
        assertEquals("1 / 3", eval("{'type': 'kill', 'entity': 'minecraft:pig', 'count': 3}").text());
        host.run("tensura magicule 2500000");
        assertEquals("2.5M / 3.0M magicules", eval("{'type': 'stat', 'stat': 'magicule', 'min': 3000000}").text());
        // Zero skills against 47255 shows the grouped number.
        assertEquals("0 / 47,255", eval("{'type': 'skills', 'count': 47255}").text());
    }

    @Test
    void anyTakesTheFirstDoneCheckElseTheBestKnownProgress() {
        host.run("give minecraft:bread");
        String pending = "{'type': 'path', 'path': 'x'}, {'type': 'quest', 'quest': 'ff'}, ";
        // The path x and unknown quest checks are skipped. Of the two bread checks, 1 of 4 is 0.25
        // and 1 of 2 is 0.5, so the better one supplies "1 / 2".
        Check.Result best = eval("{'type': 'any', 'checks': [" + pending
                + "{'type': 'item', 'item': 'minecraft:bread', 'count': 4}, {'type': 'item', 'item': 'minecraft:bread', 'count': 2}]}");
        assertEquals("1 / 2", best.text());
        assertTrue(eval("{'type': 'any', 'checks': [" + pending + "{'type': 'path', 'path': 'p'}]}").done());
        // An any whose only check is unknown is itself unknown.
        assertFalse(eval("{'type': 'any', 'checks': [{'type': 'quest', 'quest': 'ff'}]}").known());
    }

    @Test
    void statThresholdsScaleWithThePathUnlessTurnedOff() {
        host.run("tensura ep 120");
        host.run("tensura max_aura 50");
        // A min of 100 scaled by 1.5 needs 150, so EP 120 is still short.
        assertEquals("120 / 150 EP", eval("{'type': 'stat', 'min': 100}", 1.5).text());
        assertTrue(eval("{'type': 'stat', 'min': 100, 'scale_with_path': false}", 1.5).done());
        // A min of 80 scaled by 0.5 needs 40, shown with the custom unit.
        assertEquals("50 / 40 aura", eval("{'type': 'stat', 'stat': 'max_aura', 'min': 80, 'unit': 'aura'}", 0.5).text());
    }

    @Test
    void malformedChecksFailToParse() {
        // An unknown type, a stat without min, an item check without a target and a non-object
        // inner check each throw.
        assertThrows(RuntimeException.class, () -> eval("{'type': 'teleport'}"));
        assertThrows(RuntimeException.class, () -> eval("{'type': 'stat', 'stat': 'ep'}"));
        assertThrows(RuntimeException.class, () -> eval("{'type': 'item', 'count': 2}"));
        assertThrows(RuntimeException.class, () -> eval("{'type': 'any', 'checks': ['advancement']}"));
    }

    @Test
    void evolutionReadsPercentagesMaxedRacesAndTheFirstUnmetRequirement() {
        // Next evolution at 45 gives progress 0.45 and "45%", with no requirement detail yet.
        host.run("race tensura:human next tensura:saint 45");
        Check.Result r = eval("{'type': 'evolution'}");
        assertEquals(List.of("Evolve into Saint", 0.45f, "45%"), List.of(r.title().getString(), r.progress(), r.text()));
        assertNull(r.detail());
        TensuraRace saint = (TensuraRace) RaceAPI.getRaceFrom(dev()).getRace().orElseThrow().getRace().defaultEvolution;
        // One requirement is met at 100 and one is not at 0.5, so the detail names the unmet one,
        // Pray.
        saint.requirements.put(requirement(100f, "Met"), true);
        saint.requirements.put(requirement(0.5f, "Pray"), true);
        assertEquals("Pray", eval("{'type': 'evolution'}").detail().getString());
        // Once Dev is a saint, the evolution check counts as done.
        host.run("race tensura:saint");
        assertTrue(eval("{'type': 'evolution'}").done());
    }

    static EvolutionRequirement requirement(float progress, String text) {
        // A requirement stub that reports a fixed progress and text.
        return new EvolutionRequirement() {
            @Override public float getProgress(ManasRaceInstance instance, Player player) { return progress; }
            @Override public Component getRequirementComponent(ManasRaceInstance instance, Player player) { return Component.literal(text); }
        };
    }

    @Test
    void awakeningStagesAndSkillFilters() {
        host.run("awaken seed");
        assertTrue(eval("{'type': 'awakening'}").done());
        // The seed stage meets a plain awakening check but not the stage 'true'.
        assertFalse(eval("{'type': 'awakening', 'stage': 'true'}").done());
        host.run("skill a:one unique mastered");
        host.run("skill a:two unique");
        host.run("skill b:other none");
        // Three skills of any type meet a count of 3.
        assertTrue(eval("{'type': 'skills', 'count': 3}").done());
        // The skill type matches regardless of case; one of two mastered unique skills gives "1 /
        // 2".
        assertEquals("1 / 2", eval("{'type': 'skills', 'skill_type': 'UNIQUE', 'mastered': true, 'count': 2}").text());
        // With no extra skill and the default count, the text is "0 / 1".
        assertEquals("0 / 1", eval("{'type': 'skills', 'skill_type': 'extra'}").text());
        host.run("guild coins 2");
        // With 2 coins, a count of 2 is not met but 3 is, so no_coins is done when coins are below
        // the count.
        assertFalse(eval("{'type': 'guild', 'what': 'no_coins', 'count': 2}").done());
        assertTrue(eval("{'type': 'guild', 'what': 'no_coins', 'count': 3}").done());
    }

    @Test
    void nextQuestPrefersStartableQuestsThenBlockedOnesThenSaysAllDone() {
        // a waits on b, and b waits on c in chapter 2, so chapter 1 has no startable quest.
        host.run("quest 1 a Locked after b");
        host.run("quest 1 b Blocked after c");
        host.run("quest 2 c Elsewhere");
        // With only blocked quests, chapter 1 gives Locked; adding chapter 2 makes the startable
        // Elsewhere win.
        assertEquals("Locked", eval("{'type': 'next_quest', 'chapters': ['1']}").title().getString());
        assertEquals("Elsewhere", eval("{'type': 'next_quest', 'chapters': ['1', '2']}").title().getString());
        // Unknown ids are skipped, and of the two blocked quests the first listed, b, is picked.
        assertEquals("Blocked", eval("{'type': 'next_quest', 'quests': ['zz', '99', 'b', 'a']}").title().getString());
        host.run("complete a");
        host.run("complete b");
        // With every chapter-1 quest complete, the check is done and has no title.
        Check.Result done = eval("{'type': 'next_quest', 'chapters': ['1']}");
        assertTrue(done.done());
        assertNull(done.title());
    }
}

/*
 * Checks that a path pick runs its command only while the player holds an offer made by
 * PathService.open, and that the offer is consumed or withdrawn by close. It also checks that open
 * refuses when no paths are loaded. The effect of each pick is read back from the dev player's
 * tr_path data, which the /difficulty commands write here. A path with no command therefore leaves
 * that value unchanged.
 */
package com.evsalia.sagesguidance.server;

import static com.evsalia.sagesguidance.Game.dev;
import static com.evsalia.sagesguidance.Game.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsalia.sagesguidance.net.Payloads;

import host.ExampleHost;

import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PathServiceTest {
    ExampleHost host;

    @AfterEach
    void quit() {
        host.run("quit");
    }

    static String path() {
        // Empty until one of the /difficulty commands below has run.
        return dev().getPersistentData().getString("tr_path");
    }

    @Test
    void onlyAnOfferedKnownPickRunsItsCommandAndOnlyOnce() throws Exception {
        host = start("", "sage_paths/quiet.json", "{'name': 'Q'}",
                "sage_paths/loud.json", "{'name': 'L', 'command': '/difficulty {player} {id}'}",
                "sage_paths/named.json", "{'id': 'named', 'name': 'N', 'command': 'difficulty Dev {id}-by-{player}'}");
        // A pick sent before any open changes nothing.
        PacketDistributor.sendToServer(new Payloads.PickPath("loud"));
        assertEquals("", path());
        assertTrue(PathService.open(dev()));
        PathService.pick(dev(), "nope");
        // Neither the unknown id nor the command-less quiet changes tr_path, and loud can still be
        // picked afterwards.
        PathService.pick(dev(), "quiet");
        assertEquals("", path());
        PacketDistributor.sendToServer(new Payloads.PickPath("loud"));
        assertEquals("loud", path());
        // Overwrite the value so that a second run of loud's command would show.
        host.run("/difficulty @s other");
        PathService.pick(dev(), "loud");
        // The earlier pick used up the offer, so picking loud again runs nothing.
        assertEquals("other", path());
        PathService.open(dev());
        PathService.pick(dev(), "named");
        // {id} becomes named and {player} becomes Dev, and the command runs without a leading
        // slash.
        assertEquals("named-by-Dev", path());
        PathService.open(dev());
        PathService.close(dev());
        // close withdraws the offer, so this pick runs nothing.
        PathService.pick(dev(), "loud");
        assertEquals("named-by-Dev", path());
    }

    @Test
    void withNoPathsLoadedNothingOpens() throws Exception {
        host = start("", "sage_tracks/none.json", "{'steps': []}");
        assertFalse(PathService.open(dev()));
        // The command form reports result 0 in the same case.
        assertTrue(host.run("/guidance path open @a").contains("result: 0"));
    }
}

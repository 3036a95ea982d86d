/*
 * Runs TrackerServer as a child Java process and reads its port from the first line it prints.
 * Then it plays a tracked game against that port and waits for one echoed report per event before
 * checking their fields.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Vector;

import org.junit.jupiter.api.Test;

// The start and each result reach the results server's stand-in.
class TrackingTest {

    @Test
    void theStartAndEachResultAreRecorded() throws Exception {
        Process server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "stubs" + File.separator + "TrackerServer.java", "0").start();
        GameDriver game = null;
        try {
            BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String first = output.readLine();
            // The port is the last space-separated word, so "TrackerServer listening on port
            // 41234" yields "41234".
            String port = first.substring(first.lastIndexOf(' ') + 1);
            game = new GameDriver(new String[] { "tracking", "true", "port", port, "user", "7", "group", "3" });
            game.go("20", "20");
            game.reachGoal();
            // the start, the crash, any game given up on the way and the goal
            int sent = 1 + game.count(2) + game.count(3) + game.count(0);
            Vector reports = new Vector();
            // readLine blocks, so sent must equal the reports actually made or this loop waits
            // forever.
            while (reports.size() < sent) {
                reports.addElement(output.readLine());
            }
            String all = reports.toString();
            String fields = "user=7 group=3 variant=first quadrant event=";
            assertTrue(all.contains(fields + "start solved=false score=0"), all);
            assertTrue(all.contains(fields + "result solved=false score=0"), all);
            assertTrue(all.contains(fields + "result solved=true score=0"), all);
            // The server numbers each user's reports from 1, so the last number equals the total
            // sent.
            assertTrue(all.contains("report " + sent + " for user 7"), all);
            assertEquals(1, game.count(0));
        } finally {
            if (game != null) {
                game.close();
            }
            // Ends the child process even when an assertion fails.
            server.destroy();
        }
    }
}

/*
 * Plays MazeGame through GameDriver as a user would: typing coordinates, pressing Go or Enter, and
 * dealing new boards. It also changes the obstacle count and start mode, resets the score and
 * closes the window. It then checks the status line, score counters, sprite positions and board
 * pixels. driver holds the game each check opened, so closeGame can close it afterwards; a check
 * that closes the game itself sets driver to null. main is a separate entry point that the
 * window-closing check starts in its own JVM.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// What the game does, played as a player plays it.
class MazeGameTest {
    GameDriver driver;

    @AfterEach
    void closeGame() throws Exception {
        // driver is null when no game was started or the game was already closed.
        if (driver != null) {
            driver.close();
        }
    }

    GameDriver start(String[] overrides) throws Exception {
        driver = new GameDriver(overrides);
        return driver;
    }

    static boolean same(BufferedImage a, BufferedImage b) {
        // Compares every pixel of two 365 by 365 board copies as packed RGB values.
        return Arrays.equals(a.getRGB(0, 0, 365, 365, null, 0, 365), b.getRGB(0, 0, 365, 365, null, 0, 365));
    }

    static void assertAt(double x, double y, DrawPoint point) {
        // Sprite positions are exact grid numbers, so the 1e-9 tolerance only absorbs
        // floating-point error.
        assertEquals(x, point.x, 1e-9);
        assertEquals(y, point.y, 1e-9);
    }

    @Test
    void startOpensTheGameWindow() throws Exception {
        // main opens its frame and returns; the newest frame from getFrames is taken as that
        // frame.
        MazeGame.main(new String[0]);
        Frame[] frames = Frame.getFrames();
        AppFrame frame = (AppFrame) frames[frames.length - 1];
        driver = new GameDriver(frame);
        MazeGame game = driver.game;
        assertTrue(frame.isShowing());
        // With the default parameters: a 420 by 760 game area, corner start, five obstacles, the
        // robot at (0, 0) and all four counters at 0.
        assertEquals(420, game.getSize().width);
        assertEquals(760, game.getSize().height);
        assertEquals("Corner start", game.cornerStartCheckbox.getLabel());
        assertTrue(game.cornerStartCheckbox.getState());
        assertEquals("Random start", game.randomStartCheckbox.getLabel());
        assertEquals("New game", game.resetButton.getLabel());
        assertEquals("Obstacles:", game.obstaclesLabel.getText());
        assertEquals("5", game.obstacleChoice.getSelectedItem());
        assertEquals(5, driver.sprites(2).size());
        assertAt(0, 0, driver.robot());
        assertEquals(0, game.mazeBoard.getStartPoint().x);
        assertEquals(0, game.mazeBoard.getStartPoint().y);
        assertEquals("Type a point and press Go.", driver.status());
        assertEquals("0", game.xField.getText());
        assertEquals("Go", game.applyButton.getLabel());
        for (int i = 0; i < 4; i++) {
            assertEquals(0, driver.count(i));
        }
        // The Reset score button lies somewhere inside the game's containers and must be on
        // screen.
        assertTrue(GameDriver.findButton(game, "Reset score").isShowing());
    }

    @Test
    void goAndEnterMoveTheRobot() throws Exception {
        final GameDriver game = start(new String[0]);
        game.go("3", "3");
        assertEquals("Moved.", game.status());
        assertEquals(1, game.count(1));
        assertAt(3, 3, game.robot());
        // The path is the last shape added, and getCoords holds the screen positions of both ends,
        // from (0, 0) to (3, 3).
        ShapeItem path = (ShapeItem) game.game.mazeView.shapes.lastElement();
        java.awt.Point from = game.game.mazeView.toScreen(0, 0);
        java.awt.Point to = game.game.mazeView.toScreen(3, 3);
        assertTrue(Arrays.equals(new double[] { from.x, from.y, to.x, to.y }, path.getCoords()));

        // Enter in x moves on to y; Enter in y applies the move
        game.enter("5", "3");
        assertEquals("Moved.", game.status());
        assertEquals(2, game.count(1));
        assertAt(5, 3, game.robot());
    }

    @Test
    void aPathThroughAnObstacleCrashes() throws Exception {
        GameDriver game = start(new String[0]);
        // The straight diagonal from (0, 0) to the goal is expected to crash, adding one crash
        // sprite (index 3) and one hit sprite (index 0).
        game.go("20", "20");
        assertEquals("Crash! The path hits an obstacle.", game.status());
        assertEquals(1, game.count(2));
        assertEquals(1, game.sprites(3).size());
        assertEquals(1, game.sprites(0).size());
        BufferedImage board = game.pixels();
        int red = 0;
        // At about 16.6 pixels per unit (365 / 22), data 0 falls near pixel 17 and data 20 near
        // pixel 348. Pairing x with y = 365 - x therefore walks the diagonal, and more than 100
        // red pixels show it was drawn red.
        for (int x = 17; x < 349; x++) {
            red += board.getRGB(x, 365 - x) == Color.red.getRGB() ? 1 : 0;
        }
        assertTrue(red > 100, "the crashed path is drawn red");
        // the robot stayed where it was
        assertTrue(game.isClear(3, 3));
        game.go("3", "3");
        assertEquals("Moved.", game.status());
    }

    @Test
    void aPointOffTheGridMovesNothing() throws Exception {
        GameDriver game = start(new String[0]);
        // Points off the grid are rejected before anything is drawn, so the board stays
        // pixel-identical and no crash is counted.
        BufferedImage before = game.pixels();
        game.go("21", "5");
        assertEquals("Use numbers from 0 to 20.", game.status());
        game.go("4", "-1");
        assertEquals("Use numbers from 0 to 20.", game.status());
        assertTrue(same(before, game.pixels()));
        assertEquals(0, game.count(2));
    }

    @Test
    void badInputShowsItsMessageAndMovesNothing() throws Exception {
        GameDriver game = start(new String[0]);
        BufferedImage before = game.pixels();
        // Empty x gets the field's own message, while letters or a decimal get the whole-number
        // message; none of them counts a move.
        game.go("", "3");
        assertEquals(NumberField.errorMessage, game.status());
        game.go("3", "three");
        assertEquals("Please type whole numbers.", game.status());
        game.go("2.5", "3");
        assertEquals("Please type whole numbers.", game.status());
        assertEquals(0, game.count(1));
        assertTrue(same(before, game.pixels()));
    }

    @Test
    void reachingTheGoalWins() throws Exception {
        GameDriver game = start(new String[0]);
        // reachGoal may deal several boards, and only the final win is counted.
        game.reachGoal();
        assertEquals("Well done, you reached the goal!", game.status());
        assertEquals(1, game.count(0));
        int moves = game.count(1);
        // After the win, moves by Go or Enter are refused and the counters stay as they were.
        game.go("3", "3");
        assertEquals("Press New game to play again.", game.status());
        game.enter("20", "20");
        assertEquals("Press New game to play again.", game.status());
        assertEquals(1, game.count(0));
        assertEquals(moves, game.count(1));
        // a finished game is not given up
        int givenUp = game.count(3);
        game.newGame();
        assertEquals(givenUp, game.count(3));
        game.go("3", "3");
        assertEquals("Moved.", game.status());
    }

    @Test
    void newGameGivesUpTheUnfinishedOne() throws Exception {
        GameDriver game = start(new String[0]);
        // One move leaves the game unfinished, so New game counts it as given up and deals a fresh
        // corner board with five obstacles.
        game.go("3", "3");
        game.newGame();
        assertEquals(1, game.count(3));
        assertAt(0, 0, game.robot());
        assertEquals(5, game.sprites(2).size());
    }

    @Test
    void obstacleCountMakesABoardWithThatMany() throws Exception {
        final GameDriver game = start(new String[0]);
        GameDriver.onEventThread(new Runnable() {
            public void run() {
                // In AWT, Choice.select fires no ItemEvent, so the event is dispatched by hand.
                game.game.obstacleChoice.select("30");
                game.game.obstacleChoice.dispatchEvent(new ItemEvent(game.game.obstacleChoice,
                        ItemEvent.ITEM_STATE_CHANGED, "30", ItemEvent.SELECTED));
            }
        });
        assertEquals(30, game.sprites(2).size());
        assertAt(0, 0, game.robot());
    }

    @Test
    void randomStartPutsAnObstacleBetweenStartAndGoal() throws Exception {
        final GameDriver game = start(new String[0]);
        GameDriver.onEventThread(new Runnable() {
            public void run() {
                // setSelectedCheckbox fires no ItemEvent either, so the change is announced with a
                // dispatched event.
                game.game.checkboxGroup.setSelectedCheckbox(game.game.randomStartCheckbox);
                game.game.randomStartCheckbox.dispatchEvent(new ItemEvent(game.game.randomStartCheckbox,
                        ItemEvent.ITEM_STATE_CHANGED, "Random start", ItemEvent.SELECTED));
            }
        });
        java.awt.Point start = game.game.mazeBoard.getStartPoint();
        assertAt(start.x, start.y, game.robot());
        // The goal ring is the last curve added and is drawn red; its first point is taken as the
        // goal.
        Curve goalRing = (Curve) game.game.mazeView.curveList.lastElement();
        assertEquals(Color.red, goalRing.getColor());
        double goalX = goalRing.getXs()[0];
        double goalY = goalRing.getYs()[0];
        // Random start keeps the start and goal at least 10 apart on each axis.
        assertTrue(Math.abs(goalX - start.x) >= 10 && Math.abs(goalY - start.y) >= 10);
        // Worked example: start (2, 1) and goal (15, 18) give slope 17/13. middleX = (int) 17 / 2
        // = 8, and the intercept is 18 - 17/13 * 15 ≈ -1.615. middleY = round(10.46 - 1.615) = 9,
        // so some obstacle must appear at (8.5, 9.5).
        double slope = (goalY - start.y) / (goalX - start.x);
        int middleX = (int) (goalX + start.x) / 2;
        double intercept = goalY - slope * goalX;
        long middleY = Math.round(slope * middleX + intercept);
        boolean found = false;
        for (int i = 0; i < game.sprites(2).size(); i++) {
            DrawPoint obstacle = (DrawPoint) game.sprites(2).elementAt(i);
            // Obstacle sprites sit at cell centres, so a cell at (x, y) shows at (x + 0.5, y +
            // 0.5).
            found |= obstacle.x == middleX + 0.5 && obstacle.y == middleY + 0.5;
        }
        assertTrue(found, "an obstacle on the line from start to goal");
    }

    @Test
    void resetScoreSetsTheCountersToZero() throws Exception {
        final GameDriver game = start(new String[0]);
        // A crashing move followed by New game leaves the moves, crashes and given-up counters all
        // nonzero before the reset.
        game.go("20", "20");
        game.newGame();
        assertNotEquals(0, game.count(1) * game.count(2) * game.count(3));
        GameDriver.onEventThread(new Runnable() {
            public void run() {
                // The button is found by its label, as the game exposes no field for it.
                Button reset = GameDriver.findButton(game.game, "Reset score");
                reset.dispatchEvent(new ActionEvent(reset, ActionEvent.ACTION_PERFORMED, "Reset score"));
            }
        });
        for (int i = 0; i < 4; i++) {
            assertEquals(0, game.count(i));
        }
    }

    @Test
    void fourQuadrantsVariant() throws Exception {
        // variant 4 centres the grid: coordinates run from -10 to 10, the start is at (-10, -10)
        // and the goal at (10, 10).
        GameDriver game = start(new String[] { "variant", "4" });
        assertAt(-10, -10, game.robot());
        Curve goalRing = (Curve) game.game.mazeView.curveList.lastElement();
        assertEquals(10, goalRing.getXs()[0], 0);
        assertEquals(10, goalRing.getYs()[0], 0);
        game.go("11", "0");
        assertEquals("Use numbers from -10 to 10.", game.status());
        game.go("-7", "-7");
        assertEquals("Moved.", game.status());
        // The diagonal to the goal crashes in this variant as well.
        game.go("10", "10");
        assertEquals("Crash! The path hits an obstacle.", game.status());
    }

    @Test
    void debugPrintsTheTrackerParameters() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // With debug on, startup prints tracker parameters as name = value lines; output is
            // captured only while the game starts.
            start(new String[] { "debug", "true" });
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        // Each expected line includes its newline, so a match covers the whole value.
        assertTrue(text.contains("user = 1\n"), text);
        assertTrue(text.contains("host = localhost\n"), text);
        assertTrue(text.contains("tracking = false\n"), text);
    }

    @Test
    void lateEventsOfAClosingWindowDoNothing() throws Exception {
        GameDriver game = start(new String[0]);
        game.close();
        assertFalse(game.frame.isDisplayable());
        game.go("3", "3");
        // The status keeps its start text, so the Go sent after closing changed nothing.
        assertEquals("Type a point and press Go.", game.status());
        // driver is cleared so closeGame does not close the window a second time.
        driver = null;
    }

    // Started in its own program by closingTheWindowEndsTheProgram.
    public static void main(String[] args) throws Exception {
        // Opens the game as main does, then closes the first frame; the JVM is expected to exit
        // after that.
        MazeGame.main(args);
        final Frame[] frames = Frame.getFrames();
        GameDriver.onEventThread(new Runnable() {
            public void run() {
                frames[0].dispatchEvent(new java.awt.event.WindowEvent(frames[0], java.awt.event.WindowEvent.WINDOW_CLOSING));
            }
        });
    }

    @Test
    void closingTheWindowEndsTheProgram() throws Exception {
        // Runs this class's main in a new JVM, with a class path of the compiled main and test
        // classes under target, relative to the working directory.
        String classPath = "target" + File.separator + "classes" + File.pathSeparator + "target" + File.separator + "test-classes";
        Process program = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", classPath, "MazeGameTest").inheritIO().start();
        // A program still running after 60 seconds is killed so it cannot outlive the run, and the
        // assertion then fails.
        boolean ended = program.waitFor(60, TimeUnit.SECONDS);
        if (!ended) {
            program.destroyForcibly();
        }
        assertTrue(ended, "the program ends when its window closes");
        // Exit code 0 means closing the window ended the program normally.
        assertEquals(0, program.exitValue());
    }

    @Test
    void statusLineShrinksItsFontToFit() throws Exception {
        final GameDriver game = start(new String[0]);
        final TextLabel status = game.game.statusDisplay;
        GameDriver.onEventThread(new Runnable() {
            public void run() {
                // The text is too wide for the label at its normal font, so drawnFont must be
                // smaller and the text must fit within the width minus 2.
                status.setText("Crash! The path hits an obstacle. Crash! The path hits an obstacle. Crash!");
            }
        });
        assertTrue(status.drawnFont.getSize() < status.getFont().getSize());
        assertTrue(status.getFontMetrics(status.drawnFont).stringWidth(status.getText()) <= status.getSize().width - 2);
    }
}

/*
 * Checks GraphCanvas in two ways. On the live game board it checks coordinate mapping and pixel
 * colours at known points. On a standalone canvas it checks range and sorting arithmetic. The
 * board check reads a copy of the offscreen image after a move to (3, 3), then clears and redraws
 * to see what survives.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

// The plot the game draws its board on.
class GraphCanvasTest {

    @Test
    void theBoardDrawsGridRingsAndImages() throws Exception {
        GameDriver game = new GameDriver(new String[0]);
        try {
            GraphCanvas view = game.game.mazeView;
            // The board maps data -1 to 21 on both axes onto 365 pixels, with y growing upward, so
            // (-1, -1) lands at the bottom-left corner.
            assertEquals(new Point(0, 365), view.toScreen(-1, -1));
            assertEquals(new Point(365, 0), view.toScreen(21, 21));
            // Mapping to screen and back must land within 0.05 of the point, which leaves room for
            // rounding to whole pixels.
            DrawPoint back = view.toData(view.toScreen(7, 3).x, view.toScreen(7, 3).y);
            assertEquals(7, back.x, 0.05);
            assertEquals(3, back.y, 0.05);
            game.go("3", "3");
            BufferedImage board = game.pixels();
            Point goal = view.toScreen(20, 20);
            assertEquals(Color.red.getRGB(), board.getRGB(goal.x, goal.y));
            assertEquals(Color.white.getRGB(), board.getRGB(goal.x + 5, goal.y));
            assertEquals(Color.red.getRGB(), board.getRGB(goal.x + 8, goal.y));
            Point start = view.toScreen(0, 0);
            assertEquals(Color.blue.getRGB(), board.getRGB(start.x + 9, start.y));
            assertEquals(new Color(245, 245, 245).getRGB(), board.getRGB(start.x + 5, start.y));
            Point robot = view.toScreen(3, 3);
            assertEquals(Color.blue.getRGB(), board.getRGB(robot.x + 5, robot.y - 5));
            DrawPoint obstacle = (DrawPoint) game.sprites(2).firstElement();
            Point cell = view.toScreen(obstacle.x, obstacle.y);
            assertEquals(new Color(80, 80, 80).getRGB(), board.getRGB(cell.x, cell.y));
            // A point on the x = 4 grid line, halfway between two rows, so it is away from any
            // crossing.
            Point gridLine = view.toScreen(4, 1.5);
            assertEquals(Palette.gridLine.getRGB(), board.getRGB(gridLine.x, gridLine.y));
            Point path = view.toScreen(1.5, 1.5);
            assertEquals(Color.blue.getRGB(), board.getRGB(path.x, path.y));

            view.clearAll();
            view.refresh();
            board = game.pixels();
            // the grid stays, all that was added goes
            assertEquals(Palette.gridLine.getRGB(), board.getRGB(goal.x, goal.y));
            assertEquals(new Color(245, 245, 245).getRGB(), board.getRGB(cell.x, cell.y));
        } finally {
            game.close();
        }
    }

    @Test
    void rangeStepsAndSortedCurves() {
        GraphCanvas canvas = new GraphCanvas(0, 0, 1, 1);
        canvas.setRangeWithSteps(-11, -11, 11, 11, 2, 2);
        assertEquals(2, canvas.stepX, 0);
        canvas.setRange(5, 5, 5, 7);
        // An x range from 5 to 5 has zero width and ends with maxX 6.
        assertEquals(6, canvas.maxX, 0);
        Curve curve = new Curve(4, new double[] { 3, 1, 2, 0 }, new double[] { 30, 10, 20, 0 }, Color.black, true);
        // Sorting orders the points by x and carries each y with its x, so (3, 30) and (1, 10)
        // stay paired.
        canvas.sortCurve(curve);
        assertArrayEquals(new double[] { 0, 1, 2, 3 }, curve.getXs());
        assertArrayEquals(new double[] { 0, 10, 20, 30 }, curve.getYs());
    }
}

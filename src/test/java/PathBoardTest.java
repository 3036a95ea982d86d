import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

// The board's rules: which moves are off the grid, which cross an obstacle.
class PathBoardTest {

    // A corner-start board whose only obstacle is the one on the diagonal; returns its cell.
    static int diagonalObstacle(PathBoard board) {
        // One obstacle and a fresh level, so any crash found on the diagonal comes from that
        // obstacle.
        board.setObstacleCount(1);
        board.generateLevel();
        // the first diagonal point that crashes is the obstacle's lower left corner
        for (int cell = 1; cell <= 20; cell++) {
            // Checking only sets the cursor and commits nothing, so each probe starts from the
            // same position.
            if (check(board, cell, cell) == 1) {
                return cell;
            }
        }
        throw new AssertionError("no obstacle on the diagonal");
    }

    /**
     * Result codes as the tests use them: 0 a legal move, 1 a crash into an obstacle, 2 a point
     * off the grid.
     */
    static int check(PathBoard board, int x, int y) {
        board.setCursorFromText("" + x, "" + y);
        return board.checkCursor(null);
    }

    static void move(PathBoard board, int x, int y) {
        assertEquals(0, check(board, x, y));
        // Commit only after the check returned 0, so the test never moves through an obstacle.
        board.commitMove();
    }

    @Test
    void pointsOffTheGridAreOutOfRange() {
        PathBoard board = new PathBoard(0, new Image[4]);
        assertEquals(2, check(board, 21, 0));
        assertEquals(2, check(board, 0, -1));
        assertEquals(2, check(board, -1, 20));
        assertEquals(2, check(board, 5, 21));
        // On this board 11 and -11 are off the grid, yet -7,-7 is on it.
        PathBoard quadrants = new PathBoard(10, new Image[4]);
        assertEquals(2, check(quadrants, 11, 0));
        assertEquals(2, check(quadrants, -11, 0));
        assertEquals(0, check(quadrants, -7, -7));
    }

    @Test
    void crossingAnObstacleBetweenGridPointsCrashes() {
        PathBoard board = new PathBoard(0, new Image[4]);
        int cell = diagonalObstacle(board);
        assertTrue(cell >= 6 && cell <= 14);
        // a line that crosses the cell's inside, at no grid point
        assertEquals(1, check(board, 20, 19));
        assertEquals(1, check(board, 19, 20));
        // a line that passes below it
        assertEquals(0, check(board, 20, 10));
        // The probes above moved nothing, so the goal is still not reached.
        assertEquals(0, board.isAtEnd());
    }

    @Test
    void touchingAnObstacleCrashes() {
        PathBoard board = new PathBoard(0, new Image[4]);
        int cell = diagonalObstacle(board);
        // ending on a corner of the obstacle
        move(board, 20, 0);
        assertEquals(1, check(board, cell + 1, cell));
        // running along its lower edge
        board = new PathBoard(0, new Image[4]);
        cell = diagonalObstacle(board);
        move(board, 0, cell);
        assertEquals(1, check(board, 20, cell));
    }

    @Test
    void obstaclesOnTheEdgesAreHit() throws Exception {
        PathBoard board = new PathBoard(0, new Image[4]);
        // Reads the private field by name; clearing every cell leaves only the two edge obstacles
        // set below.
        Field field = PathBoard.class.getDeclaredField("grid");
        field.setAccessible(true);
        int[][] grid = (int[][]) field.get(board);
        for (int i = 0; i < grid.length; i++) {
            Arrays.fill(grid[i], 0);
        }
        grid[10][0] = 1;
        grid[0][10] = 1;
        assertEquals(1, check(board, 20, 0));
        assertEquals(1, check(board, 0, 20));
        assertEquals(1, check(board, 0, 11));
        assertEquals(0, check(board, 9, 0));
    }

    @Test
    void theGoalIsReachedOnlyAtItsPoint() {
        PathBoard board = new PathBoard(0, new Image[4]);
        diagonalObstacle(board);
        move(board, 0, 20);
        assertEquals(0, board.isAtEnd());
        move(board, 20, 20);
        assertEquals(1, board.isAtEnd());
        // a long game: many moves back and forth
        for (int i = 0; i < 100; i++) {
            move(board, 20, 19 + i % 2);
        }
    }
}

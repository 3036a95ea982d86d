/*
 * Models a grid puzzle in which a path of straight segments must travel from a start point to an
 * end point without touching square obstacles, and draws the puzzle onto a GraphCanvas. Board
 * coordinates run from -borderOffset to gridSize-1-borderOffset and become grid indices by adding
 * borderOffset; a grid entry of 1 is an obstacle square whose lower corner sits at that
 * coordinate. The constructor or resetBoard places start and end, generateLevel scatters obstacles
 * and opens the path, setCursorFromText proposes the next vertex, checkCursor tests the segment to
 * it, and commitMove appends it. The snap helpers store in snapPoint the obstacle square a blocked
 * segment touches, and drawCursor marks that square.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;

public class PathBoard
{
    /**
     * Static, so a change made by resetBoard on one board applies to every board; it sets both the
     * start/end spacing in the constructor and the obstacle-free zone in isCellFree.
     */
    public static int minDistance = 6;
    /**
     * Vertices of the committed path in board coordinates; commitMove doubles these arrays when
     * they fill up.
     */
    private int pathX[];
    private int pathY[];
    private Point pathPoints[];
    private int pathLength;
    private int maxPathLength;
    /**
     * Indexed as grid[x + borderOffset][y + borderOffset]; 1 marks an obstacle square and 0 a free
     * one.
     */
    private int grid[][];
    private int gridSize;
    public int failed;
    /**
     * Previous vertex, so that after commitMove lastPoint and cursorPoint are the two ends of the
     * segment just added.
     */
    private Point lastPoint;
    private Point startPoint;
    private Point endPoint;
    private Point currentPoint;
    private Point cursorPoint;
    /**
     * Starts at (-100, -100), so the cursor images are drawn at that point until some snap call
     * records a real obstacle square.
     */
    private Point snapPoint;
    /**
     * Slope and intercept of the line from currentPoint to the cursor, set by computeLine and read
     * by lineYAt and lineXAt.
     */
    private float slope;
    private float intercept;
    private int solved;
    private int obstacleCount;
    private boolean highlighted;
    /**
     * Count of path and preview boxes this board has added to the canvas; the red preview box is
     * removed by the index highlightCount - 1, so the count must follow the canvas's shape
     * positions.
     */
    private int highlightCount;
    /**
     * Offset between board coordinates and grid indices; with borderOffset 10 and gridSize 21,
     * coordinates run from -10 to 10.
     */
    private int borderOffset;
    private boolean randomStart;
    RandomSource rng;
    /**
     * Indices 0 and 3 are the cursor marks, 1 is the start and path-head image, and 2 is the
     * obstacle image.
     */
    private Image images[];

    public PathBoard(int borderOffset, Image[] images) {
        int guard = LoopFlags.guard;
    	this.pathLength = 0;
    	this.maxPathLength = 60;
    	this.gridSize = 21;
    	this.failed = 0;
    	this.solved = 0;
    	this.obstacleCount = 25;
    	this.highlighted = false;
    	this.highlightCount = 0;
    	this.borderOffset = 0;
    	this.randomStart = false;
        try {
            this.rng = new RandomSource();
            this.images = images;
            // Any exception in this block is only printed, which can leave the board partly built.
            this.borderOffset = borderOffset;
            this.snapPoint = new Point(-100, -100);
            if (!this.randomStart) {
                // By default start is the lowest corner and end is the opposite corner.
                this.startPoint = new Point(0 - this.borderOffset, 0 - this.borderOffset);
                this.endPoint = new Point(this.gridSize - 1 - this.borderOffset, this.gridSize - 1 - this.borderOffset);
            }
            if (this.randomStart || guard != 0) {
                // pick random start and end points that lie far enough apart
                do {
                    this.startPoint = new Point(this.rng.nextInRange(0 - this.borderOffset, this.gridSize - 1 - this.borderOffset), this.rng.nextInRange(0 - this.borderOffset, this.gridSize - 1 - this.borderOffset));
                    this.endPoint = new Point(this.rng.nextInRange(0 - this.borderOffset, this.gridSize - 1 - this.borderOffset), this.rng.nextInRange(0 - this.borderOffset, this.gridSize - 1 - this.borderOffset));
                } while (Math.abs(this.startPoint.x - this.endPoint.x) < this.minDistance || Math.abs(this.startPoint.y - this.endPoint.y) < this.minDistance);
            }
            // Three separate Point objects are created, because commitMove later changes
            // currentPoint and lastPoint in place.
            this.currentPoint = new Point(this.startPoint.x, this.startPoint.y);
            this.lastPoint = new Point(this.startPoint.x, this.startPoint.y);
            this.cursorPoint = new Point(this.startPoint.x, this.startPoint.y);
            this.pathPoints = new Point[this.maxPathLength];
            this.pathX = new int[this.maxPathLength];
            this.pathY = new int[this.maxPathLength];
            this.grid = new int[this.gridSize][this.gridSize];
            // Cleared before generateLevel runs, so a new board always takes the diagonal
            // placement for its first obstacle.
            this.randomStart = false;
            this.generateLevel();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves start and end only. The obstacles and path stay as they were until generateLevel runs,
     * and generateLevel then uses the points and minDistance set here.
     */
    public void resetBoard(boolean randomStart) {
        int guard = LoopFlags.guard;
        this.randomStart = randomStart;
        // A random start shrinks the obstacle-free zone around start and end to 3 cells; a fixed
        // start keeps it at 6.
        this.minDistance = this.randomStart ? 3 : 6;
        if (!this.randomStart) {
            this.startPoint = new Point(0 - this.borderOffset, 0 - this.borderOffset);
            this.endPoint = new Point(this.gridSize - 1 - this.borderOffset, this.gridSize - 1 - this.borderOffset);
        }
        if (this.randomStart || guard != 0) {
            do {
                this.startPoint = new Point(this.rng.nextInRange(0 - this.borderOffset, this.gridSize - 1 - this.borderOffset), this.rng.nextInRange(0 - this.borderOffset, this.gridSize - 1 - this.borderOffset));
                this.endPoint = new Point(this.rng.nextInRange(0 - this.borderOffset, this.gridSize - 1 - this.borderOffset), this.rng.nextInRange(0 - this.borderOffset, this.gridSize - 1 - this.borderOffset));
            } while (Math.abs(this.startPoint.x - this.endPoint.x) < 10 || Math.abs(this.startPoint.y - this.endPoint.y) < 10);
        }
        this.currentPoint = new Point(this.startPoint.x, this.startPoint.y);
        this.lastPoint = new Point(this.startPoint.x, this.startPoint.y);
        this.cursorPoint = new Point(this.startPoint.x, this.startPoint.y);
    }

    public Point getStartPoint() {
        return this.startPoint;
    }

    /**
     * Takes effect only at the next generateLevel call.
     */
    public void setObstacleCount(int n) {
        this.obstacleCount = n;
    }

    /**
     * Clears the grid, places the first obstacle, then adds obstacleCount - 1 more on free cells,
     * and restarts the path with only currentPoint in it.
     */
    public void generateLevel() {
        int guard = LoopFlags.guard;
        this.highlightCount = 0;
        this.highlighted = false;
        for (int i = 0; i < this.gridSize; ++i) {
            for (int j = 0; j < this.gridSize; ++j) {
                this.grid[i][j] = 0;
                if (guard != 0) break;
            }
            if (guard == 0) continue;
            break;
        }
        int cellX = -1;
        int cellY = -1;
        if (!this.randomStart) {
            // first obstacle on a free cell of the diagonal
            int rand;
            do {
                // These values are used directly as grid indices without borderOffset, so the
                // first obstacle lies on the grid's main diagonal.
                rand = this.rng.nextInRange(2, this.gridSize - 3);
            } while (!this.isCellFree(rand, rand));
            this.grid[rand][rand] = 1;
            cellX = rand;
            cellY = rand;
        }
        if (this.randomStart || guard != 0) {
            // first obstacle in the middle of the line from start to end
            double lineSlope = (double) (this.endPoint.y - this.startPoint.y) / (this.endPoint.x - this.startPoint.x);
            double lineIntercept = this.endPoint.y - lineSlope * this.endPoint.x;
            cellX = (this.endPoint.x + this.startPoint.x) / 2;
            cellY = (int)Math.round(lineSlope * cellX + lineIntercept);
            this.grid[cellX + this.borderOffset][cellY + this.borderOffset] = 1;
            cellX += this.borderOffset;
            cellY += this.borderOffset;
        }
        int k = 0;
        while (k < this.obstacleCount - 1) {
            // The previous cell already holds an obstacle, so this test fails at least once and a
            // new random cell is drawn. The loop ends only when some free cell exists, so
            // obstacleCount must leave enough room.
            while (!this.isCellFree(cellX, cellY)) {
                cellX = this.rng.nextInRange(0, this.gridSize - 1);
                cellY = this.rng.nextInRange(0, this.gridSize - 1);
                if (guard != 0) break;
            }
            cellX = Math.abs(cellX);
            cellY = Math.abs(cellY);
            this.grid[cellX][cellY] = 1;
            ++k;
            if (guard == 0) continue;
            break;
        }
        // The path restarts at one vertex; pathX and pathY keep their current capacity.
        this.pathPoints[0] = this.currentPoint;
        this.pathLength = 1;
        this.pathX[0] = this.currentPoint.x;
        this.pathY[0] = this.currentPoint.y;
    }

    /**
     * Takes grid indices. A cell is free only if none of the nine cells around it, clamped at the
     * grid edges, holds an obstacle and it is not within minDistance of start or end on both axes.
     * Example with minDistance 6 and start at grid (0,0): (5,3) is rejected and (6,0) is accepted.
     */
    private boolean isCellFree(int i, int j) {
        i = Math.abs(i);
        j = Math.abs(j);
        boolean nearObstacle = this.grid[i][j] == 1 || this.grid[Math.max(0, i - 1)][j] == 1 || this.grid[Math.min(this.gridSize - 1, i + 1)][j] == 1 || this.grid[i][Math.max(0, j - 1)] == 1 || this.grid[Math.max(0, i - 1)][Math.max(0, j - 1)] == 1 || this.grid[Math.min(this.gridSize - 1, i + 1)][Math.max(0, j - 1)] == 1 || this.grid[i][Math.min(this.gridSize - 1, j + 1)] == 1 || this.grid[Math.max(0, i - 1)][Math.min(this.gridSize - 1, j + 1)] == 1 || this.grid[Math.min(this.gridSize - 1, i + 1)][Math.min(this.gridSize - 1, j + 1)] == 1;
        boolean nearStartOrEnd = (Math.abs(this.startPoint.x + this.borderOffset - i) < this.minDistance && Math.abs(this.startPoint.y + this.borderOffset - j) < this.minDistance) || (Math.abs(this.endPoint.x + this.borderOffset - i) < this.minDistance && Math.abs(this.endPoint.y + this.borderOffset - j) < this.minDistance);
        return !nearObstacle && !nearStartOrEnd;
    }

    /**
     * Each text keeps only its digits and minus signs, so "x = -3" gives -3. Empty or malformed
     * input such as "" or "1-2" makes parseInt throw, and the cursor then falls back to the
     * current point.
     */
    public void setCursorFromText(String s, String s2) {
        try {
            this.cursorPoint.x = Integer.parseInt(this.extractDigits(s));
            this.cursorPoint.y = Integer.parseInt(this.extractDigits(s2));
        }
        catch (Exception ex) {
            this.cursorPoint.x = this.currentPoint.x;
            this.cursorPoint.y = this.currentPoint.y;
        }
    }

    /**
     * Keeps digits and '-' in their original order, so "(4, 7)" becomes "47".
     */
    public String extractDigits(String s) {
        int guard = LoopFlags.guard;
        String digits = new String();
        s.trim();
        for (int length = s.length(), i = 0; i < length; ++i) {
            if (Character.isDigit(s.charAt(i)) || s.charAt(i) == '-') {
                digits = digits + s.charAt(i);
            }
            if (guard != 0) break;
        }
        return digits;
    }

    public int getPathLength() {
        return this.pathLength;
    }

    public int getGridSize() {
        return this.gridSize;
    }

    /**
     * Returns 2 if the cursor is off the board, 1 if the segment from currentPoint touches an
     * obstacle, and 0 if it is clear. It walks each integer x, and then each integer y, strictly
     * between the two ends.
     */
    public int checkCursor(Label label) {
        int x = this.cursorPoint.x;
        int y = this.cursorPoint.y;
        if (x > this.gridSize - 1 - this.borderOffset || x < 0 - this.borderOffset || y > this.gridSize - 1 - this.borderOffset || y < 0 - this.borderOffset) {
            return 2;
        }
        // The endpoint itself must not touch an obstacle; mode 3 then records the endpoint as the
        // snap point.
        if (this.checkNearCell(x, y) == 1) {
            this.snapCursor(x, y, 3);
            return 1;
        }
        // A vertical move gives an infinite or NaN slope here, but the x walk below then has no
        // steps and the vertical branch never reads the line.
        this.computeLine(x, y);
        int directionX = 1;
        if (x - this.currentPoint.x < 0) {
            directionX = -1;
        }
        int stepX = 0;
        // A horizontal segment runs along grid lines, so each crossed lattice point is tested
        // against the four squares that meet there.
        if (y - this.currentPoint.y == 0) {
            while (this.currentPoint.x * directionX + ++stepX < x * directionX) {
                if (this.checkNearCell(this.currentPoint.x + stepX * directionX, this.currentPoint.y) == 1) {
                    return 1;
                }
            }
            return 0;
        }
        // Example from (0,0) to cursor (4,2): slope 0.5, so x = 1, 2, 3 give y = 0.5, 1.0, 1.5;
        // the later y walk checks y = 1 at x = 2.
        while (this.currentPoint.x * directionX + ++stepX < x * directionX) {
            if (this.snapAtX(this.currentPoint.x + stepX * directionX, this.lineYAt(this.currentPoint.x + stepX * directionX)) == 1) {
                return 1;
            }
        }
        int directionY = 1;
        if (y - this.currentPoint.y < 0) {
            directionY = -1;
        }
        int stepY = 0;
        if (x - this.currentPoint.x == 0) {
            while (this.currentPoint.y * directionY + ++stepY < y * directionY) {
                if (this.checkNearCell(this.currentPoint.x, this.currentPoint.y + stepY * directionY) == 1) {
                    return 1;
                }
            }
            return 0;
        }
        while (this.currentPoint.y * directionY + ++stepY < y * directionY) {
            if (this.snapAtY(this.lineXAt(this.currentPoint.y + stepY * directionY), this.currentPoint.y + stepY * directionY) == 1) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Tests where the line crosses the vertical grid line x. At a whole-number y it tests the four
     * squares meeting at that lattice point; otherwise it tests the squares just right and left of
     * the crossing. Index errors are printed and the crossing counts as clear.
     */
    public int snapAtX(int x, float y) {
        try {
            if (Math.ceil(y) == y && Math.floor(y) == y && this.grid[x + this.borderOffset][(int)y + this.borderOffset] + this.grid[x - 1 + this.borderOffset][(int)y + this.borderOffset] + this.grid[x + this.borderOffset][(int)y - 1 + this.borderOffset] + this.grid[x - 1 + this.borderOffset][(int)y - 1 + this.borderOffset] != 0) {
                this.snapCursor(x, (int)y, 4);
                return 1;
            }
            if (this.grid[x + this.borderOffset][(int)Math.floor(y) + this.borderOffset] + this.grid[x - 1 + this.borderOffset][(int)Math.floor(y) + this.borderOffset] != 0) {
                this.snapCursor(x, (int)Math.floor(y), 1);
                return 1;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Same test as snapAtX but for a crossing of the horizontal grid line y, testing the squares
     * above and below it.
     */
    public int snapAtY(float x, int y) {
        if (Math.ceil(x) == x && Math.floor(x) == x && this.grid[(int)x + this.borderOffset][y + this.borderOffset] + this.grid[(int)x + this.borderOffset][y - 1 + this.borderOffset] + this.grid[(int)x - 1 + this.borderOffset][y + this.borderOffset] + this.grid[(int)x - 1 + this.borderOffset][y - 1 + this.borderOffset] != 0) {
            this.snapCursor((int)x, y, 4);
            return 1;
        }
        if (this.grid[(int)Math.floor(x) + this.borderOffset][y + this.borderOffset] + this.grid[(int)Math.floor(x) + this.borderOffset][y - 1 + this.borderOffset] != 0) {
            this.snapCursor((int)Math.floor(x), y, 2);
            return 1;
        }
        return 0;
    }

    /**
     * Tests the four squares meeting at lattice point (x, y). On the lowest row or column it
     * leaves out the neighbours that would fall below index 0.
     */
    public int checkNearCell(int x, int y) {
        if (x > 0 - this.borderOffset && y > 0 - this.borderOffset) {
            if (this.grid[x + this.borderOffset][y + this.borderOffset] + this.grid[x - 1 + this.borderOffset][y + this.borderOffset] + this.grid[x + this.borderOffset][y - 1 + this.borderOffset] + this.grid[x - 1 + this.borderOffset][y - 1 + this.borderOffset] != 0) {
                this.snapCursor(x, y, 4);
                return 1;
            }
        }
        else if (x > 0 - this.borderOffset) {
            if (this.grid[x + this.borderOffset][y + this.borderOffset] + this.grid[x - 1 + this.borderOffset][y + this.borderOffset] != 0) {
                this.snapCursor(x, y, 4);
                return 1;
            }
        }
        else if (y > 0 - this.borderOffset) {
            if (this.grid[x + this.borderOffset][y + this.borderOffset] + this.grid[x + this.borderOffset][y - 1 + this.borderOffset] != 0) {
                this.snapCursor(x, y, 4);
                return 1;
            }
        }
        else if (this.grid[x + this.borderOffset][y + this.borderOffset] != 0) {
            this.snapCursor(x, y, 4);
            return 1;
        }
        return 0;
    }

    public float lineYAt(int x) {
        return this.slope * x + this.intercept;
    }

    public float lineXAt(int y) {
        return (y - this.intercept) / this.slope;
    }

    public void computeLine(int x, int y) {
        // The intercept comes from the two-point form b = (y0*x - x0*y)/(x - x0). For (0,0) to
        // (4,2) this gives slope 0.5 and intercept 0.
        this.slope = (y - this.currentPoint.y) / (float)(x - this.currentPoint.x);
        this.intercept = (this.currentPoint.y * x - this.currentPoint.x * y) / (float)(x - this.currentPoint.x);
    }

    public int isAtEnd() {
        if (this.currentPoint.x == this.endPoint.x && this.currentPoint.y == this.endPoint.y) {
            return 1;
        }
        return 0;
    }

    public void commitMove() {
        // Grows the coordinate arrays by doubling, for example from 60 to 120 entries.
        if (this.getPathLength() == this.pathX.length) {
            this.pathX = java.util.Arrays.copyOf(this.pathX, 2 * this.pathX.length);
            this.pathY = java.util.Arrays.copyOf(this.pathY, 2 * this.pathY.length);
        }
        this.pathX[this.getPathLength()] = this.cursorPoint.x;
        this.pathY[this.getPathLength()] = this.cursorPoint.y;
        this.lastPoint.x = this.currentPoint.x;
        this.lastPoint.y = this.currentPoint.y;
        this.currentPoint.x = this.cursorPoint.x;
        this.currentPoint.y = this.cursorPoint.y;
        ++this.pathLength;
    }

    /**
     * Draws two single-point curves at start, a size-20 blue one and a size-15 near-white one.
     */
    public void drawStartHighlight(GraphCanvas graphCanvas) {
        final double[] array = new double[1];
        final double[] array2 = new double[1];
        array[0] = this.startPoint.x;
        array2[0] = this.startPoint.y;
        graphCanvas.addCurve(array, array2, Color.blue, 20, true, false, 1);
        graphCanvas.addCurve(array, array2, new Color(245, 245, 245), 15, true, false, 1);
    }

    public void drawEndHighlight(GraphCanvas graphCanvas) {
        final double[] array = new double[1];
        final double[] array2 = new double[1];
        array[0] = this.endPoint.x;
        array2[0] = this.endPoint.y;
        graphCanvas.addCurve(array, array2, Color.red, 20, true, false, 1);
        graphCanvas.addCurve(array, array2, Color.white, 13, true, false, 1);
        graphCanvas.addCurve(array, array2, Color.red, 7, true, false, 1);
    }

    public void drawPathHead(GraphCanvas graphCanvas, Applet applet) {
        graphCanvas.addImage(this.images[1], new DrawPoint(this.currentPoint.x, this.currentPoint.y));
    }

    public void drawStartImage(GraphCanvas graphCanvas, Applet applet) {
        graphCanvas.addImage(this.images[1], new DrawPoint(this.startPoint.x, this.startPoint.y));
    }

    /**
     * Draws the box from lastPoint to cursorPoint, which is the segment just added only when this
     * runs after commitMove. It first removes a red preview box if one is showing.
     */
    public void drawPathSegment(GraphCanvas graphCanvas) {
        final Point screen = graphCanvas.toScreen(this.lastPoint.x, this.lastPoint.y);
        final Point screen2 = graphCanvas.toScreen(this.cursorPoint.x, this.cursorPoint.y);
        if (this.highlighted) {
            graphCanvas.removeShape(--this.highlightCount);
            this.highlighted = false;
        }
        graphCanvas.addBox(screen.x, screen.y, screen2.x, screen2.y, Color.blue);
        ++this.highlightCount;
    }

    public void drawObstacles(GraphCanvas graphCanvas, Applet applet) {
        int guard = LoopFlags.guard;
        for (int i = 0; i < this.getGridSize(); ++i) {
            for (int j = 0; j < this.getGridSize(); ++j) {
                if (this.grid[i][j] == 1) {
                    graphCanvas.addImage(this.images[2], new DrawPoint(i + 0.5 - this.borderOffset, j + 0.5 - this.borderOffset));
                }
                if (guard != 0) break;
            }
            if (guard != 0) break;
        }
    }

    public void drawCursor(GraphCanvas graphCanvas, Applet applet) {
        // Mode 4 changes snapPoint only when an obstacle touches the cursor, so otherwise the
        // marks stay at the last recorded snap point.
        this.snapCursor(this.cursorPoint.x, this.cursorPoint.y, 4);
        graphCanvas.addImage(this.images[0], new DrawPoint(this.snapPoint.x + 0.5, this.snapPoint.y + 0.5));
        graphCanvas.addImage(this.images[3], new DrawPoint(this.snapPoint.x + 0.5, this.snapPoint.y + 0.5));
        // Removes only the preview from the previous call before adding the new one.
        if (this.highlighted) {
            graphCanvas.removeShape(--this.highlightCount);
            this.highlighted = false;
        }
        final Point screen = graphCanvas.toScreen(this.currentPoint.x, this.currentPoint.y);
        final Point screen2 = graphCanvas.toScreen(this.cursorPoint.x, this.cursorPoint.y);
        graphCanvas.addBox(screen.x, screen.y, screen2.x, screen2.y, Color.red);
        ++this.highlightCount;
        this.highlighted = true;
    }

    public void markFailed() {
        this.failed = 1;
    }

    public void setSolved(int solved) {
        this.solved = solved;
    }

    /**
     * Mode 3 takes (x, y) as is. Modes 1 and 2 pick whichever of the two squares beside a
     * grid-line crossing holds the obstacle. Mode 4 tests the four squares around a lattice point;
     * a later match overrides an earlier one, so (x-1, y-1) has the highest priority.
     */
    public void snapCursor(int x, int y, int mode) {
        int guard = LoopFlags.guard;
        if (mode == 3) {
            this.snapPoint.x = x;
            this.snapPoint.y = y;
        }
        if (mode == 1) {
            if (this.grid[x + this.borderOffset][y + this.borderOffset] == 1) {
                this.snapPoint.x = x;
                this.snapPoint.y = y;
                // When guard is zero, the square at (x, y) is kept; otherwise the assignments
                // below replace it with the square to the left.
                if (guard == 0) {
                    return;
                }
            }
            this.snapPoint.x = x - 1;
            this.snapPoint.y = y;
        }
        if (mode == 2) {
            if (this.grid[x + this.borderOffset][y + this.borderOffset] == 1) {
                this.snapPoint.x = x;
                this.snapPoint.y = y;
                if (guard == 0) {
                    return;
                }
            }
            this.snapPoint.x = x;
            this.snapPoint.y = y - 1;
        }
        if (mode == 4) {
            if (this.grid[x + this.borderOffset][y + this.borderOffset] == 1) {
                this.snapPoint.x = x;
                this.snapPoint.y = y;
            }
            // The lower-edge checks keep the y-1 and x-1 neighbours from going below grid index 0.
            if (y > 0 - this.borderOffset && this.grid[x + this.borderOffset][y - 1 + this.borderOffset] == 1) {
                this.snapPoint.x = x;
                this.snapPoint.y = y - 1;
            }
            if (x > 0 - this.borderOffset && this.grid[x - 1 + this.borderOffset][y + this.borderOffset] == 1) {
                this.snapPoint.x = x - 1;
                this.snapPoint.y = y;
            }
            if (x > 0 - this.borderOffset && y > 0 - this.borderOffset && this.grid[x - 1 + this.borderOffset][y - 1 + this.borderOffset] == 1) {
                this.snapPoint.x = x - 1;
                this.snapPoint.y = y - 1;
            }
        }
    }
}

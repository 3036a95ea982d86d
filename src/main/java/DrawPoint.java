// A point in data coordinates.
public class DrawPoint {
    public double x;
    public double y;

    /**
     * Coordinates are in data units; the tests get these from toData and sprite positions.
     */
    public DrawPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}

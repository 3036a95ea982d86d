/*
 * Builds lines of the form a·x + b·y = c and crosses them by Cramer's rule, rounding the result to
 * a pixel point.
 */
import java.awt.Point;

public class GeometryUtils {

    public static LineEquation lineThrough(Point p1, Point p2) {
        double a = p2.y - p1.y;
        double b = p1.x - p2.x;
        return new LineEquation(a, b, a * p1.x + b * p1.y);
    }

    public static LineEquation lineWithSlope(double slope, Point point) {
        return new LineEquation(slope, -1, slope * point.x - point.y);
    }

    // The crossing point, or null when the lines are parallel.
    public static Point intersect(LineEquation first, LineEquation second) {
        // E.g. (0,0)-(2,2) gives 2x − 2y = 0, and slope 0 through (0,1) gives −y = −1; det = −2,
        // which gives the point (1,1).
        double det = first.coefA * second.coefB - second.coefA * first.coefB;
        if (det == 0) {
            return null;
        }
        double x = (first.coefC * second.coefB - second.coefC * first.coefB) / det;
        double y = (first.coefA * second.coefC - second.coefA * first.coefC) / det;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}

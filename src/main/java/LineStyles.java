/*
 * Draws a dashed line by stepping along its unit direction: a dash of style pixels, then a gap of
 * the same length. E.g. style 4 from (0,0) to (10,0) draws the dashes 0–4 and 8–10.
 */
import java.awt.Graphics;

// Line styles 1 and 2 are solid; a larger style is dashed, with dashes that many pixels long.
public class LineStyles {

    public static void drawStyledLine(Graphics g, int x1, int y1, int x2, int y2, int style) {
        if (style <= 2) {
            g.drawLine(x1, y1, x2, y2);
            return;
        }
        // The squares are taken in double so that large coordinates cannot overflow int.
        double length = Math.sqrt((double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
        if (length == 0) {
            // A zero-length line would divide by zero below, so it is drawn as a single point.
            g.drawLine(x1, y1, x2, y2);
            return;
        }
        double dx = (x2 - x1) / length;
        double dy = (y2 - y1) / length;
        for (double pos = 0; pos < length; pos += 2 * style) {
            double end = Math.min(pos + style, length);
            g.drawLine((int) Math.round(x1 + dx * pos), (int) Math.round(y1 + dy * pos),
                       (int) Math.round(x1 + dx * end), (int) Math.round(y1 + dy * end));
        }
    }

    public static void drawStyledPolygon(Graphics g, int[] xs, int[] ys, int style) {
        // Joins consecutive points only; it does not draw a segment back from the last point to
        // the first.
        for (int i = 0; i < xs.length - 1; i++) {
            drawStyledLine(g, xs[i], ys[i], xs[i + 1], ys[i + 1], style);
        }
    }
}

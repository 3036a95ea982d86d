/*
 * Describes a line segment as x1, y1, x2, y2, widened to doubles, together with an optional label,
 * its position and a colour. Its bounds, fill, border width and raised state are fixed answers,
 * not stored fields.
 */
import java.awt.Color;
import java.awt.geom.Rectangle2D;

// A line between two screen points, with an optional label.
public class ShapeItem {
    private double[] coords;
    private String label;
    private DrawPoint labelPos;
    private Color color;

    public ShapeItem(int x1, int y1, int x2, int y2, String label, double labelX, double labelY, Color color) {
        coords = new double[] { x1, y1, x2, y2 };
        this.label = label;
        labelPos = new DrawPoint(labelX, labelY);
        this.color = color;
    }

    // A line has no box.
    public Rectangle2D getBounds() {
        return null;
    }

    /**
     * Returns the internal array itself, so writing to it moves the line.
     */
    public double[] getCoords() {
        return coords;
    }

    // The coordinates are pixels already.
    public boolean isScreen() {
        return false;
    }

    public boolean hasLabel() {
        // A null or empty label counts as none.
        return label != null && label.length() > 0;
    }

    public String getLabel() {
        return label;
    }

    public DrawPoint getLabelPos() {
        return labelPos;
    }

    public Color getColor() {
        return color;
    }

    public boolean isFilled() {
        return false;
    }

    public int getBorderWidth() {
        return 1;
    }

    public boolean isRaised() {
        return false;
    }
}

import java.awt.Color;

// A polygon to plot; its last index is the closing point after the vertices.
public class PolygonItem {
    private DrawPoint[] vertices;
    private Color color;
    private boolean filled;
    private int style;

    public PolygonItem(DrawPoint[] vertices, Color color, boolean filled, int style) {
        this.vertices = vertices;
        this.color = color;
        this.filled = filled;
        this.style = style;
    }

    public Color getColor() {
        return color;
    }

    public boolean isFilled() {
        return filled;
    }

    public int getStyle() {
        return style;
    }

    public int getLastIndex() {
        return vertices.length;
    }

    public DrawPoint[] getVertices() {
        return vertices;
    }
}

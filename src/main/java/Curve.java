/*
 * Holds the coordinate arrays, colour and drawing style of one plotted series, with one flag per
 * point. The arrays are kept as given, not copied, so later changes by the caller show up here.
 */
import java.awt.Color;

// A series of data points, drawn as dots of pointSize and, when connected, lines between them.
public class Curve {
    private int size;
    private double[] xs;
    private double[] ys;
    private boolean[] flags;
    private Color color;
    private int pointSize;
    private boolean connected;
    private int lineStyle;
    private int markerStyle;

    public Curve(int size, double[] xs, double[] ys, Color color, int pointSize, boolean connected,
                 int lineStyle, int markerStyle) {
        this.size = size;
        this.xs = xs;
        this.ys = ys;
        this.color = color;
        this.pointSize = pointSize;
        this.connected = connected;
        this.lineStyle = lineStyle;
        this.markerStyle = markerStyle;
        // Every point starts out flagged.
        flags = new boolean[size];
        for (int i = 0; i < size; i++) {
            flags[i] = true;
        }
    }

    public Curve(int size, double[] xs, double[] ys, Color color, boolean connected) {
        // The defaults are a point size of 0, line style 1 and marker style 0.
        this(size, xs, ys, color, 0, connected, 1, 0);
    }

    public double[] getXs() {
        return xs;
    }

    public double[] getYs() {
        return ys;
    }

    // One flag a point: true draws it filled.
    public boolean[] getFlags() {
        return flags;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public int getPointSize() {
        return pointSize;
    }

    public int getMarkerStyle() {
        return markerStyle;
    }

    public Color getColor() {
        return color;
    }

    public boolean isConnected() {
        return connected;
    }

    public int size() {
        return size;
    }

    /**
     * Only the arrays are swapped; size and flags keep their old values, so the new arrays need at
     * least size entries.
     */
    public void setData(double[] xs, double[] ys) {
        this.xs = xs;
        this.ys = ys;
    }
}

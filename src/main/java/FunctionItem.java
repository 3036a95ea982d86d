/*
 * Pairs a formula with its colour, a type code, a hatching angle and whether its samples are
 * joined; each value is set once in the constructor and afterwards only read.
 */
import java.awt.Color;

// A function to plot, with its colour, style and hatching angle.
public class FunctionItem {
    private Formula formula;
    private Color color;
    private int type;
    private double angle;
    private boolean connected;

    public FunctionItem(Formula formula, Color color, int type, double angle, boolean connected) {
        this.formula = formula;
        this.color = color;
        this.type = type;
        this.angle = angle;
        this.connected = connected;
    }

    public Formula getFormula() {
        return formula;
    }

    public Color getColor() {
        return color;
    }

    public int getType() {
        return type;
    }

    public double getAngle() {
        return angle;
    }

    public boolean isConnected() {
        return connected;
    }
}

/*
 * Stores the text, font, colour and data-space x and y given to the constructor. The getters
 * return those same values, and nothing in the class changes them later, so an item is fixed once
 * it is built.
 */
import java.awt.Color;
import java.awt.Font;

// A text placed at a data point.
public class LabelItem {
    private String text;
    private double x;
    private double y;
    private Font font;
    private Color color;

    public LabelItem(String text, double x, double y, Font font, Color color) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.font = font;
        this.color = color;
    }

    public Font getFont() {
        return font;
    }

    public Color getColor() {
        return color;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public String getText() {
        return text;
    }
}

import java.awt.Color;

// Colours shared by the plots.
public class Palette {
    public static Color fill = new Color(0, 0, 200);
    public static Color marker = Color.red;
    public static Color gridLine = new Color(215, 215, 215);
}

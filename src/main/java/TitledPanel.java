/*
 * Draws border nested one-pixel rectangles and writes the title over the top edge. getInsets keeps
 * the children clear of both, e.g. border 2 with a 15-pixel font gives top 19 and sides 8.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

// A panel framed by a line border pixels wide, with its title on the top edge.
public class TitledPanel extends Panel {
    String title;
    int border;

    public TitledPanel(String title, int border) {
        this.title = title;
        this.border = border;
    }

    private FontMetrics titleMetrics() {
        Font font = getFont();
        // Falls back to a 12-point Dialog font when no font is set, so the insets can be measured
        // before a font is assigned.
        return getFontMetrics(font != null ? font : new Font("Dialog", Font.PLAIN, 12));
    }

    public Insets getInsets() {
        int side = border + 6;
        return new Insets(titleMetrics().getHeight() + border + 2, side, side, side);
    }

    public void paint(Graphics g) {
        FontMetrics metrics = titleMetrics();
        // Starting half a title height down makes the top line run through the middle of the
        // title.
        int top = metrics.getHeight() / 2;
        g.setColor(getForeground());
        for (int i = 0; i < border; i++) {
            g.drawRect(i, top + i, getSize().width - 1 - 2 * i, getSize().height - 1 - top - 2 * i);
        }
        g.setColor(getBackground());
        // Clears a strip behind the title before drawing it.
        g.fillRect(8, 0, metrics.stringWidth(title) + 8, metrics.getHeight());
        g.setColor(getForeground());
        g.drawString(title, 12, metrics.getAscent());
        super.paint(g);
    }
}

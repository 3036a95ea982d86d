/*
 * Shows named counters in a two-row grid, with the names on top and the values below, and keeps an
 * int copy of each value so that increment and setCount update the number and its label together.
 */
import java.applet.Applet;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionListener;

// The score table: the counter names above their values.
public class Config extends Panel {
    // Flow guard of the game's handlers; never set, so it stays 0.
    public static int flowGuard;
    String title;
    private int[] counts;
    private Label[] values;

    public Config(String title, String[][] rows, Applet applet, ActionListener listener) {
        this.title = title;
        // rows[0] fixes the column count; rows[1] must parse as ints and be no longer, e.g.
        // {{"Won","Lost"},{"0","3"}} gives counts {0, 3}.
        counts = new int[rows[0].length];
        values = new Label[rows[0].length];
        setLayout(new GridLayout(2, rows[0].length, 8, 2));
        for (int i = 0; i < rows[0].length; i++) {
            add(new Label(rows[0][i], Label.CENTER));
        }
        for (int i = 0; i < rows[1].length; i++) {
            counts[i] = Integer.parseInt(rows[1][i]);
            values[i] = new Label(rows[1][i], Label.CENTER);
            add(values[i]);
        }
    }

    public void increment(int index) {
        setCount(index, counts[index] + 1);
    }

    public void setCount(int index, int count) {
        counts[index] = count;
        values[index].setText("" + count);
    }
}

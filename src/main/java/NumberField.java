/*
 * A four-column text field for one whole number. The fields are chained: link sets the field that
 * gets focus next, and a field built with a previous field acts as the last in the chain. Enter in
 * the last field replays the key event to the enclosing applet's key listeners, then moves focus
 * back to the first field for the next entry.
 */
import java.applet.Applet;
import java.awt.Component;
import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

// A field for one whole number; Enter moves on to the next field, or from the last field applies the move.
public class NumberField extends TextField {
    public static String errorMessage = "Please fill in both x and y.";
    private NumberField previous;
    private NumberField next;

    public NumberField(String text) {
        super(text, 4);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                    enterPressed(event);
                }
            }
        });
    }

    public NumberField(String text, NumberField previous) {
        this(text);
        this.previous = previous;
    }

    public void link(NumberField next) {
        this.next = next;
    }

    public int parse() {
        String text = getText().trim();
        // A blank field fails with errorMessage; text that is not a number fails in
        // Integer.parseInt with NumberFormatException as well.
        if (text.length() == 0) {
            throw new NumberFormatException(errorMessage);
        }
        return Integer.parseInt(text);
    }

    private void enterPressed(KeyEvent event) {
        if (next != null) {
            next.requestFocus();
        }
        if (previous != null) {
            Component parent = getParent();
            // The listeners of the nearest Applet ancestor get the same Enter event; if there is
            // no such ancestor, only the focus changes.
            while (parent != null && !(parent instanceof Applet)) {
                parent = parent.getParent();
            }
            if (parent != null) {
                KeyListener[] listeners = parent.getKeyListeners();
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].keyPressed(event);
                }
            }
            previous.requestFocus();
        }
    }
}

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

public class InputHelper {
    private static Vector closing = new Vector();

    // Closing the window stops and destroys the game and disposes the window.
    public static WindowListener wrap(final MazeGame game) {
        return new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                closing.addElement(game);
                game.stop();
                game.destroy();
                event.getWindow().dispose();
            }
        };
    }

    // True when the event comes from a game whose window is closing.
    public static boolean consume(ActionEvent event) {
        Component component = (Component) event.getSource();
        while (component != null) {
            if (closing.contains(component)) {
                return true;
            }
            component = component.getParent();
        }
        return false;
    }
}

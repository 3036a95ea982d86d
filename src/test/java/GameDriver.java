/*
 * Drives a running MazeGame from outside. The first constructor loads MazeGame.properties and
 * applies name/value overrides. It sets the private static parameter table and standalone flag by
 * reflection, then builds the AppFrame; the second constructor adopts a frame that MazeGame.main
 * opened. Every player action runs on the AWT event thread through invokeAndWait, so when a helper
 * returns, its events have been handled and the game's state can be read. Reads go straight to the
 * game's fields: status text, score labels, sprites and the board's offscreen image.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

// Starts MazeGame as its main does, with some parameters changed, and plays it on the event thread.
class GameDriver {
    MazeGame game;
    AppFrame frame;

    GameDriver(String[] overrides) throws Exception {
        game = new MazeGame();
        Hashtable table = Launcher.loadTable(game);
        // overrides holds pairs, a name followed by its value, so its length must be even.
        for (int i = 0; i < overrides.length; i += 2) {
            table.put(overrides[i], overrides[i + 1]);
        }
        // Both statics are written before the frame is built, so building the frame already sees
        // them.
        setStatic("parameterTable", table);
        setStatic("standalone", Boolean.TRUE);
        frame = new AppFrame(table, game, InputHelper.wrap(game));
        frame.validate();
        // This empty task queues behind the frame's startup events, so when invokeAndWait returns,
        // those events have run.
        onEventThread(new Runnable() {
            public void run() {
            }
        });
    }

    // A game that MazeGame.main started.
    GameDriver(AppFrame frame) throws Exception {
        this.frame = frame;
        game = (MazeGame) frame.getComponent(0);
        onEventThread(new Runnable() {
            public void run() {
            }
        });
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = MazeGame.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static void onEventThread(Runnable action) throws Exception {
        EventQueue.invokeAndWait(action);
    }

    // Types x and y and presses the button.
    void go(final String x, final String y) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                // Setting both fields and dispatching the press run in one event-thread task, so
                // no other event can run between them.
                game.xField.setText(x);
                game.yField.setText(y);
                game.applyButton.dispatchEvent(new ActionEvent(game.applyButton, ActionEvent.ACTION_PERFORMED, "Go"));
            }
        });
    }

    // Types x and y and presses Enter in the y field.
    void enter(final String x, final String y) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                game.xField.setText(x);
                game.yField.setText(y);
                // A KEY_PRESSED of VK_ENTER sent straight to yField, the key a player presses to
                // apply the move.
                game.yField.dispatchEvent(new KeyEvent(game.yField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
    }

    void newGame() throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                game.resetButton.dispatchEvent(new ActionEvent(game.resetButton, ActionEvent.ACTION_PERFORMED, "New game"));
            }
        });
    }

    // Whether the board answers that the move from the robot's place to (x, y) is clear.
    boolean isClear(int x, int y) {
        // Asks the board without moving: the cursor is placed from text, and checkCursor(null)
        // returning 0 is taken as clear.
        game.mazeBoard.setCursorFromText("" + x, "" + y);
        return game.mazeBoard.checkCursor(null) == 0;
    }

    // Reaches the goal at (20, 20) along a route the board answers is clear, over the left or bottom edge.
    void reachGoal() throws Exception {
        // Each try goes to (0, 20) and checks the last leg to the goal. If that is blocked, it
        // goes back to (0, 0) and along to (20, 0) and checks again. If neither leg is clear, a
        // new board is dealt, for up to 30 boards.
        for (int tries = 0; tries < 30; tries++) {
            go("0", "20");
            if (isClear(20, 20)) {
                go("20", "20");
                return;
            }
            go("0", "0");
            go("20", "0");
            if (isClear(20, 20)) {
                go("20", "20");
                return;
            }
            newGame();
        }
        throw new AssertionError("no clear route to the goal");
    }

    String status() {
        return game.statusDisplay.getText();
    }

    // Counter 0 Solved, 1 Moves, 2 Crashes, 3 Given up, as shown.
    int count(int index) {
        // The counters start at component 4 of scoreTable, so counter i is component 4 + i, read
        // from its label text.
        return Integer.parseInt(((Label) game.scoreTable.getComponent(4 + index)).getText());
    }

    // Where the game drew the image appInfo[index]: robot 1, obstacle 2, hit 0, crash 3.
    Vector sprites(int index) {
        // The default Toolkit caches images by URL, and sprites are picked out by identity with
        // this Image object.
        Image image = Toolkit.getDefaultToolkit().getImage(MazeGame.class.getResource(MazeGame.appInfo[index]));
        Vector points = new Vector();
        for (int i = 0; i < game.mazeView.images.size(); i++) {
            ImageSprite sprite = (ImageSprite) game.mazeView.images.elementAt(i);
            if (sprite.getImage() == image) {
                // Each matching sprite adds its first x and y, the place it was drawn in data
                // coordinates.
                points.addElement(new DrawPoint(sprite.getXs()[0], sprite.getYs()[0]));
            }
        }
        return points;
    }

    DrawPoint robot() {
        // The robot sprite added last is taken as the robot's current place.
        return (DrawPoint) sprites(1).lastElement();
    }

    // What the board shows now.
    BufferedImage pixels() throws Exception {
        // The copy is drawn on the event thread, after the events queued before it, into a fixed
        // 365 by 365 RGB image.
        final BufferedImage copy = new BufferedImage(365, 365, BufferedImage.TYPE_INT_RGB);
        onEventThread(new Runnable() {
            public void run() {
                copy.getGraphics().drawImage(game.mazeView.topImage, 0, 0, null);
            }
        });
        return copy;
    }

    /**
     * Searches nested containers depth first for the first Button whose label matches exactly, and
     * returns null when there is none.
     */
    static Button findButton(Container container, String label) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof Button && label.equals(((Button) component).getLabel())) {
                return (Button) component;
            }
            if (component instanceof Container) {
                Button found = findButton((Container) component, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void close() throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                // Sends WINDOW_CLOSING to the frame, as its close box does.
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
        });
    }
}

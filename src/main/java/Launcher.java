import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

// Loads the game's parameters and images, then has the game build its layout.
public class Launcher {

    // The parameters from MazeGame.properties beside the classes, or null when it is missing or cannot be read.
    public static Hashtable loadTable(Applet applet) {
        // With no leading slash the name is looked up beside the applet's class.
        URL url = applet.getClass().getResource("MazeGame.properties");
        if (url == null) {
            return null;
        }
        byte[] bytes = NetworkUtil.fetchBytes(url);
        if (bytes == null) {
            return null;
        }
        // Properties is a Hashtable, so the loaded table is returned as one.
        Properties table = new Properties();
        try {
            table.load(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return table;
    }

    /**
     * Each image's tracker id is its index; buildLayout runs only after waitForAll returns.
     */
    public static void setup(String[] imageNames, MazeGame game, PlotSurface loader) {
        Image[] images = new Image[imageNames.length];
        MediaTracker tracker = new MediaTracker(game);
        for (int i = 0; i < imageNames.length; i++) {
            images[i] = loader.getImage(game.getClass().getResource(imageNames[i]));
            tracker.addImage(images[i], i);
        }
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
            // An interrupt is only printed, and the layout is built with images that may still be
            // loading.
            e.printStackTrace();
        }
        game.buildLayout(images);
    }
}

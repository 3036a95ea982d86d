/*
 * Anything that can load an image from a URL for plotting.
 */
import java.awt.Image;
import java.net.URL;

public interface PlotSurface {
    Image getImage(URL url);
}

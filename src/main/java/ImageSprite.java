/*
 * Keeps an image with the points it is drawn at. getXs and getYs copy the coordinates into new
 * arrays on each call, in point order, so the two arrays line up by index.
 */
import java.awt.Image;

// An image drawn centred on each of its points.
public class ImageSprite {
    private Image image;
    private DrawPoint[] points;

    public ImageSprite(Image image, DrawPoint[] points) {
        this.image = image;
        this.points = points;
    }

    public Image getImage() {
        return image;
    }

    public double[] getXs() {
        double[] xs = new double[points.length];
        for (int i = 0; i < points.length; i++) {
            xs[i] = points[i].x;
        }
        return xs;
    }

    public double[] getYs() {
        double[] ys = new double[points.length];
        for (int i = 0; i < points.length; i++) {
            ys[i] = points[i].y;
        }
        return ys;
    }

    public int size() {
        return points.length;
    }
}

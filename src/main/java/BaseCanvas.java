import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

// A canvas that draws its content into an offscreen image and copies that to the screen.
public abstract class BaseCanvas extends Canvas {
    // Flow guards of the text classes; never set, so they stay false.
    public static boolean guard;
    public static boolean flag;
    Image offscreen;
    Graphics offscreenGraphics;

    public BaseCanvas(int width, int height) {
        setSize(width, height);
    }

    public abstract void drawContent();

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // A zero width or height makes no image, so the previous image and its graphics stay in
        // use.
        if (width == 0 || height == 0) {
            return;
        }
        // createImage gives null while the canvas is not displayable, so nothing is drawn before
        // it is shown.
        offscreen = createImage(width, height);
        if (offscreen != null) {
            // The old graphics is released before it is replaced by one for the new image.
            if (offscreenGraphics != null) {
                offscreenGraphics.dispose();
            }
            offscreenGraphics = offscreen.getGraphics();
            drawContent();
        }
    }

    public void update(Graphics g) {
        // Goes straight to paint, without first clearing to the background, so the copy does not
        // flicker.
        paint(g);
    }

    public void paint(Graphics g) {
        if (offscreen != null) {
            g.drawImage(offscreen, 0, 0, this);
        }
    }
}

/*
 * Runs an applet in its own window, acting as both its stub and its context. The constructor
 * installs the stub, sizes the applet from the width and height parameters, and runs init and
 * start before packing and showing the frame. Parameters come straight from the table and images
 * load through the default toolkit; the other context requests do nothing or return null.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowListener;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

// The standalone host: a window that serves the applet its parameters and images.
public class AppFrame extends Frame implements AppletStub, AppletContext {
    private Hashtable params;
    private Applet applet;
    private boolean active = false;

    public AppFrame(Hashtable params, Applet applet, WindowListener closer) {
        super(applet.getClass().getName());
        this.params = params;
        this.applet = applet;
        // The stub is set before init, so the applet can already read its parameters and code base
        // during init.
        applet.setStub(this);
        // A missing or non-numeric width or height makes Integer.parseInt throw
        // NumberFormatException, and the frame is never shown.
        Dimension size = new Dimension(Integer.parseInt((String) params.get("width")),
                Integer.parseInt((String) params.get("height")));
        applet.setSize(size);
        applet.setPreferredSize(size);
        add("Center", applet);
        // addNotify makes the frame and its children displayable before init runs.
        addNotify();
        applet.init();
        applet.start();
        active = true;
        pack();
        setVisible(true);
        addWindowListener(closer);
    }

    public boolean isActive() {
        return active;
    }

    public URL getDocumentBase() {
        return getCodeBase();
    }

    public URL getCodeBase() {
        // Resolves the applet class's package directory through its class loader; the document
        // base reuses this.
        return applet.getClass().getResource("");
    }

    public String getParameter(String name) {
        return (String) params.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setSize(width, height);
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration getApplets() {
        Vector applets = new Vector();
        applets.addElement(applet);
        return applets.elements();
    }

    public void showDocument(URL url) {
    }

    public void showDocument(URL url, String target) {
    }

    public void showStatus(String status) {
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator getStreamKeys() {
        return null;
    }
}

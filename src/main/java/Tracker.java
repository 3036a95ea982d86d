/*
 * Sends each game event to the results server as a GET query built from the user, group, variant,
 * event, solved flag and score. The variant and event are URL-encoded. Each request runs on a new
 * thread, the response is ignored, and failures are only printed.
 */
import java.applet.Applet;
import java.net.URL;
import java.net.URLEncoder;

// Sends the start and each result to the results server, off the event thread.
public class Tracker {
    private String host;
    private int port;
    private String page;
    private int group;
    private int user;
    private String variant = "";

    public Tracker(String host, int port, String page, int group, int user) {
        this.host = host;
        this.port = port;
        this.page = page;
        this.group = group;
        this.user = user;
    }

    public void start(Applet applet, String variant) {
        // The variant is stored first, so this start report and every later report carry it;
        // before start it is empty.
        this.variant = variant;
        report("start", false, 0);
    }

    public void report(String event, boolean solved, int score) {
        // The query is built on the caller's thread, so it keeps the values current at the time of
        // the call.
        final String query = "user=" + user + "&group=" + group + "&variant=" + URLEncoder.encode(variant)
                + "&event=" + URLEncoder.encode(event) + "&solved=" + solved + "&score=" + score;
        new Thread() {
            public void run() {
                try {
                    NetworkUtil.fetchBytes(new URL("http", host, port, page + "?" + query));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}

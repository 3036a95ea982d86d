// Stand-in for the results server that MazeGame's Tracker reports to; the real server cannot be had here.
// Start it with: java stubs/TrackerServer.java PORT   (port 0 picks a free one; the port is printed first)
// It records every report: it prints each on one line and answers with how many reports it has
// recorded for that user so far.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TrackerServer implements HttpHandler {
    private static final String[] FIELDS = { "user", "group", "variant", "event", "solved", "score" };
    private Hashtable counts = new Hashtable();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", new TrackerServer());
        server.start();
        System.out.println("TrackerServer listening on port " + server.getAddress().getPort());
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        Hashtable report = new Hashtable();
        String query = exchange.getRequestURI().getRawQuery();
        StringTokenizer pairs = new StringTokenizer(query == null ? "" : query, "&");
        while (pairs.hasMoreTokens()) {
            String pair = pairs.nextToken();
            int equals = pair.indexOf('=');
            if (equals > 0) {
                report.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        String user = report.containsKey("user") ? (String) report.get("user") : "";
        Integer count = counts.containsKey(user) ? (Integer) counts.get(user) : Integer.valueOf(0);
        count = Integer.valueOf(count.intValue() + 1);
        counts.put(user, count);
        StringBuffer line = new StringBuffer("report " + count + " for user " + user + ":");
        for (int i = 0; i < FIELDS.length; i++) {
            line.append(" " + FIELDS[i] + "=" + report.get(FIELDS[i]));
        }
        System.out.println(line);
        byte[] answer = ("" + count).getBytes("UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream body = exchange.getResponseBody();
        body.write(answer);
        body.close();
    }
}

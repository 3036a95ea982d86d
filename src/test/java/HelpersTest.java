/*
 * Exercises the helper classes one at a time. It covers number formatting and exponent expansion,
 * the sub/superscript tokenizer and the wrapped text canvas drawn into an image. It also covers
 * the network utility against a temporary file and a local HTTP server, the factorial, and value
 * sources that compare by their computed value. Each check calls a public method and compares the
 * result with hand-worked values.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

// The helpers' public calls.
class HelpersTest {

    @Test
    void numberFormatterFormatsAndRounds() {
        // 0.5 stays short while 2 gains two decimals, 123456 turns to exponent form, and -3.4 with
        // 0 gives -3.
        assertEquals("0.5", NumberFormatter.formatNumber(0.5, 2));
        assertEquals("2.00", NumberFormatter.formatNumber(2, 2));
        assertEquals("1.23E5", NumberFormatter.formatNumber(123456, 2));
        assertEquals("-3", NumberFormatter.formatNumber(-3.4, 0));
        assertEquals("1.500", NumberFormatter.roundDecimals(1.5, 3));
        assertEquals("3", NumberFormatter.roundDecimals(2.6, 0));
        // For 0.333333333 the result keeps five significant digits, 0.33333.
        assertEquals(0.33333, NumberFormatter.roundSignificant(0.333333333), 1e-9);
        // Spaces inside the number are removed as well as those at the ends.
        assertEquals("1.5", NumberFormatter.stripSpaces(" 1 .5 "));
    }

    @Test
    void numberFormatterExpandsExponents() {
        // Each exponent moves the decimal point: 1.5E-3 shifts three places left to 0.0015, and
        // 12.5E-1 one place to 1.25. A whole result has no point, and a lower-case e is accepted,
        // as 7e0 gives 7.
        String[] numbers = { "1.5E3", "1.5E-3", "15E-1", "3E-3", "3E2", "1.2345E2", "-2E2", "7e0", "12.5E-1", "123.4E-3" };
        String[] expanded = { "1500", "0.0015", "1.5", "0.003", "300", "123.45", "-200", "7", "1.25", "0.1234" };
        for (int i = 0; i < numbers.length; i++) {
            // The input is passed as the assertion message, so a failure names the number.
            assertEquals(expanded[i], NumberFormatter.expandExponent(numbers[i]), numbers[i]);
        }
    }

    static String types(String text) {
        // Tags produce no chunks of their own; each remaining character becomes one chunk carrying
        // the type around it.
        TextChunk[] chunks = new Tokenizer(text, -3).getTokens();
        String types = "";
        for (int i = 0; i < chunks.length; i++) {
            // Each chunk prints as its character followed by its type, so a normal x reads x-3.
            types += chunks[i].text + "" + chunks[i].type + " ";
        }
        return types.trim();
    }

    @Test
    void tokenizerRaisesAndLowers() {
        assertEquals("x-3 2-2", types("x<sup>2</sup>"));
        assertEquals("H-3 2-1 O-3", types("H<sub>2</sub>O"));
        assertEquals("a-3 b-3", types("ab"));
        // Adjacent tags each apply only to their own text: sup then sub gives -2 then -1.
        assertEquals("x-3 2-2 3-1", types("x<sup>2</sup><sub>3</sub>"));
    }

    // The lowest row of the rectangle that has a dark pixel.
    static int lowestInk(BufferedImage image, int left, int right, int top, int bottom) {
        // Every row is scanned, so the result is the lowest row that has ink, or -1 when the area
        // is blank. A pixel counts as dark when its blue channel is below 128.
        int lowest = -1;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if ((image.getRGB(x, y) & 0xff) < 128) {
                    lowest = y;
                }
            }
        }
        return lowest;
    }

    @Test
    void wrappedTextCanvasDrawsLinesAndLowersSubscripts() throws Exception {
        final Frame frame = new Frame();
        final WrappedTextCanvas canvas = new WrappedTextCanvas("H<sub>2</sub>O\nwater", 200, 80);
        final BufferedImage image = new BufferedImage(200, 80, BufferedImage.TYPE_INT_RGB);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                frame.add(canvas);
                frame.pack();
                frame.setVisible(true);
                // BaseCanvas draws into offscreen when it is given a size, and pack sizes it, so
                // copying right afterwards captures the drawn text.
                image.getGraphics().drawImage(canvas.offscreen, 0, 0, null);
                frame.dispose();
            }
        });
        int charWidth = WrappedTextCanvas.charWidth;
        // Two windows one charWidth wide, starting at x = 1, within the top 25 rows: the first
        // holds H and the next holds the subscript 2.
        int h = lowestInk(image, 1, 1 + charWidth, 0, 25);
        int two = lowestInk(image, 1 + charWidth, 1 + 2 * charWidth, 0, 25);
        assertTrue(two > h, "the 2 is lowered");
        // Ink found in rows 26 to 49 shows that text was drawn on a second line.
        assertTrue(lowestInk(image, 0, 200, 26, 50) > 26, "the newline starts a second line");
    }

    @Test
    void networkUtilFetchesEncodesAndBuildsUrls() throws Exception {
        // The sibling URL replaces the last path segment of the base, so b.html becomes c.txt.
        assertEquals(new URL("http://h/a/c.txt"), NetworkUtil.buildSiblingUrl("http://h/a/b.html", "c.txt"));
        byte[] bytes = new byte[100];
        for (int i = 0; i < bytes.length; i++) {
            // i * 7 passes 127 and wraps, so the 100 bytes include negative values too.
            bytes[i] = (byte) (i * 7);
        }
        String encoded = NetworkUtil.encodeBase64(bytes);
        // The encoded text spans more than one line, and decoding must get past the newline to
        // return the same bytes.
        assertTrue(encoded.indexOf('\n') > 0, "the text is wrapped");
        assertArrayEquals(bytes, NetworkUtil.decodeBase64(encoded));
        File file = File.createTempFile("fetch", ".bin");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        assertArrayEquals(bytes, NetworkUtil.fetchBytes(file.toURI().toURL()));
        file.delete();
        // A file that no longer exists gives null rather than an exception.
        assertNull(NetworkUtil.fetchBytes(file.toURI().toURL()));
        // a body that arrives in two parts
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // A response length of 0 means a chunked body with no declared length, so the body
                // ends only when the stream closes.
                exchange.sendResponseHeaders(200, 0);
                OutputStream body = exchange.getResponseBody();
                body.write("first ".getBytes());
                body.flush();
                try {
                    // The pause splits the body, so fetchBytes has to keep reading to the end of
                    // the stream rather than stop after the first part.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                body.write("second".getBytes());
                body.close();
            }
        });
        server.start();
        try {
            URL url = new URL("http", "localhost", server.getAddress().getPort(), "/");
            assertEquals("first second", new String(NetworkUtil.fetchBytes(url)));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void factorial() {
        // 0 gives 1, and 3.7 gives 6, the same as 3.
        assertEquals(120, MathUtils.factorial(5), 0);
        assertEquals(1, MathUtils.factorial(0), 0);
        assertEquals(6, MathUtils.factorial(3.7), 0);
    }

    /**
     * Constant returns a Value of a fixed object, while Sum builds 5 by arithmetic, so equality
     * cannot come from sharing one object.
     */
    static class Constant extends AbstractValueSource {
        Object content;

        Constant(Object content) {
            this.content = content;
        }

        public Value computeValue() {
            return new Value(content);
        }
    }

    static class Sum extends AbstractValueSource {
        public Value computeValue() {
            return new Value(Integer.valueOf(2 + 3));
        }
    }

    @Test
    void valueSourcesAreEqualWhenTheirValuesAre() {
        Constant five = new Constant(Integer.valueOf(5));
        // Both sources compute a Value holding 5, and Value compares and hashes through Integer,
        // so they are equal; the String "5" is not equal to a source of 5.
        assertEquals(five, new Sum());
        assertEquals(five.hashCode(), new Sum().hashCode());
        assertNotEquals(new Constant(Integer.valueOf(6)), new Sum());
        assertNotEquals(five, "5");
    }
}

/*
 * Downloads a URL's content as bytes, converts between bytes and MIME Base64 text, and builds a
 * sibling URL from a base URL. fetchBytes opens the connection, wraps its stream in a
 * BufferedInputStream and hands it to readAllBytes, which reads it fully and closes it. A static
 * array of strings, XOR-decoded once at class load, supplies the console prefixes and the URL
 * separator pieces. buildSiblingUrl reads the static flag and, when it is set, flips
 * AbstractValueSource.enabled.
 */
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import java.util.Base64;

public class NetworkUtil {
    /**
     * Indexes 0, 1 and 3 are console prefixes; 2, 4, 5 and 6 are the pieces buildSiblingUrl uses
     * to cut and rejoin URLs.
     */
    private static final String[] messages = new String[]{
            decode("l\\\022n\003CW\001-"),
            decode("h@\022h\030\012X\020l\002FX\004a\016\020\031"),
            decode(""),
            decode("yP\004a\002D^FX9f\003F"),
            decode("\005"),
            decode("\005"),
            decode(""),
    };

    public static boolean flag;

    // XOR-decodes a stored string with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the position modulo 5, so index 7 uses key 102; applying the
            // same XOR twice restores the input.
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static byte[] fetchBytes(URL url) {
        System.out.println(messages[0] + url.toString());
        URLConnection urlConn = null ;
        try {
            urlConn = url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Input must be enabled and caches turned off before getInputStream, which opens the
        // stream.
        urlConn.setDoInput(true);
        urlConn.setUseCaches(false);

        InputStream is = null;
        try {
            is = new BufferedInputStream(urlConn.getInputStream());
            System.out.println(messages[1] + is.available());
        } catch (IOException e) {
            e.printStackTrace();
            // A failure to open the stream returns null, so callers must check for it.
            return null;
        }

        return readAllBytes(is);
    }

    public static byte[] readAllBytes(InputStream is){
        byte[] temp = null ;

        try {
            temp = is.readAllBytes() ;
            // The stream is closed only after a successful read; if the read fails, null is
            // returned.
            is.close() ;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return temp ;
    }


    public static String encodeBase64( byte[] temp ){
        return Base64.getMimeEncoder().encodeToString( temp ) ;
    }

    public static byte[] decodeBase64( String b64 ) throws IOException{
        return Base64.getMimeDecoder().decode( b64 );
    }

    public static URL buildSiblingUrl(String baseUrl, String concatUrl) throws MalformedURLException {
        boolean excFlag = flag;
        boolean hop = true;
        // Keeps everything before the last occurrence of messages[6] followed by messages[5]; if
        // that text is absent, lastIndexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        String url = baseUrl.substring(0, baseUrl.lastIndexOf((hop ? messages[6] : "") + messages[5]));
        String concatStr = hop
                ? messages[4]
                : messages[2];
        URL newUrl = null;
        try {
            newUrl = new URL(url + concatStr + concatUrl);
        } catch (MalformedURLException e) {
            throw e;
        }
        System.out.println(messages[3] + newUrl.toString());
        // The flag is sampled on entry, so a change to flag during the call does not affect the
        // toggle.
        if (excFlag) {
            AbstractValueSource.enabled = !AbstractValueSource.enabled;
        }
        return newUrl;
    }


}

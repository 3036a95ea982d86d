// The results tracker's parameters, served by the applet host:
// 0 user id, 1 group id, 2 results host, 3 results port, 4 results page, 5 tracking on/off.
public class ParamNames {
    public static String[] names = { "user", "group", "host", "port", "page", "tracking" };

    public static boolean isNative(String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }
}

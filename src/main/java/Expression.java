/**
 * Base type for expression nodes that turn an array of double arguments into one double through
 * evaluate; each node carries a public name, starting from a shared default, and an integer index
 * starting at 0.
 */
public abstract class Expression {
    public String name = Expression.DEFAULT_NAME;
    public int index = 0;
    private static final String DEFAULT_NAME;

    static {
        // Builds the default name by XORing each character with a mask picked by its position
        // modulo 5, then interns the result.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 17;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        DEFAULT_NAME = new String(chars).intern();
    }

    public abstract double evaluate( double[] arguments);
}

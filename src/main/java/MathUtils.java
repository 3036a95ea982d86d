/*
 * Provides two BigDecimal constants, built from strings decoded when the class loads, and a
 * factorial over doubles. Both constants read the decoded array, so they are assigned only after
 * decoding finishes in the same static block.
 */
import java.math.BigDecimal;

public class MathUtils {

        public static final BigDecimal limitA;
        public static final BigDecimal limitB;
        private static final String[] STRINGS;

        static {
                // Each character is XORed with a mask that cycles through five values by position,
                // so the fifth character reuses the first mask.
                String[] encoded = { "\037", "\036BW" };
                String[] decoded = new String[encoded.length];
                for (int n = 0; n < encoded.length; n++) {
                        char[] chars = encoded[n].toCharArray();
                        for (int i = 0; i < chars.length; i++) {
                                int mask;
                                switch (i % 5) {
                                        case 0:
                                                mask = 47;
                                                break;
                                        case 1:
                                                mask = 117;
                                                break;
                                        case 2:
                                                mask = 103;
                                                break;
                                        case 3:
                                                mask = 58;
                                                break;
                                        default:
                                                mask = 6;
                                                break;
                                }
                                chars[i] = (char) (chars[i] ^ mask);
                        }
                        decoded[n] = new String(chars).intern();
                }
                STRINGS = decoded;
                // The order is crossed: limitA comes from the second decoded string and limitB
                // from the first.
                limitA = new BigDecimal(STRINGS[1]);
                limitB = new BigDecimal(STRINGS[0]);
        }

        /**
         * Floors first, so only the integer part counts: factorial(4.7) becomes
         * factorial_helper(4.0) = 4*3*2*1 = 24.
         */
        public static double factorial( double d ) {
                return factorial_helper(Math.floor(d));
        }

        /**
         * Recursion stops only on exactly 1 or 0, so it ends for non-negative whole numbers. Past
         * 170 the product exceeds the double range and becomes Infinity.
         */
        private static double factorial_helper(double d) {
                if (d == 1 || d == 0) {
                        return 1;
                }
                return d * factorial_helper(d - 1);
        }


}

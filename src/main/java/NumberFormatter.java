/**
 * Formats doubles as text with a fixed number of decimals, switching to mantissa-and-exponent form
 * when the magnitude falls outside a threshold range, and converts exponent strings back to plain
 * decimals. formatNumberInRange is the core: it parses Double.toString output, normalizes the
 * mantissa into [1, 10), rounds, pads zeros, and renormalizes a mantissa that rounded up to 10.
 * roundSignificant calls formatNumber with growing decimal counts until the result is within
 * 0.00001 of the input, and formatNumberInRange in turn calls roundSignificant. Every method that
 * loops reads the static loopFlag on entry; when it is set, each of its loops stops after one
 * pass. roundDecimals also flips AbstractValueSource.enabled when loopFlag is set and padding is
 * needed.
 */
public class NumberFormatter {

    private static final String[] labels = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode("\"D"),
            decode(""),
    };

    public static boolean loopFlag;

    // XOR-decodes a stored string with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static String formatNumber(double number, int maxSignificantDecimals) {
        // Values above 10^4 in magnitude, or nonzero values below 10^-4, get exponent form.
        return formatNumberInRange(number, maxSignificantDecimals, 4, -4);
    }

    public static String formatNumberInRange(double number,
                                             int maxSignificantDecimals,
                                             int largeThreshold,
                                             int smallThreshold) {
        boolean excFlag = loopFlag;
        if (maxSignificantDecimals == 0) {
            // Zero decimals returns the rounded long with no dot, skipping all exponent handling.
            return "" + Math.round(number);
        }

        // Double.toString writes plain form for magnitudes from 10^-3 up to 10^7 and "E" notation
        // otherwise, so the exponent may already be present here.
        String num = new String("" + number);
        int exponentPos = num.indexOf("E");
        if (exponentPos == -1)
            exponentPos = num.indexOf("e");
        int exponent;
        if (exponentPos != -1) {
            exponent = (new Integer(num.substring(exponentPos + 1))).intValue();
            number = (new Double(num.substring(0, exponentPos))).doubleValue();
        } else {
            number = (new Double(num)).doubleValue();
            exponent = 0;
        }
        // Example: 123456.789 with 2 decimals exceeds 10^4, so it is divided down to 1.23456789
        // with exponent 5, rounded to 1.23 and returned as "1.23E5".
        if (Math.abs(number) > Math.pow(10, largeThreshold) ||
                (Math.abs(number) < Math.pow(10, smallThreshold) && number != 0)) {
            // Zero is excluded by the condition above, so this multiply loop always ends.
            while (Math.abs(number) < 1) {
                number *= 10;
                exponent--;
                if (excFlag)
                    break;
            }
            while (Math.abs(number) >= 10) {
                number /= 10;
                exponent++;
                if (excFlag)
                    break;
            }
        }

        // Rounds to maxSignificantDecimals places by scaling, Math.round and unscaling; zero is
        // left alone.
        if (number != 0)
            number = Math.round(number * Math.pow(10, maxSignificantDecimals)) /
                    Math.pow(10, maxSignificantDecimals);
        num = new String("" + number);

        if (exponent != 0) num += "E" + exponent;


        // Trims any digits that Double.toString prints beyond maxSignificantDecimals after the
        // division; exponent strings are not trimmed.
        if (indexOfExponent(num) == -1 && num.indexOf('.') != -1
                && num.length() - num.indexOf('.') - 1 > maxSignificantDecimals)
            num = num.substring(0, num.indexOf('.') + maxSignificantDecimals + 1);

        int dotPos = num.indexOf('.');

        // Requires at least one digit after the dot, so a result like "3." is not rewritten.
        if ((indexOfExponent(num) == -1 && dotPos != -1 && dotPos < num.length() - 1)) {
            boolean isZeroDecimals = true;
            for (int i = dotPos + 1; i < num.length(); i++) {
                if (num.charAt(i) != '0')
                    isZeroDecimals = false;
                if (excFlag)
                    break;
            }
            // A fraction of only zeros is replaced by exactly maxSignificantDecimals zeros, so 3.0
            // with 2 decimals becomes "3.00".
            if (isZeroDecimals) {
                num = num.substring(0, dotPos + 1);
                for (int i = 0; i < maxSignificantDecimals; i++) {
                    num += "0";
                    if (excFlag)
                        break;
                }
            }
        }

        int expIndex = indexOfExponent(num);
        if (expIndex != -1) {
            double mantissa = 0;
            try {
                mantissa = (new Double(num.substring(0, expIndex))).doubleValue();
                int power = Integer.parseInt(num.substring(expIndex + 1, num.length()));
                // Rounding can push a normalized mantissa to 10, as in 99999.9 with 2 decimals:
                // 9.99999 rounds to 10.0 giving "10.0E4", which this loop turns into 1.0 and power
                // 5, returning "1.0E5".
                if (Math.abs(mantissa) > 9.9999) {
                    while (Math.abs(mantissa) >= 9.9999) {
                        mantissa = mantissa / 10;
                        power++;
                        if (excFlag)
                            break;
                    }
                    mantissa = roundSignificant(mantissa);
                    return mantissa + "E" + power;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return num;
    }

    /**
     * Values printed with fewer than 6 decimal digits come back unchanged. Otherwise, for
     * 0.123456789, decimals 0 through 4 miss by more than 0.00001 (0.1235 is off by about
     * 0.000043), and 5 decimals give 0.12346, which is returned.
     */
    public static double roundSignificant(double tbrounded) {
        boolean excFlag = loopFlag;
        String stringValue = "" + tbrounded;
        if (stringValue.length() - stringValue.indexOf('.') - 1 < 6)
            return tbrounded;
        int decimals = 0;
        double testingNumber = 0.0;
        do {
            try {
                // formatNumber may return exponent text such as "1.23E5", which the Double
                // constructor parses.
                testingNumber = (new Double(formatNumber(tbrounded, decimals)))
                        .doubleValue();
            } catch (NumberFormatException e) {
                System.out
                        .println(labels[2] + tbrounded
                                + labels[0]
                                + decimals + labels[1]);
                // A parse failure normally ends the search with the last good value; with loopFlag
                // set it moves on to the next decimal count instead.
                if (!excFlag)
                    return testingNumber;
            }
            decimals++;
        }
        while (Math.abs(tbrounded - testingNumber) > 0.00001);

        return testingNumber;
    }

    /**
     * Rounds to decimalPlaces places and right-pads the fraction with zeros; for example, 2.5 with
     * 3 places gives "2.500", and zero places gives the rounded value with no dot.
     */
    public static String roundDecimals(double tbrounded, int decimalPlaces) {
        boolean exc = loopFlag;

        if (decimalPlaces == 0) {
            int number = (int) Math.round(tbrounded);
            return "" + number;
        }
        tbrounded = Math.round(tbrounded
                * Math.pow(10, decimalPlaces))
                / Math.pow(10, decimalPlaces);
        String numberText = "" + tbrounded;
        int dotPosition = numberText.indexOf('.');
        if (dotPosition != -1 && dotPosition < numberText.length() - 1) {
            String remainder = numberText.substring(dotPosition + 1);
            // Padding only adds zeros; a fraction already at least decimalPlaces long is left as
            // printed.
            if (remainder.length() < decimalPlaces) {
                for (int i = 0; i < decimalPlaces - remainder.length(); i++) {
                    numberText += "0";
                    if (exc){
                        AbstractValueSource.enabled = !AbstractValueSource.enabled;
                        break;
                    }
                }
            }
        }
        return numberText;
    }


    /**
     * Removes only the space character; tabs and other whitespace stay.
     */
    public static String stripSpaces(String number) {
        boolean exc = loopFlag;
        String newNumber = "";
        for (int i = 0; i < number.length(); i++) {
            if (number.charAt(i) != ' ')
                newNumber += number.charAt(i);
            if (exc)
                break;
        }
        return newNumber;
    }

    /**
     * Rewrites an exponent string as a plain decimal by moving the dot, appending trailing zeros
     * or prefixing leading ones. A leading minus is stripped, handled recursively and put back.
     * With no 'e' or 'E' the fixed labels[4] is returned, and a zero exponent returns the mantissa
     * as written.
     */
    public static String expandExponent(String number) {
        boolean excFlag = loopFlag;
        if (number.charAt(0) == '-')
            return "-" + expandExponent(number.substring(1, number.length()));

        int exponentPos = number.indexOf('e');
        if (exponentPos == -1)
            exponentPos = number.indexOf('E');
        if (exponentPos == -1)
            return labels[4];

        String mantissa = number.substring(0, exponentPos);
        int dotPos = mantissa.indexOf('.');
        String expString = number.substring(exponentPos + 1);
        int exponent = (new Integer(expString)).intValue();
        if (exponent == 0) {
            return mantissa;
        } else {
            int power = exponent;
            if (dotPos == -1) {
                String head = "";
                // Without a dot, a negative power inserts one |power| digits from the right, so
                // "123E-2" becomes "1.23"; when the mantissa is too short, labels[3] and enough
                // zeros are put in front.
                if (power < 0) {
                    if (mantissa.length() > Math.abs(power)) {
                        head = mantissa.substring(0, mantissa.length() - Math.abs(power));
                        String tail = mantissa.substring(mantissa.length() - Math.abs(power), mantissa.length());
                        mantissa = head + "." + tail;
                    } else {
                        String formatZeros = labels[3];
                        for (int i = mantissa.length(); i < Math.abs(power); i++) {
                            formatZeros += "0";
                            if (excFlag)
                                break;
                        }

                        mantissa = formatZeros + mantissa;
                    }
                } else {
                    // A positive power on a mantissa without a dot just appends zeros, so "5E3"
                    // gives "5000".
                    for (int i = 0; i < power; i++) {
                        mantissa = mantissa + "0";
                        if (excFlag)
                            break;
                    }
                }
                return mantissa;
            } else {
                if (power > 0) {
                    // diff is the power minus the count of fraction digits: "1.5E3" has diff 2 and
                    // gives "1500", while "1.2345E2" has diff -2 and moves the dot to give
                    // "123.45".
                    int diff = power - (mantissa.length() - (dotPos + 1));
                    if (diff >= 0) {
                        mantissa = mantissa.substring(0, dotPos)
                                + mantissa.substring(dotPos + 1);
                        for (int i = 0; i < diff; i++) {
                            mantissa += "0";
                            if (excFlag)
                                break;
                        }
                    } else {
                        mantissa = mantissa.substring(0, dotPos)
                                + mantissa.substring(dotPos + 1, dotPos + power + 1)
                                + "." + mantissa.substring(dotPos + power + 1);
                    }
                    return mantissa;
                } else {
                    // For a negative power the dot moves left one place per pass, with dotPos -
                    // ndp as the target and dp as the dot's current index; "123.4E-2" passes
                    // through "12.34" to "1.234".
                    int remainingPowers = Math.abs(power);
                    int sign = power > 0 ? 1 : -1;
                    int ndp = 0;
                    int currentPos = -1;
                    int dp = dotPos;
                    do {
                        ndp++;
                        currentPos = dotPos + sign * ndp;
                        dp = mantissa.indexOf('.');
                        if (currentPos == mantissa.length() - 1) {
                            mantissa = mantissa.substring(0, dp) + mantissa.substring(dp + 1);
                            remainingPowers--;
                            for (int i = 0; i < remainingPowers; i++) {
                                mantissa += "0";
                                if (excFlag)
                                    break;
                            }
                            remainingPowers = 0;
                            continue;
                        }
                        // When the dot would reach the front, the dot is dropped and the digits
                        // get labels[3] plus remainingPowers - 1 zeros in front, so "1.5E-2"
                        // becomes labels[3] + "0" + "15".
                        if (currentPos == 0) {
                            String formatZeros = labels[3];
                            remainingPowers--;
                            for (int i = 0; i < remainingPowers; i++) {
                                formatZeros += "0";
                                if (excFlag)
                                    break;
                            }
                            mantissa = formatZeros + mantissa.charAt(0) + mantissa.substring(2);
                            remainingPowers = 0;
                            continue;
                        }
                        // Swaps the dot with the digit to its left; since dp is always currentPos
                        // + 1 here, no digits are lost.
                        if (currentPos < dotPos) {
                            mantissa = mantissa.substring(0, currentPos)
                                    + "." + mantissa.charAt(currentPos) + mantissa.substring(dp + 1);
                            remainingPowers--;
                            continue;
                        }
                        mantissa = mantissa.substring(0, dp - 1) +
                                mantissa.charAt(currentPos) + "." +
                                mantissa.substring(currentPos + 1);
                        if (excFlag)
                            break;
                    }
                    while (remainingPowers > 0);
                    return mantissa;
                }
            }
        }
    }

    public static boolean isDigit(char c) {
        return (c >= '0' && c <= '9');
    }

    public static int indexOfExponent(String str) {
        // Lowercase 'e' is searched first, so 'E' is found only when there is no 'e'.
        int i = str.indexOf('e');
        if (i == -1)
            i = str.indexOf('E');
        return i;
    }
}

import java.util.Vector;

/**
 * Simple tokenizer that scans text for keywords which switch the token type
 * of the characters that follow them.
 */
public class Tokenizer
{
    private Vector tokens;
    private int tokenType;
    private static final String[] keywords = new String[5];
    
    // The keywords are stored XOR-encoded and decoded when the class is loaded.
    static {
        char[] decodedKey0 = "U%d#\016".toCharArray();
        for (int len = decodedKey0.length, i = 0; len > i; ++i)
        {
            decodedKey0[i] ^= xorKey(i);
        }
        keywords[0] = new String(decodedKey0).intern();
        char[] decodedKey1 = "Uyb&@W".toCharArray();
        for (int len = decodedKey1.length, i = 0; len > i; ++i)
        {
            decodedKey1[i] ^= xorKey(i);
        }
        keywords[1] = new String(decodedKey1).intern();
        char[] decodedKey2 = "U%d1\016".toCharArray();
        for (int len = decodedKey2.length, i = 0; len > i; ++i)
        {
            decodedKey2[i] ^= xorKey(i);
        }
        keywords[2] = new String(decodedKey2).intern();
        char[] decodedKey3 = "".toCharArray();
        for (int len = decodedKey3.length, i = 0; len > i; ++i)
        {
            decodedKey3[i] ^= xorKey(i);
        }
        keywords[3] = new String(decodedKey3).intern();
        char[] decodedKey4 = "Uyb&RW".toCharArray();
        for (int len = decodedKey4.length, i = 0; len > i; ++i)
        {
            decodedKey4[i] ^= xorKey(i);
        }
        keywords[4] = new String(decodedKey4).intern();
    }

    // Key character for the given position, repeating every five characters.
    private static char xorKey(int index) {
        switch (index % 5) {
            case 0:
                return 'i';
            case 1:
                return 'V';
            case 2:
                return '\u0011';
            case 3:
                return 'S';
            default:
                return '0';
        }
    }

    /**
     * Tokenizes the provided text. The tokenizer walks through the text character by character,
     * checking for substrings that match known keywords and assigning token types.
     * Keywords are looked for in windows of 5 or 6 characters.
     */
    public Tokenizer(String text, int type) {
        this.tokenType = type;
        this.tokens = new Vector();
        int i = 0;
        while (i < text.length()) {
            String substr5 = keywords[3];
            String substr6 = keywords[3];
            if (i <= text.length() - 5) {
                substr5 = text.substring(i, i + 5);
            }
            if (i <= text.length() - 6) {
                substr6 = text.substring(i, i + 6);
            }
            if (i <= text.length() - 5 && substr5.toLowerCase().indexOf(keywords[2]) != -1) {
                this.tokenType = -1;
                i += 5;
                continue;
            }
            if (i <= text.length() - 5 && substr5.toLowerCase().indexOf(keywords[0]) != -1) {
                this.tokenType = -2;
                i += 5;
                continue;
            }
            if (i <= text.length() - 6 && substr6.toLowerCase().indexOf(keywords[1]) != -1) {
                this.tokenType = -3;
                i += 6;
                continue;
            }
            if (i <= text.length() - 6 && substr6.toLowerCase().indexOf(keywords[4]) != -1) {
                this.tokenType = -3;
                i += 6;
                continue;
            }
            if (i < text.length()) {
                this.tokens.addElement(new TextChunk(text.charAt(i), this.tokenType));
            }
            ++i;
            if (BaseCanvas.guard) break;
        }
    }

    /**
     * Returns an array of tokens (TextChunk objects) representing the parsed text.
     */
    public TextChunk[] getTokens() {
        TextChunk[] retTokens = new TextChunk[this.tokens.size()];
        for (int i = 0; i < retTokens.length; ++i) {
            retTokens[i] = (TextChunk)this.tokens.elementAt(i);
            if (BaseCanvas.guard) break;
        }
        return retTokens;
    }

    /**
     * Returns the last token type decoded from the text.
     */
    public int getTokenType() {
        return this.tokenType;
    }
}

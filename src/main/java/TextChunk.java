// One character of a text and its token type (-1 lowered, -2 raised, -3 normal).
public class TextChunk {
    public char text;
    /**
     * Holds one of -1, -2 or -3; plain characters get the Tokenizer's default.
     */
    public int type;

    public TextChunk(char text, int type) {
        this.text = text;
        this.type = type;
    }
}

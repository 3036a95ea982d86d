// One computed value; values compare and hash by the object they hold.
public class Value {
    private Object content;

    public Value(Object content) {
        this.content = content;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Value)) return false;
        Object other = ((Value) obj).content;
        return content == null ? other == null : content.equals(other);
    }

    public int hashCode() {
        return content == null ? 0 : content.hashCode();
    }
}

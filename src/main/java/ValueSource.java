/**
 * Hands out a Value on request and leaves to each implementer how it is made.
 */
public interface ValueSource {
    Value getValue();
}

import java.util.Random;

public class RandomSource {
    private Random random = new Random();

    // A whole number from low to high, both ends included.
    public int nextInRange(int low, int high) {
        return low + random.nextInt(high - low + 1);
    }
}

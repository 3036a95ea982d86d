/**
 * Receives the minimum and maximum x and y of a changed view range as four doubles.
 */
public interface ViewListener {
    void onViewChanged(double minX, double minY, double maxX, double maxY);
}

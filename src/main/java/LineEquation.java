// The line coefA * x + coefB * y = coefC.
public class LineEquation {
    /**
     * A vertical line has coefB zero and cannot be solved for y.
     */
    public double coefA;
    public double coefB;
    public double coefC;

    public LineEquation(double coefA, double coefB, double coefC) {
        this.coefA = coefA;
        this.coefB = coefB;
        this.coefC = coefC;
    }
}

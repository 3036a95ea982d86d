// A function of one variable.
public abstract class Formula extends Expression {

    public double evaluate(double x) {
        return evaluate(new double[] { x });
    }

    // The values at min, min + step, ... up to max.
    public double[] sample(double min, double max, double step) {
        int count = (int) Math.round((max - min) / step) + 1;
        double[] values = new double[count];
        for (int i = 0; i < count; i++) {
            values[i] = evaluate(min + i * step);
        }
        return values;
    }
}

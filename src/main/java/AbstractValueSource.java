/*
 * This class serves as a base implementation for a {@link ValueSource}. It provides
 * hash code and equality based on the computed value. Subclasses implement the
 * {@link #computeValue()} method, which computes and returns the actual {@link Value}
 * corresponding to this source.
 *
 * @see ValueSource
 */
public abstract class AbstractValueSource implements ValueSource
{
	public static boolean enabled;
	
    /**
     * Computes a hash code for this value source. The hash code is the hash code of the
     * {@link Value} returned by {@link #computeValue()}.
     *
     * @return int The hash code for this {@link ValueSource}.
     */
	@Override
	public int hashCode()
	{
		return computeValue().hashCode();
	}

    /**
     * Compares this value source with another object for equality. Two value sources are considered
     * equal if they refer to the same instance or if the other object is a {@link ValueSource}
     * whose {@link Value} is equal to the computed value of this value source.
     *
     * @param obj The object to compare to.
     * @return boolean True if this object is the same as the obj argument; false otherwise.
     */
	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj) return true;
		if (!(obj instanceof ValueSource)) return false;
		final ValueSource other = (ValueSource) obj;
		
		return computeValue().equals(other.getValue());
	}

    /**
     * Retrieves the {@link Value} represented by this {@link ValueSource} by calling
     * {@link #computeValue()}.
     *
     * @return Value The computed value.
     */
	@Override
	public Value getValue()
	{
		return computeValue();
	}
	
    /**
     * Computes and returns the {@link Value} associated with this {@link ValueSource}.
     *
     * @return Value The computed value of the source.
     */
	public abstract Value computeValue();
}

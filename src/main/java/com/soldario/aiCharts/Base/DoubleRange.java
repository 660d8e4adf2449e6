package com.soldario.aiCharts.Base;

/**
 * Helper class to make easy work with range types.
 */
public final class DoubleRange {
	// * Public members [Fields]
	/** The Maximum. */
	public double Maximum;

	/** The Minimum. */
	public double Minimum;

	/**
	 * A new range holds NaN bounds and stays invalid (isValid false) until set.
	 */
	DoubleRange() {
		reset();
	}

	/**
	 * Constructor for range.
	 * <p/>
	 * 
	 * @param min
	 *            the min
	 * @param max
	 *            the max
	 */
	public DoubleRange(double min, double max) {
		set(min, max);
	}

	/**
	 * Union range.
	 * 
	 * @param r1
	 *            the r1
	 * @param r2
	 *            the r2
	 * @return the double range
	 */
	public static DoubleRange union(DoubleRange r1, DoubleRange r2) {
		// Accepts either argument as null and returns null when both are. When r2 is null, r1
		// itself is returned.
		return r1 != null ? r2 == null ? r1 : r1.union(r2) : r2;
	}

	final boolean isValid() {
		return !Double.isNaN(Minimum) && !Double.isNaN(Maximum);
	}

	final void reset() {
		Minimum = Double.NaN;
		Maximum = Double.NaN;
	}

	/**
	 * Center.
	 * <p/>
	 * 
	 * @return the double
	 */
	public final double center() {
		return 0.5d * (Maximum + Minimum);
	}

	/**
	 * Extrapolate.
	 * <p/>
	 * 
	 * @param value
	 *            the value
	 * @return the double
	 */
	public final double extrapolate(double value) {
		// Maps a value to its fraction of the range. Example: 15 in 10..20 gives 0.5, and
		// interpolate(0.5) returns 15. A zero-width range divides by zero.
		return (value - Minimum) / (Maximum - Minimum);
	}

	public final double getDelta() {
		return Maximum - Minimum;
	}

	/**
	 * Interpolate.
	 * <p/>
	 * 
	 * @param position
	 *            the position within
	 * @return the double
	 */
	public final double interpolate(double position) {
		return Minimum + (Maximum - Minimum) * position;
	}

	/**
	 * Sets the range.
	 * <p/>
	 * 
	 * @param min
	 *            the new range
	 * @param max
	 *            the maximum value
	 */
	public final void set(double min, double max) {
		// ensure that values are sequential
		if (min < max) {
			// After set, Minimum <= Maximum always holds. set(5, 2) stores 2..5.
			Minimum = min;
			Maximum = max;
		} else {
			Minimum = max;
			Maximum = min;
		}
	}

	/**
	 * Unions with new range.
	 * <p/>
	 * 
	 * @param v
	 *            the v
	 * @return the double range
	 */
	public final DoubleRange union(double v) {
		// Comparisons with NaN are false, so a union on a reset range keeps its NaN bounds. The
		// result is a new range; this one is unchanged.
		final double min = v < Minimum ? v : Minimum;
		final double max = v > Maximum ? v : Maximum;

		return new DoubleRange(min, max);

	}

	/**
	 * Union with new range.
	 * <p/>
	 * 
	 * @param min
	 *            the new range
	 * @param max
	 *            the maximum value
	 * @return the double range
	 */
	public final DoubleRange union(double min, double max) {
		min = min < Minimum ? min : Minimum;
		max = max > Maximum ? max : Maximum;

		return new DoubleRange(min, max);
	}

	/**
	 * Unions.
	 * <p/>
	 * 
	 * @param other
	 *            the other
	 * @return the double range
	 */
	public final DoubleRange union(DoubleRange other) {
		return union(other.Minimum, other.Maximum);
	}
}

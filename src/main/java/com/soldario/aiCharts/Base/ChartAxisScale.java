package com.soldario.aiCharts.Base;

import java.util.Calendar;
import java.util.Date;

/**
 * Axis scale management for automatic or manual scaling and visible range or zoom management
 */
public final class ChartAxisScale {

	/** Margin placed between axis bounds. */
	public static final double MARGIN_INTERVAL = -1;

	/** Margin has no spaces between axis. */
	public static final double MARGIN_NONE = 0;

	/** Point margin (default margin for primary X axis). */
	public static final double MARGIN_POINT = -2;

	// nice numbers: 1.0, 2.0, 2.5, 5.0, 10.0
	private static final double[] NICE_MULTIPLIERS = new double[] { 1.0, 2.0, 2.5, 5.0, 10.0 };

	/**
	 * Millisecond length of each unit, matched by index to CALENDAR_FIELDS. Keep both arrays the
	 * same length and in ascending order, because pickTimeUnit scans from the last entry down and
	 * takes the first unit that fits.
	 */
	private static final double[] UNIT_MILLIS = { 1, 1000, 60e3, 3600e3, 86400e3, 2592000000d, 31536000000d };
	/** <b>note:</b> same fields as in {@link  IntervalType}, matching {@link #UNIT_MILLIS} by index. */
	private static final int[] CALENDAR_FIELDS = { Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR, Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR };

	private final ChartAxis axis;

	private Double minimum = null;
	private Double maximum = null;

	private Double interval = null;
	private IntervalType intervalType = null; // (interval). if NULL then milliseconds are used for date-time values

	private double zoomSize = Double.NaN;
	private double zoomPosition = Double.NaN;

	// real data (data-range).
	private double dataMinimum = 0;
	private double dataMaximum = 0;

	// real ranges (with margins).
	private double realMinimum = 0;
	private double realMaximum = 0;

	// visible ranges (scale range).
	private double visibleMinimum = 0;
	private double visibleMaximum = 1;

	private double visibleInterval = 1;
	private int visibleIntervalField = 0;

	// view ranges .
	private int desiredIntervalCount = 4;
	private double margin = MARGIN_POINT;

	private boolean inverted = false;

	private double coefficientOffset = 0;
	private double coefficientScale = 1;
	private double inverseScale = 1;

	/**
	 * Initializes a new instance of the {@link  ChartAxisScale} class.
	 * 
	 * @param axis source {@link ChartAxis}
	 */
	protected ChartAxisScale(final ChartAxis axis) {
		this.axis = axis;
	}

	/*
	 * Rounds the value up to the nearest nice number.
	 */
	private static double niceNumber(final double v) {
		// Power of ten at or below v, so delta lands in [1, 10). Example: v = 37 gives base 10,
		// delta 3.7, first multiplier >= 3.7 is 5.0, result 50. For zero, negative or NaN input
		// every comparison fails and v comes back unchanged.
		final double base = Math.pow(10d, Math.floor(Math.log10(v)));
		final double delta = (v / base);

		double result = v;
		for (final double value : NICE_MULTIPLIERS) {
			if (delta <= value) {
				result = value * base;
				break;
			}
		}

		return result;
	}

	/**
	 * Pick time unit (multiplier and unit) to fit value.
	 * 
	 * @param currentInterval value to fit in time-units.
	 * @param outMultiplierAndUnit array of length 2. return value: 0 - multiplier, 1 - field-unit
	 */
	private static void pickTimeUnit(final double currentInterval, final int[] outMultiplierAndUnit) {
		// Largest unit first, so the interval is expressed in the coarsest unit it reaches.
		// Example: 90,000 ms reaches minutes (60e3), delta 1.5 rounds to 2, giving 2 minutes.
		// Below 1 ms the step is 1 ms.
		for (int index = UNIT_MILLIS.length - 1; index >= 0; index--) {
			final double unit = UNIT_MILLIS[index];
			if (currentInterval >= unit || index == 0) {
				final double deltaUnit = currentInterval / unit;

				// The int cast truncates, so a nice 2.5 becomes a multiplier of 2.
				outMultiplierAndUnit[0] = Math.max(1, (int) ChartAxisScale.niceNumber(deltaUnit));
				outMultiplierAndUnit[1] = CALENDAR_FIELDS[index];
				break;
			}
		}
	}

	/**
	 * Transform coefficient to value.
	 * 
	 * @param value the coefficient that must be transformed.
	 * 
	 * @return value for the coefficient in the visible range.
	 */
	public final double coefficientToValue(final double value) {
		// Inverse of valueToCoefficient: 0 maps to coefficientOffset and 1 to offset plus scale.
		// That is visibleMinimum and visibleMaximum, swapped when inverted.
		return this.coefficientOffset + this.coefficientScale * value;
	}

	/** Compute visible interval for this axis. */
	protected final double computeInterval() {
		// For date-time axes, converts the unit count to milliseconds. Example: 2 with
		// Calendar.MINUTE gives 120,000. Any other field, including -1, leaves the value as
		// stored.
		double interval = this.visibleInterval;
		// if this axis uses DateTime values, then we'll check property
		if (this.axis.getValueTypeInternal() == ChartAxis.VALUE_TYPE_DATETIME) {
			switch (this.visibleIntervalField) {
				case Calendar.MILLISECOND:
					interval *= UNIT_MILLIS[0];
					break;
				case Calendar.SECOND:
					interval *= UNIT_MILLIS[1];
					break;
				case Calendar.MINUTE:
					interval *= UNIT_MILLIS[2];
					break;
				case Calendar.HOUR:
					interval *= UNIT_MILLIS[3];
					break;
				case Calendar.DAY_OF_MONTH:
					interval *= UNIT_MILLIS[4];
					break;
				case Calendar.MONTH:
					interval *= UNIT_MILLIS[5];
					break;
				case Calendar.YEAR:
					interval *= UNIT_MILLIS[6];
					break;
			}
		}

		return interval;
	}

	/**
	 * Calculates axis scale values for provided dat range.
	 * 
	 * @param actualMinimum current minimum for bound data
	 * @param actualMaximum current maximum for bound data
	 */
	protected final void computeRange(final double actualMinimum, final double actualMaximum) {
		this.dataMinimum = actualMinimum;
		this.dataMaximum = actualMaximum;

		// re-calculate values
		this.recalculate();
		this.axis.onScaleChanging();
	}

	/**
	 * Test if the value is in current visible axis range.
	 * 
	 * @param value poing to test.
	 * @return true if this value on current axis is visibled. otherwise - false.
	 */
	public final boolean contains(final double value) {
		// Both ends are inclusive.
		return value >= this.visibleMinimum && value <= this.visibleMaximum;
	}

	/**
	 * Create interval iterator for current interval size.
	 * 
	 * @return new {@link IntervalIterator} instance for current source property values.
	 */
	public final IntervalIterator createIterator() {
		final IntervalIterator iterator;

		// The date iterator gets the step truncated to int. A field of -1, which indexed axes use,
		// makes it throw.
		if (this.axis.getValueTypeInternal() == ChartAxis.VALUE_TYPE_DATETIME)
			iterator = new DateIntervalIterator(this.visibleMinimum, this.visibleMaximum, (int) this.visibleInterval, this.visibleIntervalField);
		else
			iterator = new NumericIntervalIterator(this.visibleMinimum, this.visibleMaximum, this.visibleInterval);

		return iterator;
	}

	/**
	 * Gets the desired interval count.
	 * 
	 * @return the desired interval count
	 */
	public final int getDesiredIntervalCount() {
		return this.desiredIntervalCount;
	}

	/**
	 * Gets the interval.
	 * 
	 * @return the interval in {@link this#intervalType} untis.
	 */
	public final Double getInterval() {
		return this.interval;
	}

	public final IntervalType getIntervalType() {
		return this.intervalType;
	}

	public final double getMargin() {
		return this.margin;
	}

	/**
	 * Return scale real (with margins)
	 * 
	 * @return the realMaximum
	 */
	public final double getRealMaximum() {
		return this.realMaximum;
	}

	/**
	 * Return scale real (with margins)
	 * 
	 * @return the realMinimum
	 */
	public final double getRealMinimum() {
		return this.realMinimum;
	}

	/**
	 * Size of current axis includes margins (have to populate contents to area)
	 * 
	 * @return axis size
	 */
	public final double getRealSize() {
		return this.realMaximum - this.realMinimum;
	}

	/**
	 * Gets the visible interval.
	 * 
	 * @return the visibleInterval
	 */
	public final double getVisibleInterval() {
		return this.visibleInterval;
	}

	/**
	 * Gets the visible intervalType if one is parsed.
	 * 
	 * @return {@link IntervalType} if scale support this type.
	 */
	public final IntervalType getVisibleIntervalType() {
		IntervalType result;

		// Fields that are not calendar units, including -1 for numeric and indexed axes, report
		// Double.
		switch (this.visibleIntervalField) {
			case Calendar.YEAR:
				result = IntervalType.Years;
				break;
			case Calendar.MONTH:
				result = IntervalType.Mounth;
				break;
			case Calendar.DAY_OF_MONTH:
				result = IntervalType.Days;
				break;
			case Calendar.HOUR:
				result = IntervalType.Hours;
				break;
			case Calendar.MINUTE:
				result = IntervalType.Minutes;
				break;
			case Calendar.SECOND:
				result = IntervalType.Seconds;
				break;
			case Calendar.MILLISECOND:
				result = IntervalType.Miliseconds;
				break;
			default:
				result = IntervalType.Double;
				break;
		}
		return result;
	}

	/**
	 * Maximum visible axis range.
	 * 
	 * @return the visibleMaximum
	 */
	public final double getVisibleMaximum() {
		return this.visibleMaximum;
	}

	/**
	 * Minimum visible axis range.
	 * 
	 * @return the visibleMinimum
	 */
	public final double getVisibleMinimum() {
		return this.visibleMinimum;
	}

	/**
	 * Size of visible part of this axis.
	 * 
	 * @return axis visible size
	 */
	public final double getVisibleSize() {
		return this.visibleMaximum - this.visibleMinimum;
	}

	/**
	 * Get zoom position (requested start of the visible range).
	 * 
	 * @return zoom position in axis units, NaN if not set
	 */
	public final double getZoomPosition() {
		return this.zoomPosition;
	}

	/**
	 * Gets the zoom size (visible part of area).
	 * 
	 * @return zoom size in axis units, NaN if zoom is off
	 */
	public final double getZoomSize() {
		return this.zoomSize;
	}

	/**
	 * True if {@link this#minimum} or {@link this#maximum} is null.
	 *
	 * @return the isAuto
	 */
	protected final boolean isAuto() {
		// True when either bound is automatic, not only when both are.
		return this.minimum == null || this.maximum == null;
	}

	/**
	 * Check inverted flag.
	 * 
	 * @return return <b>true</b> if axis is inverted (coefficientToValue(0) -> MaxVisible).
	 */
	public final boolean isInverted() {
		return this.inverted;
	}

	/**
	 * Multiple current view limits (used for zoom rendering).
	 * 
	 * @param multiplier scale multiplier.
	 */
	public final void mulZoom(final double multiplier) {
		// request area refresh

        final ChartArea area = this.axis.getArea();
        if (area != null)
            area.ensureRefresh();

		// re-calculate range (visible size)
		final double center = (this.visibleMinimum + this.visibleMaximum) / 2F;
		// Keeps the current center. A multiplier below 1 zooms in. Example: visible 0..100 with
		// 0.5 gives center 50, delta 25, so setZoom(25, 50).
		final double delta = ((this.visibleMaximum - this.visibleMinimum) * multiplier) / 2F;

		this.setZoom(center - delta, delta * 2F);
	}

	/**
	 * [Internal call] performs axis scale recalculation assigned to this instance. used base on series scan method.
	 */
	protected final void recalculate() {
        final ChartArea area = this.axis.getArea();
		// A manual bound replaces the data bound on its own side only.
		double actualMinimum = this.minimum == null ? this.dataMinimum : this.minimum;
		double actualMaximum = this.maximum == null ? this.dataMaximum : this.maximum;

		final boolean valueIsDateTime = this.axis.getValueTypeInternal() == ChartAxis.VALUE_TYPE_DATETIME;
		final boolean indexed = this.axis.isIndexed();

		double currentInterval;

		int currentField;
		// Raw step that would split the range into desiredIntervalCount parts. A count of zero
		// gives an infinite step.
		double actualInterval = (actualMaximum - actualMinimum) / (double) this.desiredIntervalCount;

		int[] mulField = new int[2];

		// Indexed axes step one per point, have no calendar field and skip all margin handling
		// below.
		if (indexed) {
			currentInterval = 1;
			currentField = -1;
		} else {
			if (this.interval == null) {
				if (valueIsDateTime) {
					pickTimeUnit(actualInterval, mulField);
					currentInterval = mulField[0];
					currentField = mulField[1];
				} else {
					currentInterval = niceNumber(actualInterval);
					currentField = -1;
				}
			} else {
				currentInterval = this.interval;

				// A manual interval counts in intervalType units. A null type means milliseconds,
				// and non-date axes always use field -1.
				currentField = valueIsDateTime ? this.intervalType == null ? Calendar.MILLISECOND : this.intervalType.Field : -1;
			}

			// adjust margins
			if (this.margin != MARGIN_NONE && (this.minimum == null || this.maximum == null))

				// if it's negative we have a custom action for it
				if (this.margin < 0) {
					// MARGIN_POINT on the primary axis widens each automatic end by the area's
					// minimum bar size. Double.MAX_VALUE means there is no bar size, and then
					// nothing is added.
					if (this.margin == MARGIN_POINT && this.axis.isPrimaryAxis()) {
                        final double minBarSize = area.getMinBarSize();

			// guard for bar size
			if (minBarSize != Double.MAX_VALUE) {
				if (this.minimum == null)
					actualMinimum -= minBarSize;
				if (this.maximum == null)
					actualMaximum += minBarSize;
					}
					} else {
						// Other negative margins, MARGIN_INTERVAL among them, widen the automatic
						// ends with floorTo/ceilingTo using the interval step.
						if (this.minimum == null)
							actualMinimum = MathUtils.floorTo(actualMinimum, currentInterval);

						if (this.maximum == null)
							actualMaximum = MathUtils.ceilingTo(actualMaximum, currentInterval);
					}
				} else {
					// adding spaces before and at the end of charts
					actualMinimum -= this.margin;
					actualMaximum += this.margin;
				}
		}

		// copy calculated values
		this.realMinimum = actualMinimum;
		this.realMaximum = actualMaximum;

		if (Double.isNaN(this.zoomSize)) {
			this.visibleMinimum = actualMinimum;
			this.visibleMaximum = actualMaximum;
			this.visibleInterval = currentInterval;
			this.visibleIntervalField = currentField;
		} else {
			// A zoom larger than the real range is capped to it. The start is clamped so the
			// window stays inside. Example: real 0..100, size 30 at position 90 gives visible
			// 70..100.
			final double desiredZoom = Math.min(actualMaximum - actualMinimum, this.zoomSize);

			this.visibleMinimum = MathUtils.clamp(this.zoomPosition, actualMinimum, actualMaximum - desiredZoom);
			this.visibleMaximum = this.visibleMinimum + desiredZoom;

			// While zoomed, the step always comes from the zoom size, ignoring a manual interval
			// and indexing.
			if (valueIsDateTime) {
				pickTimeUnit((desiredZoom / (double) this.desiredIntervalCount), mulField);
				this.visibleInterval = mulField[0];
				this.visibleIntervalField = mulField[1];
			} else
				this.visibleInterval = niceNumber(desiredZoom / (double) this.desiredIntervalCount);
		}

		// When inverted, coefficient 0 maps to visibleMaximum and the scale is negative.
		if (this.inverted) {
			this.coefficientOffset = this.visibleMaximum;
			this.coefficientScale = this.visibleMinimum - this.visibleMaximum;
		} else {
			this.coefficientOffset = this.visibleMinimum;
			this.coefficientScale = this.visibleMaximum - this.visibleMinimum;
		}
		// Cached so valueToCoefficient only multiplies. A zero visible span makes it infinite.
		this.inverseScale = 1F / this.coefficientScale;
		this.axis.onScaleChanged();
	}

	/** Reset zoom (turn off). */
	public final void resetZoom() {
		if (!Double.isNaN(this.zoomPosition) || !Double.isNaN(this.zoomSize)) {
			// Clearing both values makes recalculate show the full real range again.
			this.zoomPosition = Double.NaN;
			this.zoomSize = Double.NaN;

			// re-calculate values
			this.recalculate();
			this.axis.onScaleChanging();
		}
	}

	/**
	 * Scroll to zoom section (used for zoom rendering).
	 * 
	 * @param zoomPosition the new zoom position
	 */
	public final void scroll(final double zoomPosition) {
		this.setZoomPosition(zoomPosition);
	}

	/**
	 * Sets scala range using dates.
	 * 
	 * @param minDate first visible date
	 * @param maxDate last visible date
	 */
	public final void setDateRange(final Calendar minDate, final Calendar maxDate) {
		// Dates become epoch milliseconds and set both manual bounds.
		this.setRange(minDate.getTimeInMillis(), maxDate.getTimeInMillis());
	}

	/**
	 * Sets scala range using dates.
	 * 
	 * @param minDate first visible date
	 * @param maxDate last visible date
	 */
	public final void setDateRange(final Date minDate, final Date maxDate) {
		this.setRange(minDate.getTime(), maxDate.getTime());
	}

	/**
	 * Sets the desired interval count.
	 * 
	 * @param value the desiredIntervalCount to set
	 */
	public final void setDesiredIntervalCount(final int value) {
		if (this.desiredIntervalCount != value) {
			this.desiredIntervalCount = value;

			// re-calculate values
			this.recalculate();
			this.axis.onScaleChanging();
		}
	}

	/**
	 * Sets scale interval value.
	 * 
	 * @param value the interval value to set in {@link this#intervalType} units.
	 */
	public final void setInterval(final Double value) {
		// Null returns the interval to automatic. intervalType is kept.
		this.interval = value;

		// re-calculate values
		this.recalculate();
		this.axis.onScaleChanging();
	}

	/**
	 * Sets scala interval and units
	 * 
	 * @param value scala interval in selected {@link IntervalType} units
	 * @param type dimension
	 */
	public final void setInterval(final Double value, final IntervalType type) {
		this.interval = value;
		this.intervalType = type;

		// re-calculate values
		this.recalculate();
		this.axis.onScaleChanging();
	}

	/** Set or give access to date time interval (1 years, 6 mounth ....). */
	public final void setIntervalType(final IntervalType value) {
		if (this.intervalType != value) {
			this.intervalType = value;

			// re-calculate values
			this.recalculate();
			this.axis.onScaleChanging();
		}
	}

	/**
	 * Inverted true when min-value is higher than max. axis inverted.
	 * 
	 * @param value <b>true</b> to set inverted logic of this axis
	 */
	public final void setInverted(final boolean value) {
		if (this.inverted != value) {
			this.inverted = value;

			// re-calculate values
			this.recalculate();
			this.axis.onScaleChanging();
		}
	}

	/**
	 * Used to add space between axis values and plot area.
	 * 
	 * @param value the margin value
	 */
	public final void setMargin(final double value) {
		if (this.margin != value) {
			this.margin = value;

			// re-calculate values
			this.recalculate();
			this.axis.onScaleChanging();
		}
	}

	/**
	 * Set manual axis-maximum range.
	 * 
	 * @param value axis maximum range.
	 */
	public final void setMaximum(final Double value) {
		this.maximum = value;

		// re-calculate values
		this.recalculate();
		this.axis.onScaleChanging();
	}

	/**
	 * Set manual axis-minimum range.
	 * 
	 * @param value axis minimum range.
	 */
	public final void setMinimum(final Double value) {
		this.minimum = value;

		// re-calculate values
		this.recalculate();
		this.axis.onScaleChanging();
	}

	/**
	 * Set scale range.
	 * 
	 * @param minimum are minimum range value
	 * @param maximum are maximum range value
	 */
	public final void setRange(final double minimum, final double maximum) {
		this.minimum = minimum;
		this.maximum = maximum;

		// re-calculate values
		this.recalculate();
		this.axis.onScaleChanging();
	}

	/**
	 * Zoom - set new chart position and scale in one operation.
	 * 
	 * @param zoomPosition is zoom value.
	 * @param newSize the size
	 */
	public final void setZoom(final double zoomPosition, final double newSize) {
		// While zoom is off both values are NaN, which never compare equal, so the first call
		// always recalculates.
		if (this.zoomPosition != zoomPosition || this.zoomSize != newSize) {
			this.zoomPosition = zoomPosition;
			this.zoomSize = newSize;

			// re-calculate values
			this.recalculate();
			this.axis.onScaleChanging();
		}
	}

	/**
	 * Scrolling view to new position.
	 * 
	 * @param position new position
	 */
	public final void setZoomPosition(final double position) {
		// Ignored while zoom is off. Use setZoom to turn it on.
		if (!Double.isNaN(this.zoomSize) && this.zoomPosition != position) {
			// adjust position
			this.zoomPosition = position;

			// re-calculate values
			this.recalculate();
			this.axis.onScaleChanging();
		}
	}

	/** Transform coordinate value to coefficient. returns (0.0-1.0) range for this value */
	public final double valueToCoefficient(final double value) {
		// Example: visible 10..30, value 15 gives 0.25, or 0.75 when inverted. Values outside the
		// visible range give results below 0 or above 1.
		return this.inverseScale * (value - this.coefficientOffset);
	}

	/**
	 * Zoom into selected size.
	 * 
	 * @param newSize target size
	 */
	public final void zoom(final double newSize) {
		this.zoomToSize(newSize);
	}

	/**
	 * Zoom view to desired sizes
	 * 
	 * @param position the position where view must be scrolled
	 * @param newSize the size of displayed area
	 */
	public final void zoom(final double position, final double newSize) {
		this.setZoom(position, newSize);
	}

	/**
	 * Zooms into selected range
	 * 
	 * @param min zoom minimum
	 * @param max zoom maximum
	 */
	public final void zoomRange(final double min, final double max) {
		this.zoomToRange(min, max);
	}

	/**
	 * Zoom to scale coefficient of the real axis size.
	 * 
	 * @param value zoom value applied to visible area.
	 */
	public final void zoomToFactor(final double value) {
		// Size is a fraction of the real range, centered on the current view. Example: real
		// 0..200, view 50..150, factor 0.25 gives size 50 at position 75.
		final double center = 0.5F * (this.visibleMinimum + this.visibleMaximum);
		final double delta = this.realMaximum - this.realMinimum;

		final double desiredZoom = delta * value;
		this.setZoom(center - (desiredZoom / 2F), desiredZoom);
	}

	/**
	 * Zoom to range
	 * 
	 * @param min actual minimum range
	 * @param max actual maximum range
	 */
	public final void zoomToRange(final double min, final double max) {
		final double minimum = Math.min(min, max);
		// The second argument to setZoom is a size, not an end. Reversed input works: (80, 20)
		// gives setZoom(20, 60).
		final double size = Math.abs(max - min);

		this.setZoom(minimum, size);
	}

	/**
	 * Zoom to desired range.
	 * 
	 * @param desiredZoom size of current zoom.
	 */
	public final void zoomToSize(final double desiredZoom) {
		// Keeps the current center. Example: view 40..60, size 10 gives setZoom(45, 10).
		final double center = 0.5F * (this.visibleMinimum + this.visibleMaximum);
		this.setZoom(center - (desiredZoom / 2F), desiredZoom);
	}

	/** Interval type for scale. */
	public enum IntervalType {
		/** Interval is real axis unit value. */
		Double(-1),
		/** Interval is milliseconds. */
		Miliseconds(Calendar.MILLISECOND),
		/** Interval is seconds. */
		Seconds(Calendar.SECOND),
		/** Interval is minutes. */
		Minutes(Calendar.MINUTE),
		/** Interval is hours. */
		Hours(Calendar.HOUR),
		/** Interval is days. */
		Days(Calendar.DAY_OF_MONTH),
		/** Interval is Mounth. */
		Mounth(Calendar.MONTH),
		/** Interval is year. */
		Years(Calendar.YEAR);

		/** Field in calendar */
		protected final int Field;

		/**
		 * Initializes a new instance of the {@link  IntervalType} class.
		 * 
		 * @param field the field
		 */
		IntervalType(final int field) {
			this.Field = field;
		}
	}

	/**
	 * Interval iterator interface.
	 * <p>
	 * Used for advancing through scale intervals.
	 * </p>
	 */
	public static interface IntervalIterator {
		/**
		 * Current interval value
		 * 
		 * @return the double
		 */
		double current();

		/**
		 * Move iterator to new position and check if it's attainable
		 * 
		 * @return true, if successful
		 */
		boolean next();
	}

	/**
	 * Default NUMERIC interval iterator
	 * <p>
	 * Iterator enumerates data range using steps and pre calculated nice interval.
	 * </p>
	 */
	static final class NumericIntervalIterator implements ChartAxisScale.IntervalIterator {
		private double current;
		private final double end;
		private final double step;

		public NumericIntervalIterator(final double start, final double end, final double step) {
			// The first value may lie below start. A step of zero or less never passes end, so
			// next would not stop.
			this.current = MathUtils.floorTo(start, step);

			this.end = end;
			this.step = step;
		}

		@Override
		public final double current() {
			return this.current;
		}

		@Override
		public final boolean next() {
			this.current += this.step;
			// Inclusive: a tick exactly at end is still produced.
			return this.current <= this.end;
		}
	}

	/**
	 * Default DATETIME interval iterator
	 * <p>
	 * Iterator enumerates data range using steps and pre calculated nice interval.
	 * </p>
	 */
	static final class DateIntervalIterator implements ChartAxisScale.IntervalIterator {
		private final Calendar currentCalendar;
		private final Calendar endCalendar = Calendar.getInstance();

		private final int stepField;
		private final int stepSize;

		public DateIntervalIterator(final double start, final double end, final int stepSize, final int stepField) {
			final Calendar currentCalendar = Calendar.getInstance();
			final Calendar startCalendar = Calendar.getInstance();

			startCalendar.setTimeInMillis((long) start);
			// Fields finer than the step field keep their value from time 0.
			currentCalendar.setTimeInMillis(0);

			// copy the start fields from the step field up to the year
			switch (stepField) {
				// Cases fall through on purpose: each copies its field, then every coarser field
				// up to the year.
				case -1:
					throw new IllegalArgumentException("intervalType");
				case Calendar.MILLISECOND:
					currentCalendar.set(Calendar.MILLISECOND, startCalendar.get(Calendar.MILLISECOND));
				case Calendar.SECOND:
					currentCalendar.set(Calendar.SECOND, startCalendar.get(Calendar.SECOND));
				case Calendar.MINUTE:
					currentCalendar.set(Calendar.MINUTE, startCalendar.get(Calendar.MINUTE));
				case Calendar.HOUR:
					currentCalendar.set(Calendar.HOUR_OF_DAY, startCalendar.get(Calendar.HOUR_OF_DAY));
				case Calendar.DAY_OF_MONTH:
					currentCalendar.set(Calendar.DAY_OF_MONTH, startCalendar.get(Calendar.DAY_OF_MONTH));
				case Calendar.MONTH:
					currentCalendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH));
				case Calendar.YEAR:
					currentCalendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
					break;
				default:
					break;
			}

			// Truncation can land before start. It then moves one unit of the step field, not
			// stepSize units.
			if (currentCalendar.getTimeInMillis() < start)
				currentCalendar.add(stepField, 1);

			this.currentCalendar = currentCalendar;
			this.endCalendar.setTimeInMillis((long) end);

			this.stepSize = stepSize;
			this.stepField = stepField;
		}

		@Override
		public final double current() {
			return this.currentCalendar.getTimeInMillis();
		}

		@Override
		public final boolean next() {
			this.currentCalendar.add(stepField, stepSize);
			// Exclusive: unlike the numeric iterator, a tick exactly at end is not produced.
			return this.currentCalendar.before(this.endCalendar);
		}
	}
}

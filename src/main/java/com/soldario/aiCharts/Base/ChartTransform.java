package com.soldario.aiCharts.Base;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.FloatMath;

import com.soldario.aiCharts.Enums.CoordinateSystem;

/*
 * Points converter for any coordinate systems. Allows transform values between
 * screen and application coordinate systems.
 */
public abstract class ChartTransform {

	/**
	 * Creates an instance of transform.
	 * 
	 * @param area
	 *            area
	 * @return instance of transform
	 */
	public static ChartTransform create(final ChartArea area) {
		// Uses the area's default axes, while the series overload uses the series' own axes.
		return ChartTransform.create(area.getCoordinateSystem(), area.getSeriesBounds(), area.getDefaultXAxis(), area.getDefaultYAxis());
	}

	/**
	 * Creates an instance of transform.
	 * 
	 * @param series
	 *            series
	 * @return instance of transform
	 */
	public static ChartTransform create(final ChartSeries series) {
		final ChartArea area = series.getActualArea();
		return ChartTransform.create(area.getCoordinateSystem(), area.getSeriesBounds(), series.getActualXAxis(), series.getActualYAxis());
	}

	/**
	 * Creates an instance of transform.
	 * 
	 * @param system
	 *            system of coordinates
	 * @param bounds
	 *            bounds of area
	 * @param xAxis
	 *            x axis of drawing space
	 * @param yAxis
	 *            y axis of drawing space
	 * @return instance of transform
	 */
	public static ChartTransform create(final CoordinateSystem system, final Rect bounds, final ChartAxis xAxis, final ChartAxis yAxis) {
		ChartTransform result = null;

		// Any system other than Cartesian and Polar gets a transform that returns 0 and leaves the
		// destination point unchanged.
		switch (system) {
			case Cartesian:
				result = new CartesianTransform(bounds, xAxis.getScale(), yAxis.getScale());
				break;
			case Polar:
				result = new PolarTransform(bounds, xAxis.getScale(), yAxis.getScale());
				break;
			default:
				result = new EmptyTransform();
				break;
		}

		return result;
	}

	/** @return value on X axis for the screen point */
	public abstract double getX(final float x, final float y);

	/** @return value on Y axis for the screen point */
	public abstract double getY(final float x, final float y);

	/**
	 * Get point in screen coordinate system.
	 * 
	 * @param x
	 *            coordinate
	 * @param y
	 *            coordinate
	 * @param dest
	 *            result
	 */
	public abstract void getPoint(final double x, final double y, PointF dest);

	/** Empty transform implementation. */
	final static class EmptyTransform extends ChartTransform {

		@Override
		public final double getX(final float x, final float y) {
			return 0;
		}

		@Override
		public final double getY(final float x, final float y) {
			return 0;
		}

		@Override
		public final void getPoint(final double x, final double y, final PointF dest) {
			// stub
		}
	}

	/** Converter for polar coordinates. */
	final static class PolarTransform extends ChartTransform {

		/** Center location, center of coordinate system. */
		private final float centerX, centerY;

		/** Maximum radius. */
		private final float radius;

		/** Angle axis scale provider. */
		private final ChartAxisScale xScale;

		/** Radius axis scale provider. */
		private final ChartAxisScale yScale;

		/**
		 * Default constructor for Polar transform.
		 * 
		 * @param bounds
		 *            area bounds
		 * @param angleScale
		 *            scale for angles
		 * @param radiusScale
		 *            scale for radius
		 */
		PolarTransform(final Rect bounds, final ChartAxisScale angleScale, final ChartAxisScale radiusScale) {
			this.centerX = bounds.centerX();
			this.centerY = bounds.centerY();
			// Uses half the shorter side so the full circle fits the bounds: 200x100 gives a
			// radius of 50.
			this.radius = Math.min(bounds.width(), bounds.height()) * .5f;

			this.xScale = angleScale;
			this.yScale = radiusScale;
		}

		/**
		 * Get angle by axis scale and value.
		 * 
		 * @param scale
		 *            axis scale that will be used
		 * @param value
		 *            on axis
		 * @return angle in radians
		 */
		public static float toAngle(final ChartAxisScale scale, final double value) {
			// Coefficient 0 maps to -π/2, which points straight up on a screen whose y grows
			// downward. 0.25 maps to 0 (right) and 0.5 to π/2 (down), so angles advance clockwise
			// on screen.
			final double coefficient = scale.valueToCoefficient(value);
			return (float) (-Math.PI / 2 + 2 * Math.PI * coefficient);
		}

		@Override
		public final double getX(final float x1, final float y1) {
			// Inverts the angle mapping of getPoint: up gives coefficient 0, right 0.25, left 0.75.
			final double angle = Math.atan2(y1 - this.centerY, x1 - this.centerX) + Math.PI / 2;
			return this.xScale.coefficientToValue((angle < 0 ? angle + 2 * Math.PI : angle) / (2 * Math.PI));
		}

		@Override
		public final void getPoint(final double x, final double y, final PointF result) {
			// compute angle from origin to destination point
			double coefficient = this.xScale.valueToCoefficient(x);
			// Uses the same angle mapping as toAngle. A radius coefficient of 0 places the point
			// at the center and 1 places it on the full-radius circle. Angle coefficient 0.25 with
			// radius coefficient 1 gives (centerX + radius, centerY).
			float destinationAngle = (float) (-Math.PI / 2 + 2 * Math.PI * coefficient);

			// compute radius coefficient from origin to destination point
			final float radiusCoefficient = (float) this.yScale.valueToCoefficient(y);

			// compute vector end point
			result.x = this.centerX + FloatMath.cos(destinationAngle) * radiusCoefficient * this.radius;
			result.y = this.centerY + FloatMath.sin(destinationAngle) * radiusCoefficient * this.radius;
		}

		@Override
		public final double getY(final float x1, final float y1) {
			final double xPrime = x1 - this.centerX;
			final double yPrime = y1 - this.centerY;
			return this.yScale.coefficientToValue(Math.sqrt(xPrime * xPrime + yPrime * yPrime) / this.radius);
		}
	}

	/** Converter for Cartesian coordinates. */
	final static class CartesianTransform extends ChartTransform {

		/** Horizontal scale converter. */
		private final ChartAxisScale xScale;

		/** Vertical scale converter. */
		private final ChartAxisScale yScale;

		/** X location. */
		private final float originX;

		/** Y location. */
		private final float originY;

		/** Width. */
		private final float width;

		/** Height. */
		private final float invertedHeight;

		/**
		 * Default constructor for Cartesian transform.
		 * 
		 * @param bounds
		 *            area bounds
		 * @param axisX
		 *            axis X description to use
		 * @param axisY
		 *            axis Y description to use
		 */
		CartesianTransform(final Rect bounds, final ChartAxisScale axisX, final ChartAxisScale axisY) {
			this.xScale = axisX;
			this.yScale = axisY;

			this.originX = bounds.left;
			this.width = bounds.width();

			// origin which by default belongs to the bottom left
			// note: but in most devices we have top left coordinate system
			this.originY = bounds.bottom;
			// The origin is the bottom edge and the height is negated, so larger values move up
			// the screen.
			this.invertedHeight = -bounds.height();
		}

		@Override
		public final double getX(final float x1, final float y1) {
			// This inverts the x mapping of getPoint: the left edge gives coefficient 0 and the
			// right edge 1.
			return this.xScale.coefficientToValue((x1 - this.originX) / this.width);
		}

		@Override
		public final void getPoint(final double x, final double y, final PointF result) {
			// With bounds top 10 and bottom 110, y coefficient 0 gives 110 and coefficient 1 gives
			// 10.
			result.x = (float) (this.originX + this.xScale.valueToCoefficient(x) * this.width);
			result.y = (float) (this.originY + this.yScale.valueToCoefficient(y) * this.invertedHeight);
		}

		@Override
		public final double getY(final float x1, final float y1) {
			// Dividing by the negative height inverts the y mapping of getPoint: y1 at the bottom
			// edge gives coefficient 0, and at the top edge 1.
			return this.yScale.coefficientToValue((y1 - this.originY) / this.invertedHeight);
		}
	}
}

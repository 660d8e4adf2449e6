package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;

import com.soldario.aiCharts.Enums.Alignment;
import com.soldario.aiCharts.Enums.CoordinateSystem;
import com.soldario.aiCharts.Types.ChartStackedColumnType;
import com.soldario.aiCharts.Types.ChartTypes;

import java.util.List;

/** Describe Chart Type which are supported by library. */
public abstract class ChartType {
	/** Marshaled flags used internaly. */
	protected static int FLAG_INDEXED = 1;
	/**
	 * Each flag is a distinct bit, so m_flags can hold any combination of them.
	 */
	protected static int FLAG_SIDE_BY_SIDE = 2;
	protected static int FLAG_STACKED = 4;
	protected static int FLAG_STACKED_100 = 8;
	protected static int FLAG_ROTATED = 16;
	protected static int FLAG_SUPPORT_3D = 64;
	protected static int FLAG_ORIGIN_DEPENDENT = 128;
	protected static int FLAG_COLOR_PER_POINT = 4096;
	protected static int FLAG_Z_AXIS = 8192;
	// * Private members [Statics]
	// flags that must match for two types to be compatible
	private static int compatibilityFlags =
			ChartType.FLAG_INDEXED
					| ChartType.FLAG_ROTATED
					| ChartType.FLAG_STACKED_100;
	protected static final ChartCustomAttribute<String> INTERNAL_STACK_GROUP
			= ChartCustomAttribute.register("stacked-stack_group", ChartStackedColumnType.class, String.class, "");
	public static final ChartCustomAttribute<Float> POINT_WIDTH
			= ChartCustomAttribute.register("point-width", ChartStackedColumnType.class, Float.class, 0.8f);
	// * Protected members [Fields]
	protected Paint m_iconPaint = new Paint();
	protected int m_flags = 0;
	// * Public members
	public ChartType() {
		// setup internal members
		m_iconPaint.setAntiAlias(true);
	}

	// * Public methods [Statics]
	/**
	 * Calculates range for X axis.
	 * 
	 * @param type
	 *            the type
	 * @param series
	 *            the series
	 * @param range
	 *            the range to fill
	 */
	public static void computeXRange(ChartType type, ChartSeries series, DoubleRange range) {
		final ChartPointCollection points = series.getPoints();
		final int count = points.size();

		// Force indexed series to a given range.
		if (type.isIndexed()) {
			// An indexed Cartesian range spans indices 0..count-1, so the last point lies on the
			// range edge. Polar keeps one extra unit. With no points, Cartesian sets (0,-1), which
			// set() stores as -1..0.
			if (type.getRequiredCoordinateSystem() == CoordinateSystem.Polar) {
				range.set(0, count);
			} else {
				range.set(0d, count - 1); // we need to reduce count to correct drawing by last segment
			}
		} else if (count > 0) {
			// Starting from the extremes lets the first value replace both. Double.MIN_VALUE would
			// not work here because it is positive. A non-indexed series with no points leaves
			// range untouched.
			double min = Double.MAX_VALUE, v, max = -Double.MAX_VALUE;

			for (int i = 0; i < count; i++) {
				v = points.get(i).getX();
				if (v > max) max = v;
				if (v < min) min = v;
			}

			// compute side by side offsets and adjust series view range
			if (type.isSideBySide()) {
				// Widens the range by the side-by-side offsets so points shifted off their X at
				// either end still fall inside.
				DoubleRange offsets = ChartRenderArgs.getSideBySideOffset(series, type, series.getOwnerArea());
				min += offsets.Minimum;
				max += offsets.Maximum;
			}
			range.set(min, max);
		}
	}

	/**
	 * Calculates range for Y axis.
	 * 
	 * @param type
	 *            the type
	 * @param series
	 *            the series
	 * @param range
	 *            the range to fill
	 * @param yPoints
	 *            the indexes of Yvalue fields in system
	 */
	public static void computeYRange(ChartType type, ChartSeries series, DoubleRange range, int... yPoints) {
		final ChartPointCollection points = series.getPoints();
		final int count = points.size();
		if (count > 0) {
			// If yPoints is empty, min and max keep their extremes and set() stores
			// -Double.MAX_VALUE..Double.MAX_VALUE.
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, v;

			if (type.isStacked()) {
				ChartArea area = series.getOwnerArea();
				for (int i = 0; i < count; i++) {
					for (int j = 0; j < yPoints.length; j++) {
						final ChartPoint point = points.get(i);
						// Stacked types measure the cumulative stack value rather than the raw Y,
						// so the range reaches the top of each stack.
						v = ChartRenderArgs.getStackedValue(area, series, point, yPoints[j], true); // get max value
						if (v > max) max = v;
						if (v < min) min = v;
					}
				}
			} else {
				for (int i = 0; i < count; i++) {
					for (int j = 0; j < yPoints.length; j++) {
						v = points.get(i).getY(yPoints[j]);
						if (v > max) max = v;
						if (v < min) min = v;
					}
				}
			}

			// The axis origin is always included, so shapes drawn from the origin are never cut
			// off by the range.
			if (type.isOriginDependent()) {
				double origin = series.getYAxis().getOrigin();
				if (origin > max) max = origin;
				if (origin < min) min = origin;
			}

			range.set(min, max);
		}
	}

	protected static void drawIconInternal(
			Canvas canvas, Rect bounds, ChartPointAttributes attrs, Paint iconPaint, boolean filteredDrawable) {
		// validate and render icon
		final Drawable background = attrs.getBackDrawable();
		// Falls back to a plain oval in the back color when there is no drawable or the caller
		// asks for no filtering.
		if (background == null || !filteredDrawable) {
			iconPaint.setColor(attrs.getBackColor()); // set color
			canvas.drawOval(new RectF(bounds), iconPaint);
		} else {
			// Apply filter
			if (attrs.isBackFilterEnabled()) {
				// The MULTIPLY filter tints the drawable by the back color and stays set on that
				// drawable after this call.
				background.setColorFilter(attrs.getBackColor(), PorterDuff.Mode.MULTIPLY);
			}
			// draw icon
			background.setBounds(bounds);
			background.draw(canvas);
		}
	}

	/**
	 * Draw marker.
	 * 
	 * @param args
	 *            the args
	 * @param pt
	 *            the pt
	 * @param label
	 *            the label
	 * @param hAlign
	 *            the h align
	 * @param vAlign
	 *            the v align
	 * @param background
	 *            the background
	 * @param labelPadding
	 *            the label padding
	 * @param labelPaint
	 *            the label paint
	 * @param symbol
	 *            the symbol
	 * @param symbolSize
	 *            the symbol size
	 * @param labelRotation
	 *            label rotation
	 */
	protected static void drawMarker(
			ChartRenderArgs args, PointF pt, String label, Alignment hAlign, Alignment vAlign,
			Drawable background, int labelPadding, Paint labelPaint, Drawable symbol, Point symbolSize, float labelRotation) {
		// * adjust point to expected position
		Rect r = new Rect((int)pt.x, (int)pt.y, (int)pt.x, (int)pt.y);
		Canvas canvas = args.Canvas;

		// * draw symbol and adjust marker position
		if (symbol != null) {
			// compute symbol size and bounds
			if (symbolSize == null) {
				int width = symbol.getIntrinsicWidth(), height = symbol.getIntrinsicHeight();
				r.inset(-width / 2, -height / 2);
			} else {
				r.inset(-symbolSize.x / 2, -symbolSize.y / 2);
			}
			symbol.setBounds(0, 0, r.width(), r.height());
			// The symbol is drawn at the origin of the translated canvas. restore() keeps the
			// translation from affecting the label.
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			canvas.translate(r.left, r.top);
			symbol.draw(canvas);
			canvas.restore();
		}

		// * draw label close to symbol and optionally closer to segment proportions (depending on align)
		if (label != null) {
			// This rect first receives the background's padding, then is overwritten with the
			// label's final bounds.
			final Rect backgroundPadding = new Rect();
			final PointF textSize = new PointF();
			final float textMeasure = ChartGraph.measureRotatedText(label, labelPaint, labelRotation, textSize);
			int labelWidth = (int)FloatMath.ceil(textSize.x + labelPadding * 2);
			int labelHeight = (int)FloatMath.ceil(textSize.y + labelPadding * 2);

			// prepare position for background
			if (background != null) {
				background.getPadding(backgroundPadding);
				labelWidth += backgroundPadding.left + backgroundPadding.right;
				labelHeight += backgroundPadding.top + backgroundPadding.bottom;
				// apply constraints
				labelWidth = Math.max(labelWidth, background.getMinimumWidth());
				labelHeight = Math.max(labelHeight, background.getMinimumHeight());
			}

			// compute horizontal alignment
			switch (hAlign) {
				// Near places the label left of the symbol rect, Far to its right, and Center
				// centers it on the symbol.
				case Near:
					backgroundPadding.right = r.left;
					backgroundPadding.left = backgroundPadding.right - labelWidth;
					break;
				case Center: {
					int center = r.centerX();
					backgroundPadding.left = center - labelWidth / 2;
					backgroundPadding.right = center + labelWidth / 2;
					break;
				}
				case Far:
					backgroundPadding.left = r.right;
					backgroundPadding.right = backgroundPadding.left + labelWidth;
					break;
			}

			// compute vertical alignment
			switch (vAlign) {
				// Near places the label above the symbol rect, Far below it, and Center centers it
				// vertically.
				case Near:
					backgroundPadding.bottom = r.top;
					backgroundPadding.top = backgroundPadding.bottom - labelHeight;
					break;
				case Center: {
					int center = r.centerY();
					backgroundPadding.top = center - labelHeight / 2;
					backgroundPadding.bottom = center + labelHeight / 2;
					break;
				}
				case Far:
					backgroundPadding.top = r.bottom;
					backgroundPadding.bottom = backgroundPadding.top + labelHeight;
					break;
			}

			// prepare background and actually render label
			if (background != null) {
				background.setBounds(backgroundPadding);
				background.draw(canvas);
			}

			args.Graph.drawRotatedText(label, backgroundPadding, labelRotation, textMeasure, labelPaint);
		}
	}

	/**
	 * Gets the visible from.
	 * 
	 * @param points
	 *            the points
	 * @param requested
	 *            the requested
	 * @param known
	 *            the known
	 * @param lowerBound
	 *            the lower bound
	 * @param upperBound
	 *            the upper bound
	 * @return the visible from
	 */
	protected static int getVisibleFrom(
			List<ChartPoint> points, double requested, double known, int lowerBound, int upperBound) {
		// Binary search over points assumed sorted by X. It returns the index one before the first
		// point at or past requested, so a segment entering from the left edge is still drawn. The
		// result is never below lowerBound. Example: X = 0,1,2,3,4 with requested 2.5 returns 2.
		int midBound = (lowerBound + upperBound) >> 1, lowBound = lowerBound;
		// logically try to find point from which we can draw (i.e. -1 to see last not in range point)
		while (upperBound - lowBound > 1) {
			if (points.get(lowBound).getX() >= requested) return Math.max(lowerBound, lowBound - 1);
			if (points.get(upperBound).getX() == requested) return Math.max(lowerBound, upperBound - 1);
			if (points.get(midBound).getX() == requested) return Math.max(lowerBound, midBound - 1);
			if (points.get(midBound).getX() < requested) lowBound = midBound + 1;
			else upperBound = midBound - 1;
			midBound = (upperBound + lowBound) >> 1;
		}
		return Math.max(lowerBound, lowBound - 1);
	}

	/**
	 * Gets the visible to.
	 * 
	 * @param points
	 *            the points
	 * @param requested
	 *            the requested
	 * @param known
	 *            the known
	 * @param lowerBound
	 *            the lower bound
	 * @param upperBound
	 *            the upper bound
	 * @return the visible to
	 */
	protected static int getVisibleTo(
			List<ChartPoint> points, double requested, double known, int lowerBound, int upperBound) {
		// Mirror of getVisibleFrom, searching against known (the visible maximum in drawMarkers).
		// It returns one past the last point at or below known, never above upperBound. Example: X
		// = 0,1,2,3,4, known 2.5, bounds 2..4 returns 3.
		int mid = (upperBound + lowerBound) >> 1, highBound = upperBound;
		while (highBound - lowerBound > 1) {
			if (points.get(lowerBound).getX() == known) return Math.min(upperBound, lowerBound + 1);
			if (points.get(highBound).getX() <= known) return Math.min(upperBound, highBound + 1);
			if (points.get(mid).getX() == known) return Math.min(upperBound, mid + 1);
			if (points.get(mid).getX() < known) lowerBound = mid + 1;
			else highBound = mid - 1;
			mid = (highBound + lowerBound) >> 1;
		}
		return Math.min(upperBound, highBound + 1);
	}

	/**
	 * Tests whether two chart types are compatible with each other.
	 * <p/>
	 * 
	 * @param type1
	 *            the first
	 * @param type2
	 *            the second
	 * @return true, if is compatible is two
	 */
	public static boolean isCompatible(ChartType type1, ChartType type2) {
		// A type requiring CoordinateSystem.None is never compatible, even with itself.
		return type1.getRequiredCoordinateSystem() != CoordinateSystem.None
				&& type1.getRequiredCoordinateSystem() == type2.getRequiredCoordinateSystem()
				&& (type1.m_flags & compatibilityFlags) == (type2.m_flags & compatibilityFlags);
	}

	/**
	 * Do series require rendering points based on their own color.
	 * 
	 * @return true if they do
	 */
	public boolean colorPerPoint() {
		return isFlags(FLAG_COLOR_PER_POINT);
	}

	/**
	 * Draw self into canvas.
	 * 
	 * @param args
	 *            the args
	 */
	public abstract void draw(ChartRenderArgs args);

	protected void drawIcon(Canvas canvas, Rect bounds, ChartPointAttributes attributes) {
		drawIconInternal(canvas, bounds, attributes, m_iconPaint, true);
	}

	/**
	 * Draw marker.
	 * 
	 * @param args
	 *            the args
	 * @param point
	 *            the point
	 * @param pt
	 *            the pt
	 */
	protected void drawMarker(ChartRenderArgs args, ChartPoint point, PointF pt) {
		String label = null;
		Alignment hAlign = null, vAlign = null;
		Drawable background = null;
		int padding = 0;
		Paint labelPaint = null;
		float labelRotation = 0;

		// When the label is hidden, label stays null and the static drawMarker skips the label
		// step entirely.
		if (point.getShowLabel()) {
			label = point.getFormatedLabel();
			hAlign = point.getHLabelAlignment();
			vAlign = point.getVLabelAlignment();
			background = point.getLabelBackground();
			padding = point.getLabelPadding();
			labelPaint = point.getTextPaint();
			labelRotation = point.getLabelAngle();
		}

		drawMarker(
				args,
				pt,
				label,
				hAlign,
				vAlign,
				background,
				padding,
				labelPaint,
				point.getMarkerDrawable(),
				point.getMarkerSize(),
				labelRotation);
	}

	/**
	 * Draw marker.
	 * 
	 * @param args
	 *            the args
	 * @param point
	 *            the point
	 * @param pt
	 *            the pt
	 * @param offset
	 *            the marker size
	 */
	protected void drawMarker(ChartRenderArgs args, ChartPoint point, PointF pt, Point offset) {
		String label = null;
		Alignment hAlign = null, vAlign = null;
		Drawable background = null;
		int padding = 0;
		Paint labelPaint = null;
		float labelRotation = 0;

		if (point.getShowLabel()) {
			label = point.getFormatedLabel();
			hAlign = point.getHLabelAlignment();
			vAlign = point.getVLabelAlignment();
			background = point.getLabelBackground();
			padding = point.getLabelPadding();
			labelPaint = point.getTextPaint();
			labelRotation = point.getLabelAngle();
		}

		drawMarker(
				args,
				pt,
				label,
				hAlign,
				vAlign,
				background,
				padding,
				labelPaint,
				point.getMarkerDrawable(),
				offset,
				labelRotation);
	}

	/**
	 * Draw marker.
	 * 
	 * @param args
	 *            the args
	 * @param point
	 *            the point
	 * @param pt
	 *            the pt
	 * @param hAlign
	 *            the h align
	 * @param vAlign
	 *            the v align
	 */
	protected void drawMarker(ChartRenderArgs args, ChartPoint point, PointF pt, Alignment hAlign, Alignment vAlign, Point offset) {
		String label = null;
		Drawable background = null;
		int padding = 0;
		Paint labelPaint = null;
		float labelRotation = 0;

		// This overload takes both alignments from the caller instead of from the point.
		if (point.getShowLabel()) {
			label = point.getFormatedLabel();
			background = point.getLabelBackground();
			padding = point.getLabelPadding();
			labelPaint = point.getTextPaint();
			labelRotation = point.getLabelAngle();
		}

		drawMarker(
				args,
				pt,
				label,
				hAlign,
				vAlign,
				background,
				padding,
				labelPaint,
				point.getMarkerDrawable(),
				offset,
				labelRotation);
	}

	/**
	 * <p>
	 * Draws the markers and labels of the visible points of the current series.
	 * </p>
	 * 
	 * @param args
	 *            - Descriptor containing thearguments necessary to draw the
	 *            series
	 * @see ChartRenderArgs
	 */
	public void drawMarkers(ChartRenderArgs args) {
		final List<ChartPoint> points = args.Series.getPointsCache();
		final int last = points.size() - 1;
		final double minVisibleX = args.ActualXAxis.getScale().getVisibleMinimum();
		final double maxVisibleX = args.ActualXAxis.getScale().getVisibleMaximum();
		final PointF pt = new PointF();

		// Both ends may include one point outside the view. The isVisible test below still filters
		// each marker. On an empty cache, last is -1, start is 0 and end is -1, so the loop does
		// not run.
		int start = getVisibleFrom(points, minVisibleX, maxVisibleX, 0, last); // use binary search
		int end = getVisibleTo(points, minVisibleX, maxVisibleX, start, last);

		for (int i = start; i <= end; i++) {
			final ChartPoint pnt = points.get(i);

			if (!pnt.getShowLabel() && pnt.getMarkerDrawable() == null) continue;

			getMarkerPoint(args, pnt, 0, pt);

			// The visibility test works in projected screen coordinates, so in 3D the point must
			// be projected first.
			if (args.is3d) args.Area.getView3D().project(pt.x, pt.y, args.Front + args.Back / 2f, pt);
			if (args.isVisible(pt.x, pt.y)) {
				drawMarker(args, pnt, pt, pnt.getMarkerSize());
			}
		}
	}

	protected void getMarkerPoint(ChartRenderArgs args, ChartPoint point, int valueIndex, PointF pt) {
		final double x = point.getX();
		double y = point.getY(valueIndex);

		// in case of stacking - modify the ycoordinate to absolute
		if (isStacked()) {
			y = args.getStackedValue(point, valueIndex, true);
		}

		if (isSideBySide()) {
			// Shifts X by the centre of the side-by-side offsets, so the marker lines up with this
			// series' shifted position.
			args.getPoint(x + args.getSideBySideOffset().center(), y, pt);
		} else {
			args.getPoint(x, y, pt);
		}
	}

	/**
	 * Name of the type as reported to client application.
	 * 
	 * @return the string
	 */
	public String getName() {
		return ChartTypes.getName(getClass());
	}

	/**
	 * Gets the required coordinate system.
	 * 
	 * @return the required coordinate system
	 */
	public CoordinateSystem getRequiredCoordinateSystem() {
		return CoordinateSystem.Cartesian;
	}

	/**
	 * Gets the related usages.
	 * 
	 * @return the related usages
	 */
	public ChartPointDeclaration.Usage[] getRequiredUsages() {
		return new ChartPointDeclaration.Usage[] { ChartPointDeclaration.Usage.YValue };
	}

	/**
	 * Calculates range for X axis.
	 * 
	 * @param series
	 *            the series
	 */
	public void getXRange(ChartSeries series, DoubleRange range) {
		computeXRange(this, series, range);
	}

	/**
	 * Calculates range for Y axis.
	 * 
	 * @param series
	 *            the series
	 */
	public void getYRange(ChartSeries series, DoubleRange range) {
		computeYRange(this, series, range, series.getPointDeclaration().YValueIndex);
	}

	/**
	 * Calculates range for Z axis.
	 * 
	 * @param series
	 *            the series
	 */
	public void getZRange(ChartSeries series, DoubleRange range) {
		ChartArea area = series.getOwnerArea();

		if (area == null) {
			// A series with no owning area always gets the slot 0..1.
			range.set(0d, 1d);
		} else {
			double v = area.m_visibleSeries.indexOf(series);
			range.set(v, 1d + v);
		}

	}

	public boolean isCompatible(ChartType other) {
		return isCompatible(this, other);
	}

	protected boolean isFlags(int flags) {
		// True only when every bit in flags is set, so a multi-bit mask fails if any one bit is
		// missing.
		return (m_flags & flags) == flags;
	}

	public boolean isIndexed() {
		return isFlags(FLAG_INDEXED);
	}

	public boolean isOriginDependent() {
		return isFlags(FLAG_ORIGIN_DEPENDENT);
	}

	public boolean isRotated() {
		return isFlags(FLAG_ROTATED);
	}

	public boolean isSideBySide() {
		return isFlags(FLAG_SIDE_BY_SIDE);
	}

	public boolean isStacked() {
		return isFlags(FLAG_STACKED);
	}

	public boolean isStacked100() {
		return isFlags(FLAG_STACKED_100);
	}

	/**
	 * Should we support 3D rendering for this type at all.
	 * 
	 * @return - Return true if this type can be rendered in 3D.
	 */
	public boolean isSupport3D() {
		return isFlags(FLAG_SUPPORT_3D);
	}
}

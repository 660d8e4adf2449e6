/*
 * Lays out and draws one plot area of a chart. layout collects the chart's series owned by this
 * area, merges their X and Y ranges into the two default axes' scales, and then subtracts label
 * and title margins from the given bounds to get the plot rectangle. draw reads that rectangle and
 * the visible-series list, so layout must run first. draw paints strip lines, the grid, the series
 * clipped to the plot (through offscreen Z slabs in 3D), the axes, and finally markers outside the
 * clip.
 */
package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.soldario.aiCharts.Enums.CoordinateSystem;
import com.soldario.aiCharts.Types.ChartTypes;

import java.util.ArrayList;
import java.util.List;

/** A plot area: its axes, grid and the series drawn in it. */
public class ChartArea extends ChartXmlInflater {
	/**
	 * Pixel unit for margins, tick length and the minimum gap between X labels.
	 */
	private static final int GAP = 4;

	/**
	 * Set when the area is attached to a chart; while it is null, getOwnSeries is empty and
	 * invalidate does nothing, but draw dereferences it.
	 */
	ChartEngine m_chart = null;
	/** Series drawn in this area, in drawing order; the index is the series' Z slot. */
	final ArrayList<ChartSeries> m_visibleSeries = new ArrayList<ChartSeries>();
	final SeriesStackLayout m_stackLayout = new SeriesStackLayout();

	private final ChartAxis m_xAxis = new ChartAxis(this, true);
	private final ChartAxis m_yAxis = new ChartAxis(this, false);
	private final View3D m_view3D = new View3D(this);
	private final Rect m_bounds = new Rect();
	private final Rect m_seriesBounds = new Rect();
	private final Paint m_labelPaint = new Paint();
	private final Paint m_linePaint = new Paint();
	private final Paint m_gridPaint = new Paint();

	public ChartArea() {
		m_labelPaint.setColor(Color.WHITE);
		m_linePaint.setColor(Color.LTGRAY);
		m_gridPaint.setColor(Color.GRAY);
	}

	@Override
	protected ChartEngine getChart() {
		return m_chart;
	}

	/** Inner tags: a series drawn in this area (Column unless its type says otherwise), its axes. */
	@Override
	protected ChartXmlInflater inflateBeginTag(final String name) {
		// The owner is set before the series is added, because adding it to the chart's collection
		// attaches it and invalidates the chart.
		if ("series".equalsIgnoreCase(name)) {
			final ChartSeries series = new ChartSeries(ChartTypes.Column);
			series.m_area = this;
			m_chart.getSeries().add(series);
			return series;
		} else if ("xaxis".equalsIgnoreCase(name)) {
			return m_xAxis;
		} else if ("yaxis".equalsIgnoreCase(name)) {
			return m_yAxis;
		}
		return super.inflateBeginTag(name);
	}

	@Override
	protected void inflateAttributes(final Resources resources, final String name, final int index, final AttributeSet attrs) {
		// The mode is parsed as an integer, so a non-numeric value throws NumberFormatException.
		if ("mode3d".equalsIgnoreCase(name)) m_view3D.setMode(Integer.parseInt(attrs.getAttributeValue(index)));
		super.inflateAttributes(resources, name, index, attrs);
	}

	public ChartAxis getDefaultXAxis() {
		return m_xAxis;
	}

	public ChartAxis getDefaultYAxis() {
		return m_yAxis;
	}

	CoordinateSystem getCoordinateSystem() {
		// Taken from the first visible series, so it reflects the last layout; an empty area
		// counts as Cartesian.
		return m_visibleSeries.isEmpty() ? CoordinateSystem.Cartesian : m_visibleSeries.get(0).getType().getRequiredCoordinateSystem();
	}

	/** Plot rectangle. */
	Rect getSeriesBounds() {
		return m_seriesBounds;
	}

	View3D getView3D() {
		return m_view3D;
	}

	/** Series of the chart that this area draws. */
	List<ChartSeries> getOwnSeries() {
		// Builds a new list on every call by scanning all series of the chart, keeping the chart's
		// order.
		final ArrayList<ChartSeries> result = new ArrayList<ChartSeries>();
		if (m_chart != null) {
			for (final ChartSeries s : m_chart.getSeries()) {
				if (s.getOwnerArea() == this) result.add(s);
			}
		}
		return result;
	}

	/** Least distance between two X values of the side-by-side series, 1 if there is none. */
	double getMinPointDistance() {
		double result = Double.MAX_VALUE;
		for (final ChartSeries s : getOwnSeries()) {
			if (!s.getType().isSideBySide()) continue;
			final List<ChartPoint> points = s.getPointsCache();
			for (int i = 1; i < points.size(); i++) {
				final double d = points.get(i).getX() - points.get(i - 1).getX();
				// Only positive gaps count, so repeated or descending X values are ignored; for X
				// values 1, 3, 4 the result is 1.
				if (d > 0 && d < result) result = d;
			}
		}
		return result == Double.MAX_VALUE ? 1 : result;
	}

	/** Room kept beyond the outer bars on the primary axis; Double.MAX_VALUE when there are no bars. */
	double getMinBarSize() {
		for (final ChartSeries s : getOwnSeries()) {
			// Uses the first side-by-side series' point width: with a distance of 2 and a width of
			// 0.8, 2 * 0.2 / 2 gives 0.2.
			if (s.getType().isSideBySide()) return getMinPointDistance() * (1 - s.getAttribute(ChartType.POINT_WIDTH)) / 2;
		}
		return Double.MAX_VALUE;
	}

	void ensureRefresh() {
		invalidate(1);
	}

	/** Reasons: 1 a 3D property changed, 2 the 3D mode changed, 3 the alignment changed; all relayout. */
	void invalidate(final int reason) {
		// The chart always receives reason 1, whatever reason was passed.
		if (m_chart != null) m_chart.invalidate(1);
	}

	/** Finds the series, computes the axes' ranges and places the plot inside the bounds. */
	void layout(final Rect bounds) {
		// The bounds are kept because drawAxes places the Y title against their left edge.
		m_bounds.set(bounds);
		m_visibleSeries.clear();
		m_visibleSeries.addAll(getOwnSeries());
		m_stackLayout.setSeries(m_visibleSeries, true);

		// Both ranges stay null until a series gives a valid range, and computeRange then falls
		// back to 0..1.
		DoubleRange xRange = null, yRange = null;
		for (final ChartSeries s : m_visibleSeries) {
			final DoubleRange x = new DoubleRange(), y = new DoubleRange();
			s.getType().getXRange(s, x);
			s.getType().getYRange(s, y);
			if (x.isValid()) xRange = DoubleRange.union(xRange, x);
			if (y.isValid()) yRange = DoubleRange.union(yRange, y);
		}
		// The scales are set before the labels are read below, because labels are built from the
		// scale.
		computeRange(m_xAxis, xRange);
		computeRange(m_yAxis, yRange);

		final float textSize = m_labelPaint.getTextSize();
		// the top keeps room for a point label above the highest value
		int left = GAP, top = (int) textSize + 3 * GAP, right = GAP, bottom = GAP;
		float width = 0;
		// The widest Y label sets the left margin: with a text size of 12, a width of 30.2 and a Y
		// title, left = 4 + 31 + 4 + 12 + 4 = 55.
		for (final ChartAxis.Label label : m_yAxis.getLabels()) {
			width = Math.max(width, m_labelPaint.measureText(label.Text));
		}
		left += (int) Math.ceil(width) + GAP;
		if (m_yAxis.getTitle() != null) left += (int) textSize + GAP;

		final List<ChartAxis.Label> xLabels = m_xAxis.getLabels();
		if (!xLabels.isEmpty()) {
			bottom += (int) textSize + GAP;
			// X labels are centred on their value, so half of the last label's width must fit
			// right of the plot; the margin never drops below GAP.
			right = Math.max(right, (int) Math.ceil(m_labelPaint.measureText(xLabels.get(xLabels.size() - 1).Text) / 2));
		}
		if (m_xAxis.getTitle() != null) bottom += (int) textSize + GAP;

		m_seriesBounds.set(bounds.left + left, bounds.top + top, bounds.right - right, bounds.bottom - bottom);
	}

	private static void computeRange(final ChartAxis axis, final DoubleRange range) {
		if (range == null) {
			axis.getScale().computeRange(0, 1);
		} else if (range.Minimum == range.Maximum) {
			axis.getScale().computeRange(range.Minimum - 1, range.Maximum + 1);
		} else {
			axis.getScale().computeRange(range.Minimum, range.Maximum);
		}
	}

	/** Draws strip lines, grid, series, axes with their labels and titles, then markers and point labels. */
	void draw(final ChartGraph graph, final Canvas canvas) {
		final Rect plot = m_seriesBounds;
		// Requires the area to be attached to a chart.
		m_labelPaint.setAntiAlias(m_chart.getAntiAlias());

		for (final ChartAxis axis : new ChartAxis[] { m_xAxis, m_yAxis }) {
			// Strip lines come first so that the grid and the series paint over them.
			for (final ChartAxisStripLine strip : axis.getStripLines()) {
				strip.draw(canvas, plot, axis);
			}
		}

		final ChartTransform transform = ChartTransform.create(this);
		final PointF pt = new PointF();
		final boolean cartesian = getCoordinateSystem() == CoordinateSystem.Cartesian;
		if (cartesian) {
			for (final ChartAxis.Label label : m_xAxis.getLabels()) {
				// The label is mapped at the Y minimum, but only pt.x is used, for a full-height
				// grid line.
				transform.getPoint(label.Value, m_yAxis.getScale().getVisibleMinimum(), pt);
				if (m_xAxis.isGridVisible()) canvas.drawLine(pt.x, plot.top, pt.x, plot.bottom, m_gridPaint);
			}
			for (final ChartAxis.Label label : m_yAxis.getLabels()) {
				transform.getPoint(m_xAxis.getScale().getVisibleMinimum(), label.Value, pt);
				if (m_yAxis.isGridVisible()) canvas.drawLine(plot.left, pt.y, plot.right, pt.y, m_gridPaint);
			}
		}

		// in 3D the series are rendered offscreen, each in its Z slab, then laid over the plot
		final boolean is3d = m_view3D.getMode() != View3D.MODE_NONE;
		// The slabs are sized to the plot with one Z slot per visible series.
		if (is3d) {
			m_view3D.layout(plot.left, plot.top, plot.right, plot.bottom, m_visibleSeries.size());
			graph.renderView3D(plot, m_view3D);
			if (m_chart.isHitTestEnabled()) graph.setColorProvider(m_chart.m_hitTestMap);
		}
		final ArrayList<ChartRenderArgs> args = new ArrayList<ChartRenderArgs>();
		final DoubleRange z = new DoubleRange();
		canvas.save();
		// Series are clipped to the plot; the restore below lets axes and markers draw outside it.
		canvas.clipRect(plot);
		for (final ChartSeries s : m_visibleSeries) {
			final ChartRenderArgs a = new ChartRenderArgs(graph, canvas, this, s);
			if (is3d) {
				s.getType().getZRange(s, z);
				a.is3d = true;
				// The series' Z minimum, truncated to an int, selects its slab offset.
				a.Front = m_view3D.getOffsetFor((int) z.Minimum);
				a.Back = m_view3D.getVisibleSpan();
			}
			args.add(a);
			s.getType().draw(a);
		}
		if (is3d) {
			// Offscreen 3D rendering ends here, and the graph is pointed back at the canvas over
			// the whole chart.
			graph.release();
			graph.setTarget(canvas, m_chart.getBounds());
		}
		canvas.restore();

		if (cartesian) drawAxes(canvas, transform, pt);

		// Markers are drawn after every series in the same order, so no later series covers them.
		for (final ChartRenderArgs a : args) {
			a.Series.getType().drawMarkers(a);
		}
	}

	private void drawAxes(final Canvas canvas, final ChartTransform transform, final PointF pt) {
		final Rect plot = m_seriesBounds;
		final Paint paint = m_labelPaint;
		final float textSize = paint.getTextSize();
		// Offset that vertically centres text on a y coordinate: ascent -11 and descent 3 give 4.
		final float middle = -(paint.ascent() + paint.descent()) / 2;

		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, m_linePaint);
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, m_linePaint);

		// X labels below the plot, skipping those that would overlap the previous one
		paint.setTextAlign(Paint.Align.CENTER);
		float lastRight = -Float.MAX_VALUE;
		for (final ChartAxis.Label label : m_xAxis.getLabels()) {
			transform.getPoint(label.Value, m_yAxis.getScale().getVisibleMinimum(), pt);
			final float width = paint.measureText(label.Text);
			// A label is skipped when it starts less than GAP after the previous drawn label ends:
			// after a label ending at 115, one centred at 118 and 30 wide starts at 103 and is
			// skipped.
			if (pt.x - width / 2 < lastRight + GAP) continue;
			canvas.drawLine(pt.x, plot.bottom, pt.x, plot.bottom + GAP, m_linePaint);
			// The baseline is moved down by the ascent so the top of the text sits just below the
			// tick.
			canvas.drawText(label.Text, pt.x, plot.bottom + GAP - paint.ascent(), paint);
			lastRight = pt.x + width / 2;
		}
		if (m_xAxis.getTitle() != null) {
			// Placed one text row below the labels, in the space reserved in layout.
			canvas.drawText(m_xAxis.getTitle(), plot.centerX(), plot.bottom + 2 * GAP + textSize - paint.ascent(), paint);
		}

		// Y labels left of the plot
		paint.setTextAlign(Paint.Align.RIGHT);
		float lastY = Float.MAX_VALUE;
		for (final ChartAxis.Label label : m_yAxis.getLabels()) {
			transform.getPoint(m_xAxis.getScale().getVisibleMinimum(), label.Value, pt);
			// A Y label closer than one text height to the last drawn label is skipped; lastY
			// starts at MAX so the first label is always drawn.
			if (Math.abs(lastY - pt.y) < textSize) continue;
			canvas.drawLine(plot.left - GAP, pt.y, plot.left, pt.y, m_linePaint);
			canvas.drawText(label.Text, plot.left - GAP, pt.y + middle, paint);
			lastY = pt.y;
		}
		if (m_yAxis.getTitle() != null) {
			final float x = m_bounds.left + GAP + textSize / 2;
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.save();
			// Rotating by -90 around the title's centre makes it read bottom to top; save and
			// restore undo the rotation.
			canvas.rotate(-90, x, plot.centerY());
			canvas.drawText(m_yAxis.getTitle(), x, plot.centerY() + middle, paint);
			canvas.restore();
		}
		// The paint is shared, so its alignment is reset for later uses.
		paint.setTextAlign(Paint.Align.LEFT);
	}
}

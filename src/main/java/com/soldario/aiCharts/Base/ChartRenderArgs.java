package com.soldario.aiCharts.Base;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** What a chart type needs to draw one series. */
public final class ChartRenderArgs {
	public final android.graphics.Canvas Canvas;
	public final ChartGraph Graph;
	public final ChartSeries Series;
	public final ChartArea Area;
	public final ChartAxis ActualXAxis;
	public final ChartAxis ActualYAxis;
	/** Plot rectangle of the area. */
	public final Rect Bounds;
	public boolean is3d = false;
	/** Z slab of the series. */
	public float Front = 0;
	public float Back = 0;

	private final ChartTransform m_transform;

	ChartRenderArgs(final ChartGraph graph, final android.graphics.Canvas canvas, final ChartArea area, final ChartSeries series) {
		Graph = graph;
		Canvas = canvas;
		Area = area;
		Series = series;
		ActualXAxis = series.getActualXAxis();
		ActualYAxis = series.getActualYAxis();
		Bounds = area.getSeriesBounds();
		m_transform = ChartTransform.create(series);
	}

	/** @return true if the screen point lies in the plot area (edges included). */
	public boolean isVisible(final float x, final float y) {
		return x >= Bounds.left - 1 && x <= Bounds.right + 1 && y >= Bounds.top - 1 && y <= Bounds.bottom + 1;
	}

	/** Data to screen coordinates. */
	public void getPoint(final double x, final double y, final PointF out) {
		m_transform.getPoint(x, y, out);
	}

	public double getStackedValue(final ChartPoint point, final int valueIndex, final boolean max) {
		return getStackedValue(Area, Series, point, valueIndex, max);
	}

	/**
	 * Cumulative value of the point in its stack: with max the top of its segment, else its base.
	 */
	public static double getStackedValue(final ChartArea area, final ChartSeries series, final ChartPoint point, final int valueIndex, final boolean max) {
		final ArrayList<ChartSeries> group = area == null ? null : area.m_stackLayout.getStackGroupSeries(series);
		if (group == null) return max ? point.getY(valueIndex) : 0;

		final double x = point.getX();
		double sum = 0;
		for (final ChartSeries s : group) {
			if (s == series) break;
			final List<ChartPoint> points = s.getPoints();
			for (int i = 0; i < points.size(); i++) {
				if (points.get(i).getX() == x) {
					sum += points.get(i).getY(valueIndex);
					break;
				}
			}
		}
		return max ? sum + point.getY(valueIndex) : sum;
	}

	public DoubleRange getSideBySideOffset() {
		return getSideBySideOffset(Series, Series.getType(), Area);
	}

	/**
	 * X offsets of the series' slot around a point's X: the point width (a share of the least
	 * distance between points) split among the side-by-side group.
	 */
	public static DoubleRange getSideBySideOffset(final ChartSeries series, final ChartType type, final ChartArea area) {
		if (area == null || !type.isSideBySide()) return new DoubleRange(0, 0);
		final double width = series.getAttribute(ChartType.POINT_WIDTH) * area.getMinPointDistance();
		final int size = area.m_stackLayout.getGroupSize(series);
		final double slot = width / size;
		final double start = -width / 2 + area.m_stackLayout.getGroupIndex(series) * slot;
		return new DoubleRange(start, start + slot);
	}
}

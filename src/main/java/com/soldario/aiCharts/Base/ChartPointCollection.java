package com.soldario.aiCharts.Base;

import java.util.ArrayList;
import java.util.Date;

/** Points of a series. */
public final class ChartPointCollection extends ArrayList<ChartPoint> {
	private final ChartSeries m_series;

	ChartPointCollection(final ChartSeries series) {
		m_series = series;
	}

	public ChartPoint addXY(final double x, final double y) {
		final ChartPoint point = new ChartPoint(m_series, x, new double[] { y });
		add(point);
		m_series.invalidate();
		return point;
	}

	/** Adds a point at a date; the series' X values become date-time values (epoch ms). */
	public ChartPoint addDate(final Date x, final double[] y) {
		m_series.m_isDateTime = true;
		final ChartPoint point = new ChartPoint(m_series, x.getTime(), y);
		add(point);
		m_series.invalidate();
		return point;
	}

	@Override
	public ChartPoint remove(final int index) {
		final ChartPoint point = super.remove(index);
		m_series.invalidate();
		return point;
	}

	@Override
	public boolean remove(final Object point) {
		final boolean removed = super.remove(point);
		m_series.invalidate();
		return removed;
	}

	/** Changes each time the list is modified. */
	int version() {
		return modCount;
	}
}

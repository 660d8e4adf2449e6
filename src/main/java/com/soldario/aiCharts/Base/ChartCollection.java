package com.soldario.aiCharts.Base;

import java.util.ArrayList;

/** List of chart objects; each object added is attached to the owning chart. */
public class ChartCollection<T> extends ArrayList<T> {
	private final ChartEngine m_chart;

	ChartCollection(final ChartEngine chart) {
		m_chart = chart;
	}

	@Override
	public boolean add(final T item) {
		super.add(item);
		m_chart.attach(item);
		return true;
	}
}

/*
 * List of chart objects that attaches each added item to the chart. The bulk and indexed adds go
 * through add(int, T), so every item is attached, invalidating and broadcasting. Removals by index
 * or by object invalidate the chart and tell the legends that the series changed.
 */
package com.soldario.aiCharts.Base;

import java.util.ArrayList;
import java.util.Collection;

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

	@Override
	public void add(final int index, final T item) {
		super.add(index, item);
		m_chart.attach(item);
	}

	@Override
	public boolean addAll(final Collection<? extends T> items) {
		return addAll(size(), items);
	}

	@Override
	public boolean addAll(int index, final Collection<? extends T> items) {
		// Increasing the index keeps the items in order; the result is true exactly when the
		// collection was non-empty.
		for (final T item : items) add(index++, item);
		return !items.isEmpty();
	}

	@Override
	public T remove(final int index) {
		final T item = super.remove(index);
		m_chart.invalidate(1);
		m_chart.broadcast(ChartLegend.REASON_SERIES_CHANGED);
		return item;
	}

	@Override
	public boolean remove(final Object item) {
		final int index = indexOf(item);
		// Going through remove(int) sends the notifications; an absent item returns false and
		// sends nothing.
		if (index >= 0) remove(index);
		return index >= 0;
	}
}

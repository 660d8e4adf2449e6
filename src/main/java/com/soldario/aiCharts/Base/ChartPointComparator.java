package com.soldario.aiCharts.Base;

import java.util.Comparator;

/**
 * Compares two ChartPoint instances by their Value and order's them by that.
 */
final class ChartPointComparator implements Comparator {
	@Override
	public final int compare(final Object cp1, final Object cp2) {
		// Ascending by value. NaN compares equal to everything. Non-ChartPoint arguments throw
		// ClassCastException.
		return ((ChartPoint) cp1).value < ((ChartPoint) cp2).value ? -1 : ((ChartPoint) cp1).value > ((ChartPoint) cp2).value ? 1 : 0;
	}
}

package com.soldario.aiCharts.Base;

/** invalidator for legend class.
 */
final class LegendInvalidator implements Invalidatable {

	private ChartLegend legend;

	/** constructor.
	 * @param legend the parent
	 */
	LegendInvalidator(ChartLegend legend) {
		this.legend = legend;
	}

	@Override
	public final void invalidate(final int reason) {
		// The cache is dropped before the redraw so that the redraw rebuilds it. Other reasons are
		// ignored.
		if (legend.refreshReasons.contains(reason)) {
			legend.setCache(null);
			legend.m_chart.invalidate(1);
		}
	}

}

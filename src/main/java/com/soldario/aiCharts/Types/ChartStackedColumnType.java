package com.soldario.aiCharts.Types;

/** Columns stacked on the columns of the series before them in the same stack group. */
public class ChartStackedColumnType extends ChartColumnType {
	public ChartStackedColumnType() {
		m_flags |= FLAG_STACKED;
	}
}

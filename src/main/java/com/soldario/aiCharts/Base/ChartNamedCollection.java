package com.soldario.aiCharts.Base;

/** Collection of named chart objects (areas, series, legends). */
public class ChartNamedCollection<T> extends ChartCollection<T> {
	ChartNamedCollection(final ChartEngine chart) {
		super(chart);
	}
}

package com.soldario.aiCharts.Base;

/** Colors given to series that have no color of their own, by their order in the chart. */
public class ChartPalette {
	private final int[] m_colors;

	public ChartPalette() {
		this(0xFF4F81BD, 0xFFC0504D, 0xFF9BBB59, 0xFF8064A2, 0xFF4BACC6, 0xFFF79646);
	}

	public ChartPalette(final int... colors) {
		m_colors = colors;
	}

	public int getColor(final int index) {
		return m_colors[index % m_colors.length];
	}
}

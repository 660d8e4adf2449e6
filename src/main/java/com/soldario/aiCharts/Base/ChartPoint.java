package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.util.AttributeSet;

/** A data point of a series: an X value and its Y values. */
public class ChartPoint extends ChartPointAttributes {
	private final ChartSeries m_series;
	/** X value, the sort key of the series' points. */
	double value;
	private final double[] m_values;
	private String m_label = null;
	private String m_axisLabel = null;

	ChartPoint(final ChartSeries series, final double x, final double[] y) {
		m_series = series;
		value = x;
		m_values = y;
	}

	@Override
	ChartPointAttributes getParentAttributes() {
		return m_series;
	}

	@Override
	protected ChartEngine getChart() {
		return m_series.getChart();
	}

	/** x, y and label of an XML point. */
	@Override
	protected void inflateAttributes(final Resources resources, final String name, final int index, final AttributeSet attrs) {
		final String text = attrs.getAttributeValue(index);
		if ("x".equalsIgnoreCase(name)) value = Double.parseDouble(text);
		else if ("y".equalsIgnoreCase(name)) m_values[0] = Double.parseDouble(text);
		else if ("label".equalsIgnoreCase(name)) m_label = text;
		super.inflateAttributes(resources, name, index, attrs);
	}

	public double getX() {
		return value;
	}

	public double getY(final int valueIndex) {
		return m_values[valueIndex];
	}

	public void setLabel(final String label) {
		m_label = label;
		invalidate();
	}

	/** @return the label text, or the Y value in the Y axis' format when no label is set. */
	public String getFormatedLabel() {
		if (m_label != null) return m_label;
		final ChartAxis axis = m_series.getYAxis();
		final double y = getY(m_series.getPointDeclaration().YValueIndex);
		return axis != null ? axis.formatValue(y) : Double.toString(y);
	}

	String getAxisLabel() {
		return m_axisLabel;
	}

	/** Category text shown for this point's X on the X axis. */
	public void setAxisLabel(final String label) {
		m_axisLabel = label;
		invalidate();
	}
}

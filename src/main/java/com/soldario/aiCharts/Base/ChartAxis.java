package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.util.AttributeSet;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/** Axis of an area: its scale, labels, grid, origin and title. */
public class ChartAxis extends ChartXmlInflater {
	static final int VALUE_TYPE_DOUBLE = 0;
	static final int VALUE_TYPE_DATETIME = 1;

	/** Fills the list of labels an axis shows. */
	public interface LabelsAdapter {
		void updateLabels(ChartAxis axis, List<ChartAxis.Label> list);
	}

	/** A label: its axis value and text. */
	public static final class Label {
		public final double Value;
		public final String Text;

		public Label(final double value, final String text) {
			Value = value;
			Text = text;
		}
	}

	/** Side of the plot the axis is drawn at. */
	public enum Position {
		Left(true), Bottom(false);

		public final boolean IsVertical;

		Position(final boolean vertical) {
			IsVertical = vertical;
		}
	}

	/** Most ticks an axis steps through. */
	private static final int MAX_LABELS = 100;

	private final ChartArea m_area;
	private final boolean m_primary;
	private final ChartAxisScale m_scale = new ChartAxisScale(this);
	private final ArrayList<ChartAxisStripLine> m_stripLines = new ArrayList<ChartAxisStripLine>() {
		@Override
		public boolean add(final ChartAxisStripLine strip) {
			super.add(strip);
			m_area.invalidate(0);
			return true;
		}
	};
	private final ArrayList<Label> m_labels = new ArrayList<Label>();
	private boolean m_labelsValid = false;
	private final LabelsAdapter m_labelsAdapter = new PrimaryLabelsAdapter();
	private double m_origin = 0;
	private boolean m_gridVisible = false;
	private Format m_format = null;
	private String m_title = null;

	ChartAxis(final ChartArea area, final boolean primary) {
		m_area = area;
		m_primary = primary;
	}

	@Override
	protected ChartEngine getChart() {
		return m_area.getChart();
	}

	@Override
	protected void inflateAttributes(final Resources resources, final String name, final int index, final AttributeSet attrs) {
		final String value = attrs.getAttributeValue(index);
		if ("min".equalsIgnoreCase(name)) m_scale.setMinimum(Double.valueOf(value));
		else if ("max".equalsIgnoreCase(name)) m_scale.setMaximum(Double.valueOf(value));
		else if ("origin".equalsIgnoreCase(name)) setOrigin(Double.parseDouble(value));
		else if ("grid".equalsIgnoreCase(name)) setGridVisible(Boolean.parseBoolean(value));
		else if ("title".equalsIgnoreCase(name)) setTitle(value);
		super.inflateAttributes(resources, name, index, attrs);
	}

	public ChartAxisScale getScale() {
		return m_scale;
	}

	ChartArea getArea() {
		return m_area;
	}

	/** The argument (X) axis of its area. */
	boolean isPrimaryAxis() {
		return m_primary;
	}

	/** The X axis is drawn below the plot, the Y axis left of it. */
	Position getPosition() {
		return m_primary ? Position.Bottom : Position.Left;
	}

	boolean isInverted() {
		return m_scale.isInverted();
	}

	/** Date-time when a primary axis shows series whose points were added by date. */
	int getValueTypeInternal() {
		if (m_primary) {
			for (final ChartSeries s : m_area.getOwnSeries()) {
				if (s.m_isDateTime) return VALUE_TYPE_DATETIME;
			}
		}
		return VALUE_TYPE_DOUBLE;
	}

	boolean isIndexed() {
		if (m_primary) {
			for (final ChartSeries s : m_area.getOwnSeries()) {
				if (s.getType().isIndexed()) return true;
			}
		}
		return false;
	}

	void onScaleChanging() {
		m_area.invalidate(1);
	}

	void onScaleChanged() {
		m_labelsValid = false;
	}

	public double getOrigin() {
		return m_origin;
	}

	public void setOrigin(final double value) {
		m_origin = value;
		m_area.invalidate(1);
	}

	boolean isGridVisible() {
		return m_gridVisible;
	}

	public void setGridVisible(final boolean value) {
		m_gridVisible = value;
		m_area.invalidate(0);
	}

	/** Label format; a date format for date-time axes, a number format otherwise. */
	public void setFormat(final Format format) {
		m_format = format;
		m_labelsValid = false;
		m_area.invalidate(1);
	}

	String getTitle() {
		return m_title;
	}

	public void setTitle(final String title) {
		m_title = title;
		m_area.invalidate(1);
	}

	/** Bands drawn across the plot along this axis. */
	public List<ChartAxisStripLine> getStripLines() {
		return m_stripLines;
	}

	String formatValue(final double value) {
		Format format = m_format;
		if (format == null) {
			format = getValueTypeInternal() == VALUE_TYPE_DATETIME ? DateFormat.getDateInstance(DateFormat.SHORT) : new DecimalFormat("#,##0.##");
		}
		return format.format(value);
	}

	/** @return the labels for the current scale. */
	List<Label> getLabels() {
		if (!m_labelsValid) {
			m_labels.clear();
			m_labelsAdapter.updateLabels(this, m_labels);
			m_labelsValid = true;
		}
		return m_labels;
	}

	/** The points' axis labels where any are set, else the scale's interval labels. */
	void generatePrimaryLabels(final List<Label> list) {
		for (final ChartSeries s : m_area.getOwnSeries()) {
			for (final ChartPoint p : s.getPointsCache()) {
				if (p.getAxisLabel() != null && m_scale.contains(p.getX()) && !hasLabelAt(list, p.getX())) list.add(new Label(p.getX(), p.getAxisLabel()));
			}
		}
		if (list.isEmpty()) generateSecondaryLabels(list);
	}

	/** A label at each point of the first series: its axis label or its formatted X. */
	void generatePrimaryAltLabels(final List<Label> list) {
		final List<ChartSeries> series = m_area.getOwnSeries();
		if (series.isEmpty()) return;
		for (final ChartPoint p : series.get(0).getPointsCache()) {
			if (m_scale.contains(p.getX())) list.add(new Label(p.getX(), p.getAxisLabel() != null ? p.getAxisLabel() : formatValue(p.getX())));
		}
	}

	/** A label at each interval of the scale. */
	void generateSecondaryLabels(final List<Label> list) {
		final double min = m_scale.getVisibleMinimum(), max = m_scale.getVisibleMaximum();
		if (!(m_scale.getVisibleInterval() > 0) || !(max > min)) return;

		final double eps = (max - min) * 1e-9;
		final ChartAxisScale.IntervalIterator iterator = m_scale.createIterator();
		final boolean date = getValueTypeInternal() == VALUE_TYPE_DATETIME;
		int count = 0;
		do {
			final double v = date ? iterator.current() : MathUtils.coerce(iterator.current(), m_scale.getVisibleInterval());
			if (v >= min - eps && v <= max + eps) list.add(new Label(v, formatValue(v)));
		} while (iterator.next() && ++count < MAX_LABELS);
	}

	private static boolean hasLabelAt(final List<Label> list, final double value) {
		for (final Label label : list) {
			if (label.Value == value) return true;
		}
		return false;
	}
}

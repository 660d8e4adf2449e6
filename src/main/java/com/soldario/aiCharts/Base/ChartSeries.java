package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.util.AttributeSet;

import com.soldario.aiCharts.Types.ChartTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** A series of points drawn by one chart type. */
public class ChartSeries extends ChartPointAttributes {
	ChartEngine m_chart = null;
	ChartArea m_area = null;
	/** True once a point was added by date: the X values are date-time values. */
	boolean m_isDateTime = false;

	/** Set once, by the constructor or the type attribute of an XML series. */
	private ChartType m_type;
	private ChartPointDeclaration m_declaration;
	private final ChartPointCollection m_points = new ChartPointCollection(this);
	private final HashMap<ChartCustomAttribute<?>, Object> m_attributes = new HashMap<ChartCustomAttribute<?>, Object>();
	private final ArrayList<ChartPoint> m_pointsCache = new ArrayList<ChartPoint>();
	private int m_cacheVersion = -1;
	private String m_name = null;

	public ChartSeries(final ChartType type) {
		m_type = type;
		m_declaration = new ChartPointDeclaration(type.getRequiredUsages());
	}

	/** Creates a series of the shared chart type registered under the name. */
	public ChartSeries(final String typeName) {
		this(ChartTypes.fromName(typeName));
	}

	@Override
	protected ChartEngine getChart() {
		return m_chart;
	}

	/** Inner tag: a point. */
	@Override
	protected ChartXmlInflater inflateBeginTag(final String name) {
		return "point".equalsIgnoreCase(name) ? m_points.addXY(0, 0) : super.inflateBeginTag(name);
	}

	/** type (a registered name), name, and the custom attributes of the types, e.g. point-width. */
	@Override
	protected void inflateAttributes(final Resources resources, final String name, final int index, final AttributeSet attrs) {
		final String value = attrs.getAttributeValue(index);
		if ("type".equalsIgnoreCase(name)) {
			m_type = ChartTypes.fromName(value);
			m_declaration = new ChartPointDeclaration(m_type.getRequiredUsages());
		} else if ("name".equalsIgnoreCase(name)) {
			m_name = value;
		} else {
			final ChartCustomAttribute<?> attribute = ChartCustomAttribute.findAttribute(name);
			if (attribute != null) m_attributes.put(attribute, attribute.parse(value));
		}
		super.inflateAttributes(resources, name, index, attrs);
	}

	@Override
	int getDefaultBackColor() {
		return m_chart != null ? m_chart.getPalette().getColor(m_chart.getSeries().indexOf(this)) : super.getDefaultBackColor();
	}

	/** Name shown for the series, e.g. in legends. */
	public String getName() {
		return m_name;
	}

	public void setName(final String name) {
		m_name = name;
		invalidate();
	}

	public ChartType getType() {
		return m_type;
	}

	public ChartPointCollection getPoints() {
		return m_points;
	}

	/** @return the points sorted by X. */
	public List<ChartPoint> getPointsCache() {
		if (m_cacheVersion != m_points.version()) {
			m_pointsCache.clear();
			m_pointsCache.addAll(m_points);
			Collections.sort(m_pointsCache, new ChartPointComparator());
			m_cacheVersion = m_points.version();
		}
		return m_pointsCache;
	}

	ChartPointDeclaration getPointDeclaration() {
		return m_declaration;
	}

	/** @return the area the series is drawn in: the first area of its chart. */
	public ChartArea getOwnerArea() {
		if (m_area == null && m_chart != null && !m_chart.getAreas().isEmpty()) return m_chart.getAreas().get(0);
		return m_area;
	}

	ChartArea getActualArea() {
		return getOwnerArea();
	}

	public ChartAxis getXAxis() {
		final ChartArea area = getOwnerArea();
		return area != null ? area.getDefaultXAxis() : null;
	}

	public ChartAxis getYAxis() {
		final ChartArea area = getOwnerArea();
		return area != null ? area.getDefaultYAxis() : null;
	}

	ChartAxis getActualXAxis() {
		return getXAxis();
	}

	ChartAxis getActualYAxis() {
		return getYAxis();
	}

	@SuppressWarnings("unchecked")
	<T> T getAttribute(final ChartCustomAttribute<T> attribute) {
		return m_attributes.containsKey(attribute) ? (T) m_attributes.get(attribute) : attribute.DefaultValue;
	}
}

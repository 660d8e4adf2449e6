package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;

import com.soldario.aiCharts.Enums.Alignment;

/**
 * Visual attributes of a series or a point. A value not set on a point is taken from its series.
 */
public class ChartPointAttributes extends ChartXmlInflater {
	private static final int MARKER_SIZE = 6;

	Integer m_backColor = null;
	Integer m_borderColor = null;
	Drawable m_backDrawable = null;
	Boolean m_backFilter = null;
	Float m_lineWidth = null;
	PathEffect m_pathEffect = null;

	Boolean m_showLabel = null;
	Alignment m_hLabelAlignment = null;
	Alignment m_vLabelAlignment = null;
	Drawable m_labelBackground = null;
	Integer m_labelPadding = null;
	Paint m_textPaint = null;
	Float m_labelAngle = null;
	Drawable m_markerDrawable = null;
	Point m_markerSize = null;

	/** @return the attributes unset values fall back to, or null. */
	ChartPointAttributes getParentAttributes() {
		return null;
	}

	@Override
	protected ChartEngine getChart() {
		return null;
	}

	/** color of an XML series or point, e.g. #FF0000. */
	@Override
	protected void inflateAttributes(final Resources resources, final String name, final int index, final AttributeSet attrs) {
		if ("color".equalsIgnoreCase(name)) m_backColor = Color.parseColor(attrs.getAttributeValue(index));
		super.inflateAttributes(resources, name, index, attrs);
	}

	/** Color used when neither this nor the parent has one. */
	int getDefaultBackColor() {
		return Color.TRANSPARENT;
	}

	void invalidate() {
		final ChartEngine chart = getChart();
		if (chart != null) {
			chart.invalidate(0);
			chart.broadcast(ChartLegend.REASON_SERIES_APPEARANCE);
		}
	}

	public int getBackColor() {
		final ChartPointAttributes p = getParentAttributes();
		return m_backColor != null ? m_backColor : p != null ? p.getBackColor() : getDefaultBackColor();
	}

	public void setBackColor(final int color) {
		m_backColor = color;
		invalidate();
	}

	public int getBorderColor() {
		final ChartPointAttributes p = getParentAttributes();
		return m_borderColor != null ? m_borderColor : p != null ? p.getBorderColor() : Color.TRANSPARENT;
	}

	public Drawable getBackDrawable() {
		final ChartPointAttributes p = getParentAttributes();
		return m_backDrawable != null ? m_backDrawable : p != null ? p.getBackDrawable() : null;
	}

	public boolean isBackFilterEnabled() {
		final ChartPointAttributes p = getParentAttributes();
		return m_backFilter != null ? m_backFilter : p != null && p.isBackFilterEnabled();
	}

	public float getLineWidth() {
		final ChartPointAttributes p = getParentAttributes();
		return m_lineWidth != null ? m_lineWidth : p != null ? p.getLineWidth() : 2f;
	}

	public PathEffect getPathEffect() {
		final ChartPointAttributes p = getParentAttributes();
		return m_pathEffect != null ? m_pathEffect : p != null ? p.getPathEffect() : null;
	}

	public boolean getShowLabel() {
		final ChartPointAttributes p = getParentAttributes();
		return m_showLabel != null ? m_showLabel : p != null && p.getShowLabel();
	}

	public void setShowLabel(final boolean value) {
		m_showLabel = value;
		invalidate();
	}

	public Alignment getHLabelAlignment() {
		final ChartPointAttributes p = getParentAttributes();
		return m_hLabelAlignment != null ? m_hLabelAlignment : p != null ? p.getHLabelAlignment() : Alignment.Center;
	}

	public void setHLabelAlignment(final Alignment value) {
		m_hLabelAlignment = value;
		invalidate();
	}

	public Alignment getVLabelAlignment() {
		final ChartPointAttributes p = getParentAttributes();
		return m_vLabelAlignment != null ? m_vLabelAlignment : p != null ? p.getVLabelAlignment() : Alignment.Near;
	}

	public void setVLabelAlignment(final Alignment value) {
		m_vLabelAlignment = value;
		invalidate();
	}

	public Drawable getLabelBackground() {
		final ChartPointAttributes p = getParentAttributes();
		return m_labelBackground != null ? m_labelBackground : p != null ? p.getLabelBackground() : null;
	}

	public int getLabelPadding() {
		final ChartPointAttributes p = getParentAttributes();
		return m_labelPadding != null ? m_labelPadding : p != null ? p.getLabelPadding() : 2;
	}

	public Paint getTextPaint() {
		final ChartPointAttributes p = getParentAttributes();
		if (m_textPaint == null && p == null) {
			m_textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			m_textPaint.setColor(Color.WHITE);
		}
		return m_textPaint != null ? m_textPaint : p.getTextPaint();
	}

	public float getLabelAngle() {
		final ChartPointAttributes p = getParentAttributes();
		return m_labelAngle != null ? m_labelAngle : p != null ? p.getLabelAngle() : 0f;
	}

	public Drawable getMarkerDrawable() {
		final ChartPointAttributes p = getParentAttributes();
		return m_markerDrawable != null ? m_markerDrawable : p != null ? p.getMarkerDrawable() : null;
	}

	public Point getMarkerSize() {
		final ChartPointAttributes p = getParentAttributes();
		return m_markerSize != null ? m_markerSize : p != null ? p.getMarkerSize() : null;
	}

	/** Marks the point(s) with a round symbol painted with the given paint. */
	public void setMarkerPaint(final Paint paint) {
		final ShapeDrawable marker = new ShapeDrawable(new OvalShape());
		marker.getPaint().set(paint);
		marker.setIntrinsicWidth(MARKER_SIZE);
		marker.setIntrinsicHeight(MARKER_SIZE);
		m_markerDrawable = marker;
		invalidate();
	}
}

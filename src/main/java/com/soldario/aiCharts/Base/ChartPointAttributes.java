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
	Boolean m_showLabel = null;
	Alignment m_hLabelAlignment = null;
	Alignment m_vLabelAlignment = null;
	Paint m_textPaint = null;
	Drawable m_markerDrawable = null;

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

	/** Series and points have no border, back drawable, filter or path effect; lines are 2 px. */
	public int getBorderColor() {
		return Color.TRANSPARENT;
	}

	public Drawable getBackDrawable() {
		return null;
	}

	public boolean isBackFilterEnabled() {
		return false;
	}

	public float getLineWidth() {
		return 2f;
	}

	public PathEffect getPathEffect() {
		return null;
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
		return null;
	}

	public int getLabelPadding() {
		return 2;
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
		return 0f;
	}

	public Drawable getMarkerDrawable() {
		final ChartPointAttributes p = getParentAttributes();
		return m_markerDrawable != null ? m_markerDrawable : p != null ? p.getMarkerDrawable() : null;
	}

	/** Null: markers take their drawable's size. */
	public Point getMarkerSize() {
		return null;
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

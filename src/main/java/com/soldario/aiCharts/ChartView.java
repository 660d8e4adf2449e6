/*
 * Hosts a ChartEngine inside an Android view: the constructors load an engine from an XML resource
 * or build an empty one, onLayout gives the engine the padded area of the view, and onDraw asks it
 * to paint. The engine reports changes through one shared listener that invalidates this view, and
 * setChart moves that listener between engines so only the current one triggers redraws. Touches
 * go to an optional GestureDetector, which setPanning can create around a ChartGestureListener.
 * Most accessors forward to the engine and return null or false when there is none.
 */
package com.soldario.aiCharts;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.soldario.aiCharts.Annotations.ChartAnnotation;
import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartCollection;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartLegend;
import com.soldario.aiCharts.Base.ChartNamedCollection;
import com.soldario.aiCharts.Base.ChartPalette;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartTitle;
import com.soldario.aiCharts.Base.IInvalidateListener;

import java.util.List;

public class ChartView extends View {
	public static final int PANNING_NONE = 0x00;
	public static final int PANNING_VERTICAL = 0x05;
	public static final int PANNING_HORIZONTAL = 0x06;
	/**
	 * Bitwise OR of the two single-axis values: 0x05 | 0x06 = 0x07.
	 */
	public static final int PANNING_BOTH = PANNING_VERTICAL | PANNING_HORIZONTAL;

	private ChartEngine chart = null;

	/**
	 * A single instance for the view's lifetime, so setChart can remove the same object from the
	 * old engine that it added to it.
	 */
	private final IInvalidateListener invalidateListener = new ChartInvalidateListener(this);
	private GestureDetector gestureDetector;
	private ChartGestureListener gestureListener;

	public ChartView(final Context context) {
		this(context, null);
	}

	/**
	 * Instantiates a new chart view.
	 * 
	 * @param context
	 *            the context
	 * @param layout
	 *            the layout
	 */
	public ChartView(final Context context, final int layout) {
		this(context, null, -1, layout);
	}

	public ChartView(final Context context, final AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ChartView(final Context context, final AttributeSet attrs, final int defStyle) {
		this(context, attrs, defStyle, -1);
	}

	/**
	 * Every public constructor ends here, with -1 meaning no layout resource was given.
	 */
	private ChartView(final Context context, final AttributeSet attrs, final int defStyle,
			final int layout) {
		// call base constructor
		super(context, attrs, defStyle);

		// read and process arguments
		int newLayout = layout;
		if (attrs != null) {
			// An unnamespaced "chart" attribute names an XML resource; when it is absent the
			// layout argument is kept, so a view inflated without it gets an empty engine.
			newLayout = attrs.getAttributeResourceValue(null, "chart", layout);
		}

		if (newLayout != -1) {
			setChart(newLayout);
		} else {
			setChart(new ChartEngine());
		}
	}

	@Deprecated
	public ChartArea addArea() {
		ChartArea result = null;

		if (this.chart != null) {
			result = new ChartArea();
			this.chart.getAreas().add(result);
		}

		return result;
	}

	public ChartCollection<ChartAnnotation> getAnnotations() {
		return this.chart != null ? this.chart.getAnnotations() : null;
	}

	/**
	 * Gets the charting areas.
	 * 
	 * @return the areas
	 */
	public ChartNamedCollection<ChartArea> getAreas() {
		return this.chart != null ? this.chart.getAreas() : null;
	}

	/**
	 * Chart instance used as rendering engine.
	 * 
	 * @return the chart
	 */
	public ChartEngine getChart() {
		return this.chart;
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public ChartNamedCollection<ChartLegend> getLegends() {
		return this.chart != null ? this.chart.getLegends() : null;
	}

	/**
	 * Gets the palette.
	 * 
	 * @return the palette
	 */
	public ChartPalette getPalette() {
		return this.chart != null ? this.chart.getPalette() : null;
	}

	/**
	 * Gets the series.
	 * 
	 * @return the series
	 */
	public ChartNamedCollection<ChartSeries> getSeries() {
		return this.chart != null ? this.chart.getSeries() : null;
	}

	public ChartCollection<ChartTitle> getTitles() {
		return this.chart != null ? this.chart.getTitles() : null;
	}

	public List<Object> hitTest(final int x, final int y) {
		return this.chart != null ? this.chart.hitTest(x, y) : null;
	}

	public boolean isHitTestEnabled() {
		return this.chart != null ? this.chart.isHitTestEnabled() : false;
	}

	/**
	 * Draw element on surface.
	 * 
	 * @param canvas
	 *            the canvas
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		if (this.chart != null) {
			// The engine paints first, then View's own onDraw runs.
			this.chart.draw(canvas);
		}

		super.onDraw(canvas);
	}

	/**
	 * Called the view layouts itself
	 * 
	 * @param changed
	 *            if true - view position changed
	 * @param left
	 *            View position
	 * @param top
	 *            View position
	 * @param right
	 *            View position
	 * @param bottom
	 *            View position
	 */
	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right,
			final int bottom) {
		if (this.chart != null) {
			final int l = getPaddingLeft();
			final int t = getPaddingTop();
			// Bounds are in view-local coordinates: for left 10, right 310 and right padding 5, r
			// is 310 - 10 - 5 = 295.
			final int r = right - left - getPaddingRight();
			final int b = bottom - top - getPaddingBottom();

			this.chart.setBounds(l, t, r, b);
		}

		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Without a detector, the event gets View's default handling.
		return this.gestureDetector != null ? gestureDetector.onTouchEvent(event) : super
				.onTouchEvent(event);
	}

	public void setChart(final int resource) {
		final Resources res = getResources();
		// getXml throws Resources.NotFoundException when the id does not name an XML resource.
		final XmlResourceParser parser = res.getXml(resource);

		setChart(new ChartEngine(res, parser));
	}

	public void setChart(final ChartEngine value) {
		if (value == null) {
			throw new NullPointerException("chart");
		}

		// Passing the current engine again does nothing; otherwise the listener leaves the old
		// engine before joining the new one, so a swapped-out engine can no longer invalidate this
		// view.
		if (this.chart != value) {
			if (this.chart != null) {
				this.chart.removeInvalidateListener(invalidateListener);
			}

			this.chart = value;

			if (this.chart != null) {
				this.chart.addInvalidateListener(invalidateListener);
			}

			// Forces a layout pass so onLayout gives the new engine its bounds.
			requestLayout();
		}
	}

	public void setGestureDetector(final GestureDetector.OnGestureListener listener) {
		this.gestureDetector = new GestureDetector(getContext(), listener);
	}

	public void setGestureDetector(final GestureDetector detector) {
		this.gestureDetector = detector;
	}

	public void setHitTestEnabled(final boolean value) {
		if (this.chart != null) {
			this.chart.setHitTestEnabled(value);
		}
	}

	public void setPalette(final ChartPalette palette) {
		if (this.chart != null) {
			this.chart.setPalette(palette);
		}
	}

	public void setPanning(final int panning) {
		if (this.gestureListener == null) {
			// Built only on the first call, replacing any detector set before; later calls just
			// change the flags, so a detector installed afterwards through setGestureDetector
			// stays in place and this listener then gets no touches.
			gestureListener = new ChartGestureListener(this);
			gestureDetector = new GestureDetector(getContext(), gestureListener);
		}

		gestureListener.setFlags(panning);
	}
}

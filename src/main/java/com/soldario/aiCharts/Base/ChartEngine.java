package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.soldario.aiCharts.Annotations.ChartAnnotation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** The chart: areas, series, titles, legends and annotations, laid out and drawn in its bounds. */
public class ChartEngine extends ChartXmlInflater {
	private final ChartNamedCollection<ChartArea> m_areas = new ChartNamedCollection<ChartArea>(this);
	private final ChartNamedCollection<ChartSeries> m_series = new ChartNamedCollection<ChartSeries>(this);
	private final ChartCollection<ChartTitle> m_titles = new ChartCollection<ChartTitle>(this);
	private final ChartNamedCollection<ChartLegend> m_legends = new ChartNamedCollection<ChartLegend>(this);
	private final ChartCollection<ChartAnnotation> m_annotations = new ChartCollection<ChartAnnotation>(this);
	private final ArrayList<IInvalidateListener> m_listeners = new ArrayList<IInvalidateListener>();
	private final Rect m_bounds = new Rect();
	private final ChartGraph m_graph = new ChartGraph();
	/** Regions and tags of the last drawing, when hit testing is enabled. */
	HitTestMap m_hitTestMap = new HitTestMap();
	private ChartPalette m_palette = new ChartPalette();
	/** Made when a title first has a drawable: its Handler needs the thread's Looper. */
	private DrawableCallback m_drawableCallback = null;
	private boolean m_hitTestEnabled = false;
	/** While drawing, changes made by the layout itself do not invalidate the chart. */
	private boolean m_drawing = false;

	public ChartEngine() {
	}

	/** Builds the chart from an XML chart resource. */
	public ChartEngine(final Resources resources, final XmlResourceParser parser) {
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
			}
			if (type == XmlPullParser.START_TAG) inflate(this, resources, parser);
		} catch (final XmlPullParserException | IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected ChartEngine getChart() {
		return this;
	}

	@Override
	protected ChartXmlInflater inflateBeginTag(final String name) {
		if ("area".equalsIgnoreCase(name)) {
			final ChartArea area = new ChartArea();
			m_areas.add(area);
			return area;
		} else if ("title".equalsIgnoreCase(name)) {
			final ChartTitle title = new ChartTitle();
			m_titles.add(title);
			return title;
		} else if ("legend".equalsIgnoreCase(name)) {
			final ChartLegend legend = new ChartLegend();
			m_legends.add(legend);
			return legend;
		}
		return super.inflateBeginTag(name);
	}

	/** Links an object added to one of the collections to this chart. */
	void attach(final Object item) {
		if (item instanceof ChartArea) {
			((ChartArea) item).m_chart = this;
		} else if (item instanceof ChartSeries) {
			((ChartSeries) item).m_chart = this;
		} else if (item instanceof ChartLayoutElement) {
			((ChartLayoutElement) item).setChart(this);
		}
		invalidate(1);
		broadcast(ChartLegend.REASON_SERIES_CHANGED);
	}

	/** Sends a reason to the legends, which drop their cached rendering for it. */
	void broadcast(final int reason) {
		for (final ChartLegend legend : m_legends) {
			legend.invalidator.invalidate(reason);
		}
	}

	public ChartNamedCollection<ChartArea> getAreas() {
		return m_areas;
	}

	public ChartNamedCollection<ChartSeries> getSeries() {
		return m_series;
	}

	public ChartCollection<ChartTitle> getTitles() {
		return m_titles;
	}

	public ChartNamedCollection<ChartLegend> getLegends() {
		return m_legends;
	}

	public ChartCollection<ChartAnnotation> getAnnotations() {
		return m_annotations;
	}

	public ChartPalette getPalette() {
		return m_palette;
	}

	public void setPalette(final ChartPalette palette) {
		m_palette = palette;
		invalidate(0);
		broadcast(ChartLegend.REASON_SERIES_APPEARANCE);
	}

	/** Charts are always drawn anti-aliased. */
	boolean getAntiAlias() {
		return true;
	}

	public boolean isHitTestEnabled() {
		return m_hitTestEnabled;
	}

	public void setHitTestEnabled(final boolean value) {
		m_hitTestEnabled = value;
		invalidate(0);
	}

	/** @return the tags of the chart objects under the point. */
	public List<Object> hitTest(final int x, final int y) {
		final ArrayList<Object> result = new ArrayList<Object>();
		if (m_hitTestEnabled) m_hitTestMap.hitTest(x, y, result);
		return result;
	}

	public Rect getBounds() {
		return m_bounds;
	}

	/** Sets the rectangle the chart is drawn in. */
	public void setBounds(final int left, final int top, final int right, final int bottom) {
		m_bounds.set(left, top, right, bottom);
		invalidate(1);
	}

	public void addInvalidateListener(final IInvalidateListener listener) {
		m_listeners.add(listener);
	}

	public void removeInvalidateListener(final IInvalidateListener listener) {
		m_listeners.remove(listener);
	}

	/** Tells the listeners the chart must be drawn again: 0 repaint, 1 relayout. */
	void invalidate(final int reason) {
		if (m_drawing) return;
		for (final IInvalidateListener listener : new ArrayList<IInvalidateListener>(m_listeners)) {
			listener.onInvalidate();
		}
	}

	/**
	 * Draws the chart into the bitmap, laid out to the bitmap's size.
	 *
	 * @param opaque true to fill the bitmap with the chart background (black: the default element
	 *            colors are light) first
	 */
	public void save(final Bitmap bitmap, final boolean opaque) {
		final Rect bounds = new Rect(m_bounds);
		final Canvas canvas = new Canvas(bitmap);
		if (opaque) canvas.drawColor(Color.BLACK);
		m_bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		try {
			draw(canvas);
		} finally {
			m_bounds.set(bounds);
		}
	}

	/** Lays the chart out in its bounds and draws it. */
	public void draw(final Canvas canvas) {
		m_drawing = true;
		try {
			layout();
			m_graph.setTarget(canvas, m_bounds);
			m_graph.setRenderOptions(getAntiAlias(), m_hitTestEnabled);
			m_hitTestMap = new HitTestMap();
			m_graph.setColorProvider(m_hitTestMap);
			for (final ChartArea area : m_areas) {
				area.draw(m_graph, canvas);
			}
			m_graph.release();
			for (final ChartTitle title : m_titles) {
				if (title.isVisible()) {
					setCallback(title.getBackground());
					setCallback(title.getDrawable());
					title.draw(canvas);
				}
			}
			for (final ChartLegend legend : m_legends) {
				if (legend.isVisible()) legend.draw(canvas);
			}
			for (final ChartAnnotation annotation : m_annotations) {
				annotation.draw(canvas, this);
			}
		} finally {
			m_drawing = false;
		}
	}

	private void setCallback(final Drawable drawable) {
		if (drawable == null) return;
		if (m_drawableCallback == null) m_drawableCallback = new DrawableCallback(this);
		drawable.setCallback(m_drawableCallback);
	}

	/** Docks titles and legends at the edges in the order they were added; areas share the rest. */
	private void layout() {
		final Rect free = new Rect(m_bounds);
		layoutElements(m_titles, free);
		layoutElements(m_legends, free);

		final int count = m_areas.size();
		for (int i = 0; i < count; i++) {
			final Rect r = new Rect(free.left, free.top + free.height() * i / count, free.right, free.top + free.height() * (i + 1) / count);
			m_areas.get(i).layout(r);
		}
	}

	private static void layoutElements(final List<? extends ChartLayoutElement> elements, final Rect free) {
		final Point size = new Point();
		for (final ChartLayoutElement element : elements) {
			if (!element.isVisible() || !element.isAutoLayout()) continue;
			element.measure(size);
			final Rect strip = new Rect(free);
			switch (element.getDock()) {
				case Top:
					strip.bottom = strip.top + size.y;
					free.top = strip.bottom;
					break;
				case Bottom:
					strip.top = strip.bottom - size.y;
					free.bottom = strip.top;
					break;
				case Left:
					strip.right = strip.left + size.x;
					free.left = strip.right;
					break;
				case Right:
					strip.left = strip.right - size.x;
					free.right = strip.left;
					break;
			}
			element.layout(strip);
		}
	}
}

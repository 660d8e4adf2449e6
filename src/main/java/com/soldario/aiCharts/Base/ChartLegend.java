package com.soldario.aiCharts.Base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.FloatMath;

import java.util.ArrayList;

/**
 * Represents chart legend: one entry (series icon and name) per series of the chart. The entries
 * are rendered once into a cached bitmap, which is dropped when the legend's size changes or the
 * chart broadcasts one of the {@link #refreshReasons}.
 */
public final class ChartLegend extends ChartLayoutElement {
	/** Broadcast reason: a series was added to or removed from the chart. */
	static final int REASON_SERIES_CHANGED = 1;
	/** Broadcast reason: a series' name or colours changed. */
	static final int REASON_SERIES_APPEARANCE = 2;

	/** Space in pixels between the icon and the text and between two entries. */
	private static final int SPACING = 4;

	/** The broadcast reasons that drop the cached rendering. */
	final ArrayList<Integer> refreshReasons = new ArrayList<Integer>();

	/** Receives the chart's broadcast reasons. */
	final Invalidatable invalidator = new LegendInvalidator(this);

	/** Paint that used to draw text. */
	private final Paint textPaint = new Paint();

	/** Rendered entries, or null when they must be drawn again. */
	private Bitmap cache = null;

	/** Create empty chart legend. */
	public ChartLegend() {
		this.refreshReasons.add(REASON_SERIES_CHANGED);
		this.refreshReasons.add(REASON_SERIES_APPEARANCE);
		this.textPaint.setColor(Color.WHITE);
		this.textPaint.setAntiAlias(true);
	}

	/** Draws the legend into its bounds, rendering the entries first if there is no cache. */
	protected final void draw(final Canvas canvas) {
		if (this.m_measuredWidth <= 0 || this.m_measuredHeight <= 0)
			return;

		if (this.cache == null) {
			this.textPaint.setAntiAlias(getChart().getAntiAlias());
			final Bitmap bitmap = Bitmap.createBitmap(this.m_measuredWidth, this.m_measuredHeight, Bitmap.Config.ARGB_8888);
			drawEntries(new Canvas(bitmap));
			this.cache = bitmap;
		}

		canvas.drawBitmap(this.cache, this.m_bounds.left, this.m_bounds.top, null);
	}

	/** Draws each series' icon and name, in a row for Top and Bottom docks, in a column otherwise. */
	private void drawEntries(final Canvas canvas) {
		final ChartNamedCollection<ChartSeries> series = this.m_chart.getSeries();
		final int iconSize = (int) FloatMath.ceil(this.textPaint.getFontSpacing());
		final Rect icon = new Rect();
		int x = 0;
		int y = 0;

		for (int i = 0; i < series.size(); i++) {
			final ChartSeries s = series.get(i);
			final String name = s.getName();

			icon.set(x, y, x + iconSize, y + iconSize);
			s.getType().drawIcon(canvas, icon, s);

			int width = iconSize;
			if (!TextUtils.isEmpty(name)) {
				canvas.drawText(name, x + iconSize + SPACING, y - this.textPaint.ascent(), this.textPaint);
				width += SPACING + (int) FloatMath.ceil(this.textPaint.measureText(name));
			}

			if (this.m_dock.vertical)
				y += iconSize + SPACING;
			else
				x += width + SPACING;
		}
	}

	@Override
	public final void measure(final Point size) {
		final ChartNamedCollection<ChartSeries> series = this.m_chart != null ? this.m_chart.getSeries() : null;
		final int iconSize = (int) FloatMath.ceil(this.textPaint.getFontSpacing());
		int width = 0;
		int height = 0;

		if (series != null) {
			for (int i = 0; i < series.size(); i++) {
				final String name = series.get(i).getName();
				int entry = iconSize;
				if (!TextUtils.isEmpty(name))
					entry += SPACING + (int) FloatMath.ceil(this.textPaint.measureText(name));

				// A row for Top and Bottom docks, a column for Left and Right.
				if (this.m_dock.vertical) {
					width = Math.max(width, entry);
					height += (i == 0 ? 0 : SPACING) + iconSize;
				} else {
					width += (i == 0 ? 0 : SPACING) + entry;
					height = iconSize;
				}
			}
		}

		// A new size needs a new rendering.
		if (width != this.m_measuredWidth || height != this.m_measuredHeight)
			this.cache = null;

		this.m_measuredWidth = width;
		this.m_measuredHeight = height;
		size.set(width, height);
	}

	/** Sets the cached rendering; null drops it so the next draw renders the entries again. */
	void setCache(final Bitmap value) {
		this.cache = value;
	}
}

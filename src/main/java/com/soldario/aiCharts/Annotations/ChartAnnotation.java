package com.soldario.aiCharts.Annotations;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartTransform;

/**
 * Base of the annotations drawn over the chart. Each is drawn at its position's pin.
 */
public abstract class ChartAnnotation {
	/** Description of the annotation. */
	protected String m_description;
	/** Gap in pixels between the pin and the annotation box. */
	protected int m_offset = 10;

	private Position m_position = new Position(null, 0, 0);

	/**
	 * Draw the annotation.
	 * 
	 * @param canvas
	 *            the canvas
	 * @param chart
	 *            the chart the annotation belongs to
	 */
	public abstract void draw(Canvas canvas, ChartEngine chart);

	/** Gets the position the annotation points at. */
	public Position getPosition() {
		return this.m_position;
	}

	/** Sets the position the annotation points at. */
	public void setPosition(final Position value) {
		this.m_position = value;
	}

	/**
	 * Anchor of an annotation: a pixel of the chart, or a value (x, y) on an area's default axes.
	 */
	public static class Position {
		private final ChartArea area;
		private final double x;
		private final double y;

		/** Pin at the value (x, y) of the area's default axes; with no area, at the pixel (x, y). */
		public Position(final ChartArea area, final double x, final double y) {
			this.area = area;
			this.x = x;
			this.y = y;
		}

		/**
		 * Gets the pin in screen coordinates.
		 * 
		 * @param chart
		 *            the chart
		 * @param out
		 *            receives the pin
		 */
		public void getPin(final ChartEngine chart, final PointF out) {
			if (this.area == null)
				out.set((float) this.x, (float) this.y);
			else
				ChartTransform.create(this.area).getPoint(this.x, this.y, out);
		}
	}
}

package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * Base layout element. <br>
 * Has base alignment properties.
 */
public abstract class ChartLayoutElement extends ChartXmlInflater implements ILayout.IElement {
	public enum Alignment {
		/** Align the element with the parent area. */
		Near,
		/** Align the element with the middle parent area area.*/
		Center,
		/** Align the element with the parent area. */
		Far,
		/** Stretch the element to the total parent area */
		Stretch,
	}

	public enum Dock {
		/** Docks the element to left. */
		Left(true),
		/** Docks the element to right. */
		Right(true),
		/** Docks the element to top. */
		Top(false),
		/** Docks the element to bottom. */
		Bottom(false);

		/**
		 * True for Left and Right.
		 */
		protected final boolean vertical;

		Dock(final boolean vertical) {
			this.vertical = vertical;
		}
	}

	/** Elenet bounds after last layout/measure pass. */
	protected final Rect m_bounds = new Rect();
	/** Dock of the element */
	protected Dock m_dock = Dock.Bottom;
	/** Controls alignment location of the element. Can be aligned to center, near, far or stretched. */
	protected Alignment m_alignment = Alignment.Center;

	protected int m_measuredWidth = 0;
	protected int m_measuredHeight = 0;

	protected ChartEngine m_chart = null;

	protected boolean m_isVisible = true;
	protected boolean m_isAutoLayout = true;

	public Alignment getAlignment() {
		return this.m_alignment;
	}

	public Rect getBounds() {
		return this.m_bounds;
	}

	@Override
	protected ChartEngine getChart() {
		return this.m_chart;
	}

	/** Get docks of current element. */
	public Dock getDock() {
		return this.m_dock;
	}

	public int getMeasuredWidth() {
		return this.m_measuredWidth;
	}

	public int getMeasuredHeight() {
		return this.m_measuredHeight;
	}

	@Override
	protected void inflateAttributes(Resources resources, String name, int index, AttributeSet attributes) {
		// Attribute names ignore case, but enum values must match exactly; valueOf throws on
		// unknown text. Every attribute is still passed to super.
		if ("visible".equalsIgnoreCase(name))
			this.setVisible(Boolean.parseBoolean(attributes.getAttributeValue(index)));
		else if ("dock".equalsIgnoreCase(name))
			this.setDock(Dock.valueOf(attributes.getAttributeValue(index)));
		else if ("align".equalsIgnoreCase(name))
			this.setAlignment(Alignment.valueOf(attributes.getAttributeValue(index)));

		super.inflateAttributes(resources, name, index, attributes);
	}

	/** Invalidates the chart if this element is visible and attached. */
	protected void invalidateChart(final boolean relayout) {
		if (this.m_isVisible && this.m_chart != null)
			this.m_chart.invalidate(relayout ? 1 : 0);
	}

	/** Check if element have own bounds. if not after layout we'll update it according to current layout operation. */
	protected boolean isAutoLayout() {
		return this.m_isAutoLayout;
	}

	public boolean isVisible() {
		return this.m_isVisible;
	}

	/**
	 * End rect position.
	 * 
	 * @param freeSpace current remained space inside {@link ChartLayout}; receives the element bounds.
	 */
	@Override
	public void layout(final Rect freeSpace) {
		// place the bounds inside the free space according to the current alignment
		switch (this.m_alignment) {
			case Stretch:
				this.m_bounds.set(freeSpace);
				break;
			case Center:
				// Integer division. Example: free space 0..100, width 30 gives left 35, right 65.
				this.m_bounds.left = freeSpace.centerX() - this.m_measuredWidth / 2;
				this.m_bounds.top = freeSpace.centerY() - this.m_measuredHeight / 2;

				this.m_bounds.right = this.m_bounds.left + this.m_measuredWidth;
				this.m_bounds.bottom = this.m_bounds.top + this.m_measuredHeight;
				break;
			case Far:
				this.m_bounds.right = freeSpace.right;
				this.m_bounds.bottom = freeSpace.bottom;

				this.m_bounds.left = this.m_bounds.right - this.m_measuredWidth;
				this.m_bounds.top = this.m_bounds.bottom - m_measuredHeight;
				break;
			case Near:
				this.m_bounds.left = freeSpace.left;
				this.m_bounds.top = freeSpace.top;

				this.m_bounds.right = this.m_bounds.left + this.m_measuredWidth;
				this.m_bounds.bottom = m_bounds.top + this.m_measuredHeight;
				break;
			default:
		}

		// The caller's free-space rect is overwritten with the element bounds. Bounds are
		// recomputed even when set manually.
		freeSpace.set(m_bounds);
	}

	/** Measure current element */
	@Override
	public void measure(final Point parentBounds) {
		// The base element reports a zero size.
		parentBounds.set(0, 0);
	}

	public void setAlignment(final Alignment newAlign) {
		if (this.m_alignment != newAlign) {
			this.m_alignment = newAlign;
			this.invalidateChart(true);
		}
	}

	public void setBounds(int left, int top, int right, int bottom) {
		this.m_isAutoLayout = false;
		this.m_bounds.set(left, top, right, bottom);
		this.invalidateChart(true);
	}

	public void setBounds(Rect rect) {
		// Null returns to automatic layout but keeps the previous bounds until the next layout.
		if (rect == null)
			this.m_isAutoLayout = true;
		else {
			this.m_bounds.set(rect);
			this.m_isAutoLayout = false;
		}
		this.invalidateChart(true);
	}

	protected void setChart(final ChartEngine chart) {
		this.m_chart = chart;
	}

	/** Set docks of current element. */
	public void setDock(final Dock newDock) {
		if (this.m_dock != newDock) {
			this.m_dock = newDock;
			this.invalidateChart(true);
		}
	}

	/** Shows and Hides current presenter. */
	public void setVisible(final boolean value) {
		if (this.m_isVisible != value) {
			this.m_isVisible = value;
			// Not invalidateChart, which skips a hidden element: hiding must redraw too.
			if (this.m_chart != null)
				this.m_chart.invalidate(1);
		}
	}
}

package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.soldario.aiCharts.Enums.Alignment;

/**
 * Band drawn across an area along an axis. NaN start or end means the visible bound. Infinite
 * width spans to end, and a period of 0 draws a single band.
 */
public final class ChartAxisStripLine {
	private double start = Double.NaN;
	private double end = Double.NaN;
	private double width = Double.POSITIVE_INFINITY;

	private double period = 0F;

	private Drawable background = null;
	private Paint fillPaint = new Paint();

	private String text = null;

	private Alignment horizontalAlignment = Alignment.Center;
	private Alignment verticalAlignment = Alignment.Center;

	private Paint textPaint = new Paint();

	public ChartAxisStripLine() {
		// Default fill is translucent white, alpha 100 of 255.
		this.fillPaint.setColor(Color.argb(100, 255, 255, 255));
		this.fillPaint.setAntiAlias(true);
	}

	/**
	 * Initializes a new instance of the {@link  ChartAxisStripLine} class.
	 * 
	 * @param width width of the strip
	 * @param period distance between strips
	 */
	public ChartAxisStripLine(final double width, final double period) {
		this();
		this.width = width;
		this.period = period;
	}

	/**
	 * INTERNAL CALL for WHOLE AREA
	 */
	protected final void draw(final Canvas canvas, final Rect bounds, final ChartAxis axis) {
		final Rect requiredPadding = new Rect();
		final Rect currentFontBounds = new Rect();
		final RectF currentBounds = new RectF(bounds);
		final ChartAxisScale scale = axis.getScale();
		final boolean vertical = axis.getPosition().IsVertical;
		final boolean needText = !TextUtils.isEmpty(this.text);

		final double start = Double.isNaN(this.start) ? scale.getVisibleMinimum() : this.start;
		final double end = Double.isNaN(this.end) ? scale.getVisibleMaximum() : this.end;
		double currentSize = Double.isInfinite(this.width) ? end - start : this.width;
		double currentStart = start;

		if (needText) {
			this.textPaint.getTextBounds(this.text, 0, this.text.length(), currentFontBounds);
		}

		// Bands repeat every period until end. A negative period never reaches end, and 0 stops
		// after the first band.
		for (; currentStart < end; currentStart += this.period) {
			final double localStart = scale.valueToCoefficient(currentStart);
			final double localEnd = scale.valueToCoefficient(currentStart + currentSize);

			currentBounds.set(bounds);
			if (vertical) {
				if (axis.isInverted()) {
					// Screen y grows downward, so a normal vertical axis measures from the bottom
					// edge.
					currentBounds.top = (float) (bounds.top + bounds.height() * localStart);
					currentBounds.bottom = (float) (bounds.top + bounds.height() * localEnd);
				} else {
					currentBounds.bottom = (float) (bounds.bottom - bounds.height() * localStart);
					currentBounds.top = (float) (bounds.bottom - bounds.height() * localEnd);
				}
			} else if (axis.isInverted()) {
				currentBounds.right = (float) (bounds.right - bounds.width() * localStart);
				currentBounds.left = (float) (bounds.right - bounds.width() * localEnd);
			} else {
				currentBounds.left = (float) (bounds.left + bounds.width() * localStart);
				currentBounds.right = (float) (bounds.left + bounds.width() * localEnd);
			}

			// draw the background
			if (this.background == null) {
				canvas.drawRect(currentBounds, this.fillPaint);
			} else {
				// requiredPadding is first used for the rounded drawable bounds, then overwritten
				// by getPadding.
				currentBounds.round(requiredPadding);
				this.background.setBounds(requiredPadding);
				this.background.draw(canvas);

				this.background.getPadding(requiredPadding);

				// apply drawable padding
				currentBounds.left += requiredPadding.left;
				currentBounds.top += requiredPadding.top;
				currentBounds.right -= requiredPadding.right;
				currentBounds.bottom -= requiredPadding.bottom;
			}

			if (needText) {
				// Writes the aligned text box back into currentBounds. The text is drawn with its
				// baseline at the box bottom.
				AreaAlignment.alignRectF(currentBounds, currentFontBounds.width(), currentFontBounds.height(), this.horizontalAlignment, this.verticalAlignment, currentBounds);

				canvas.drawText(this.text, currentBounds.left, currentBounds.bottom, this.textPaint);
			}

			if (this.period == 0)
				break;
		}
	}

	/**
	 * Gets the background.
	 * 
	 * @return the background
	 */
	public final Drawable getBackground() {
		return this.background;
	}

	/**
	 * Color of strip line color (if the background is NULL)
	 * 
	 * @return the color of this instance
	 */
	public final int getColor() {
		return this.fillPaint.getColor();
	}

	/**
	 * End point on the axis (used if it's fixed size element).
	 *
	 * @return the end
	 */
	public final double getEnd() {
		return this.end;
	}

	/**
	 * Get horizontal alignment (with center it's a default).
	 * 
	 * @return the horizontalAlignment
	 */
	public final Alignment getHorizontalAlignment() {
		return this.horizontalAlignment;
	}

	/**
	 * Fractional part. (if value = 0 means just one time)
	 * 
	 * @return the period
	 */
	public final double getPeriod() {
		return this.period;
	}

	/**
	 * Start point on the axis (used if it's fixed size element).
	 *
	 * @return the start
	 */
	public final double getStart() {
		return this.start;
	}

	public final String getText() {
		return this.text;
	}

	/**
	 * Allows to custimize text render
	 * 
	 * @return the textPaint
	 */
	public final Paint getTextPaint() {
		return this.textPaint;
	}

	/**
	 * Get vertical alignment (with center it's a default).
	 * 
	 * @return the verticalAlignment
	 */
	public final Alignment getVerticalAlignment() {
		return this.verticalAlignment;
	}

	/**
	 * Width of strip.
	 *
	 * @return the width
	 */
	public final double getWidth() {
		return this.width;
	}

	/** Sets both alignments. */
	public final void setAlignment(final Alignment horizontal, final Alignment vertical) {
		this.setHorizontalAlignment(horizontal);
		this.setVerticalAlignment(vertical);
	}

	/**
	 * Set default background as drawable.
	 * 
	 * @param background the background to set
	 */
	public final void setBackground(final Drawable background) {
		this.background = background;
	}

	/**
	 * Set strip line color.
	 * 
	 * @param value the color of this instance
	 */
	public final void setColor(final int value) {
		this.fillPaint.setColor(value);
	}

	/**
	 * Define end position.
	 *
	 * @param end the end to set
	 */
	public final void setEnd(final double end) {
		this.end = end;
	}

	/**
	 * Set horizontal alignment
	 * 
	 * @param horizontalAlignment the horizontalAlignment to set
	 */
	public final void setHorizontalAlignment(final Alignment horizontalAlignment) {
		if (this.horizontalAlignment != horizontalAlignment) {
			this.horizontalAlignment = horizontalAlignment;
		}
	}

	/**
	 * Fractional part
	 * 
	 * @param value the new period
	 */
	public final void setPeriod(final double value) {
		this.period = value;
	}

	/**
	 * Define start position.
	 *
	 * @param start the start to set
	 */
	public final void setStart(final double start) {
		this.start = start;
	}

	/**
	 * Add specific text to render.
	 * 
	 * @param text the text
	 */
	public final void setText(final String text) {
		this.text = text;
	}

	/**
	 * Set vertical alignment
	 * 
	 * @param verticalAlignment the verticalAlignment to set
	 */
	public final void setVerticalAlignment(final Alignment verticalAlignment) {
		if (this.verticalAlignment != verticalAlignment) {
			this.verticalAlignment = verticalAlignment;
		}
	}

	/**
	 * Define width.
	 *
	 * @param width the width to set
	 */
	public final void setWidth(final double width) {
		this.width = width;
	}
}

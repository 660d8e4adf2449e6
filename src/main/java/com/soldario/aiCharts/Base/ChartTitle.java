package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;

/*
 * Represents chart title.
 */
public final class ChartTitle extends ChartLayoutElement {

	/** Optional title background. */
	private Drawable background;

	/** The resource linked to the component. */
	private Drawable drawable;

	/** Horizontal alignment of the drawable. */
	private Alignment horizontalAlignment = Alignment.Near;

	/** Vertical alignment of the drawable. */
	private Alignment verticalAlignment = Alignment.Center;

	/** The text to display in the title. */
	private String text;

	/** Paint that used to draw text. */
	private final Paint textPaint = new Paint();

	/** Create empty chart title. */
	public ChartTitle() {
		this.textPaint.setColor(Color.WHITE);
		this.textPaint.setAntiAlias(true);
	} 

	/** Create chart title with the specified text. */
	public ChartTitle(final String text) {
		// Runs the default constructor so the text paint gets its color and anti-alias defaults.
		this();
		this.text = text;
	}

	/**
	 * Draw items and text content of title to the specified canvas in the rect
	 * area.
	 * 
	 * @param canvas
	 *            to draw on
	 * @param x
	 *            area position
	 * @param y
	 *            area position
	 * @param width
	 *            available width
	 * @param height
	 *            available height
	 * @param drawableWidth
	 *            calculated width of the image part
	 * @param drawableHeight
	 *            calculated height of the image part
	 * @param paint
	 *            used to draw text
	 */
	private void drawContent(final Canvas canvas, int x, int y, final int width, final int height, final int drawableWidth, final int drawableHeight, final Paint paint) {

		int tX = x;
		int tY = y;

		if (null != this.drawable) {
			// calculate horizontal position of drawable content
			switch (this.horizontalAlignment) {
				// Near keeps the drawable at the origin and starts the text past it. Center and
				// Far move only the drawable, so the text stays at the area origin.
				case Near:
					tX = x + drawableWidth;
					break;
				case Center:
					// This centers the drawable: width 100, drawable 20 and x 10 give x 50.
					x = ((width - drawableWidth) / 2) + x;
					break;
				case Far:
					x = width - drawableWidth + x;
					break;
				default:
					break;
			}

			// calculate vertical position of drawable content
			switch (this.verticalAlignment) {
				case Near:
					tY = y + drawableHeight;
					break;
				case Center:
					y = ((height - drawableHeight) / 2) + y;
					break;
				case Far:
					y = height - drawableHeight + y;
					break;
				default:
					break;
			}

			this.drawable.setBounds(x, y, x + drawableWidth, y + drawableHeight);
			this.drawable.draw(canvas);
		}

		// draw text if any;
		if (!TextUtils.isEmpty(this.text)) {
			// ascent() is negative, so subtracting it moves the baseline down from the top of the
			// text box. With height 30, text size 12 and ascent -11, the baseline lands 9 + 11 =
			// 20 below tY.
			final float textY = tY + (height - paint.getTextSize()) / 2 - paint.ascent();
			canvas.drawText(this.text, tX, textY, paint);
		} 
	}

	/**
	 * Draws the background over the full bounds, then draws the content inside the background
	 * padding. For Left and Right docks the content is rotated.
	 */
	protected final void draw(final Canvas canvas) {
		Rect cache = new Rect();

		// Replaces the constructor's anti-alias setting with the chart's setting on every draw.
		this.textPaint.setAntiAlias(getChart().getAntiAlias());
		
		int drawableWidth = 0;
		int drawableHeight = 0;
		if (null != this.drawable) {
			drawableWidth = this.drawable.getIntrinsicWidth();
			drawableHeight = this.drawable.getIntrinsicHeight();
		} 

		cache.setEmpty();
		if (null != this.background) {
			// getPadding writes the padding amounts into cache, and the lines below turn them into
			// an inner rect. Bounds (0,0,100,40) with padding 4 on each side give (4,4,96,36).
			this.background.getPadding(cache);
			this.background.setBounds(m_bounds);
			this.background.draw(canvas);

			// adjust for background
			cache.left += m_bounds.left;
			cache.top += m_bounds.top;
			cache.right = m_bounds.right - cache.right;
			cache.bottom = m_bounds.bottom - cache.bottom;
		} else {
			cache.set(m_bounds);
		} 

		switch (this.m_dock) {
			default:
				drawContent(canvas, cache.left, cache.top, cache.width(), cache.height(), drawableWidth, drawableHeight, this.textPaint);
				break;
			case Left:
				// Rotating -90 degrees about the bottom-left corner makes the text run bottom to
				// top. Width and height are therefore swapped when passed to drawContent.
				canvas.save(Canvas.MATRIX_SAVE_FLAG);
				canvas.rotate(-90, cache.left, cache.bottom);

				drawContent(canvas, cache.left, cache.bottom, cache.height(), cache.width(), drawableWidth, drawableHeight, this.textPaint);
				canvas.restore();
				break;
			case Right:
				// Rotating 90 degrees about the top-right corner makes the text run top to bottom.
				// Width and height are swapped as for Left.
				canvas.save(Canvas.MATRIX_SAVE_FLAG);
				canvas.rotate(90, cache.right, cache.top);

				drawContent(canvas, cache.right, cache.top, cache.height(), cache.width(), drawableWidth, drawableHeight, this.textPaint);
				canvas.restore();
				break;
		}
	} 

	/** @return the background */
	public final Drawable getBackground() {
		return this.background;
	}

	/** @return the drawable */
	public final Drawable getDrawable() {
		return this.drawable;
	}

	/**
	 * Get the text to display within the title.
	 * 
	 * @return the text
	 */
	public final String getText() {
		return this.text;
	}

	/** @return paint used to draw title text */
	public final Paint getTextPaint() {
		return this.textPaint;
	}

	@Override
	protected final void inflateAttributes(final Resources resources, final String localName, final int index, final AttributeSet attrs) {
		// A missing resource reads as -1 and leaves the current drawable unchanged.
		if ("image".equalsIgnoreCase(localName)) {
			final int r = attrs.getAttributeResourceValue(index, -1);
			if (-1 != r && null != resources) {
				this.drawable = resources.getDrawable(r);
			} 
		} else if ("text".equalsIgnoreCase(localName)) {
			this.text = attrs.getAttributeValue(index);
		} else if ("halign".equalsIgnoreCase(localName)) {
			// valueOf needs the exact enum constant name and throws on any other value.
			this.horizontalAlignment = Alignment.valueOf(attrs.getAttributeValue(index));
		} else if ("valign".equalsIgnoreCase(localName)) {
			this.verticalAlignment = Alignment.valueOf(attrs.getAttributeValue(index));
		} 

		// Every attribute is also passed to the base class, whether or not it was handled here.
		super.inflateAttributes(resources, localName, index, attrs);
	}

	@Override
	public final void measure(final Point size) {
		Rect content = new Rect();

		int drawableWidth = 0;
		int drawableHeight = 0;
		if (null != this.drawable) {
			drawableWidth = this.drawable.getIntrinsicWidth();
			drawableHeight = this.drawable.getIntrinsicHeight();
		} 

		Paint paint = this.textPaint;
		content.setEmpty();

		// Text takes its measured width as width and its text size as height, each rounded up to
		// whole pixels.
		if (!TextUtils.isEmpty(this.text)) {
			content.right = (int) FloatMath.ceil(paint.measureText(this.text));
			content.bottom = (int) FloatMath.ceil(paint.getTextSize());
		}

		// A drawable that is not centered sits beside the text and adds to its size. A centered
		// one overlaps the text, so only the larger size counts. Text of 50x12 with a 16x16
		// drawable aligned Near both ways gives 66x28.
		if (null != this.drawable) {
			// add space for image
			if (this.horizontalAlignment != Alignment.Center) {
				content.right += drawableWidth;
			} else {
				content.right = Math.max(drawableWidth, content.right);
			}

			if (this.verticalAlignment != Alignment.Center) {
				content.bottom += drawableHeight;
			} else {
				content.bottom = Math.max(drawableHeight, content.bottom);
			}
		}

		// Vertical docks are drawn rotated, so the measured width and height are swapped.
		if (this.m_dock.vertical) {
			this.m_measuredWidth = content.height();
			this.m_measuredHeight = content.width();
		} else {
			this.m_measuredWidth = content.width();
			this.m_measuredHeight = content.height();
		} 

		if (null != this.background) {
			// Reuses content to receive the padding, since its size has already been copied into
			// the measured values.
			this.background.getPadding(content);
			this.m_measuredWidth += content.left + content.right;
			this.m_measuredHeight += content.top + content.bottom;

			this.m_measuredWidth = Math.max(this.m_measuredWidth, this.background.getMinimumWidth());
			this.m_measuredHeight = Math.max(this.m_measuredHeight, this.background.getMinimumHeight());
		} 

		size.set(this.m_measuredWidth, this.m_measuredHeight);
	}

	/** @param background the background to set */
	public final void setBackground(final Drawable background) {
		// Invalidates the chart only when a different instance is set.
		if (this.background != background) {
			this.background = background;
			invalidateChart(true);
		} 
	}

	/**
	 * Set the drawable linked to the chart title.
	 * 
	 * @param drawable
	 *            the drawable to set
	 */
	public final void setDrawable(final Drawable drawable) {
		if (this.drawable != drawable) {
			this.drawable = drawable;
			invalidateChart(true);
		} 
	}

	/**
	 * Set the text to display within the title.
	 * 
	 * @param val
	 *            the text to set
	 */
	public final void setText(final String val) {
		this.text = val;
		invalidateChart(true);
	}
}

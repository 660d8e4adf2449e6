package com.soldario.aiCharts.Annotations;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.FloatMath;

import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Enums.Alignment;

/**
 * Allows you to display media or text annotations over the chart area.
 */
public class ChartTextAnnotation extends ChartAnnotation {
	private final static double SQRT2 = Math.sqrt(2);

	private Drawable background;
	private String text;
	private Alignment horizontalAlignment = null;
	private Alignment verticalAlignment = null;
	private TextPaint textPaint = new TextPaint();
	private Paint connectorPaint = new Paint();
	private boolean drawConnector = true;
	private boolean smartPositioning = true;
	private final PointF pin = new PointF();

	/**
	 * Initializes a new instance of the ChartTextAnnotation class.
	 */
	public ChartTextAnnotation(final Drawable background, final String text) {
		// The description defaults to an empty string.
		this(background, text, "");
	}

	/**
	 * Initializes a new instance of the ChartTextAnnotation class.
	 */
	public ChartTextAnnotation(final Drawable background, final String text, final String description) {
		// The default placement centres the box on the pin in both directions.
		this(background, text, description, Alignment.Center, Alignment.Center);
	}

	/**
	 * Initializes a new instance of the ChartTextAnnotation class.
	 */
	public ChartTextAnnotation(final Drawable background, final String text, final String description,
			final Alignment horizontalAlignment, final Alignment verticalAlignment) {
		this.background = background;
		this.text = text;
		this.m_description = description;
		this.horizontalAlignment = horizontalAlignment;
		this.verticalAlignment = verticalAlignment;

		// Defaults are white anti-aliased text and a 1 px white connector.
		this.textPaint.setAntiAlias(true);
		this.textPaint.setColor(Color.WHITE);

		this.connectorPaint.setColor(Color.WHITE);
		this.connectorPaint.setStrokeWidth(1);
	}

	/**
	 * Initializes a new instance of the ChartTextAnnotation class.
	 */
	public ChartTextAnnotation(final String text) {
		this(text, "");
	}

	/**
	 * Initializes a new instance of the ChartTextAnnotation class.
	 */
	public ChartTextAnnotation(final String text, final String description) {
		this(null, text, description);
	}

	/**
	 * Simple placement
	 * 
	 * @param pinPoint
	 *            the pin point
	 * @param horAlign
	 *            the hor align
	 * @param verAlign
	 *            the ver align
	 * @param w
	 *            the w
	 * @param h
	 *            the h
	 * @param offset
	 *            the offset
	 * @param rect
	 *            the rect
	 */
	private static void place(final PointF pinPoint, final Alignment horAlign, final Alignment verAlign, final int w,
			final int h, final int offset, final Rect rect) {
		// Integer halves truncate: w=25 gives halfW=12.
		final int halfW = w / 2;
		final int halfH = h / 2;

		switch (horAlign) {
			case Near:
				// Near puts the box wholly before the pin with an offset gap, and Far puts it
				// wholly after. With pin.x=100, w=40 and offset=5: Near gives left=55 (right=95),
				// Center gives 80, and Far gives 105.
				rect.left = (int)(pinPoint.x - w - offset);
				break;
			case Center:
				rect.left = (int)(pinPoint.x - halfW);
				break;
			case Far:
				rect.left = (int)(pinPoint.x + offset);
				break;
			// Any other alignment leaves rect.left as it was. A null alignment throws
			// NullPointerException in the switch.
			default:
				break;
		}

		switch (verAlign) {
			case Near:
				rect.top = (int)(pinPoint.y - h - offset);
				break;
			case Center:
				rect.top = (int)(pinPoint.y - halfH);
				break;
			case Far:
				rect.top = (int)(pinPoint.y + offset);
				break;
			default:
				break;
		}

		// Right and bottom always come from left and top, so the box is exactly w by h.
		rect.bottom = rect.top + h;
		rect.right = rect.left + w;
	}

	/**
	 * Draw UI part of annotation
	 * 
	 * @param canvas
	 *            the canvas
	 */
	@Override
	public void draw(final Canvas canvas, final ChartEngine chart) {
		// The pin is written into a reused PointF rather than allocated on every draw.
		this.getPosition().getPin(chart, this.pin);
		
		final Rect bounds = chart.getBounds();
		final Rect box = new Rect();
		final Rect padding = new Rect();
		final int offset = this.m_offset;

		// Rounding up keeps the text inside the box: a measured width of 37.2 becomes 38.
		final int textWidth = (int)FloatMath.ceil(this.textPaint.measureText(this.text));
		final int textHeight = (int)FloatMath.ceil(this.textPaint.getTextSize());
		int w = textWidth;
		int h = textHeight;

		// Calculate the suggested width and height
		if (this.background != null) {
			this.background.getPadding(padding);

			final int paddingH = padding.left + padding.right;
			final int paddingV = padding.top + padding.bottom;

			// Padding is added around the text, but the box never drops below the drawable's
			// minimum size.
			w = Math.max(paddingH + w, this.background.getMinimumWidth());
			h = Math.max(paddingV + h, this.background.getMinimumHeight());
		}

		// place the tip bounds
		place(this.pin, this.horizontalAlignment, this.verticalAlignment, w, h, offset, box);

		// Smart positioning checking
		if (this.smartPositioning) {
			// If the box crosses the chart bounds on the side nearer the edge, it is re-placed on
			// the side facing the chart centre. Each axis is checked separately, and the vertical
			// re-placement keeps the horizontal one.
			final int px = bounds.centerX();
			final int py = bounds.centerY();
			Alignment horAlign = this.horizontalAlignment;

			if ((this.pin.x < px) && (box.left < bounds.left)) {
				place(this.pin, horAlign = Alignment.Far, this.verticalAlignment, w, h, offset, box);
			} else if ((this.pin.x > px) && (box.right > bounds.right)) {
				place(this.pin, horAlign = Alignment.Near, this.verticalAlignment, w, h, offset, box);
			}

			if ((this.pin.y < py) && (box.top < bounds.top)) {
				place(this.pin, horAlign, Alignment.Far, w, h, offset, box);
			} else if ((this.pin.y > py) && (box.bottom > bounds.bottom)) {
				place(this.pin, horAlign, Alignment.Near, w, h, offset, box);
			}
		}

		// draw line
		if (this.drawConnector) {
			// calculate attachment point
			float ax = box.centerX();
			float ay = box.centerY();

			// The connector attaches to the box edge nearest the pin. If the pin lies within the
			// box's span on an axis, the centre is used on that axis.
			if (box.right < this.pin.x) {
				ax = box.right;
			} else if (box.left > this.pin.x) {
				ax = box.left;
			}

			if (box.bottom < this.pin.y) {
				ay = box.bottom;
			} else if (box.top > this.pin.y) {
				ay = box.top;
			}

			// draw the pin line
			canvas.drawLine(this.pin.x, this.pin.y, ax, ay, this.connectorPaint);
		}

		// Draw image
		if (this.background != null) {
			// The background is drawn after the connector, so it covers the line's end.
			this.background.setBounds(box);
			this.background.draw(canvas);
		}

		// Display text
		final int x = ((box.left + padding.left) + (box.right - padding.right)) / 2;
		final int y = ((box.top + padding.top) + (box.bottom - padding.bottom)) / 2;
		// drawText takes a baseline. Adding half the text height and subtracting the descent
		// approximately centres the glyphs vertically on y.
		canvas.drawText(this.text, x - (textWidth / 2), y + (textHeight / 2) - this.textPaint.descent(), this.textPaint);
	}

	/**
	 * Gets the data image drawable.
	 * 
	 * @return the image
	 */
	public Drawable getBackground() {
		return this.background;
	}

	/**
	 * Get the connector paint
	 */
	public Paint getConnectorPaint() {
		return this.connectorPaint;
	}

	public boolean getDrawConnector() {
		return this.drawConnector;
	}

	/**
	 * Gets the horizontal alignment.
	 */
	public Alignment getHorizontalAlignment() {
		return this.horizontalAlignment;
	}

	/**
	 * Turn on/off smart position adjusting
	 */
	public boolean getSmartPositioning() {
		return this.smartPositioning;
	}

	/**
	 * Gets the text to display.
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * Text color
	 */
	public int getTextColor() {
		return this.textPaint.getColor();
	}

	/**
	 * Gets the text paint.
	 */
	public TextPaint getTextPaint() {
		return this.textPaint;
	}

	/**
	 * Gets the vertical alignment.
	 */
	public Alignment getVerticalAlignment() {
		return this.verticalAlignment;
	}

	/**
	 * Set annotation alignment
	 */
	public void setAlignment(final Alignment horizontalAlignment, final Alignment verticalAlignment) {
		this.setHorizontalAlignment(horizontalAlignment);
		this.setVerticalAlignment(verticalAlignment);
	}

	/**
	 * Sets the data image drawable.
	 */
	public void setBackground(final Drawable value) {
		if (this.background != value) {
			this.background = value;
		}
	}

	/**
	 * Turn on/off connector
	 */
	public void setDrawConnector(final boolean value) {
		if (this.drawConnector != value) {
			this.drawConnector = value;
		}
	}

	/**
	 * Sets the horizontal alignment.
	 */
	public void setHorizontalAlignment(final Alignment value) {
		this.horizontalAlignment = value;
	}

	/**
	 * Turn on/off smart position adjusting
	 */
	public void setSmartPositioning(final boolean value) {
		if (this.smartPositioning != value) {
			this.smartPositioning = value;
		}
	}

	/**
	 * Sets the text to display.
	 */
	public void setText(final String value) {
		this.text = value;
	}

	/**
	 * Text color
	 */
	public void setTextColor(final int value) {
		final int current = this.textPaint.getColor();
		
		if(current != value){
			this.textPaint.setColor(value);
		}
	}

	/**
	 * Sets the vertical alignment.
	 */
	public void setVerticalAlignment(final Alignment value) {
		this.verticalAlignment = value;
	}
}

package com.soldario.aiCharts.Base;

import android.graphics.Rect;
import android.graphics.RectF;

import com.soldario.aiCharts.Enums.Alignment;

/** Alignment utilities; invalidates the chart area layout on relevant changes.
 */
class AreaAlignment implements Invalidatable {

	/**
	 * Only the ChartArea constructor sets this. invalidate() with reason 16 or 64 needs it to be
	 * non-null.
	 */
	private ChartArea area;

	AreaAlignment () {
	}

	/** constructor, specialized for ChartArea */
	AreaAlignment (ChartArea area) {
		this.area = area;
	}

	/** utility method.
	 * 
	 * @param horizontal horizontal alignment
	 * @param vertical vertical alignment
	 * @return combined alignment value
	 */
	public static int combineAlignments(final Alignment horizontal, final Alignment vertical) {
		// Horizontal goes in the low nibble and vertical in the high nibble. Example: ordinals 1
		// and 2 give 0x21. This works only while ordinals stay below 16.
		return horizontal.ordinal() | (vertical.ordinal() << 4);
	}

	/**
	 * Aligns one rectangle inside another.
	 * 
	 * @param parentRect Container rectangle - the one within which the item will be aligned.
	 * @param width item width
	 * @param height item height
	 * @param alignment combined alignment: lower 4 bits describe horizontal alignment (0..2: left-to-right), higher 4 bits describe vertical alignment (0..2: top-to-bottom).
	 * @param out The output rectangle - item allocation coordinates. Screen coordinate system: (0,0) is top left corner.
	 */
	public static void alignRect(final Rect parentRect, final float width, final float height, final int alignment, final RectF out) {
		// Values outside 0..2 leave out.left and out.right unchanged.
		switch (alignment & 0x0f) {
		case 0:
			out.left = parentRect.left;
			out.right = out.left + width;
			break;
		case 1:
			// Rect.centerX() is an integer, so an odd left + right drops half a pixel. Example:
			// width 30 at centre 100 gives 85..115.
			final float postionX = parentRect.centerX();
			out.left = postionX - width / 2.0f;
			out.right = postionX + width / 2.0f;
			break;
		case 2:
			out.right = parentRect.right;
			out.left = out.right - width;
			break;
		}

		// Shift and mask to read the vertical nibble. Values outside 0..2 leave top and bottom
		// unchanged.
		switch ((alignment >> 4) & 0x0f) {
		case 0:
			out.top = parentRect.top;
			out.bottom = out.top + height;
			break;
		case 1:
			final float positionY = parentRect.centerY();
			out.top = positionY - height / 2.0f;
			out.bottom = positionY + height / 2.0f;
			break;
		case 2:
			out.bottom = parentRect.bottom;
			out.top = out.bottom - height;
			break;
		}
	}

	/** Aligns one rectangle inside another.
	 * @param parentRect Container rectangle - the one within which the item will be aligned.
	 * @param width The width of the item to align.
	 * @param height The height of the item to align.
	 * @param horizontal The horizontal alignment of the item (left|center|right)
	 * @param vertical The vertical alignment of the item (top|center|bottom)
	 * @param out The output rectangle - item allocation coordinates. Screen coordinate system: (0,0) is top left corner.
	 */
	public static void alignRectF(final RectF parentRect, final float width, final float height, final Alignment horizontal, final Alignment vertical, final RectF out) {
		// Any other Alignment value leaves the horizontal edges unchanged.
		switch (horizontal) {
		case Near:
			out.left = parentRect.left;
			out.right = out.left + width;
			break;
		case Center:
			final float postionX = parentRect.centerX();
			out.left = postionX - width / 2.0f;
			out.right = postionX + width / 2.0f;
			break;
		case Far:
			out.right = parentRect.right;
			out.left = out.right - width;
			break;
		}

		switch (vertical) {
		case Near:
			out.top = parentRect.top;
			out.bottom = out.top + height;
			break;
		case Center:
			final float positionY = parentRect.centerY();
			out.top = positionY - height / 2.0f;
			out.bottom = positionY + height / 2.0f;
			break;
		case Far:
			out.bottom = parentRect.bottom;
			out.top = out.bottom - height;
			break;
		}
	}

	/** is called when alignment should be invalidated
	 */
	@Override
	public final void invalidate(final int reason) {
		// Only reasons 16 and 64 reach the area, forwarded as 3. All others are ignored.
		switch (reason) {
		case 16:
		case 64:
			area.invalidate(3);
			break;
		}
	}
}

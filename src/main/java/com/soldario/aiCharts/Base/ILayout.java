package com.soldario.aiCharts.Base;

import android.graphics.Point;
import android.graphics.Rect;

/** Layout of docked chart elements. */
public interface ILayout {
	interface IElement {
		/** Takes its place from freeSpace; freeSpace is overwritten with the element's bounds. */
		void layout(Rect freeSpace);
		/** Fills size with the element's wanted size. */
		void measure(Point size);
	}
}

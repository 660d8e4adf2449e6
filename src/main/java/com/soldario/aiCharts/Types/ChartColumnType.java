/*
 * Draws one rectangle per point, from its Y value to the Y origin, or from its stack base to its
 * stack top when the type is stacked. Its X span is the series' side-by-side slot, so grouped
 * column series stand next to each other. In 3D the rectangle becomes a box from Front to Front
 * plus Back.
 */
package com.soldario.aiCharts.Types;

import android.graphics.PointF;
import android.graphics.RectF;

import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartType;
import com.soldario.aiCharts.Base.DoubleRange;
import com.soldario.aiCharts.Base.MathUtils;

/** A bar from the Y axis origin to each point, side by side with the other column series. */
public class ChartColumnType extends ChartType {
	public ChartColumnType() {
		m_flags = FLAG_SIDE_BY_SIDE | FLAG_ORIGIN_DEPENDENT | FLAG_SUPPORT_3D;
	}

	@Override
	public void draw(final ChartRenderArgs args) {
		final DoubleRange offset = args.getSideBySideOffset();
		final ChartAxisScale scale = args.ActualYAxis.getScale();
		// The origin is clamped into the visible Y range, so bars stop at the plot edge; for
		// example, origin 0 with visible range 10..50 starts bars at 10.
		final double origin = MathUtils.clamp(args.ActualYAxis.getOrigin(), scale.getVisibleMinimum(), scale.getVisibleMaximum());
		final PointF p1 = new PointF(), p2 = new PointF();
		final RectF rect = new RectF();

		for (final ChartPoint point : args.Series.getPointsCache()) {
			final double x = point.getX();
			final double top, bottom;
			if (isStacked()) {
				top = args.getStackedValue(point, 0, true);
				bottom = args.getStackedValue(point, 0, false);
			} else {
				top = point.getY(0);
				bottom = origin;
			}
			args.getPoint(x + offset.Minimum, top, p1);
			args.getPoint(x + offset.Maximum, bottom, p2);
			// min/max orders the corners, because p1 can lie below or right of p2, for example
			// with negative values or inverted axes.
			rect.set(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.max(p1.x, p2.x), Math.max(p1.y, p2.y));
			if (args.is3d) args.Graph.drawBox3D(rect.left, rect.top, args.Front, rect.right, rect.bottom, args.Front + args.Back, point);
			else args.Graph.drawRect(rect, point);
		}
	}
}

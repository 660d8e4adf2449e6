/*
 * Fills the region between a spline through the series' points and the Y origin line, with the
 * origin clamped into the visible Y range. In 2D the spline path is closed by two vertical drops
 * to the origin. In 3D each point is paired with its foot on the origin and passed to drawArea3D
 * over the series' Z slab.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Path;
import android.graphics.PointF;

import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.MathUtils;

/** The area between a smooth line through the points and the Y axis origin, filled. */
public class ChartSplineAreaType extends ChartSplineType {
	public ChartSplineAreaType() {
		m_flags = FLAG_ORIGIN_DEPENDENT | FLAG_SUPPORT_3D;
	}

	@Override
	public void draw(final ChartRenderArgs args) {
		final PointF[] points = getScreenPoints(args);
		// An empty series draws nothing, since points[0] below would otherwise fail.
		if (points.length == 0) return;

		final ChartAxisScale scale = args.ActualYAxis.getScale();
		final PointF base = new PointF();
		args.getPoint(0, MathUtils.clamp(args.ActualYAxis.getOrigin(), scale.getVisibleMinimum(), scale.getVisibleMaximum()), base);

		if (args.is3d) {
			// each point with its foot on the origin line
			final float[] vertices = new float[points.length * 4];
			for (int i = 0; i < points.length; i++) {
				vertices[4 * i] = vertices[4 * i + 2] = points[i].x;
				vertices[4 * i + 1] = points[i].y;
				vertices[4 * i + 3] = base.y;
			}
			args.Graph.drawArea3D(vertices, args.Front, args.Front + args.Back, args.Series);
			return;
		}

		final Path path = createSpline(points);
		path.lineTo(points[points.length - 1].x, base.y);
		path.lineTo(points[0].x, base.y);
		path.close();
		args.Graph.drawPath(path, args.Series, args.Bounds);
	}
}

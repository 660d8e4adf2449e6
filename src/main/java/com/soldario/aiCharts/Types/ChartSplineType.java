/*
 * Strokes a smooth curve through the series' screen points in X order, or in 3D passes them as
 * flat x,y pairs to drawSpline3D with the series color. The static helpers are shared with
 * ChartSplineAreaType.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Path;
import android.graphics.PointF;

import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartType;

import java.util.List;

/** A smooth line through the points. */
public class ChartSplineType extends ChartType {
	public ChartSplineType() {
		m_flags = FLAG_SUPPORT_3D;
	}

	/** @return the screen points of the series, sorted by X. */
	static PointF[] getScreenPoints(final ChartRenderArgs args) {
		final List<ChartPoint> points = args.Series.getPointsCache();
		final PointF[] result = new PointF[points.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new PointF();
			args.getPoint(points.get(i).getX(), points.get(i).getY(0), result[i]);
		}
		return result;
	}

	/** Cardinal spline through the points (each tangent from the neighbours). */
	static Path createSpline(final PointF[] p) {
		final Path path = new Path();
		if (p.length == 0) return path;
		path.moveTo(p[0].x, p[0].y);
		for (int i = 1; i < p.length; i++) {
			// The end points stand in as their own missing neighbours, so the first and last
			// tangents use a one-sided difference.
			final PointF p0 = p[Math.max(i - 2, 0)], p1 = p[i - 1], p2 = p[i], p3 = p[Math.min(i + 1, p.length - 1)];
			// The Bezier control points are p1+(p2-p0)/6 and p2-(p3-p1)/6. For the points
			// (0,0),(6,6),(12,0), the first segment gets the controls (1,1) and (4,6).
			path.cubicTo(p1.x + (p2.x - p0.x) / 6, p1.y + (p2.y - p0.y) / 6, p2.x - (p3.x - p1.x) / 6, p2.y - (p3.y - p1.y) / 6, p2.x, p2.y);
		}
		return path;
	}

	/** @return the points as x, y pairs. */
	static float[] toArray(final PointF[] p) {
		final float[] result = new float[p.length * 2];
		for (int i = 0; i < p.length; i++) {
			result[2 * i] = p[i].x;
			result[2 * i + 1] = p[i].y;
		}
		return result;
	}

	@Override
	public void draw(final ChartRenderArgs args) {
		if (args.is3d) args.Graph.drawSpline3D(toArray(getScreenPoints(args)), 0, args.Front, args.Front + args.Back, args.Series.getBackColor());
		else args.Graph.strokePath(createSpline(getScreenPoints(args)), args.Series);
	}
}

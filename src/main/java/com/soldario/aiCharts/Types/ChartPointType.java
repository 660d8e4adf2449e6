/*
 * Draws each point, in X order, at its marker position as a circle of radius 5, filled and clipped
 * to the plot bounds, or in 3D as a sphere in the series' Z slab.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Path;
import android.graphics.PointF;

import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartType;

import java.util.List;

/** A dot at each point, in the point's color. */
public class ChartPointType extends ChartType {
	private static final float RADIUS = 5;

	public ChartPointType() {
		m_flags = FLAG_SUPPORT_3D;
	}

	@Override
	public void draw(final ChartRenderArgs args) {
		final List<ChartPoint> points = args.Series.getPointsCache();
		final PointF pt = new PointF();
		for (final ChartPoint point : points) {
			getMarkerPoint(args, point, 0, pt);
			if (args.is3d) {
				// The sphere's Z is the middle of the slab, Front plus half of Back.
				args.Graph.drawSphere3D(pt.x, pt.y, args.Front + args.Back / 2, RADIUS, point);
				continue;
			}
			final Path path = new Path();
			path.addCircle(pt.x, pt.y, RADIUS, Path.Direction.CW);
			args.Graph.fillPath(path, point, args.Bounds);
		}
	}
}

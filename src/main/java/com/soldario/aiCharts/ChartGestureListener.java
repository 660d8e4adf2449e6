package com.soldario.aiCharts;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartNamedCollection;
import com.soldario.aiCharts.Base.ChartTransform;

/**
 * Pans the chart of a ChartView: a drag scrolls the axis scales of every area by the dragged
 * distance. Scales that are not zoomed show their whole range and do not move.
 */
final class ChartGestureListener implements GestureDetector.OnGestureListener {
	private final ChartView view;
	private int flags = ChartView.PANNING_NONE;

	ChartGestureListener(final ChartView view) {
		this.view = view;
	}

	/** Sets the panning mode, one of ChartView.PANNING_*. */
	void setFlags(final int flags) {
		this.flags = flags;
	}

	/** Moves the scale's visible range by delta, in axis units. */
	private static void scroll(final ChartAxisScale scale, final double delta) {
		if (delta != 0 && !Double.isNaN(delta) && !Double.isInfinite(delta))
			scale.scroll(scale.getVisibleMinimum() + delta);
	}

	@Override
	public boolean onDown(final MotionEvent e) {
		// The drag that follows is received only if the down event is taken.
		return this.flags != ChartView.PANNING_NONE;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(final MotionEvent e) {
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		// The flags share bits, so they are compared by full value.
		final boolean horizontal = this.flags == ChartView.PANNING_HORIZONTAL || this.flags == ChartView.PANNING_BOTH;
		final boolean vertical = this.flags == ChartView.PANNING_VERTICAL || this.flags == ChartView.PANNING_BOTH;
		final ChartEngine chart = this.view.getChart();

		if (chart == null || !(horizontal || vertical))
			return false;

		final ChartNamedCollection<ChartArea> areas = chart.getAreas();
		for (int i = 0; i < areas.size(); i++) {
			final ChartArea area = areas.get(i);
			// The transform turns the pixel distance into axis units, inverted axes included.
			// distance is the previous position minus the current one, so the content follows the
			// finger.
			final ChartTransform transform = ChartTransform.create(area);
			if (horizontal)
				scroll(area.getDefaultXAxis().getScale(), transform.getX(distanceX, 0) - transform.getX(0, 0));
			if (vertical)
				scroll(area.getDefaultYAxis().getScale(), transform.getY(0, distanceY) - transform.getY(0, 0));
		}

		this.view.invalidate();
		return true;
	}

	@Override
	public void onShowPress(final MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		return false;
	}
}

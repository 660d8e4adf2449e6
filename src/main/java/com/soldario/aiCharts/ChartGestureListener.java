package com.soldario.aiCharts;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxisScale;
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
		if (!(horizontal || vertical))
			return false;

		// A scale that moves invalidates the chart, which redraws the view.
		final ChartNamedCollection<ChartArea> areas = this.view.getAreas();
		for (int i = 0; i < areas.size(); i++) {
			final ChartArea area = areas.get(i);
			// The transform turns the pixel distance into axis units, inverted axes included.
			// distance is the previous position minus the current one, so the content follows the
			// finger.
			final ChartTransform transform = ChartTransform.create(area);
			final ChartAxisScale x = area.getDefaultXAxis().getScale(), y = area.getDefaultYAxis().getScale();
			if (horizontal)
				x.scroll(x.getVisibleMinimum() + transform.getX(distanceX, 0) - transform.getX(0, 0));
			if (vertical)
				y.scroll(y.getVisibleMinimum() + transform.getY(0, distanceY) - transform.getY(0, 0));
		}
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

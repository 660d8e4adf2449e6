package com.soldario.aiCharts.Base;

import android.graphics.drawable.Drawable;
import android.os.Handler;

/**
 * Drawable callback that redraws the chart and schedules drawable actions.
 */
final class DrawableCallback implements Drawable.Callback {

	private ChartEngine engine;

	private final Handler handler;

	/** constructor.
	 *
	 * @param chartEngine the parent chart
	 */
	DrawableCallback(final ChartEngine chartEngine) {
		engine = chartEngine;
		// new Handler() binds to the constructing thread's Looper and throws if that thread has
		// none.
		handler = new Handler();
	}

	@Override
	public final void invalidateDrawable(final Drawable dr) {
		// Any drawable change redraws the whole chart with reason 0.
		engine.invalidate(0);
	}

	@Override
	public final void scheduleDrawable(final Drawable who, final Runnable what, final long when) {
		// The drawable is the token, so unscheduleDrawable removes only that drawable's runnables.
		// when is in uptimeMillis time.
		handler.postAtTime(what, who, when);
	}

	@Override
	public final void unscheduleDrawable(final Drawable who, final Runnable what) {
		handler.removeCallbacks(what, who);
	}
}

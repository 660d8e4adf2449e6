package com.soldario.aiCharts;

import com.soldario.aiCharts.Base.IInvalidateListener;

/**
 * Forwards engine invalidation to View.invalidate, so the view redraws whenever chart content
 * changes.
 */
final class ChartInvalidateListener implements IInvalidateListener {
	private ChartView view;

	/**
	 * Instantiates a new chart invalidate listener.
	 * 
	 * @param view
	 *            the view
	 */
	ChartInvalidateListener(final ChartView view) {
		this.view = view;
	}

	/**
	 * On invalidate.
	 */
	@Override
	public final void onInvalidate() {
		this.view.invalidate();
	}
}

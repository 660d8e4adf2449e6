package com.soldario.aiCharts.Base;

/** Told when a chart needs to be drawn again. */
public interface IInvalidateListener {
	void onInvalidate();
}

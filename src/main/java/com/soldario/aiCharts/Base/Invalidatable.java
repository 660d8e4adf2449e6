package com.soldario.aiCharts.Base;

/** An object that reacts to invalidation reasons broadcast by its owner. */
interface Invalidatable {
	void invalidate(int reason);
}

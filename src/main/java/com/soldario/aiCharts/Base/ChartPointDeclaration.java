package com.soldario.aiCharts.Base;

/** Layout of the values each point of a series holds. */
public final class ChartPointDeclaration {
	public enum Usage {
		YValue
	}

	/** Index of the Y value in a point's values. */
	public final int YValueIndex;

	ChartPointDeclaration(final Usage[] usages) {
		int index = 0;
		for (int i = 0; i < usages.length; i++) {
			if (usages[i] == Usage.YValue) {
				index = i;
				break;
			}
		}
		YValueIndex = index;
	}
}

package com.soldario.aiCharts.Base;

import java.util.List;

/**
 * This class will decide which labels to fetch, primary or secondary, based on whether its a "primary" axis.
 */
final class PrimaryLabelsAdapter implements ChartAxis.LabelsAdapter {

	@Override
	public final void updateLabels(final ChartAxis axis, final List<ChartAxis.Label> list) {
		// Non-primary axes fall back to secondary labels, so the list is filled either way.
		if (axis.isPrimaryAxis()) {
			axis.generatePrimaryLabels(list);
		} else {
			axis.generateSecondaryLabels(list);
		}
	}
}

package com.soldario.aiCharts.Base;

import java.util.List;

/**
 * This class will decide which labels to fetch, primary or secondary, based on whether its a "primary" axis.
 */
final class PrimaryAltLabelsAdapter implements ChartAxis.LabelsAdapter {

	@Override
	public final void updateLabels(final ChartAxis axis, final List<ChartAxis.Label> list) {
		// Same as PrimaryLabelsAdapter, but primary axes get the alternate primary labels.
		if (axis.isPrimaryAxis()) {
			axis.generatePrimaryAltLabels(list);
		} else {
			axis.generateSecondaryLabels(list);
		}
	}
}

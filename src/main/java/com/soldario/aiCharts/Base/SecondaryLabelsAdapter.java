/*
 * Supplies an axis with its labels by handing the output list to the axis's own secondary-label
 * generator.
 */
package com.soldario.aiCharts.Base;

import java.util.List;

/**
 * Always fetches the secondary labels.
 */
final class SecondaryLabelsAdapter implements ChartAxis.LabelsAdapter {

	@Override
	public final void updateLabels(final ChartAxis axis, final List<ChartAxis.Label> list) {
		// No isPrimaryAxis check here, so primary axes get secondary labels too.
		axis.generateSecondaryLabels(list);
	}

}

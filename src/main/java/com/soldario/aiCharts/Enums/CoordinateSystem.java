/*
 * Coordinate system choices, Cartesian, Polar or None, as plain constants.
 */
package com.soldario.aiCharts.Enums;

public enum CoordinateSystem {
	Cartesian, Polar, None
}

/*
 * Label placement along one direction; points default to Center horizontally, Near vertically.
 */
package com.soldario.aiCharts.Enums;

public enum Alignment {
	Near, Center, Far
}

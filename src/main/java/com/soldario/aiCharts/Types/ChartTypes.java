/*
 * Keeps one shared instance of each chart type in a name-keyed map, in registration order. The
 * public constants are registered as the class initializes, so the map is filled before any
 * lookup. fromName matches names ignoring case and throws for an unknown name. getName maps a type
 * class back to its name, falling back to the class's simple name.
 */
package com.soldario.aiCharts.Types;

import com.soldario.aiCharts.Base.ChartType;

import java.util.LinkedHashMap;
import java.util.Map;

/** Registry of the shared chart type instances, by name. */
public final class ChartTypes {
	/**
	 * The map is declared before the constants so that it exists when their initializers call
	 * register.
	 */
	private static final LinkedHashMap<String, ChartType> registry = new LinkedHashMap<String, ChartType>();

	public static final ChartType Spline = register("Spline", new ChartSplineType());
	public static final ChartType SplineArea = register("SplineArea", new ChartSplineAreaType());
	public static final ChartType Point = register("Point", new ChartPointType());
	public static final ChartType Column = register("Column", new ChartColumnType());
	public static final ChartType StackedColumn = register("StackedColumn", new ChartStackedColumnType());

	private ChartTypes() {
	}

	private static ChartType register(final String name, final ChartType type) {
		registry.put(name, type);
		return type;
	}

	/** @return the shared instance of the type registered under the name (case ignored). */
	public static ChartType fromName(final String name) {
		for (final Map.Entry<String, ChartType> entry : registry.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name)) return entry.getValue();
		}
		throw new IllegalArgumentException("Unknown chart type: " + name);
	}

	public static String getName(final Class<? extends ChartType> type) {
		for (final Map.Entry<String, ChartType> entry : registry.entrySet()) {
			if (entry.getValue().getClass() == type) return entry.getKey();
		}
		return type.getSimpleName();
	}
}

package com.soldario.aiCharts.Base;

/**
 * Simple 3D coordinate holder.
 */
final class Vector3 {
	/**
	 * Plain mutable fields. All start at zero.
	 */
	public float posX = 0.0f;
	public float posY = 0.0f;
	public float posZ = 0.0f;
}

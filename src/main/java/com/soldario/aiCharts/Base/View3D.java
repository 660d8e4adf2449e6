package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

/** The 3D engine.
 *
 */
public final class View3D {

	/** No 3D. */
	public static final int MODE_NONE = 0;
	/** RAA. */
	public static final int MODE_3D_RAA = 1;
	/** 3D. */
	public static final int MODE_3D = 2;

	// unit quad [-1;1]
	private static final float[] UNIT_QUAD = new float[] { -1f, -1f, 1f, -1f, 1f, 1f, -1f, 1f, };

	/**
	 * Owner that receives every redraw request this class makes.
	 */
	private final ChartArea chartArea;

	private int mode = View3D.MODE_NONE;
	private float rotationXRadians = 0;
	private float rotationYRadians = 0;
	private float depth = 0.1f;
	private float sliceRatio = 0.1f;
	private float perspective = 5.0f;

	private final Rect bounds = new Rect();

	// View, Projection and Model-View-Projection Matrices as arrays of 16 values
	private final float[] viewMatrix = new float[16];
	private final float[] projectionMatrix = new float[16];
	private final float[] mvpMatrix = new float[16];

	// shared object in order to optimize concatenation
	private final Matrix matrix = new Matrix();

	/**
	 * Scratch buffers of four x,y pairs for setPolyToPoly. Every concat call overwrites them.
	 */
	private final float[] srcPoints = new float[8];
	private final float[] dstPoints = new float[8];

	// temporary caching
	private float slice;

	private float offset;
	private float shiftX;
	private float shiftY;

	private float sinRotationX;

	private float sinRotationY;
	private float halfWidth;
	private float halfHeight;
	private float thickness;
	private int visibilityFlags = 0;

	View3D(final ChartArea parent) {
		chartArea = parent;
	}

	/** invalidate view - implements the auto-redraw capability.
	 */
	private void invalidateView() {
		chartArea.invalidate(1);
	}

	/** concat transformation matrix.
	 *
	 * @param canvas valid canvas reference
	 * @param positionZ the target z value
	 * @return matrix used or null if was not possible to calculate
	 */
	final Matrix concatTransform(final Canvas canvas, final float positionZ) {
		// Canvas requires 2D Matrix transformation, but we are working with 3D (x, y, z),
		// so the 2D representation of the 3D quad transformation is calculated using project()

		System.arraycopy(View3D.UNIT_QUAD, 0, srcPoints, 0, 8);
		// keep order [top-left -> top-right -> bottom-right -> bottom-left]
		project(-1, -1, positionZ, dstPoints, 0);
		// The destination corners must follow UNIT_QUAD order (-1,-1), (1,-1), (1,1), (-1,1), or
		// the square maps onto a twisted quad.
		project(1, -1, positionZ, dstPoints, 2);
		project(1, 1, positionZ, dstPoints, 4);
		project(-1, 1, positionZ, dstPoints, 6);

		// setPolyToPoly returns false when no mapping exists for these points. In that case the
		// canvas is left untouched and null is returned.
		if (matrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, 4)) {
			canvas.concat(matrix);
			// The returned matrix is the shared field, so the next concat call overwrites it.
			// Callers that keep it must copy it.
			return matrix;
		}

		return null;
	}

	/** concat transformation matrix.
	 *
	 * @param canvas valid canvas reference
	 * @param originalRect original rectangle to transform
	 * @param translateX the x translate value
	 * @param translateY the y translate value
	 * @param translateZ the z translate value (not used)
	 * @param width the x extent of the top edge
	 * @param height not used
	 * @param offset the z extent of the top edge
	 * @param contentWidth not used
	 * @param contentHeight the y extent of the left edge
	 * @param contentDepth the z extent of the left edge
	 * @return matrix used or null if was not possible to calculate
	 */
	final Matrix concatRectTransform(final Canvas canvas, final Rect originalRect, float translateX, float translateY, float translateZ, float width, float height, float offset, float contentWidth, float contentHeight, float contentDepth) {
		// If either edge has zero extent in both of its directions, the face collapses to a line.
		// Null is returned without touching the canvas.
		if (width == 0 && offset == 0) {
			return null;
		} else if (contentHeight == 0 && contentDepth == 0) {
			return null;
		} else {
			// The source corners go in the order TL, TR, BL, BR, which differs from UNIT_QUAD. The
			// projected corners below must use the same order.
			srcPoints[0] = originalRect.left;
			srcPoints[1] = originalRect.top;
			srcPoints[2] = originalRect.right;
			srcPoints[3] = originalRect.top;
			srcPoints[4] = originalRect.left;
			srcPoints[5] = originalRect.bottom;
			srcPoints[6] = originalRect.right;
			srcPoints[7] = originalRect.bottom;

			// keep order [top-left -> top-right -> bottom-left -> bottom-right]
			project(translateX, translateY, 0, dstPoints, 0);
			project(translateX + width, translateY, offset, dstPoints, 2);
			project(translateX, translateY + contentHeight, contentDepth, dstPoints, 4);
			// The far corner adds both edge shifts, so the four corners stay a parallelogram in
			// 3D.
			project(translateX + width, translateY + contentHeight, offset + contentDepth, dstPoints, 6);

			if (matrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, 4)) {
				canvas.concat(matrix);
				return matrix;
			}
			return null;
		}
	}

	/** concat transformation matrix.
	 *
	 * @param canvas valid canvas reference
	 * @param originalRect original rectangle to transform
	 * @param translateX the x translate value
	 * @param translateY the y translate value
	 * @param translateZ the z translate value (not used)
	 * @param width not used
	 * @param height not used
	 * @param offset the z extent of the top edge
	 * @param contentWidth not used
	 * @param contentHeight the y extent of the left edge
	 * @param contentDepth not used
	 * @return matrix used or null if was not possible to calculate
	 */
	final Matrix concatRectFTransform(final Canvas canvas, final RectF originalRect, float translateX, float translateY, float translateZ, float width, float height, float offset, float contentWidth, float contentHeight, float contentDepth) {
		// This maps the rect onto a face in the y-z plane at x = translateX. Both extents must be
		// nonzero, or null is returned.
		if (offset == 0) {
			return null;
		} else if (contentHeight == 0) {
			return null;
		} else {
			srcPoints[0] = originalRect.left;
			srcPoints[1] = originalRect.top;
			srcPoints[2] = originalRect.right;
			srcPoints[3] = originalRect.top;
			srcPoints[4] = originalRect.left;
			srcPoints[5] = originalRect.bottom;
			srcPoints[6] = originalRect.right;
			srcPoints[7] = originalRect.bottom;

			// keep order [top-left -> top-right -> bottom-left -> bottom-right]
			project(translateX, translateY, 0, dstPoints, 0);
			// The top edge runs along z only. The rect's width becomes depth.
			project(translateX, translateY, offset, dstPoints, 2);
			project(translateX, translateY + contentHeight, 0, dstPoints, 4);
			project(translateX, translateY + contentHeight, offset, dstPoints, 6);

			if (matrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, 4)) {
				canvas.concat(matrix);
				return matrix;
			}
			return null;
		}
	}

	/** apply new layout.
	 *
	 * @param lft area left
	 * @param top area top
	 * @param rght area right
	 * @param btm area bottom
	 * @param count the number of series to visualize
	 */
	final void layout(final int lft, final int top, final int rght, final int btm, final int count) {
		// project() maps into these bounds, so layout must run before any projection.
		bounds.set(lft, top, rght, btm);

		// With count == -1 there is one slab across the full width, and offset centres a
		// depth-sized span inside it. Example: width 200, depth 0.1 gives slice 20, offset 90,
		// then slice 200, so getVisibleSpan() = 200 - 180 = 20.
		if (count == -1) {
			slice = depth * (rght - lft);
			thickness = rght - lft;
			offset = (thickness - slice) / 2.0f;
			slice = thickness;
		} else {
			// The slice is truncated to whole pixels. Example: width 305, depth 0.1 gives slice
			// 30, offset 3, thickness count * 30.
			slice = (int) (depth * (rght - lft));
			offset = slice * sliceRatio;

			thickness = count * slice;
		}

		final double radFi1 = rotationXRadians;
		final double radFi2 = rotationYRadians;

		final float cosFi1 = (float) Math.cos(radFi1);
		final float sinFi1 = (float) Math.sin(radFi1);

		final float cosFi2 = (float) Math.cos(radFi2);
		final float sinFi2 = (float) Math.sin(radFi2);
		sinRotationX = sinFi1;
		sinRotationY = sinFi2;
		// These are screen shifts of the back plane. Their signs set the RAA visibility flags
		// below.
		shiftX = sinRotationX * thickness;
		shiftY = sinRotationY * thickness;

		// calculate and prepare visual projection
		halfWidth = (rght - lft) / 2;
		// This is integer division: a width of 305 gives halfWidth 152.
		halfHeight = (btm - top) / 2;

		// Depth span that encloses the rotated box. It becomes far - near of the frustum.
		final float orthoOffset = 2.0f * Math.abs(halfWidth * sinFi1) + 2.0f * Math.abs(halfHeight * sinFi2) + Math.abs(cosFi1 * cosFi2 * thickness);

		android.opengl.Matrix.setIdentityM(projectionMatrix, 0);
		android.opengl.Matrix.setIdentityM(viewMatrix, 0);

		float focalDistance;
		if (mode == MODE_3D_RAA) {
			final float left = -halfWidth;
			final float right = halfWidth;
			final float bottom = -halfHeight;
			final float top_ = halfHeight;
			final float near = 0;
			final float far = thickness;

			// calculate viewMatrix
			android.opengl.Matrix.orthoM(viewMatrix, 0, left, right, bottom, top_, near, far);

			// calculate projectionMatrix
			projectionMatrix[8] = -sinFi1;
			// Column-major entries 8 and 9 make z add -sin * z to x and y, which gives an oblique
			// (skewed) orthographic view.
			projectionMatrix[9] = -sinFi2;

			// With targetZ = thickness / 2, the RAA camera ends up at z = 0.
			focalDistance = thickness / 2.0f;
			android.opengl.Matrix.multiplyMM(projectionMatrix, 0, viewMatrix, 0, projectionMatrix, 0);
			android.opengl.Matrix.setIdentityM(viewMatrix, 0);

		} else {
			// perspective projection
			final float near = 50 * halfWidth / perspective;
			final float far = near + orthoOffset;
			android.opengl.Matrix.frustumM(projectionMatrix, 0, -halfWidth, halfWidth, -halfHeight, halfHeight, near, far);
			// Focus on the middle of the depth range.
			focalDistance = (near + far) / 2;
		}

		// update camera location: the camera looks at the center of the area
		final float targetX = lft + halfWidth;
		final float targetY = halfHeight + top;
		final float targetZ = thickness / 2;

		float cameraX;
		float cameraY;
		// The camera sits focalDistance from the target, along the rotated view direction.
		float cameraZ = targetZ - focalDistance;

		if (mode != View3D.MODE_3D_RAA) {
			cameraX = targetX - sinFi1 * cosFi2 * focalDistance;
			cameraY = targetY - sinFi2 * focalDistance;
			cameraZ = targetZ - focalDistance * (cosFi1 * cosFi2);
		} else {
			cameraX = targetX;
			cameraY = targetY;
		}

		// slightly modified 'gluLookAt' with UP vector {0, -1, 0}
		final float[] view = viewMatrix;

		// F = normalize(target - camera)
		float forwardX = targetX - cameraX;
		float forwardY = targetY - cameraY;
		float forwardZ = targetZ - cameraZ;
		final float forwardScale = 1.0f / android.opengl.Matrix.length(forwardX, forwardY, forwardZ);
		forwardX *= forwardScale;
		forwardY *= forwardScale;
		forwardZ *= forwardScale;

		// S = normalize(cross(F, UP))
		float sideX = 0.0f * forwardY - -forwardZ;
		float sideY = 0.0f * forwardZ - 0.0f * forwardX;
		float sideZ = -forwardX - 0.0f * forwardY;
		final float sideScale = 1.0f / android.opengl.Matrix.length(sideX, sideY, sideZ);
		sideX *= sideScale;
		sideY *= sideScale;
		sideZ *= sideScale;

		// rows of the rotation: S, U = cross(S, F), -F (stored column-major)
		view[0] = sideX;
		view[1] = sideY * forwardZ - sideZ * forwardY;
		view[2] = -forwardX;
		view[3] = 0;

		view[4] = sideY;
		view[5] = sideZ * forwardX - sideX * forwardZ;
		view[6] = -forwardY;
		view[7] = 0;

		view[8] = sideZ;
		view[9] = sideX * forwardY - sideY * forwardX;
		view[10] = -forwardZ;
		view[11] = 0;

		view[12] = 0;
		view[13] = 0;
		view[14] = 0;
		view[15] = 1;

		// end gluLookAt
		android.opengl.Matrix.translateM(view, 0, -cameraX, -cameraY, -cameraZ);

		// calculate Model-View-Projection
		android.opengl.Matrix.setIdentityM(mvpMatrix, 0);
		// There is no model matrix, so world coordinates enter MVP = P * V directly. project()
		// reads this result.
		android.opengl.Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

		// calculate internal visibility flags
		visibilityFlags = 0;
		if (mode == View3D.MODE_3D_RAA) {
			visibilityFlags |= (1 << 4); // RAA horizontal always visible
			visibilityFlags |= shiftX < 0 ? 1 << 1 : 1 << 0; // prepare  Right-Left visibility flag
			visibilityFlags |= shiftY > 0 ? 1 << 3 : 1 << 2; // prepare Front-Back visibility flag

		} else {
			visibilityFlags |= sinFi1 * cosFi2 > 0 ? 1 << 1 : 1 << 0; // prepare Right-Left visibility flag
			visibilityFlags |= sinFi2 > 0 ? 1 << 3 : 1 << 2; // prepare  Front-Back visibility flag
			visibilityFlags |= cosFi1 * cosFi2 > 0 ? 1 << 4 : 1 << 5; // prepare Top-Bottom visibility flag
		}
	}

	/** is flag active.
	 *
	 * @param flag the flag to check
	 * @return <code>true</code> if flag is active, false other-wise
	 */
	final boolean hasFlag(final int flag) {
		// Every bit of the mask must be set. A mask of 0 always returns true.
		return (visibilityFlags & flag) == flag;
	}

	/** gets the view matrix. */
	final float[] getViewMatrix() {
		return viewMatrix;
	}

	/** gets the model-view matrix: there is no model matrix, so it is the view matrix. */
	final float[] getModelViewMatrix() {
		return viewMatrix;
	}

	/** convert index to absolute coordinate.
	 *
	 * @param indexZ the side index: series index or category index
	 * @return the coordinate shift for side
	 */
	final float getOffsetFor(final int indexZ) {
		// Example: index 2, slice 30, offset 3 gives 63.
		return indexZ * slice + offset;
	}

	/** gets the projection matrix. */
	final float[] getProjectionMatrix() {
		return projectionMatrix;
	}

	/** gets the 3D thickness. */
	final float getThickness() {
		return thickness;
	}

	/** gets the x shift. */
	final float getShiftX() {
		return shiftX;
	}

	/** gets the y shift. */
	final float getShiftY() {
		return shiftY;
	}

	/** gets the visible object width.
	 */
	final float getVisibleSpan() {
		return slice - 2 * offset;
	}

	/** The bar depth relative to the width.
	 * Default value: 0.1
	 */
	public final float getDepth() {
		return depth;
	}

	/** returns int 3D mode.
	 */
	public final int getMode() {
		return mode;
	}

	/** The perspective value.
	 * Projects 2D view into 3D through center of View.
	 * The value is kept within [0.1; 100].
	 * The Default value is 5.0
	 * @return float value
	 */
	public final float getPerspective() {
		return perspective;
	}

	/** The X rotation in the 3D graphic in degrees.
	 * Default value is 0.
	 * @return float value
	 */
	public final float getRotationX() {
		return (float) Math.toDegrees(rotationXRadians);
	}

	/** The Y rotation in the 3D graphic
	 * Possible values are number of degrees [-90..90].
	 * Default value is 0.
	 * @return rotation in degrees
	 */
	public final float getRotationY() {
		return (float) Math.toDegrees(rotationYRadians);
	}

	/** project the 3D point into 2D display.
	 * @param positionX x position
	 * @param positionY y position
	 * @param positionZ z position
	 * @param out output 2D point
	 * @return <code>true</code> in case of successful calculation, <code>false</code> if calculation not possible
	 */
	public final boolean project(float positionX, float positionY, float positionZ, final PointF out) {
		// Homogeneous multiply with the column-major MVP. z is not needed, so only x, y and w are
		// computed.
		float rx = mvpMatrix[0] * positionX + mvpMatrix[4] * positionY + mvpMatrix[8] * positionZ + mvpMatrix[12];
		float ry = mvpMatrix[1] * positionX + mvpMatrix[5] * positionY + mvpMatrix[9] * positionZ + mvpMatrix[13];
		float rw = mvpMatrix[3] * positionX + mvpMatrix[7] * positionY + mvpMatrix[11] * positionZ + mvpMatrix[15];

		// A zero w is replaced by 1 to avoid division by zero. The point is then used undivided.
		if (rw == 0) {
			rw = 1;
		}
		rw = 1 / rw;

		// Normalized [-1;1] maps to pixels, with y flipped so that +1 lands on bounds.top.
		// Example: bounds 0..200 and rx * rw = 0 give 100.
		out.x = bounds.left + bounds.width() * ((1 + rx * rw) * 0.5f);
		out.y = bounds.bottom - bounds.height() * ((1 + ry * rw) * 0.5f);

		return true;
	}

	/** project the 3D point into 2D display.
	 * @param positionX x position
	 * @param positionY y position
	 * @param positionZ z position
	 * @param out output 2D point
	 * @param pos index of the output value
	 * @return <code>true</code> in case of successful calculation, <code>false</code> if calculation not possible
	 */
	public final boolean project(float positionX, float positionY, float positionZ, final float[] out, final int pos) {
		float rx = mvpMatrix[0] * positionX + mvpMatrix[4] * positionY + mvpMatrix[8] * positionZ + mvpMatrix[12];
		float ry = mvpMatrix[1] * positionX + mvpMatrix[5] * positionY + mvpMatrix[9] * positionZ + mvpMatrix[13];
		float rw = mvpMatrix[3] * positionX + mvpMatrix[7] * positionY + mvpMatrix[11] * positionZ + mvpMatrix[15];

		if (rw == 1) {
			rw = 1;
		}
		rw = 1 / rw;

		out[pos] = bounds.left + bounds.width() * ((1 + rx * rw) * 0.5f);
		out[pos + 1] = bounds.bottom - bounds.height() * ((1 + ry * rw) * 0.5f);

		return true;
	}

	/** perform the rotation ( due to movement ).
	 * @param dx point dx
	 * @param dy point dy
	 */
	public final void rotate(float dx, float dy) {
		// Zero movement causes no redraw.
		if (dx != 0 || dy != 0) {
			rotationXRadians += dx;
			rotationYRadians += dy;
			rotationYRadians = (float) MathUtils.clamp(rotationYRadians, -(Math.PI / 2f), (Math.PI / 2f));

			invalidateView();
		}
	}

	/** The bar depth relative to the width.
	 *  Default value is 0.1
	 * @param value float width value
	 */
	public final void setDepth(final float value) {
		// A redraw is requested only when the value actually changes.
		if (depth != value) {
			depth = value;
			invalidateView();
		}
	}

	/** set the 3D mode.
	 * @param value value
	 */
	public final void setMode(final int value) {
		if (mode != value) {
			mode = value;

			// Mode changes send reason 2, while the other setters send 1 through invalidateView().
			chartArea.invalidate(2);
		}
	}

	/** The perspective value.
	* Projects 2D view into 3D through center of View.
	* The value is clamped to [0.1; 100].
	* The Default value is 5.0
	* @param value float perspective value
	*/
	public final void setPerspective(final float value) {
		if (perspective != value) {
			// The value is clamped before storing: 0 becomes 0.1 and 500 becomes 100.
			perspective = (float) MathUtils.clamp(value, 0.1f, 100);
			invalidateView();
		}
	}

	/** The X rotation in the 3D graphic.
	 * @param value float rotation in degrees
	 */
	public final void setRotationX(final float value) {
		if (rotationXRadians != (float) Math.toRadians(value)) {
			rotationXRadians = (float) Math.toRadians(value);
			invalidateView();
		}
	}

	/** The Y rotation in the 3D graphic
	 * Possible values are number of degrees [-90..90]
	 * Default value is 0.
	 * @param value rotation in degrees
	 */
	public final void setRotationY(final float value) {
		if (rotationYRadians != (float) Math.toRadians(value)) {
			rotationYRadians = (float) Math.toRadians(value);
			// Clamped to +-90 degrees.
			rotationYRadians = (float) MathUtils.clamp(rotationYRadians, -(Math.PI / 2f), (Math.PI / 2f));
			invalidateView();
		}
	}
}

package com.soldario.aiCharts.Base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Graphics container for chart rendering routines. This class usually used as
 * a wrapper around {@link Canvas} but provide additional routines for
 * 3D related operations.
 */
public final class ChartGraph {

	/** the canvas. */
	private android.graphics.Canvas canvas;
	/** the clip rectangle. */
	private android.graphics.Rect clipRect;
	/** the mesh. */
	private MeshBuffer mesh = new MeshBuffer();
	/** the paint. */
	private final Paint paint = new Paint();
	/** the offscreen. */
	private OffscreenRenderer offscreen = null;
	/** the hit testing flag. */
	private boolean hitTestEnabled = false;
	/** the color provider. */
	private HitTestMap colorProvider = new HitTestMap();
	/** the offscreen ref. */
	@SuppressWarnings("unused")
	private WeakReference<OffscreenRenderer> offscreenRef = null;

	/**
	 * Leaves the canvas null; setTarget must supply one before drawing.
	 */
	public ChartGraph() {
	}

	/**
	 * Default constructor. Creates instance of {@link ChartGraph} bounded by
	 * specified canvas.
	 * 
	 * @param canvas
	 *            The canvas instance, could be <code>null</code>.
	 */
	public ChartGraph(final Canvas canvas) {
		this.canvas = canvas;
	}

	// *********************************************************************************************************************************************************************
	// /////////////////////////////////////////////////////////////////
	// ////////////// Package members //////////////////////
	// /////////////////////////////////////////////////////////////////
	// *********************************************************************************************************************************************************************

	/**
	 * Measure the rotated text.
	 * 
	 * @param text
	 *            the text
	 * @param paint
	 *            the paint
	 * @param angle
	 *            the angle
	 * @param out
	 *            the out
	 * @return the float
	 * @throws NullPointerException
	 *             if one of specified parameters equals <code>NULL</code>.
	 */
	static float measureRotatedText(final String text, final Paint paint, final float angle, final PointF out) {
		final float sw = paint.measureText(text);
		final float sh = paint.getTextSize();

		if (angle != 0) {
			// Converts degrees to radians (π/180).
			final float a = angle * 0.017453292f;
			// Absolute values, so that any angle gives the positive bounding size.
			final float sina = Math.abs(FloatMath.sin(a));
			final float cosa = Math.abs(FloatMath.cos(a));

			// Bounding size of the rotated text box. For 90°, width 100 and text size 20, out
			// becomes (20, 100). The unrotated width is returned.
			out.x = cosa * sw + sina * sh;
			out.y = sina * sw + cosa * sh;
		} else {
			out.set(sw, sh);
		}
		return sw;
	}

	/**
	 * Initializes this class.
	 */
	static void initialize() {
	}

	/**
	 * Release the underlying resources.
	 */
	final void release() {
		if (offscreen != null) {
			// Composites the offscreen color bitmap onto the target canvas before the renderer is
			// released and the canvas is dropped.
			canvas.drawBitmap(offscreen.colorBitmap, clipRect.left, clipRect.top, null);
		}

		if (offscreen != null) {
			offscreen.release();
			offscreen = null;
		}
		canvas = null;
	}

	/**
	 * Sets the target for drawing operations.
	 * 
	 * @param canvas
	 *            The canvas.
	 * @param clipRect
	 *            The clipping rectangle.
	 */
	final void setTarget(final Canvas canvas, final android.graphics.Rect clipRect) {
		this.canvas = canvas;
		this.clipRect = clipRect;
	}

	// *********************************************************************************************************************************************************************
	// /////////////////////////////////////////////////////////////////
	// ////////////// 3D drawing routines //////////////////////
	// /////////////////////////////////////////////////////////////////
	// *********************************************************************************************************************************************************************

	/**
	 * Render view3D.
	 * 
	 * @param viewport
	 *            the viewport
	 * @param camera
	 *            the camera
	 */
	final void renderView3D(final android.graphics.Rect viewport, final View3D camera) {
		// A renderer is created only when none exists, sized from clipRect, so setTarget must come
		// first. Buffers are cleared only on creation, and later calls keep what was already
		// drawn.
		if (offscreen == null) {
			offscreen = null;
			if (offscreen == null || offscreen.colorBitmap.getWidth() != clipRect.width() || offscreen.colorBitmap.getHeight() != clipRect.height()) {
				offscreen = new OffscreenRenderer(clipRect);
			}
			offscreen.clearBuffers();
		}
		offscreen.applyCamera(viewport, camera);
	}

	/**
	 * Sets the second level specific color provider.
	 */
	final void setColorProvider(final HitTestMap colorProvider) {
		this.colorProvider = colorProvider;
		// After renderView3D the map is pointed at the hit-test bitmap, so tags drawn there can be
		// looked up from it; in 2D it holds only the regions.
		this.colorProvider.bitmap = offscreen != null ? offscreen.overlayBitmap : null;
	}

	/**
	 * Draw rotated text.
	 * 
	 * @param text
	 *            the text
	 * @param loc
	 *            the loc
	 * @param angle
	 *            the angle
	 * @param width
	 *            the width
	 * @param paint
	 *            the paint
	 */
	final void drawRotatedText(final String text, final android.graphics.Rect loc, final float angle, final float width, final Paint paint) {
		final Canvas canvas = getCanvas();
		final float x1 = loc.centerX();
		final float y1 = loc.centerY();

		// Text starts half its width left of the center, and the baseline is set so the text is
		// vertically centered. With text size 20 and descent 5 the baseline is at +5.
		final float x = -0.5f * width;
		final float y = 0.5f * paint.getTextSize() - paint.descent();

		if (angle != 0) {
			// Rotation is about the center of loc; save/restore keeps it from affecting later
			// drawing.
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			canvas.translate(x1, y1);
			canvas.rotate(angle);
			canvas.drawText(text, x, y, paint);
			canvas.restore();
		} else {
			canvas.drawText(text, x1 + x, y1 + y, paint);
		}
	}

	/**
	 * Sets the render options.
	 */
	final void setRenderOptions(final boolean antiAlias, final boolean hitTestEnabled) {
		// The paint is shared by all 2D methods, which is why each one sets color, style and
		// stroke before drawing.
		paint.setAntiAlias(antiAlias);
		this.hitTestEnabled = hitTestEnabled;
	}

	/**
	 * Records the area the path covers (its outline when stroked) under the attributes' tag, when
	 * hit testing is enabled.
	 */
	private void addHitRegion(final Path path, final boolean stroke, final ChartPointAttributes a) {
		if (hitTestEnabled) {
			final Path area = new Path();
			if (stroke) paint.getFillPath(path, area); else area.set(path);
			final Region region = new Region();
			region.setPath(area, new Region(canvas.getClipBounds()));
			colorProvider.addRegion(region, a);
		}
	}

	// ********************************************************************************************************************************************************************
	// ////////////////////////////////////////////////////////////////
	// //////////////// Package functions /////////////////////
	// ////////////////////////////////////////////////////////////////
	// ********************************************************************************************************************************************************************

	/**
	 * Computes normal for triangle.
	 * 
	 * @param v
	 *            array of vertices [x1,y1,z1,x2,y2,z2,x3,y3,z3]
	 * @param n
	 *            [out] return parameter for computed normal [n1, n2, n3]
	 */
	private static void computeTriangleNormal(final float[] v, final float[] n) {
		final float[] cross = new float[3];

		// A vector.
		float length;
		final float x1 = v[1 * 3] - v[0 * 3];
		final float y1 = v[1 * 3 + 1] - v[0 * 3 + 1];
		final float z1 = v[1 * 3 + 2] - v[0 * 3 + 2];

		// B vector.
		final float x2 = v[2 * 3] - v[0 * 3];
		final float y2 = v[2 * 3 + 1] - v[0 * 3 + 1];
		final float z2 = v[2 * 3 + 2] - v[0 * 3 + 2];

		// Cross product: C = A X B.
		cross[0] = y1 * z2 - z1 * y2;
		cross[1] = z1 * x2 - x1 * z2;
		cross[2] = x1 * y2 - y1 * x2;

		// Compute length of cross
		// product vector.
		length = FloatMath.sqrt(cross[0] * cross[0] + cross[1] * cross[1] + cross[2] * cross[2]);

		// Divide by length of cross product to
		// "normalize" the vector result.
		n[0] = cross[0] / length;
		n[1] = cross[1] / length;
		n[2] = cross[2] / length;
	}

	/**
	 * Adds the anti aliased line to graph.
	 */
	private void addWall(final float x1, final float y1, final float x2, final float y2, final float z1, final float z2, final int color) {
		// The normal is perpendicular to the segment in the XY plane. For (0,0) to (3,4): wx = 4,
		// wy = -3, length 5, normal (0.8, -0.6). A zero-length segment gives NaN.
		final float wx = (y2 - y1);
		final float wy = (x1 - x2);
		final float length = (float) Math.sqrt(wx * wx + wy * wy);
		final float ndx = wx / length;
		final float ndy = wy / length;

		final int v11 = mesh.addVertex(x1, y1, z1, ndx, ndy, 0, 0, 0, color);
		final int v12 = mesh.addVertex(x1, y1, z2, ndx, ndy, 0, 0, 1, color);
		final int v22 = mesh.addVertex(x2, y2, z2, ndx, ndy, 0, 1, 1, color);
		final int v21 = mesh.addVertex(x2, y2, z1, ndx, ndy, 0, 1, 0, color);

		mesh.addQuad(v11, v12, v22, v21);
	}

	// *********************************************************************************************************************************************************************
	// /////////////////////////////////////////////////////////////////
	// ////////////// 3D drawing primitives //////////////////////
	// /////////////////////////////////////////////////////////////////
	// *********************************************************************************************************************************************************************

	/**
	 * Draws area in 3D.
	 * 
	 * @param vertices
	 *            The vertices in XY plane.
	 * @param baseLine
	 *            The baseline.
	 * @param height
	 *            The height.
	 * @param a
	 *            The color attributes.
	 */
	public final void drawArea3D(final float[] vertices, final float baseLine, final float height, final ChartPointAttributes a) {
		final int color = a.getBackColor();
		final int l = vertices.length;

		mesh.reset();

		// add wall on start of a line
		addWall(vertices[0], vertices[1], vertices[2], vertices[3], baseLine, height, color);

		// add wall on a end of a line
		addWall(vertices[l - 2], vertices[l - 1], vertices[l - 4], vertices[l - 3], baseLine, height, color);

		// previous segment's vertex indices and coordinates.
		int v0 = 0, v1 = 0, v01 = 0, v02 = 0;
		float x0 = 0, y0 = 0, x1 = 0, y1 = 0;

		// add body.
		for (int i = 0; i < vertices.length; i += 4) {
			final float x11 = vertices[i + 0];
			final float y11 = vertices[i + 1];
			final float x22 = vertices[i + 2];
			final float y22 = vertices[i + 3];

			final int v11 = mesh.addVertex(x11, y11, baseLine, 0, 0, -1,   0, 0, color);
			final int v12 = mesh.addVertex(x11, y11, height,   0, 0,  1,   0, 0, color);
			final int v21 = mesh.addVertex(x22, y22, baseLine, 0, 0, -1,   0, 0, color);
			final int v22 = mesh.addVertex(x22, y22, height,   0, 0,  1,   0, 0, color);

			// From the second group on, the previous group is joined to this one: a quad at
			// baseLine, a quad at height and a wall along each edge. The two edge walls run in
			// opposite directions so their normals face opposite sides.
			if (i != 0) {
				mesh.addQuad(v0, v11, v21, v01);
				mesh.addQuad(v1, v12, v22, v02);
				addWall(x0,  y0,  x11, y11, baseLine, height, color);
				addWall(x22, y22, x1, y1, baseLine, height, color);
			}

			v0 = v11;
			v1 = v12;
			v01 = v21;
			v02 = v22;

			x0 = x11;
			y0 = y11;
			x1 = x22;
			y1 = y22;
		}

		// draw the mesh.
		mesh.draw(offscreen.gl);

		// if enabled draw hit testing map.
		if (hitTestEnabled) {
			// Second pass: the same mesh goes onto the hit-test surface in the tag color of these
			// attributes. activateColorSurface must come next, or later meshes land on the
			// hit-test surface.
			offscreen.setColor(colorProvider.getOrAddTag(a));
			mesh.draw(offscreen.gl);
			offscreen.activateColorSurface();
		}
	}

	/**
	 * Draws the 3D box on canvas.
	 * 
	 * @param x1
	 *            The x coordinate of box's corner.
	 * @param y1
	 *            The y coordinate of box's corner.
	 * @param z1
	 *            The z coordinate of box's corner.
	 * @param x2
	 *            The x coordinate of second box's corner provided length along x axis.
	 * @param y2
	 *            The y coordinate of second box's corner provided length along Y axis.
	 * @param z2
	 *            The z coordinate of second box's corner provided length along Z axis.
	 * @param a
	 *            The attributes.
	 */
	public final void drawBox3D(final float x1, final float y1, final float z1, final float x2, final float y2, final float z2, final ChartPointAttributes a) {
		final int color = a.getBackColor();
		mesh.reset();

		// front wall.
		mesh.addVertex(x1, y1, z1, 0, 0, -1,  0, 0, color);
		mesh.addVertex(x1, y2, z1, 0, 0, -1,  0, 1, color);
		mesh.addVertex(x2, y2, z1, 0, 0, -1,  1, 1, color);
		mesh.addVertex(x2, y1, z1, 0, 0, -1,  1, 0, color);

		// back wall.
		mesh.addVertex(x1, y1, z2, 0, 0,  1,  0, 0, color);
		mesh.addVertex(x1, y2, z2, 0, 0,  1,  0, 1, color);
		mesh.addVertex(x2, y2, z2, 0, 0,  1,  1, 1, color);
		mesh.addVertex(x2, y1, z2, 0, 0,  1,  1, 0, color);

		// bottom wall.
		mesh.addVertex(x1, y1, z1, 0,  1, 0,    0, 0, color);
		mesh.addVertex(x1, y1, z2, 0,  1, 0,    0, 1, color);
		mesh.addVertex(x2, y1, z2, 0,  1, 0,    1, 1, color);
		mesh.addVertex(x2, y1, z1, 0,  1, 0,    1, 0, color);

		// top wall.
		mesh.addVertex(x1, y2, z1, 0, -1, 0,    0, 0, color);
		mesh.addVertex(x1, y2, z2, 0, -1, 0,    0, 1, color);
		mesh.addVertex(x2, y2, z2, 0, -1, 0,    1, 1, color);
		mesh.addVertex(x2, y2, z1, 0, -1, 0,    1, 0, color);

		// left wall.
		mesh.addVertex(x1, y1, z1, -1, 0, 0,  0, 0, color);
		mesh.addVertex(x1, y2, z1, -1, 0, 0,  0, 1, color);
		mesh.addVertex(x1, y2, z2, -1, 0, 0,  1, 1, color);
		mesh.addVertex(x1, y1, z2, -1, 0, 0,  1, 0, color);

		// right wall.
		mesh.addVertex(x2, y1, z1, 1, 0, 0,  0, 0, color);
		mesh.addVertex(x2, y2, z1, 1, 0, 0,  0, 1, color);
		mesh.addVertex(x2, y2, z2, 1, 0, 0,  1, 1, color);
		mesh.addVertex(x2, y1, z2, 1, 0, 0,  1, 0, color);

		// add common indices.
		mesh.addIndices(MeshBuffer.QUAD_INDICES);

		// complete mesh.
		mesh.draw(offscreen.gl);

		// if enabled draw hit testing map.
		if (hitTestEnabled) {
			offscreen.setColor(colorProvider.getOrAddTag(a));
			mesh.draw(offscreen.gl);
			offscreen.activateColorSurface();
		}
	}

	/**
	 * Draw 3D cylinder.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param z
	 *            the z
	 * @param height
	 *            the height
	 * @param width
	 *            the width
	 * @param depth
	 *            the depth
	 * @param shift
	 *            the shift
	 * @param angle
	 *            the angle
	 * @param rvert
	 *            the rvert
	 * @param a
	 *            the a
	 */
	public final void drawCylinder3D(final float x, final float y, final float z, final float height, final float width, final float depth,
			final float shift, final float angle, final boolean rvert, final ChartPointAttributes a) {
		final int partitions = 12;
		
		mesh.reset();
		final int color = a.getBackColor();

		final float halfHeight = height / 2;
		// k1 and k2 scale the side normals of the elliptical cross-section. A zero depth or width
		// makes them infinite.
		final float k1 = (width / depth);
		final float k2 = 1 / k1;

		// shift and angle act as the radii of the end cap, as their use below shows, and k3/k4
		// scale its normals the same way.
		final float k3 = (shift / angle);
		final float k4 = 1 / k3;

		// centers of both caps.
		final float start, end;
		int v0, v1;
		// rvert lays the axis along X, centered on x; otherwise it runs along Y from y +
		// halfHeight down to y - halfHeight.
		if (rvert) {
			start = x - halfHeight;
			end = x + halfHeight;
			v0 = mesh.addVertex(start, y, z, 1, 0, 0,    0, 0, color);
			v1 = mesh.addVertex(end, y, z, -1, 0, 0,    0, 0, color);
		} else {
			start = y + halfHeight;
			end = y - halfHeight;
			v0 = mesh.addVertex(x, start, z, 0, 1, 0,    0, 0, color);
			v1 = mesh.addVertex(x, end, z, 0, -1, 0,    0, 0, color);
		}

		for (int i = 0; i <= partitions; i++) {
			final double alpha = i * Math.PI * 2 / partitions;
			final float dx = (float) Math.cos(alpha);
			final float dy = (float) Math.sin(alpha);

			int e0, e1, n0, n1;
			if (rvert) {
				e0 = mesh.addVertex(start, y + dx * width, z + dy * depth,    1, 0, 0,    0, 0, color);
				e1 = mesh.addVertex(end,   y + dx * shift, z + dy * angle,    -1, 0, 0,   0, 0, color);
				n0 = mesh.addVertex(start, y + dx * width, z + dy * depth,    0, k1 * dx, k2 * dy,  0, 0, color);
				n1 = mesh.addVertex(end,   y + dx * shift, z + dy * angle,    0, k3 * dx, k4 * dy,  0, 0, color);
			} else {
				e0 = mesh.addVertex(x + dx * width, start, z + dy * depth,    0, 1, 0,    0, 0, color);
				e1 = mesh.addVertex(x + dx * shift, end,   z + dy * angle,    0, -1, 0,   0, 0, color);
				n0 = mesh.addVertex(x + dx * width, start, z + dy * depth,    dx, 0, dy,  0, 0, color);
				n1 = mesh.addVertex(x + dx * shift, end,   z + dy * angle,    dx, 0, dy,  0, 0, color);
			}

			// add faces
			if (i != partitions) {
				// Each loop pass adds exactly four vertices (e0, e1, n0, n1), so "+ 4" is the same
				// kind of vertex on the next ring. The loop runs partitions + 1 times so the last
				// ring repeats angle 2π and closes the seam. The last pass adds no faces because
				// there is no next ring. With 12 partitions this gives 2 centers plus 52 ring
				// vertices.
				mesh.addTriangle(v0, e0, e0 + 4);
				mesh.addTriangle(v1, e1, e1 + 4);
				mesh.addQuad(n0, n1, n1 + 4, n0 + 4);
			}
		}

		// draw the mesh.
		mesh.draw(offscreen.gl);

		// if enabled draw hit testing map.
		if (hitTestEnabled) {
			offscreen.setColor(colorProvider.getOrAddTag(a));
			mesh.draw(offscreen.gl);
			offscreen.activateColorSurface();
		}
	}

	/**
	 * Draw line.
	 * 
	 * @param start
	 *            the start point.
	 * @param finish
	 *            the finish point.
	 * @param a
	 *            the line attributes.
	 */
	public final void drawLine(final PointF start, final PointF finish, final ChartPointAttributes a) {
		final int color = a.getBackColor();

		if (color != Color.TRANSPARENT) {
			paint.setColor(color);
			paint.setStrokeWidth(a.getLineWidth());
			paint.setPathEffect(a.getPathEffect());
			paint.setStyle(Paint.Style.STROKE);

			canvas.drawLine(start.x, start.y, finish.x, finish.y, paint);
		}
	}

	/**
	 * Draws the line in 3D space as a wall between two depths.
	 * 
	 * @param x1
	 *            The x coordinate of first point.
	 * @param y1
	 *            The y coordinate of first point.
	 * @param x2
	 *            The x coordinate of second point.
	 * @param y2
	 *            The y coordinate of second point.
	 * @param z1
	 *            The near z coordinate.
	 * @param z2
	 *            The far z coordinate.
	 * @param a
	 *            The attributes.
	 */
	public final void drawLine3D(final float x1, final float y1, final float x2, final float y2, final float z1, final float z2,
			final ChartPointAttributes a) {
		final int color = a.getBackColor();
		mesh.reset();

		addWall(x1, y1, x2, y2, z1, z2, color);

		mesh.draw(offscreen.gl);
	}

	/**
	 * Draws the lines in 3D space.
	 * 
	 * @param vertices [x1] [y1] [x2] [y2] ... [xN] [yN]
	 * @param baseLine the base line.
	 * @param height the height.
	 * @param color the color.
	 */
	public final void drawLines3D(final float[] vertices, final float baseLine, final float height, final int color) {
		mesh.reset();

		// Each consecutive pair of points forms one wall, so 2N floats give N - 1 walls. The
		// length must be even.
		for (int i = 2; i < vertices.length; i += 2) {
			final float x1 = vertices[i-2];
			final float y1 = vertices[i-1];
			final float x2 = vertices[i-0];
			final float y2 = vertices[i+1];

			addWall(x1, y1, x2, y2, baseLine, height, color);
		}

		mesh.draw(offscreen.gl);
	}
 
	
	/**
	 * Draws the path with specified attributes.
	 * 
	 * @param path
	 *            The path.
	 * @param a
	 *            The attributes.
	 * @param boundary
	 *            The clipping rectangle to fill the path.
	 */
	public final void drawPath(final Path path, final ChartPointAttributes a, final android.graphics.Rect boundary) {
		final int color = a.getBackColor();
		final int bcolor = a.getBorderColor();
		final Drawable drawable = a.getBackDrawable();

		// draw path fill.
		if (drawable != null) {
			// Clipping to the path limits the drawable to the path area, and restore drops the
			// clip.
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			canvas.clipPath(path);

			drawable.setBounds(boundary);

			// if enabled set filter.
			if (a.isBackFilterEnabled()) {
				// The drawable is tinted by multiplying with the back color. Otherwise the filter
				// is cleared so a tint from an earlier call does not remain on the drawable.
				drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			} else {
				drawable.clearColorFilter();
			}

			drawable.draw(canvas);
			canvas.restore();
		} else if (color != Color.TRANSPARENT) {
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);

			canvas.drawPath(path, paint);
		}
		addHitRegion(path, false, a);

		// draw borders if any.
		if (bcolor != Color.TRANSPARENT) {
			paint.setColor(bcolor);
			paint.setStrokeWidth(a.getLineWidth());
			paint.setStyle(Paint.Style.STROKE);
			paint.setPathEffect(a.getPathEffect());

			canvas.drawPath(path, paint);
		}
	}

	/**
	 * Draws the pie in 3D.
	 * 
	 * @param x
	 *            The x coordinate of the pie center.
	 * @param y
	 *            The y coordinate of the pie center.
	 * @param z
	 *            The z coordinate of the pie center.
	 * @param width
	 *            The thickness along Y axis.
	 * @param length
	 *            The radius along X axis.
	 * @param height
	 *            The radius along Z axis.
	 * @param shift
	 *            The start angle in degrees.
	 * @param angle
	 *            The sweep angle in degrees.
	 * @param a
	 *            The color attributes.
	 */
	public final void drawPie3D(final float x, final float y, final float z, final float width, final float length, final float height, final float shift, final float angle, final ChartPointAttributes a) {
		mesh.reset();

		final int segments = 12, color = a.getBackColor();

		final float y1 = y + width / 2;
		final float y2 = y - width / 2;
		final int up = mesh.addVertex(x, y1, z, 0, -1, 0,     0, 0, color);
		final int down = mesh.addVertex(x, y2, z, 0, 1, 0,      0, 0, color);

		for (int i = 0; i <= segments; i++) {
			// Angles are in degrees. For example, shift 0, angle 90 and 12 segments step 7.5° from
			// 0° to 90°.
			final double alpha = Math.toRadians(i * angle / segments + shift);
			final float dx = (float) Math.cos(alpha);
			final float dy = (float) Math.sin(alpha);

			final float xe = x + dx * length;
			final float ze = z + dy * height;

			final int ve1 = mesh.addVertex(xe, y1, ze, dx, 0, dy,     0, 0, color);
			final int ve2 = mesh.addVertex(xe, y2, ze, dx, 0, dy,     0, 0, color);
			final int v1 = mesh.addVertex(xe, y1, ze, 0, -1, 0,      0, 0, color);
			final int v2 = mesh.addVertex(xe, y2, ze, 0, 1, 0,      0, 0, color);

			// first slice - add quad.
			if (i == 0) {
				mesh.addQuad(up, down, ve2, ve1);
			}

			if (i != segments) {
				// Each pass adds four vertices, so v1 + 4 and ve1 + 4 are the matching vertices of
				// the next step. The first pass closes the start cut with a quad and the last pass
				// closes the end cut.
				mesh.addTriangle(up, v1, v1 + 4);
				mesh.addTriangle(down, v2, v2 + 4);
				mesh.addQuad(ve1, ve2, ve2 + 4, ve1 + 4);
			} else {
				mesh.addQuad(down, up, ve1, ve2);
			}
		}

		// draw the mesh.
		mesh.draw(offscreen.gl);

		// if enabled draw hit testing map.
		if (hitTestEnabled) {
			offscreen.setColor(colorProvider.getOrAddTag(a));
			mesh.draw(offscreen.gl);
			offscreen.activateColorSurface();
		}
	}

	/**
	 * Draws the 3D Poly.
	 * 
	 * @param vertices
	 *            The vertices. [x1] [y1] [z1] ... [xN] [yN] [zN].
	 * @param n
	 *            The number of vertices [N].
	 * @param color
	 *            The color.
	 */
	public final void drawPoly3D(final float[] vertices, final int n, final int color) {
		int pos = 0;
		// Triangle fan around vertex 0. For example, n = 5 gives 9 indices: 0,1,2, 0,2,3, 0,3,4. n
		// = 2 gives no triangles, and n below 2 makes a negative array size.
		final short[] indices = new short[(n - 2) * 3];
		final float[] normals = new float[3];
		mesh.reset();

		// compute normal.
		computeTriangleNormal(vertices, normals);

		// add vertices to buffer.
		for (int i = 0; i < n; i++) {
			mesh.addVertex(vertices[pos++], vertices[pos++], vertices[pos++], normals[0], normals[1], normals[2], 0, 0, color);
		}

		int im = 0;
		for (int i = 0; i < n - 2; i++) {
			indices[im++] = 0;
			indices[im++] = (short) (i + 1);
			indices[im++] = (short) (i + 2);
		}

		mesh.addIndices(indices);
		mesh.draw(offscreen.gl);
	}

	/**
	 * Draw 3D pyramid.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param z
	 *            the z
	 * @param height
	 *            the height
	 * @param width
	 *            the width
	 * @param depth
	 *            the depth
	 * @param shift
	 *            the shift
	 * @param angle
	 *            the angle
	 * @param rvert
	 *            the rvert
	 * @param a
	 *            the a
	 */
	public final void drawPyramid3D(final float x, final float y, final float z, final float height, final float width, final float depth,
			final float shift, final float angle, final boolean rvert, final ChartPointAttributes a) {
		mesh.reset();

		final int color = a.getBackColor();

		float x1, x2, x3, x4, y1, y2, y3, y4;
		final float z1 = z - depth;
		final float z2 = z - angle;
		final float z3 = z + angle;
		final float z4 = z + depth;

		// corners of the base (1, 2) and of the top (3, 4) depend on orientation.
		if (rvert) {
			x1 = x - height / 2;
			x2 = x1;
			x3 = x + height / 2;
			x4 = x3;
			y1 = y - width;
			y2 = y + width;
			y3 = y + shift;
			y4 = y - shift;
		} else {
			y1 = y + height / 2;
			y2 = y1;
			y3 = y - height / 2;
			y4 = y3;
			x1 = x - width;
			x2 = x + width;
			x3 = x + shift;
			x4 = x - shift;
		}

		// front wall.
		mesh.addVertex(x1, y1, z1,   0, 0, -1,  0, 0, color);
		mesh.addVertex(x2, y2, z1,   0, 0, -1,  0, 1, color);
		mesh.addVertex(x3, y3, z2,   0, 0, -1,  1, 1, color);
		mesh.addVertex(x4, y4, z2,   0, 0, -1,  1, 0, color);

		// back wall.
		mesh.addVertex(x4, y4, z3,   0, 0, 1,   0, 0, color);
		mesh.addVertex(x3, y3, z3,   0, 0, 1,   0, 1, color);
		mesh.addVertex(x2, y2, z4,   0, 0, 1,   1, 1, color);
		mesh.addVertex(x1, y1, z4,   0, 0, 1,   1, 0, color);

		// bottom wall.
		mesh.addVertex(x1, y1, z1,  0, -1, 0,   0, 0, color);
		mesh.addVertex(x2, y2, z1,  0, -1, 0,   0, 1, color);
		mesh.addVertex(x2, y2, z4,  0, -1, 0,   1, 1, color);
		mesh.addVertex(x1, y1, z4,  0, -1, 0,   1, 0, color);

		// top wall.
		mesh.addVertex(x3, y3, z2,  0, 1, 0,    0, 0, color);
		mesh.addVertex(x4, y4, z2,  0, 1, 0,    0, 1, color);
		mesh.addVertex(x4, y4, z3,  0, 1, 0,    1, 1, color);
		mesh.addVertex(x3, y3, z3,  0, 1, 0,    1, 0, color);

		// left wall.
		mesh.addVertex(x1, y1, z1, -1, 0, 0, 0, 0, color);
		mesh.addVertex(x4, y4, z2, -1, 0, 0, 0, 1, color);
		mesh.addVertex(x4, y4, z3, -1, 0, 0, 1, 1, color);
		mesh.addVertex(x1, y1, z4, -1, 0, 0, 1, 0, color);

		// right wall.
		mesh.addVertex(x2, y2, z1, 1, 0, 0,  0, 0, color);
		mesh.addVertex(x3, y3, z2, 1, 0, 0,  0, 1, color);
		mesh.addVertex(x3, y3, z3, 1, 0, 0,  1, 1, color);
		mesh.addVertex(x2, y2, z4, 1, 0, 0,  1, 0, color);

		// add common indices.
		mesh.addIndices(MeshBuffer.QUAD_INDICES);

		// render the poly.
		mesh.draw(offscreen.gl);

		// if enabled draw hit testing map.
		if (hitTestEnabled) {
			offscreen.setColor(colorProvider.getOrAddTag(a));
			mesh.draw(offscreen.gl);
			offscreen.activateColorSurface();
		}
	}

	/**
	 * Draws the rect with specified attributes.
	 * 
	 * @param rect
	 *            The rect to paints.
	 * @param a
	 *            The attributes.
	 */
	public final void drawRect(final RectF rect, final ChartPointAttributes a) {
		drawRect(rect, a, a.getBackColor());
	}

	/**
	 * Draws the rect with specified attributes.
	 * 
	 * @param rect
	 *            The rect to paints.
	 * @param a
	 *            The attributes.
	 * @param color
	 *            The color to use.
	 */
	public final void drawRect(final RectF rect, final ChartPointAttributes a, final int color) {
		final int bcolor = a.getBorderColor();
		final Drawable drawable = a.getBackDrawable();

		// draw rect fill.
		if (drawable != null) {
			// floor/ceil make the drawable cover every pixel the float rect touches. For example,
			// 10.4..20.6 becomes 10..21.
			drawable.setBounds((int) FloatMath.floor(rect.left), (int) FloatMath.floor(rect.top),
					(int) FloatMath.ceil(rect.right), (int) FloatMath.ceil(rect.bottom));
			
			// if enabled set filter.
			if (a.isBackFilterEnabled()) {
				drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			} else {
				drawable.clearColorFilter();
			}

			drawable.draw(canvas);
		} else if (color != Color.TRANSPARENT) {
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);

			canvas.drawRect(rect, paint);
		}
		final Path area = new Path();
		area.addRect(rect, Path.Direction.CW);
		addHitRegion(area, false, a);

		// draw borders if any.
		if (bcolor != Color.TRANSPARENT) {
			paint.setColor(bcolor);
			paint.setStrokeWidth(a.getLineWidth());
			paint.setPathEffect(a.getPathEffect());
			paint.setStyle(Paint.Style.STROKE);

			canvas.drawRect(rect, paint);
		}
	}

	/**
	 * Draw sphere.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param z
	 *            the z
	 * @param radius
	 *            the radius
	 * @param a
	 *            the a
	 */
	public final void drawSphere3D(final float x, final float y, final float z, final float radius, final ChartPointAttributes a) {
		mesh.reset();

		final int segments = 6;
		final int color = a.getBackColor();

		// add vertices for sphere, create quad mesh.
		for (int i = 0; i <= segments; i++) {
			// Latitude goes from +π/2 down to -π/2 in 6 steps of π/6, and longitude in 6 steps of
			// π/3 covers a full turn. That gives a 7 x 7 grid of 49 vertices.
			final float beta = (float) (Math.PI / 2 - i * 0.5235988f);
			final float sinb = (float) Math.sin(beta);
			final float cosb = (float) Math.cos(beta);

			final float ys = y + radius * sinb;
			final float vr = -radius * cosb;

			for (int j = 0; j <= segments; j++) {
				final float alpha = j * 1.0471976f;
				final float sina = (float) Math.sin(alpha);
				final float cosa = (float) Math.cos(alpha);

				final float vx = x + vr * sina;
				final float vz = z + vr * cosa;

				mesh.addVertex(vx, ys, vz, -sina * cosb, -sinb, -cosa * cosb, j / (float) segments, i / (float) segments, color);
			}
		}

		// create indexes for polygons.
		for (int i = 0; i < segments; i++) {
			for (int j = 0; j < segments; j++) {
				// Vertices are row-major with segments + 1 per row, so row i, column j sits at i *
				// 7 + j. Each grid cell becomes two triangles.
				mesh.addTriangle((i * (segments + 1)) + j,
						((i + 1) * (segments + 1)) + j,
						(i * (segments + 1)) + j + 1);
				mesh.addTriangle((i * (segments + 1)) + j + 1,
						((i + 1) * (segments + 1)) + j,
						((i + 1) * (segments + 1)) + j + 1);
			}
		}

		// draw the mesh.
		mesh.draw(offscreen.gl);
	}

	/**
	 * Draws the spline in 3D space.
	 */
	public final void drawSpline3D(final float[] shape, final float start, float baseLine, float height, final int color) {
		mesh.reset();

		for (int i = 1; i <= shape.length / 2 - 1; i++) {
			final int i0 = (i - 1) * 2;
			final int i01 = (i == 1 ? i0 :  (i - 2) * 2);
			final int i1 = i * 2;
			final int i2 = ((i != shape.length / 2 - 1) ? (i + 1) * 2 : i * 2);

			// control points and starting point of curve.
			final float x0 = shape[i0];
			final float y0 = shape[i0 + 1];
			final float x1 = shape[i1];
			final float y1 = shape[i1 + 1];
			// Control points of a cubic Bezier through each pair of points, using neighbor
			// differences scaled by 1/6. At the first and last pair the missing neighbor is
			// replaced by the segment's own end point.
			final float c1x = 0.16666667f * (6 * x0 + (x1 - shape[i01]));
			final float c1y = 0.16666667f * (6 * y0 + (shape[i1 + 1] - shape[i01 + 1]));
			final float c2x = 0.16666667f * (6 * x1 - (shape[i2] - shape[i0]));
			final float c2y = 0.16666667f * (6 * y1 - (shape[i2 + 1] - shape[i0 + 1]));

			// Power-basis coefficients: x(t) = dx·t³ + cx·t² + bx·t + x0. At t = 1 the sum equals
			// x1.
			final float bx = 3 * (c1x - x0);
			final float by = 3 * (c1y - y0);
			final float cx = 3 * (c2x - c1x) - bx;
			final float cy = 3 * (c2y - c1y) - by;
			final float dx = x1 - x0 - cx - bx;
			final float dy = y1 - y0 - cy - by;

			final float step = 0.083333336f;

			// compute spline.
			float lx = x0, ly = y0;
			// Samples at steps of 1/12 while t < 1, adding a wall between consecutive samples.
			// Float accumulation decides whether a step lands just below or above 1.
			for (float t = step; t < 1; t+= step) {
				final float nx = dx * t * t * t + cx * t * t + bx * t + x0;
				final float ny = dy * t * t * t + cy * t * t + by * t + y0;
				addWall(lx,  ly, nx, ny, baseLine, height, color);
				lx = nx;
				ly = ny;
			}
		}
		mesh.draw(offscreen.gl);
	}

	/**
	 * Draw 3D wireframed object.
	 * 
	 * @param vertices
	 *            the vertices
	 * @param n
	 *            the n
	 * @param color
	 *            the color
	 */
	public final void drawWireframe3D(final float[] vertices, final int n, final int color) {
		int pos = 0;
		int im = 0;
		final short[] indices = new short[n * 2];
		final float[] normals = new float[3];
		mesh.reset();

		// compute normal.
		computeTriangleNormal(vertices, normals);

		// add vertices to buffer.
		for (int i = 0; i < n; i++) {
			mesh.addVertex(vertices[pos++], vertices[pos++], vertices[pos++], normals[0], normals[1], normals[2], 0, 0, color);
		}

		for (int i = 0; i < n; i++) {
			// Each vertex is paired with the one before it, and vertex 0 with the last, so the
			// outline closes. For n = 3: 2,0, 0,1, 1,2.
			indices[im++] = (short) (i == 0 ? n - 1 : i - 1);
			indices[im++] = (short) i;
		}

		mesh.addIndices(indices);
		mesh.drawWireframe(offscreen.gl);
	}

	/**
	 * Fills the path with specified attributes.
	 * 
	 * @param path
	 *            The path.
	 * @param a
	 *            The attributes.
	 * @param boundary
	 *            The clipping rectangle to fill the path.
	 */
	public final void fillPath(final Path path, final ChartPointAttributes a, final android.graphics.Rect boundary) {
		final int color = a.getBackColor();
		final Drawable drawable = a.getBackDrawable();

		// draw path.
		if (drawable != null) {
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			canvas.clipPath(path);

			drawable.setBounds(boundary);
			
			// if enabled set filter.
			if (a.isBackFilterEnabled()) {
				drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			} else {
				drawable.clearColorFilter();
			}

			drawable.draw(canvas);
			canvas.restore();
		} else if (color != Color.TRANSPARENT) {
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);

			canvas.drawPath(path, paint);
		}
		addHitRegion(path, false, a);
	}

	/**
	 * Returns underlying canvas to perform drawing routines.
	 * 
	 * @return the offscreen canvas if 3D rendering is active, otherwise the target canvas.
	 */
	public final Canvas getCanvas() {
		// While 3D rendering is active this returns the offscreen bitmap's canvas. drawRotatedText
		// goes through here, while drawPath, drawRect, drawLine and the stroke and fill methods
		// draw on the target canvas field directly.
		return offscreen != null ? offscreen.bitmapCanvas : canvas;
	}

	/**
	 * Strokes the path with specified attributes.
	 * 
	 * @param path
	 *            The path.
	 * @param a
	 *            The attributes.
	 */
	public final void strokePath(final Path path, final ChartPointAttributes a) {
		strokePath(path, a, a.getBackColor());
	}

	/**
	 * Strokes the path with specified attributes.
	 * 
	 * @param path
	 *            The path.
	 * @param a
	 *            The attributes.
	 * @param color
	 *            The color to use.
	 */
	public final void strokePath(final Path path, final ChartPointAttributes a, final int color) {
		if (color != Color.TRANSPARENT) {
			paint.setColor(color);
			paint.setStrokeWidth(a.getLineWidth());
			paint.setPathEffect(a.getPathEffect());
			paint.setStyle(Paint.Style.STROKE);

			canvas.drawPath(path, paint);
			addHitRegion(path, true, a);
		}
	}

	/**
	 * Strokes the rect with specified attributes.
	 * 
	 * @param rect
	 *            The rect.
	 * @param a
	 *            The attributes.
	 */
	public final void strokeRect(final RectF rect, final ChartPointAttributes a) {
		final int color = a.getBorderColor();

		if (color != Color.TRANSPARENT) {
			paint.setColor(color);
			paint.setStrokeWidth(a.getLineWidth());
			paint.setPathEffect(a.getPathEffect());
			paint.setStyle(Paint.Style.STROKE);

			canvas.drawRect(rect, paint);
		}
	}

	/**
	 * Buffer of interleaved vertices (position, normal, texture coordinates, color; 36 bytes each)
	 * and short indices used to render meshes through OpenGL.
	 */
	static final class MeshBuffer {
		/** indices of six quads laid out as consecutive groups of four vertices. */
		static final short[] QUAD_INDICES;
		/** the vertices. */
		private ByteBuffer vertices;
		/** the indices. */
		private ByteBuffer indices;
		/** the number of indices. */
		private int indexCount = 0;
		/** the number of vertices. */
		private int vertexCount = 0;

		static {
			// Every four consecutive vertices i..i+3 become the triangles (i,i+1,i+2) and
			// (i,i+2,i+3). The table covers 24 vertices, the six walls of drawBox3D and
			// drawPyramid3D. Those methods must keep adding vertices in groups of four, in this
			// order.
			QUAD_INDICES = new short[]{0, 1, 2, 0, 2, 3, 4, 5, 6, 4, 6, 7, 8, 9, 10, 8, 10, 11, 12, 13, 14, 12, 14, 15, 16, 17, 18,
					16, 18, 19, 20, 21, 22, 20, 22, 23};
		}

		/**
		 * Returns a direct buffer with at least the given capacity, copying already written data on growth.
		 */
		private static ByteBuffer ensureCapacity(ByteBuffer buffer, final int size) {
			if (buffer == null) {
				buffer = ByteBuffer.allocateDirect(size);
				buffer.order(ByteOrder.nativeOrder());
			} else if (buffer.limit() < size) {
				// Growth at least doubles the limit, so 100 bytes needing 136 become 200. Only
				// bytes below the current position are copied, so the caller's write position
				// carries over to the new buffer.
				final ByteBuffer grown = ByteBuffer.allocateDirect(Math.max(size, buffer.limit() * 2));
				grown.order(ByteOrder.nativeOrder());
				final int position = buffer.position();
				buffer.position(0);
				for (int i = 0; i < position; i++) {
					grown.put(buffer.get());
				}
				buffer = grown;
			}
			return buffer;
		}

		/**
		 * Adds the vertex and returns its index.
		 */
		public final int addVertex(final float x, final float y, final float z, final float nx, final float ny, final float nz,
				final float u, final float v, final int color) {
			// Each vertex takes 36 bytes: eight floats (position, normal, texture u/v) make 32
			// bytes, and four color bytes follow. So vertex 3 starts at byte 108, and the index
			// returned here is what the add methods of this class take as vertex numbers.
			vertices = ensureCapacity(vertices, (vertexCount + 1) * 36);
			vertices.putFloat(x);
			vertices.putFloat(y);
			vertices.putFloat(z);
			vertices.putFloat(nx);
			vertices.putFloat(ny);
			vertices.putFloat(nz);
			vertices.putFloat(u);
			vertices.putFloat(v);
			// Written as R, G, B, A bytes to match the four unsigned bytes glColorPointer reads,
			// whereas Android ints are packed as ARGB.
			vertices.put((byte) Color.red(color));
			vertices.put((byte) Color.green(color));
			vertices.put((byte) Color.blue(color));
			vertices.put((byte) Color.alpha(color));
			return vertexCount++;
		}

		/**
		 * Clears the buffers.
		 */
		public final void reset() {
			// Keeps at least 100 bytes and never shrinks. Rewinding to 0 makes the next adds
			// overwrite the previous mesh.
			vertices = ensureCapacity(vertices, 100);
			vertices.position(0);
			indices = ensureCapacity(indices, 100);
			indices.position(0);
			indexCount = 0;
			vertexCount = 0;
		}

		/**
		 * Adds the triangle.
		 */
		public final void addTriangle(final int v0, final int v1, final int v2) {
			// Indices are 2-byte shorts, hence the shift: 10 indices need 20 bytes. Vertex numbers
			// above 32767 do not fit the short cast.
			indices = ensureCapacity(indices, (indexCount + 3) << 1);
			indices.putShort((short) v0);
			indices.putShort((short) v1);
			indices.putShort((short) v2);
			indexCount += 3;
		}

		/**
		 * Adds the quad as two triangles.
		 */
		public final void addQuad(final int v0, final int v1, final int v2, final int v3) {
			indices = ensureCapacity(indices, (indexCount + 6) << 1);
			indices.putShort((short) v0);
			indices.putShort((short) v1);
			indices.putShort((short) v2);
			indices.putShort((short) v0);
			indices.putShort((short) v2);
			indices.putShort((short) v3);
			indexCount += 6;
		}

		/**
		 * Draws the mesh as triangles.
		 */
		public final void draw(final GL10 gl) {
			// Each pointer call uses the buffer's current position as its start. The positions 0,
			// 12, 24 and 32 are the byte offsets of position, normal, texture and color inside the
			// 36-byte vertex. Changing addVertex's layout means changing these offsets too.
			vertices.position(0);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 36, vertices);
			vertices.position(12);
			gl.glNormalPointer(GL10.GL_FLOAT, 36, vertices);
			vertices.position(24);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 36, vertices);
			vertices.position(32);
			gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 36, vertices);
			indices.position(0);
			// indexCount counts shorts, not bytes.
			gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indices);
		}

		/**
		 * Adds the indices.
		 */
		public final void addIndices(final short[] values) {
			indices = ensureCapacity(indices, (indexCount + values.length) << 1);
			for (int i = 0; i < values.length; i++) {
				indices.putShort(values[i]);
			}
			indexCount += values.length;
		}

		/**
		 * Draws the mesh as lines without lighting.
		 */
		public final void drawWireframe(final GL10 gl) {
			// Normals, texture coordinates and lighting are off only for this draw and are
			// switched back on after it, so later draw calls see the state setupState set.
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_LIGHTING);
			vertices.position(0);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 36, vertices);
			vertices.position(32);
			gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 36, vertices);
			indices.position(0);
			gl.glDrawElements(GL10.GL_LINES, indexCount, GL10.GL_UNSIGNED_SHORT, indices);
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnable(GL10.GL_LIGHTING);
		}
	}

	/**
	 * Renders 3D content into bitmaps through EGL pixmap surfaces: one for colors and one
	 * for the hit testing map.
	 */
	static final class OffscreenRenderer {
		/** the first light ambient color. */
		private static final float[] LIGHT1_AMBIENT = {0.2F, 0.2F, 0.2F, 1.0F};
		/** the first light diffuse color. */
		private static final float[] LIGHT1_DIFFUSE = {1.0F, 1.0F, 1.0F, 1.0F};
		/** the first light position. */
		private static final float[] LIGHT1_POSITION = {0.0F, 0.0F, -1.0F, 0.0F};
		/** the second light ambient color. */
		private static final float[] LIGHT2_AMBIENT = {0.2F, 0.2F, 0.2F, 1.0F};
		/** the second light diffuse color. */
		private static final float[] LIGHT2_DIFFUSE = {0.5F, 0.5F, 0.5F, 0.5F};
		/** the second light position. */
		private static final float[] LIGHT2_POSITION = {1.0F, 1.0F, -1.0F, 0.0F};
		/** the canvas on color bitmap. */
		Canvas bitmapCanvas = null;
		/** the bounds. */
		private Rect bounds;
		/** the color bitmap. */
		Bitmap colorBitmap;
		/** the hit testing bitmap. */
		Bitmap overlayBitmap;
		/** the egl. */
		private EGL10 egl;
		/** the display. */
		private EGLDisplay display;
		/** the context. */
		private EGLContext context;
		/** the color surface. */
		private EGLSurface colorSurface;
		/** the hit testing surface. */
		private EGLSurface overlaySurface;
		/** the gl. */
		GL11 gl;

		public OffscreenRenderer(final Rect bounds) {
			// Pixmap surfaces with 8-bit alpha and a 16-bit depth buffer; depth is needed for
			// GL_DEPTH_TEST in setupState.
			final int[] configSpec = {EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PIXMAP_BIT,
					EGL10.EGL_NONE};
			final int[] version = new int[2];
			final int[] numConfigs = new int[1];
			final int width = bounds.width();
			final int height = bounds.height();
			this.bounds = bounds;
			colorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmapCanvas = new Canvas(colorBitmap);
			// Shifts by the bounds origin so 2D drawing in chart coordinates lands at bitmap pixel
			// (0,0). ChartGraph.release draws the bitmap back at clipRect.left and top.
			bitmapCanvas.translate(-this.bounds.left, -this.bounds.top);
			egl = (EGL10) EGLContext.getEGL();
			display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			final EGLConfig[] configs = new EGLConfig[10];
			egl.eglInitialize(display, version);
			egl.eglChooseConfig(display, configSpec, configs, 10, numConfigs);
			// Configs are tried in order until the color surface can be created; the context and
			// the hit-test surface come from the same config, and those of a config that failed are
			// destroyed before the next is tried. With zero matching configs the loop does not run
			// and context stays null.
			for (int i = 0; i < numConfigs[0]; i++) {
				if (i > 0) {
					egl.eglDestroySurface(display, overlaySurface);
					egl.eglDestroyContext(display, context);
				}
				context = egl.eglCreateContext(display, configs[i], EGL10.EGL_NO_CONTEXT, null);
				colorSurface = egl.eglCreatePixmapSurface(display, configs[i], colorBitmap, null);
				overlaySurface = egl.eglCreatePixmapSurface(display, configs[i], overlayBitmap, null);
				if (colorSurface != EGL10.EGL_NO_SURFACE) {
					break;
				}
			}
			egl.eglMakeCurrent(display, colorSurface, colorSurface, context);
			gl = (GL11) context.getGL();
			setupState();
		}

		/**
		 * Sets up lights and client states.
		 */
		private void setupState() {
			gl.glEnable(GL10.GL_COLOR_MATERIAL);
			gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT, LIGHT1_AMBIENT, 0);
			gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, LIGHT1_DIFFUSE, 0);
			gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, LIGHT1_POSITION, 0);
			gl.glEnable(GL10.GL_LIGHT1);
			gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_AMBIENT, LIGHT2_AMBIENT, 0);
			gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_DIFFUSE, LIGHT2_DIFFUSE, 0);
			gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_POSITION, LIGHT2_POSITION, 0);
			gl.glEnable(GL10.GL_LIGHT2);
			gl.glFrontFace(GL10.GL_CW);
			gl.glDisable(GL10.GL_DITHER);
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
			gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_FASTEST);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glEnable(GL10.GL_LIGHTING);
		}

		/**
		 * Releases EGL resources.
		 */
		public final void release() {
			// Guarded by egl, so a second call does nothing.
			if (egl != null) {
				egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				egl.eglDestroySurface(display, colorSurface);
				egl.eglDestroySurface(display, overlaySurface);
				egl.eglDestroyContext(display, context);
				egl.eglTerminate(display);
				egl = null;
			}
		}

		/**
		 * Switches to the hit testing surface and draws with the given solid color.
		 */
		public final void setColor(final int color) {
			// Components are scaled to 0..1, so 0x80 becomes about 0.502.
			final float red = Color.red(color) / 255.0F;
			final float green = Color.green(color) / 255.0F;
			final float blue = Color.blue(color) / 255.0F;
			final float alpha = Color.alpha(color) / 255.0F;
			egl.eglMakeCurrent(display, overlaySurface, overlaySurface, context);
			// The color array is turned off so that glColor4f paints every pixel of the mesh with
			// one flat tag color, and lighting is off so shading cannot alter that color.
			// activateColorSurface undoes both and must follow.
			if (gl == context.getGL()) {
				gl.glColor4f(red, green, blue, alpha);
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
				gl.glDisable(GL10.GL_LIGHTING);
			}
		}

		/**
		 * Applies the viewport and the camera matrices.
		 */
		public final void applyCamera(final Rect viewport, final View3D camera) {
			// GL puts the viewport origin at the bottom left while Android puts it at the top
			// left, so y is flipped against the bitmap height. With bounds.top 0, bitmap height
			// 400 and viewport.bottom 300, y is 100.
			gl.glViewport(viewport.left - bounds.left, colorBitmap.getHeight() - (viewport.bottom - bounds.top), viewport.width(),
					viewport.height());
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadMatrixf(camera.getProjectionMatrix(), 0);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadMatrixf(camera.getModelViewMatrix(), 0);
			// Runs after the modelview matrix is loaded because GL transforms light positions by
			// the current modelview when they are set. This also restores lights, client arrays
			// and lighting for each camera.
			setupState();
		}

		/**
		 * Switches back to the color surface.
		 */
		public final void activateColorSurface() {
			egl.eglMakeCurrent(display, colorSurface, colorSurface, context);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glEnable(GL10.GL_LIGHTING);
		}

		/**
		 * Clears both surfaces.
		 */
		public final void clearBuffers() {
			egl.eglMakeCurrent(display, overlaySurface, overlaySurface, context);
			gl.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_STENCIL_BUFFER_BIT);
			egl.eglMakeCurrent(display, colorSurface, colorSurface, context);
			gl.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_STENCIL_BUFFER_BIT);
		}
	}
}

package com.soldario.aiCharts.Base;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Region;

import java.util.ArrayList;

/** Map structure for hit testing of graphic content rendered on canvas.
 */
final class HitTestMap {

	/** visual element for hit testing.
	 *
	 */
	static final class HitRegion {
		/** the tag associated with region. */
		public Object tag;
		/** the region area to test. */
		public Region region;
		/** The drawing context matrix at the time when region was add
		 * Used to re-translate hit test point to the original point frame.
		 */
		public Matrix matrix;
	}

	/** list of regions. */
	final ArrayList<HitRegion> regions = new ArrayList<HitRegion>();
	/** list of tags. */
	final ArrayList<Object> tags = new ArrayList<Object>();
	/** map 32bit alpha based. */
	Bitmap bitmap;

	/** get the tag index.
	 * @param tag target tag
	 * @return index
	 */
	final int getOrAddTag(final Object tag) {
		// indexOf uses equals(), so equal tags share one code. The code is alpha FF plus index +
		// 1, e.g. index 5 gives 0xFF000006.
		int index = tags.indexOf(tag);
		if (index == -1) {
			index = tags.size();
			tags.add(tag);
		}
		// use 32bit images as code maps
		return (index | 0xFF000000) + 1;
	}

	/** hit test the map in order to obtain scheduled tags.
	 * @param xPos x pos
	 * @param yPos y pos
	 * @param content the output list
	 */
	public final void hitTest(final float xPos, final float yPos, final ArrayList<Object> content) {
		// One array is reused for every region.
		final float[] point = new float[] { xPos, yPos };
		HitRegion hitRegion;

		// first step: search in regions
		for (int ix = 0; ix < regions.size(); ix++) {
			hitRegion = regions.get(ix);
			// translate to map state
			point[0] = xPos;
			point[1] = yPos;
			if (hitRegion.matrix != null) {
				hitRegion.matrix.mapPoints(point);
			}
			// Coordinates are truncated toward zero.
			if (hitRegion.region.contains((int) point[0], (int) point[1])) {
				content.add(hitRegion.tag);
			}
		}

		// second step: search by pixels ( top most only )
		if (bitmap != null) {
			// Keeps getPixel() inside the bitmap, which would otherwise throw.
			if (xPos >= 0 && xPos < bitmap.getWidth() && yPos >= 0 && yPos < bitmap.getHeight()) {
				final int color = bitmap.getPixel((int) xPos, (int) yPos);
				if (color != 0) {
					final int enc = (color ^ 0xFF000000) - 1;
					if (enc >= 0 && enc < tags.size()) {
						content.add(tags.get(enc));
					}
				}
			}
		}
	}

	/** add region.
	 *
	 * @param region complex shape to add
	 * @param tag the data tag
	 */
	public final void addRegion(final Region region, final Object tag) {
		final HitRegion hitRegion = new HitRegion();
		hitRegion.region = region;
		hitRegion.tag = tag;
		// The matrix stays null, so the hit point is tested untransformed.
		regions.add(hitRegion);
	}
}

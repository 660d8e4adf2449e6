/*
 * Tests for a ChartView whose chart comes from an XML resource, built either through a layout or
 * from the resource id. After the view is measured and laid out at 300x200, the tests check that
 * the chart's bounds leave out the padding, that drawing stays inside them, and that model changes
 * invalidate the view. A second test checks that a horizontal drag pans a zoomed x axis.
 */
package com.soldario.aiCharts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartAxisStripLine;
import com.soldario.aiCharts.Base.ChartSeries;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import valsatec.bmitracker5.R;

/** A ChartView showing the chart resource, and panning it by a drag. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest {
	/**
	 * Measures with exact 300x200 specs and then lays out, as a parent would, so the view's chart
	 * gets bounds before it is drawn.
	 */
	static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 200);
	}

	@Test
	public void viewFromLayoutAttributeDrawsChartResourceInPaddedSizeAndRedrawsOnChange() {
		ChartView view = (ChartView) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.chart_example, null);
		// A right padding of 100 leaves the chart a 200x200 region at the origin.
		view.setPadding(0, 0, 100, 0);
		layout(view);
		assertEquals(new Rect(0, 0, 200, 200), view.getChart().getBounds());

		Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		int[] inside = new int[2];
		// Counts pixels of the series color left and right of column 200. All of them must lie
		// left, inside the padded bounds.
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 200; y++)
				if (bmp.getPixel(x, y) == 0xFF2196F3) inside[x < 200 ? 0 : 1]++; // the resource's series color
		assertTrue(inside[0] > 1000);
		assertEquals(0, inside[1]);

		ShadowView shadow = shadowOf(view);
		ChartSeries series = view.getSeries().get(0);
		// Order matters: the last change removes the series that the earlier ones edit.
		for (Runnable change : new Runnable[] {() -> series.setBackColor(Color.RED), () -> series.getPoints().addXY(4, 81), () -> series.getPoints().addDate(new Date(), new double[] {78}),
				() -> series.getPoints().remove(0), () -> series.getYAxis().getStripLines().add(new ChartAxisStripLine()), () -> view.getTitles().get(0).setVisible(false),
				() -> view.getSeries().remove(series)}) {
			// Clears the flag before each change, so each assertion sees only the invalidation
			// caused by that one change.
			shadow.clearWasInvalidated();
			change.run();
			assertTrue(shadow.wasInvalidated());
		}
	}

	@Test
	public void dragPansZoomedAxisAlsoAfterCustomGestureDetector() {
		ChartView view = new ChartView(RuntimeEnvironment.getApplication(), R.xml.chart_example);
		layout(view);
		// Draws once first so the chart is laid out before any touch is turned into values.
		view.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
		// The gesture detector is replaced before panning is set, so the drag below shows that
		// panning still works after the replacement.
		view.setGestureDetector(new GestureDetector.SimpleOnGestureListener());
		view.setPanning(ChartView.PANNING_HORIZONTAL);
		ChartAxisScale x = view.getAreas().get(0).getDefaultXAxis().getScale();
		// The zoom narrows the visible x range, which leaves room to pan.
		x.zoom(1, 1);
		double before = x.getVisibleMinimum();

		long t = 0;
		// Pointer down at x 150, then five moves of 20 pixels left each, then up at x 50: a drag
		// of 100 pixels to the left.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 100, 0));
		for (int i = 1; i <= 5; i++)
			view.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 150 - 20 * i, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 100, 0));
		assertTrue(x.getVisibleMinimum() > before + 0.1); // dragged left: later values come into view
	}
}

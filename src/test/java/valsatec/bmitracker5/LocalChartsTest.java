/*
 * Robolectric tests that seed the user's preferences and the weight database through store, open
 * DisplayChart, and inspect the bitmaps its gallery adapter serves, pixel by pixel, with count and
 * topOf. store has to run before the activity is created, because both tests expect the outcome
 * (charts or a toast) as soon as creation ends.
 */
package valsatec.bmitracker5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;

import java.time.LocalDate;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** DisplayChart's local charts: it draws the weight, BMI and risk charts from the stored weights. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalChartsTest {
	Context app = RuntimeEnvironment.getApplication();

	/**
	 * Writes height 180 and a birth date 40 years back, then inserts one weight per argument a
	 * week apart, the last a week before now; for three weights the dates are 3, 2 and 1 weeks
	 * ago, so the first argument is the oldest.
	 */
	void store(float... kgs) {
		app.getSharedPreferences("BMIPref", 0).edit().putString("Height", "180").putString("Lastname", "Doe")
				.putString("DOB", LocalDate.now().minusYears(40).toString()).commit();
		WeightSQLClass db = new WeightSQLClass(app).open();
		for (int i = 0; i < kgs.length; i++) {
			WeightResult w = new WeightResult();
			w.SetValue(kgs[i], 0);
			// The L suffix makes the product long; in int, a few weeks of milliseconds would
			// overflow.
			w.DateOfResult = new Date(System.currentTimeMillis() - (kgs.length - i) * 7 * 86400000L);
			db.insertWeight(w);
		}
		db.close();
	}

	/**
	 * Counts pixels of exactly this ARGB colour in rows top to bottom - 1 across the full width,
	 * so blended edge pixels don't count; rows outside the bitmap make getPixel throw.
	 */
	static int count(Bitmap b, int color, int top, int bottom) {
		int n = 0;
		for (int y = top; y < bottom; y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) == color) n++;
		return n;
	}

	/** First row from the top where the column x has the color, or -1. */
	static int topOf(Bitmap b, int x, int color) {
		for (int y = 0; y < b.getHeight(); y++)
			if (b.getPixel(x, y) == color) return y;
		return -1;
	}

	@Test
	public void galleryShowsTheThreeChartsOfTheStoredWeights() {
		// Falling weights, enough of them to pass the two-value minimum.
		store(84f, 81f, 79f);
		DisplayChart charts = Robolectric.setupActivity(DisplayChart.class);
		Gallery shown = charts.findViewById(R.id.GalleryOfPictures);
		ScreensTest.assertShown(shown, shown.getChildAt(0));
		DisplayChart.ImageAdapter gallery = (DisplayChart.ImageAdapter) shown.getAdapter();
		Bitmap[] bitmaps = new Bitmap[3];
		// Positions 0, 1 and 2 hold the weight, BMI and risk charts; getView is called without a
		// recycled view or parent.
		for (int i = 0; i < 3; i++)
			bitmaps[i] = ((BitmapDrawable) ((ImageView) gallery.getView(i, null, null)).getDrawable()).getBitmap();

		int gold = Color.rgb(255, 215, 0), green = Color.rgb(127, 255, 0);
		for (Bitmap b : new Bitmap[] {bitmaps[0], bitmaps[1]}) { // weight and BMI: overweight band above the normal band
			// Scans the middle column, where both bands are expected; a smaller y is higher, so
			// the gold (overweight) band must start above the green (normal) one.
			int x = b.getWidth() / 2, overTop = topOf(b, x, gold), normalTop = topOf(b, x, green);
			assertTrue(overTop >= 0 && normalTop > overTop);
			// Rows 370 to 399 assume the bitmaps are at least 400 pixels tall.
			assertTrue(count(b, Color.WHITE, 370, 400) > 50); // titles' ink at the bottom
		}
		assertTrue(count(bitmaps[2], Color.RED, 0, 400) > 50); // risk curve
		assertTrue(count(bitmaps[2], Color.WHITE, 370, 400) > 50);
	}

	@Test
	public void fewerThanTwoWeightsToastAndClose() {
		store(80f);
		// Only create runs: the toast and the finish both have to happen during creation.
		DisplayChart charts = Robolectric.buildActivity(DisplayChart.class).create().get();
		assertEquals("Need at least two stored values to display the charts", ShadowToast.getTextOfLatestToast());
		assertTrue(charts.isFinishing());
	}
}

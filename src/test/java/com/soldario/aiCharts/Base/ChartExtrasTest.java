/*
 * Tests for hit testing, the hit-test bitmap, the legend, the palette, strip lines, annotations
 * and the 3D view, using the bitmap helpers of ChartEngineTest. pixel maps a data value to a
 * bitmap pixel through the series' own axes. count counts exact color matches in a rectangle,
 * unlike extent's channel matching. Each test saves the chart before it reads pixels, bounds or
 * hit results, because those come from the drawn layout.
 */
package com.soldario.aiCharts.Base;

import static com.soldario.aiCharts.Base.ChartEngineTest.chart;
import static com.soldario.aiCharts.Base.ChartEngineTest.extent;
import static com.soldario.aiCharts.Base.ChartEngineTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;

import com.soldario.aiCharts.Annotations.ChartAnnotation;
import com.soldario.aiCharts.Annotations.ChartTextAnnotation;
import com.soldario.aiCharts.Enums.Alignment;
import com.soldario.aiCharts.Types.ChartTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Hit testing, annotations, legends, palette, strip lines and 3D areas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartExtrasTest {
	/**
	 * Uses the axes as last drawn, so callers save the chart first for the pixel to match the
	 * bitmap.
	 */
	static PointF pixel(ChartSeries s, double x, double y) {
		PointF pt = new PointF();
		ChartTransform.create(s).getPoint(x, y, pt);
		return pt;
	}

	/**
	 * Counts only exact ARGB matches, so the faded edge pixels of shapes and text are left out;
	 * this is why the thresholds are loose.
	 */
	static int count(Bitmap b, Rect r, int color) {
		int n = 0;
		for (int y = r.top; y < r.bottom; y++)
			for (int x = r.left; x < r.right; x++)
				if (b.getPixel(x, y) == color) n++;
		return n;
	}

	@Test
	public void hitTestReturnsThePointUnderAPixel() {
		ChartSeries columns = new ChartSeries("Column");
		ChartPoint low = columns.getPoints().addXY(0, 1), high = columns.getPoints().addXY(1, 2);
		ChartEngine chart = chart(columns);
		chart.setHitTestEnabled(true);
		save(chart);
		// Value 1.5 lies inside the column of height 2 and above the column of height 1; value 0.5
		// lies inside the lower column.
		PointF inHigh = pixel(columns, 1, 1.5), inLow = pixel(columns, 0, 0.5), aboveLow = pixel(columns, 0, 1.5);
		assertEquals(List.of(high), chart.hitTest((int) inHigh.x, (int) inHigh.y));
		assertEquals(List.of(low), chart.hitTest((int) inLow.x, (int) inLow.y));
		assertEquals(List.of(), chart.hitTest((int) aboveLow.x, (int) aboveLow.y));

		// The range starts at -0.3, so part of the column at 0 falls left of the plot. A hit two
		// pixels left of the plot must find nothing, because clipped parts are not hit.
		columns.getXAxis().getScale().setRange(-0.3, 2.7); // the column at 0 is clipped at the plot's left
		save(chart);
		assertEquals(List.of(), chart.hitTest(chart.getAreas().get(0).getSeriesBounds().left - 2, (int) inLow.y));
	}

	@Test
	public void aTagOnTheHitTestBitmapIsFoundAlsoWhenItIsTheLast() {
		HitTestMap map = new HitTestMap();
		map.bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// The tag's color is written into the single pixel, and hitTest must map that color back
		// to the tag. Here the tag is both the first and the last one in the map.
		map.bitmap.setPixel(0, 0, map.getOrAddTag("only"));
		ArrayList<Object> found = new ArrayList<>();
		map.hitTest(0, 0, found);
		assertEquals(List.of("only"), found);
	}

	@Test
	public void annotationLegendPaletteAndStripLineAreDrawn() {
		// Neither series sets a color, so they take palette colors 0 and 1.
		ChartSeries a = new ChartSeries("Column"), b = new ChartSeries("Column");
		a.getPoints().addXY(0, 4);
		b.getPoints().addXY(0, 2);
		a.setName("Jogging");
		ChartEngine chart = chart(a);
		chart.getSeries().addAll(List.of(b));
		ChartLegend legend = new ChartLegend();
		legend.setDock(ChartLayoutElement.Dock.Top);
		chart.getLegends().add(legend);
		// Spans y 0..1 of the first series, so the yellow band runs from the pixel of value 1 down
		// to the plot bottom.
		ChartAxisStripLine strip = new ChartAxisStripLine(1, 0); // from the visible minimum 0 to 1
		strip.setColor(Color.YELLOW);
		a.getYAxis().getStripLines().add(strip);
		ChartTextAnnotation note = new ChartTextAnnotation("Note");
		note.setTextColor(Color.GREEN);
		// Positions the note at data point (0, 3) in the area. The check below allows 30 pixels
		// between the text's middle row and that point.
		note.setPosition(new ChartAnnotation.Position(chart.getAreas().get(0), 0, 3));
		chart.getAnnotations().add(note);

		Bitmap bmp = save(chart);
		Rect plot = chart.getAreas().get(0).getSeriesBounds(), top = legend.getBounds();
		ChartPalette palette = chart.getPalette();
		assertTrue(count(bmp, plot, palette.getColor(0)) > 100 && count(bmp, plot, palette.getColor(1)) > 100);
		assertTrue(count(bmp, top, palette.getColor(0)) > 10 && count(bmp, top, palette.getColor(1)) > 10);
		// Assumes a square legend icon as tall as the legend plus a 4-pixel gap, so this 20-pixel
		// crop starts at the series name's text.
		Bitmap jog = Bitmap.createBitmap(bmp, top.left + top.height() + 4, top.top, 20, top.height()); // "Jog", right of the icon
		assertTrue(extent(jog, 0, 20, Color.WHITE)[1] > -new Paint().ascent()); // the g's tail is below the (default) text paint's baseline
		int[] band = extent(bmp, plot.left, plot.right, Color.YELLOW);
		assertEquals(pixel(a, 0, 1).y, band[0], 1);
		assertEquals(plot.bottom, band[1], 2);
		int[] text = extent(bmp, 0, 200, Color.GREEN);
		assertTrue(text[2] > 10 && Math.abs((text[0] + text[1]) / 2 - pixel(a, 0, 3).y) < 30);

		chart.setPalette(new ChartPalette(Color.RED, Color.BLUE));
		// With no area, the position is read as a pixel in the chart, and the text is drawn right
		// of its pin. Columns 0..6 must stay free of green and columns 7..59 must hold it.
		note.setPosition(new ChartAnnotation.Position(null, 6, 4)); // a pixel near the top left corner
		bmp = save(chart);
		// The new palette gives the first series red, which shows in the legend, and the second
		// series blue, which shows in the plot.
		assertTrue(count(bmp, top, Color.RED) > 10 && count(bmp, plot, Color.BLUE) > 100);
		assertTrue(extent(bmp, 0, 7, Color.GREEN)[2] == 0 && extent(bmp, 7, 60, Color.GREEN)[2] > 10); // moved right of the pin
		ShapeDrawable padded = new ShapeDrawable();
		// A bottom padding of 10 on the strip's background keeps the aligned text 10 pixels above
		// the plot bottom, within 1.
		padded.setPadding(0, 0, 0, 10);
		strip.setBackground(padded);
		strip.setText("S");
		strip.getTextPaint().setColor(Color.CYAN);
		strip.setAlignment(Alignment.Near, Alignment.Far);
		assertEquals(plot.bottom - 10, extent(save(chart), plot.left, plot.left + 20, Color.CYAN)[1], 1); // the text's bottom within the padding
	}

	@Test
	public void threeDAreaIsLaidOutAndReachesTheEglRendererThenDrawsAgainIn2D() {
		ChartSeries columns = new ChartSeries(ChartTypes.Column);
		columns.getPoints().addXY(0, 1);
		columns.setBackColor(Color.BLUE);
		ChartEngine chart = chart(columns);
		ChartArea area = chart.getAreas().get(0);
		View3D view = area.getView3D();
		view.setMode(View3D.MODE_3D);
		// Robolectric has no EGL: the offscreen renderer cannot start
		LinkageError e = assertThrows(LinkageError.class, () -> save(chart));
		assertTrue(Arrays.toString(e.getStackTrace()).contains("OffscreenRenderer.<init>"));

		Rect plot = area.getSeriesBounds();
		PointF front = new PointF(), back = new PointF();
		// At depth 0 the projection leaves the point unchanged. At the view's thickness it moves
		// right and down.
		view.project(plot.left, plot.top, 0, front);
		view.project(plot.left, plot.top, view.getThickness(), back);
		assertEquals(plot.left, front.x, 0.01);
		assertEquals(plot.top, front.y, 0.01);
		assertTrue(back.x > plot.left + 1 && back.y > plot.top + 1); // the back recedes
		view.setRotationX(30);
		// At an x rotation of 30 degrees the horizontal shift is the thickness times sin 30, which
		// is half the thickness.
		view.layout(plot.left, plot.top, plot.right, plot.bottom, 1);
		assertEquals(view.getThickness() / 2, view.getShiftX(), 0.01); // sin 30° of the thickness
		// Rotating by 2 radians would pass 90 degrees, but the y rotation is clamped at 90.
		view.rotate(0, 2); // two radians down: stops at a right angle
		assertEquals(90, view.getRotationY(), 0.01);

		// Switching back to MODE_NONE uses the 2D path, which draws without EGL.
		view.setMode(View3D.MODE_NONE);
		assertTrue(extent(save(chart), 0, 200, Color.BLUE)[2] > 100);
	}
}

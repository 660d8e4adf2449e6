/*
 * Tests that build a chart in code with one ChartArea and draw it to a 200x200 bitmap or to a
 * canvas. They then find each drawn color by scanning the pixels and check the drawing rules:
 * column heights, label and title placement, marker size, rotated text size, type compatibility,
 * rounded axis ranges, the polar round trip, category and date ticks, and stacking. The helpers
 * chart, save and extent are static so that ChartExtrasTest can reuse them through static imports.
 * Scales and labels are read only after a save has drawn the chart.
 */
package com.soldario.aiCharts.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.util.Xml;

import com.soldario.aiCharts.Enums.CoordinateSystem;
import com.soldario.aiCharts.Types.ChartColumnType;
import com.soldario.aiCharts.Types.ChartSplineType;
import com.soldario.aiCharts.Types.ChartTypes;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

/** A chart built in code drawn to a bitmap or canvas, and the rules its drawing rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartEngineTest {
	/**
	 * Adds the single area before any series, so every series in a test chart shares that one
	 * area.
	 */
	static ChartEngine chart(ChartSeries... series) {
		ChartEngine chart = new ChartEngine();
		chart.getAreas().add(new ChartArea());
		for (ChartSeries s : series)
			chart.getSeries().add(s);
		return chart;
	}

	/**
	 * Each call draws into a fresh 200x200 ARGB_8888 bitmap, so pixel positions in the tests are
	 * in that 200x200 frame.
	 */
	static Bitmap save(ChartEngine chart) {
		Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		chart.save(bmp, true);
		return bmp;
	}

	/** {first row, last row, pixel count} of the color's shades (over black) within the columns x0..x1. */
	static int[] extent(Bitmap b, int x0, int x1, int color) {
		// With no matching pixel, the first and last rows stay -1 and the count stays 0; tests
		// rely on the count being 0 for an empty region.
		int[] r = {-1, -1, 0};
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = x0; x < x1; x++)
				if (shade(b.getPixel(x, y), color)) {
					if (r[0] < 0) r[0] = y;
					r[1] = y;
					r[2]++;
				}
		return r;
	}

	/**
	 * Compares only whether each of blue, green and red is zero or nonzero, and ignores alpha.
	 * Pure blue therefore matches any pixel with blue above 0 and green and red at 0, including
	 * faded edge pixels over black. White matches any pixel whose three channels are all nonzero.
	 */
	static boolean shade(int pixel, int color) {
		for (int s = 0; s < 24; s += 8)
			if (((pixel >> s) & 255) > 0 != ((color >> s) & 255) > 0) return false;
		return true;
	}

	/**
	 * Returns the label texts in the order the axis holds them after a draw.
	 */
	static List<String> labels(ChartAxis axis) {
		List<String> texts = new ArrayList<>();
		for (ChartAxis.Label l : axis.getLabels())
			texts.add(l.Text);
		return texts;
	}

	/**
	 * The column at x 0 (value 1) falls in columns 0..99 and the column at x 1 (value 2) falls in
	 * 100..199; both use the same blue.
	 */
	@Test
	public void chartBuiltInCodeDrawsToBitmapAndCanvas() {
		ChartSeries columns = new ChartSeries("Column");
		columns.getPoints().addXY(0, 1);
		columns.getPoints().addXY(1, 2).setLabel("two");
		columns.getPoints().get(1).setShowLabel(true);
		columns.setBackColor(Color.BLUE);
		ChartEngine chart = chart(columns);
		ChartTitle title = new ChartTitle("Title");
		title.getTextPaint().setColor(Color.GREEN);
		chart.getTitles().add(title);
		Bitmap bmp = save(chart);

		int[] left = extent(bmp, 0, 100, Color.BLUE), right = extent(bmp, 100, 200, Color.BLUE);
		// The same last row for both columns means both bars start from the same baseline at 0.
		assertEquals(left[1], right[1]); // both from the origin
		// The columns have equal widths and the second is twice as tall, so it has about twice the
		// blue pixels, within 0.1 of the ratio.
		assertEquals(2, right[2] / (double) left[2], 0.1);
		assertTrue(extent(bmp, 100, 200, Color.WHITE)[0] < right[0]); // the point label above its column
		// A green row only after row 185 of 200 puts the title in the bottom strip of the chart.
		assertTrue(extent(bmp, 0, 200, Color.GREEN)[0] > 185); // the title at the bottom

		// The bounds 100..300 give the chart the same 200x200 size as the bitmap render, shifted
		// by 100 on both axes.
		Bitmap canvas = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		chart.setBounds(100, 100, 300, 300);
		chart.draw(new Canvas(canvas));
		// With the shift, no blue lands left of column 100. The same total blue count shows that
		// the drawing was moved, not scaled.
		assertEquals(0, extent(canvas, 0, 100, Color.BLUE)[2]);
		assertEquals(left[2] + right[2], extent(canvas, 100, 300, Color.BLUE)[2]);
	}

	@Test
	public void markersTakeTheirDrawableSizeRotatedTextItsBoundsAndTypesMatchByFlags() {
		ChartSeries line = new ChartSeries(ChartTypes.Spline);
		line.setBackColor(Color.BLUE);
		line.getPoints().addXY(0, 1);
		Paint red = new Paint();
		red.setColor(Color.RED);
		line.getPoints().addXY(1, 2).setMarkerPaint(red);
		line.getPoints().addXY(2, 1);
		((ShapeDrawable) line.getPoints().get(1).getMarkerDrawable()).setIntrinsicHeight(20); // 6 wide, 20 high
		// The marker paint is red, so the red rows span the marker drawable's 20-pixel height,
		// within 2.
		int[] marker = extent(save(chart(line)), 0, 200, Color.RED);
		assertEquals(20, marker[1] - marker[0] + 1, 2);

		PointF size = new PointF();
		// At -90 degrees the text is measured upright, so width and height swap: size.x is the
		// text size and size.y is the measured text width.
		ChartGraph.measureRotatedText("label", red, -90, size);
		assertEquals(red.getTextSize(), size.x, 0.01);
		assertEquals(red.measureText("label"), size.y, 0.01);

		// Setting FLAG_INDEXED on one column type makes it incompatible with a plain column type.
		// Column and spline without that flag match each other.
		ChartType indexed = new ChartColumnType();
		indexed.m_flags |= ChartType.FLAG_INDEXED;
		assertTrue(ChartType.isCompatible(new ChartColumnType(), new ChartSplineType()));
		assertFalse(ChartType.isCompatible(new ChartColumnType(), indexed));
	}

	@Test
	public void rangesTakeNiceBoundsAndTheOriginWhereTheTypeDrawsFromIt() {
		ChartSeries line = new ChartSeries(ChartTypes.Spline), area = new ChartSeries(ChartTypes.SplineArea);
		// Each series gets a chart of its own, so the line and area ranges are computed apart.
		for (ChartSeries s : new ChartSeries[] {line, area}) {
			s.getPoints().addXY(0, 12);
			s.getPoints().addXY(4, 38);
			save(chart(s));
		}
		// The data 12..38 widens to 10..40 with a tick every 10. The x axis keeps its exact 0..4.
		ChartAxisScale y = line.getYAxis().getScale();
		assertEquals(10, y.getVisibleMinimum(), 0);
		assertEquals(40, y.getVisibleMaximum(), 0);
		assertEquals(List.of("10", "20", "30", "40"), labels(line.getYAxis()));
		assertEquals(0, line.getXAxis().getScale().getVisibleMinimum(), 0);
		assertEquals(4, line.getXAxis().getScale().getVisibleMaximum(), 0);
		// The area type draws from the origin, so its y range starts at 0 instead of 10.
		assertEquals(0, area.getYAxis().getScale().getVisibleMinimum(), 0);

		// An explicit minimum of 15 overrides the rounded 10 at the next draw. Zooming and then
		// resetting the zoom returns to that 15, not to 10.
		line.getYAxis().getScale().setMinimum(15.0);
		save(line.getOwnerArea().m_chart);
		assertEquals(15, y.getVisibleMinimum(), 0);
		y.zoom(Double.NaN, 5);
		y.resetZoom();
		assertEquals(15, y.getVisibleMinimum(), 0);
	}

	@Test
	public void aPolarTransformTurnsItsPixelsBackIntoValues() {
		ChartSeries s = new ChartSeries(ChartTypes.Spline);
		s.getPoints().addXY(0, 12);
		s.getPoints().addXY(4, 38);
		save(chart(s));
		// Uses the scales set by the save, so x spans 0..4 around the circle and each of 0.5, 1.5,
		// 2.5 and 3.5 lands in a different quarter.
		ChartTransform polar = ChartTransform.create(CoordinateSystem.Polar, new Rect(0, 0, 200, 100), s.getXAxis(), s.getYAxis());
		PointF pixel = new PointF();
		for (double x : new double[] {0.5, 1.5, 2.5, 3.5}) { // one in each quarter of the circle
			polar.getPoint(x, 34, pixel);
			// Turning the pixel back into values must recover x and y within 1e-3, which checks
			// that getX and getY invert getPoint in every quarter.
			assertEquals(x, polar.getX(pixel.x, pixel.y), 1e-3);
			assertEquals(34, polar.getY(pixel.x, pixel.y), 1e-3);
		}
	}

	@Test
	public void categoryAndDateAxesLabelTheirPoints() {
		ChartSeries columns = new ChartSeries("Column");
		// Category axes show each point's axis label instead of its x value.
		columns.getPoints().addXY(0, 5).setAxisLabel("low");
		columns.getPoints().addXY(1, 7).setAxisLabel("high");
		save(chart(columns));
		assertEquals(List.of("low", "high"), labels(columns.getXAxis()));
		assertEquals(-0.5, columns.getXAxis().getScale().getVisibleMinimum(), 1e-9); // half a category each side
		assertEquals(1.5, columns.getXAxis().getScale().getVisibleMaximum(), 1e-9);

		ChartSeries dates = new ChartSeries(ChartTypes.Spline);
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(2024, Calendar.JANUARY, 1);
		// Three points ten days apart span 20 days; the axis ticks every 5 days, which gives the
		// four labels below.
		for (int i = 0; i < 3; i++, day.add(Calendar.DAY_OF_MONTH, 10))
			dates.getPoints().addDate(day.getTime(), new double[] {70 + i});
		ChartEngine chart = chart(dates);
		// The format is set after the chart is built but before the save, and the save uses it for
		// the labels.
		dates.getXAxis().setFormat(new SimpleDateFormat("MMM d"));
		save(chart);
		assertEquals(List.of("Jan 1", "Jan 6", "Jan 11", "Jan 16"), labels(dates.getXAxis()));

		ChartAxisScale x = dates.getXAxis().getScale();
		day.set(2000, Calendar.JANUARY, 1);
		// 2922 days is eight years counting leap days, so the scale picks year ticks two years
		// apart.
		x.setRange(day.getTimeInMillis(), day.getTimeInMillis() + 2922 * 86400e3); // eight years: a tick every two
		assertEquals(ChartAxisScale.IntervalType.Years, x.getVisibleIntervalType());
		assertEquals(2, x.getVisibleInterval(), 0);
		for (int hour : new int[] {3, 15}) { // hourly ticks start within the hour after the start, morning or afternoon
			day.set(2024, Calendar.JANUARY, 1, hour, 0);
			x.setRange(day.getTimeInMillis(), day.getTimeInMillis() + 4 * 3600e3);
			assertEquals(0.5, (x.createIterator().current() - day.getTimeInMillis()) / 3600e3, 0.5);
		}
		// The cap of 10 ends the loop even if next kept returning true. A two-millisecond range
		// must advance exactly once.
		x.setRange(day.getTimeInMillis(), day.getTimeInMillis() + 2); // two milliseconds: a tick each
		ChartAxisScale.IntervalIterator ticks = x.createIterator();
		int n = 0;
		while (ticks.next() && n < 10) n++;
		assertEquals(1, n);
	}

	@Test
	public void stackedColumnsStandOnTheSeriesBelow() throws Exception {
		// Each x has 1 in the lower series and 2 stacked on it, so the stacks reach 3.
		ChartSeries lower = new ChartSeries(ChartTypes.StackedColumn), upper = new ChartSeries(ChartTypes.StackedColumn);
		for (int x = 0; x < 2; x++) {
			lower.getPoints().addXY(x, 1);
			upper.getPoints().addXY(x, 2);
		}
		lower.setBackColor(Color.BLUE);
		upper.setBackColor(Color.RED);
		Bitmap bmp = save(chart(lower, upper));
		assertEquals(3, lower.getYAxis().getScale().getVisibleMaximum(), 0);
		// Only the column at x 0 lies in columns 0..99; its red part must end within 2 rows of
		// where the blue part begins.
		int[] low = extent(bmp, 0, 100, Color.BLUE), up = extent(bmp, 0, 100, Color.RED);
		assertEquals(low[0], up[1], 2); // upper segment ends where the lower one starts
		// The red segment is twice the blue segment's height with the same width, so its pixel
		// count is about twice as large.
		assertEquals(2, up[2] / (double) low[2], 0.1);

		// The inflater reads attributes from the parser's current tag, so nextTag first moves the
		// parser onto the series element.
		for (ChartSeries s : new ChartSeries[] {lower, upper}) { // stack groups of their own, as a chart resource gives them
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader("<series stacked-stack_group=\"" + (s == lower ? "low" : "up") + "\"/>"));
			parser.nextTag();
			ChartXmlInflater.inflate(s, null, parser);
		}
		save(lower.getOwnerArea().m_chart);
		// In different stack groups the series no longer stack, so the range tops out at the
		// larger single value, 2.
		assertEquals(2, lower.getYAxis().getScale().getVisibleMaximum(), 0);
	}
}

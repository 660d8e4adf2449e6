/*
 * Contract: build a chart ImageView and return a web-service string.
 */
package valsatec.bmitracker5;

import android.widget.ImageView;

interface ChartProductionFunction {
	ImageView MakeChart();
	String  GetWebService();
}

/*
 * Shows the user's charts in a horizontally scrolling gallery. onCreate sets up the layout, the ad
 * keywords and the gallery, then gives the gallery an ImageAdapter whose constructor does the real
 * work. It reads the stored weights from the database and draws weight-over-time, BMI-over-time
 * and risk-by-weight charts into 400×400 bitmaps, then fills four more slots with spinning wait
 * icons. For each icon it starts a worker thread that downloads a population statistics XML
 * document over HTTP, parses it and posts the result to a Handler on the UI thread. That handler
 * stores the data in NewDataFromServer, draws a column chart from it into the slot and refreshes
 * the gallery. The local chart builders share the activity's weight fields, so the order in which
 * the constructor calls them matters.
 */
package valsatec.bmitracker5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.admob.android.ads.AdView;
import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartTitle;
import com.soldario.aiCharts.Enums.Alignment;
import com.soldario.aiCharts.Types.ChartTypes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Holds the state that the adapter's chart builders share: the database helper, the loaded weight
 * list and entries, the user profile and the latest parsed download.
 */
public class DisplayChart extends Activity 
{
    /**
     * Database helper for stored weights. Each builder opens it, reads what it needs and closes it
     * before drawing. On the too-few-entries path it is closed before finish().
     */
    WeightSQLClass myWeights= new WeightSQLClass(this);
    
    /**
     * Most recent stored entry, loaded by the risk and stats builders. In the risk chart its
     * DisplayUnits picks the units of the axis and labels.
     */
    WeightResult LastWeight;

    /**
     * All stored entries ordered by date. The time charts treat index 0 as the first date and the
     * last index as the latest one. Each local chart builder reloads it.
     */
    List<WeightResult> ListOfWeights;
    
    /**
     * Heaviest and lightest entries in kg, assigned from the database by the weight and BMI
     * builders. The risk builder calls SetValue on these same objects, so it must run after one of
     * those builders has assigned them.
     */
    WeightResult MinWeight;
    WeightResult MaxWeight;
    
    /**
     * User profile. Each builder reloads it from shared preferences before using its name, age,
     * gender, body type or range values.
     */
    User myUser =new User ();
    /**
     * Unit index used both for WeightResult conversions and for looking up the Units label list.
     * Index 0 is the SI unit the weights are stored in and converted from.
     */
    int DisplayUnits;
    AdView myAd; 
    /**
     * Gallery that shows the adapter's views. Its item click listener is set but does nothing.
     */
    Gallery ImageGallery;
    /**
     * Set from a download thread's message when it is handled, then read by MakeStatChart.
     */
    StatsServiceResponseClass NewDataFromServer;
    
    
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

    	setContentView(R.layout.displaycharts);
    	
    	myAd = (AdView) findViewById(R.id.myadInDisplayChart);
        myAd.setKeywords("Medical, Calculator, BMI, Weight, Fat");
      
      ImageGallery = (Gallery) findViewById(R.id.GalleryOfPictures);
      
      
      // Fades the gallery edges over 10 px and leaves 25 px between charts.
      ImageGallery.setFadingEdgeLength(10);
      ImageGallery.setHorizontalFadingEdgeEnabled(true);
      ImageGallery.setSpacing(25);
      // Building the adapter draws the three local charts and starts the four downloads, so all of
      // that happens during onCreate on the UI thread.
      ImageGallery.setAdapter(new ImageAdapter(this));


      // Clicks on a chart are accepted but have no effect.
      AdapterView.OnItemClickListener GalleryClick= new AdapterView.OnItemClickListener()
      {

		public void onItemClick(AdapterView<?> Parent, View view, int position,
				long id)
		{
		}
      };
      ImageGallery.setOnItemClickListener(GalleryClick);
	}
	
    /**
     * Each call returns a new Bundle with three entries: the given method name under
     * BILLING_REQUEST, API version 1, and this app's package name.
     */
    protected  Bundle makeRequestBundle(String method) 
    {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", getPackageName());
        return request;
    }
    
    
    /**
     * Gallery adapter with seven fixed positions. The weight, BMI and risk charts are built once
     * in the constructor. The four online statistics slots start as spinning icons and are
     * replaced by column charts as their downloads finish.
     */
    public class ImageAdapter extends BaseAdapter 
    {
		private Context mContext;

		int mGalleryItemBackground;
		
		ImageView ChartWeight;
		ImageView ChartBMI;
		ImageView ChartRiskByWeight;
		ImageView OnlineStat;
		
		/**
		 * Views for the four online slots, held in indices 0 to 3. handleMessage replaces an entry
		 * with its finished chart. The array has ten entries, but only those four are filled.
		 */
		ImageView[]  MyCharts;

		
		/**
		 * Plots relative risk against weight for the user's current age, across the weights that
		 * correspond to BMI 16.7 and 44.95, and marks the user's latest weight. With fewer than
		 * two stored entries it shows a message, closes the database, calls finish() and returns
		 * null.
		 */
		private ImageView MakeRiskByWeightChart()
		 {
			ChartRiskByWeight  = new ImageView(getApplicationContext());

			Bitmap bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);

	        myWeights.open();
	        ListOfWeights = myWeights.getEntryAllOrderedByDate();
	        int count = ListOfWeights.size();
	       
	        // Fewer than two entries goes to the else branch. Exactly two still draws the chart
	        // but warns first.
	        if (count >=2)
	        {
	            if (count==2)
	            {
	            	ValsaTecCore S = new ValsaTecCore();
					S.DisplayToastMessage(getApplicationContext(), "We recommend having at least three stored to display the charts");
	            }

	            // The latest entry supplies both the marked point and the display units.
	            LastWeight= myWeights.getLastEntry();
	            myWeights.close();
		        ChartEngine chart = new ChartEngine();
		        ChartSeries series = new ChartSeries(ChartTypes.Spline);
		        ChartSeries seriesModerateRisk = new ChartSeries(ChartTypes.Spline);
		        ChartSeries seriesLowRisk = new ChartSeries(ChartTypes.Spline);
		        ChartSeries seriesPoint = new ChartSeries(ChartTypes.Point);
		        
		        DecimalFormat dformat = new DecimalFormat("##.##");
		        
		        chart.getAreas().add(new ChartArea());
		        
		        myUser.loadUserInfoInSharedPrefs(getApplicationContext());
		        
		        Paint paintGreen = new Paint();
		    	Paint paintYellow= new Paint();
		    	Paint paintRed = new Paint();
		    	

		    	// Green, yellow and red mark low, moderate and high risk; alpha 255 makes them
		    	// fully opaque.
		    	paintGreen.setColor(Color.argb(255, 102, 255, 51));
		    	paintYellow.setColor(Color.argb(255, 255, 255, 00));
		    	paintRed.setColor(Color.argb(255, 255, 00, 00) );
		        
		        DisplayUnits=LastWeight.DisplayUnits;
		        WeightResult temp= new WeightResult();

		        // Weight range spanned by the risk curve, from the weights at BMI 16.7 and 44.95
		        MaxWeight.SetValue((float)myUser.CalcWeightKgForSpecificBMI(44.95), 0);
		        MinWeight.SetValue((float)myUser.CalcWeightKgForSpecificBMI(16.7), 0);
		        
	            // From here on the range bounds are in display units, so the x values, axis limits
	            // and labels all share one unit.
	            double UpperNormalRange=MaxWeight.ConvertSIToUnit(DisplayUnits);
	            double LowerNormalRange;
	            LowerNormalRange=MinWeight.ConvertSIToUnit(DisplayUnits);
	            Alignment alignment = Alignment.Far;
	            // Splits the range into 25 steps. For a range of 50 to 150 the step is 4 and the
	            // loop samples 50, 54 and so on up to 146, so the upper bound itself is not
	            // sampled.
	            double increament= (UpperNormalRange-LowerNormalRange)/25;
	            WeightResult WeightForCalc= new WeightResult();
	  
	        // Each series keeps its own counter. A sample that is skipped or filtered out adds no
	        // point, so a series' next point index is its own count rather than i.
	        int j=0,k=0,l=0;
	            for (int i=0;i!=25;i++)
	            {
	                double x=LowerNormalRange+(i*increament);
	                // The sample is stored in display units and then converted back to SI (unit 0)
	                // for the risk call. The age argument is rounded to whole years.
	                WeightForCalc.SetValue((float)x,DisplayUnits);
	                
	                Float risk=myUser.CalcValsaTec2010RiskOfDeath(WeightForCalc.ConvertSIToUnit(0) ,Math.round(myUser.CalcAgeNow()));
	                // -99 marks a risk that cannot be computed, and such samples are left out of
	                // every series.
	                if (risk!=-99)
	                {
	                    // Every valid sample goes into the red full curve. setBackColor is applied
	                    // on each pass with the same colour.
	                    series.getPoints().addXY(x, risk);
	                    series.setBackColor(paintRed.getColor());
	                    series.getPoints().get(j).setMarkerPaint(paintRed);
	                    series.getPoints().get(j).setHLabelAlignment(alignment);
	                    // A sample at or below 1.4 is also added to the yellow series, and one at
	                    // or below 1.0 to the green series too. A risk of 0.8 therefore appears in
	                    // all three curves.
	                    if (risk<=1.4)
	                    {
		                    seriesModerateRisk.getPoints().addXY(x, risk);
		                    seriesModerateRisk.setBackColor(paintYellow.getColor());
		                    seriesModerateRisk.getPoints().get(k).setMarkerPaint(paintYellow);
		                    seriesModerateRisk.getPoints().get(k).setHLabelAlignment(alignment);
		                    k++;
	                    }
	                    
	                    if (risk<= 1.0) //Any score of one or less
	                    {
		                    seriesLowRisk.getPoints().addXY(x, risk);
		                    seriesLowRisk.setBackColor(paintGreen.getColor());
		                    seriesLowRisk.getPoints().get(l).setMarkerPaint(paintGreen);
		                    seriesLowRisk.getPoints().get(l).setHLabelAlignment(alignment);
		                    l++;
	                    }
	                    j++;
	                }
	            }
                // Risk for the latest weight and the current age, computed in the same SI terms as
                // the curve.
                float Risk=myUser.CalcValsaTec2010RiskOfDeath(LastWeight.ConvertSIToUnit(0) ,Math.round(myUser.CalcAgeNow()));
                
                if (Risk==-99)
                {
                	ValsaTecCore S = new ValsaTecCore();
					S.DisplayToastMessage(getApplicationContext(), "Your current risk of adverse events cannot be estimated");
                }
                else
                {

                    // The label reads (rounded weight plus unit text, risk to at most two
                    // decimals). For example, 82.4 and 1.2345 give (82 followed by the unit, then
                    // 1.23).
                    seriesPoint.getPoints().addXY(LastWeight.ConvertSIToUnit(DisplayUnits), Risk);
                    seriesPoint.getPoints().get(0).setLabel("("+Integer.toString(Math.round(LastWeight.ConvertSIToUnit(DisplayUnits)))+LastWeight.Units.get(DisplayUnits)+","+dformat.format(Risk)+")");
                    // A risk of exactly 1.4 takes the first branch and is drawn red. Above 1.0 and
                    // below 1.4 is yellow, and 1.0 or less is green.
                    if (Risk>=1.4)
                    	seriesPoint.setBackColor(paintRed.getColor());
                    else if ((Risk<=1.4)&&(Risk>1.0))
                    	seriesPoint.setBackColor(paintYellow.getColor());
                    else
                    	seriesPoint.setBackColor(paintGreen.getColor());
                    
                    seriesPoint.getPoints().get(0).setShowLabel(true);
                    seriesPoint.getPoints().get(0).setHLabelAlignment(Alignment.Center);
                    seriesPoint.getPoints().get(0).setVLabelAlignment(Alignment.Far);
                }
                // The curves are added red first, then yellow, green and the marker point.
                chart.getSeries().add(series);
                chart.getSeries().add(seriesModerateRisk);
                chart.getSeries().add(seriesLowRisk);
                chart.getSeries().add(seriesPoint);
                // Add a main title and a footer title
                ChartTitle MainTitle = new ChartTitle();

                String name;
                name=myUser.Lastname;
                // An empty last name falls back to NoName; only the empty string is replaced.
                if ("".equals(name))
                	name="NoName";
                
                MainTitle.setText(name+"'s Weight");
                
                ChartTitle FooterTitle = new ChartTitle();
                // This second setText replaces the name title, so the main title carries the risk
                // sentence and the footer continues it with the age.
                MainTitle.setText("Relative risk of adverse event given your current weight ("+LastWeight.ConvertSIToUnit(DisplayUnits)+LastWeight.Units.get(DisplayUnits)+")"); 
                // Math.round gives an int that becomes a float here, so an age of 34.6 is shown as
                // 35.0yrs.
                FooterTitle.setText("and age ("+Float.toString( Math.round(myUser.CalcAgeNow()))+"yrs) compared to the general population");
              
                chart.getTitles().add(FooterTitle);
                chart.getTitles().add(MainTitle);
      
                //SetAxis Properties
                ChartAxis xAxis = series.getXAxis();
                ChartAxis yAxis = series.getYAxis();
                // The x axis spans the sampled weight range in display units.
                xAxis.getScale().setMinimum(LowerNormalRange);
                xAxis.getScale().setMaximum(UpperNormalRange);
                // Switches the format to whole numbers for the axis ticks. The point label above
                // was already built with two decimals and is unaffected.
                dformat.applyPattern("##");
                xAxis.setGridVisible(true);
                xAxis.setOrigin(0);
                xAxis.setFormat(dformat);
                xAxis.setTitle("Weight ("+LastWeight.Units.get(LastWeight.DisplayUnits)+")"); 
                
                yAxis.setTitle("Relative risk of adverse event");
                // The risk axis is fixed from 0 to 3.
                yAxis.getScale().setMaximum(Double.parseDouble("3"));
                yAxis.getScale().setMinimum(Double.parseDouble("0"));

                
                // Any exception from save is discarded, and the bitmap is set on the view
                // regardless.
                try {
                        chart.save(bmp, true);
                }
                catch (Exception e) {
                }

                ChartRiskByWeight.setImageBitmap(bmp);

                return ChartRiskByWeight;
            }
            else
        	{
            	ValsaTecCore S = new ValsaTecCore();
				S.DisplayToastMessage(getApplicationContext(), "Need at least two stored values to display the charts");
                myWeights.close();
                // finish() only asks the activity to close. This method still returns null, and
                // the constructor keeps calling the other builders.
                finish();
        	}
			return null;
		 }
		
		/**
		 * Plots each stored weight against its date over three coloured area bands. The
		 * underweight band reaches the user's lower normal weight, the normal band the upper
		 * normal weight, and the overweight band 10 units above the heaviest entry. It follows the
		 * same two-entry rule as the other local builders.
		 */
		private ImageView MakeWeightChart()
		{
			ChartWeight  = new ImageView(getApplicationContext());

			Bitmap bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);

	        myWeights.open();
	        ListOfWeights = myWeights.getEntryAllOrderedByDate();
	        int count = ListOfWeights.size();
	       
	        if (count >=2)
	        {
	            if (count==2)
	            {
	            	ValsaTecCore S = new ValsaTecCore();
					S.DisplayToastMessage(getApplicationContext(), "We recommend having at least three stored to display the charts");
	            }
	            // Heaviest and lightest entries in kg; the y axis limits and the top of the
	            // overweight band are derived from them.
	            MaxWeight=myWeights.getEntryMaxWeightInKg();
	            MinWeight=myWeights.getEntryMinWeightInKg();
	            myWeights.close();
	            
	            ChartEngine chart = new ChartEngine();
	            ChartSeries series = new ChartSeries(ChartTypes.Spline);
	            ChartSeries seriesOverWeight = new ChartSeries(ChartTypes.SplineArea);
	            ChartSeries seriesNormalWeight = new ChartSeries(ChartTypes.SplineArea);
	            ChartSeries seriesUnderWeight = new ChartSeries(ChartTypes.SplineArea);

	            chart.getAreas().add(new ChartArea());
	            
	            myUser.loadUserInfoInSharedPrefs(getApplicationContext());
	            
	            // Index 0 gives the start date for the x axis and the footer.
	            WeightResult WMin= ListOfWeights.get(0);
	            WeightResult WMax;
	            DecimalFormat f = new DecimalFormat("#");

	            Double MinTime;
	            // Turns the millisecond timestamp into a double for the axis scale.
	            MinTime=Double.parseDouble(Long.toString(WMin.DateOfResult.getTime()));
	            Paint paint = new Paint();
	            paint.setColor(Color.BLACK);
	            Alignment alignment = Alignment.Far;
	            WeightResult temp= new WeightResult();
	            // The normal range comes from the user profile. It is treated as SI and converted
	            // below to the display units.
	            Float UpperNormalRange=myUser.CalcUpperNormalRangeOfWeight();
	            Float LowerNormalRange=myUser.CalcLowerNormalRangeOfWeight();
	            
	            //Convert them to SI and then to display units
	            WeightResult W = ListOfWeights.get(count-1);
	            // Display units are taken from the latest entry.
	            DisplayUnits=W.DisplayUnits;
	            temp.SetValue(UpperNormalRange, 0);
	            UpperNormalRange=temp.ConvertSIToUnit(DisplayUnits);
	      	    
	            temp.SetValue(LowerNormalRange, 0);
	            LowerNormalRange=temp.ConvertSIToUnit(DisplayUnits);
	            
	            int i;
	            // Each date gets four points at the same x: the weight and the tops of the three
	            // bands. Every band label is cleared here, so only point 0 carries the band names
	            // set after the loop.
	            for (i=0;i!=count;i++)
	            {
	                W=ListOfWeights.get(i);
	                series.getPoints().addDate(W.DateOfResult, new double[] {W.ConvertSIToUnit( DisplayUnits )});
	                seriesNormalWeight.getPoints().addDate(W.DateOfResult, new double[] {UpperNormalRange});
	                seriesUnderWeight.getPoints().addDate(W.DateOfResult, new double[] {LowerNormalRange});
	                //Add 10 above the highest weight so the overweight band is always displayed
	                seriesOverWeight.getPoints().addDate(W.DateOfResult, new double[] {MaxWeight.ConvertSIToUnit( DisplayUnits )+10});
	                seriesOverWeight.getPoints().get(i).setLabel("");
	                seriesOverWeight.getPoints().get(i).setLabel("");
	                seriesNormalWeight.getPoints().get(i).setLabel("");
	                seriesUnderWeight.getPoints().get(i).setLabel("");
	                series.getPoints().get(i).setMarkerPaint(paint);
	            }
	            // After the loop i equals count, so i - 1 is the last point. The first and last
	            // weight labels get different horizontal alignments.
	            series.getPoints().get(0).setHLabelAlignment(Alignment.Far);
	            series.getPoints().get(i-1).setHLabelAlignment(Alignment.Near);
	            
	            // f rounds to a whole number, so an upper bound of 79.6 shows as >80 followed by
	            // the unit text.
	            seriesOverWeight.getPoints().get(0).setLabel("Overweight (>"+f.format(UpperNormalRange)+W.Units.get(DisplayUnits)+")");
	            seriesOverWeight.getPoints().get(0).setVLabelAlignment(alignment);
	            seriesOverWeight.getPoints().get(0).setHLabelAlignment(alignment);
	            seriesOverWeight.setBackColor(Color.argb(255, 255, 215,0));
	            seriesOverWeight.setMarkerPaint(paint);
	            seriesNormalWeight.getPoints().get(0).setLabel("Normal weight");
	            seriesNormalWeight.getPoints().get(0).setVLabelAlignment(alignment);
	            seriesNormalWeight.getPoints().get(0).setHLabelAlignment(alignment);
	            seriesNormalWeight.setBackColor(Color.argb(255, 127, 255,0));
	            seriesNormalWeight.setMarkerPaint(paint);
	            seriesUnderWeight.getPoints().get(0).setLabel("Underweight(<"+f.format(LowerNormalRange)+W.Units.get(DisplayUnits)+")");
	            seriesUnderWeight.getPoints().get(0).setVLabelAlignment(alignment);
	            seriesUnderWeight.getPoints().get(0).setHLabelAlignment(alignment);
	            seriesUnderWeight.setBackColor(Color.argb(255, 255, 255,0));
	            seriesUnderWeight.setMarkerPaint(paint);

	            // W is reset to the latest entry, which supplies the end date and the unit labels.
	            W=ListOfWeights.get(i-1);
	            WMax=W;
	            Double MaxTime;
	            MaxTime=Double.parseDouble(Long.toString(W.DateOfResult.getTime()));
	            
	            seriesOverWeight.setShowLabel(true);
	            seriesNormalWeight.setShowLabel(true);
	            seriesUnderWeight.setShowLabel(true);
	            series.setShowLabel(true);

	            
	            // The bands are added before the weight line.
	            chart.getSeries().add(seriesOverWeight);
	            chart.getSeries().add(seriesNormalWeight);
	            chart.getSeries().add(seriesUnderWeight);
	            chart.getSeries().add(series);
	              
	            // Add a main title and a footer title
	            SimpleDateFormat dformat = new SimpleDateFormat("MMM d yyyy");

	            ChartTitle MainTitle = new ChartTitle();
	            String name;
	            name=myUser.Lastname;
	            if ("".equals(name))
	            	name="NoName";
	            
	            MainTitle.setText(name+"'s Weight");

	            ChartTitle FooterTitle = new ChartTitle();
	            FooterTitle.setText("From "+ dformat.format(WMin.DateOfResult) + " to "+ dformat.format(WMax.DateOfResult)); 
	            
	            chart.getTitles().add(FooterTitle);
	            chart.getTitles().add(MainTitle);
	           //SetAxis Properties
	            ChartAxis xAxis = series.getXAxis();
	            ChartAxis yAxis = series.getYAxis();
	            
	            // The x axis runs from the first entry's time to the last entry's time.
	            xAxis.getScale().setMinimum(MinTime);
	            xAxis.getScale().setMaximum(MaxTime);
	            
	            // The y axis extends 10 display units beyond the lightest and heaviest entries, so
	            // 70 and 85 give an axis from 60 to 95.
	            Double Max=(double)MaxWeight.ConvertSIToUnit(DisplayUnits);
	            Double Min=(double)MinWeight.ConvertSIToUnit(DisplayUnits);
	            
	            xAxis.setGridVisible(true);
                xAxis.setOrigin(0);
                
                // Tick labels use the same month-day-year pattern as the footer.
                xAxis.setFormat(dformat);
                xAxis.setTitle("Date");
                
                yAxis.setTitle("Weight ("+W.Units.get(DisplayUnits)+")"); 
                yAxis.getScale().setMaximum(Max+10);
                yAxis.getScale().setMinimum(Min-10);
                
	            try {
	                    chart.save(bmp, true);
	            }
	            catch (Exception e) {
	            }

	            ChartWeight.setImageBitmap(bmp);

	            return ChartWeight;
	        }
	        else
	    	{
	        	ValsaTecCore S = new ValsaTecCore();
				S.DisplayToastMessage(getApplicationContext(), "Need at least two stored values to display the charts");
	            myWeights.close();
	            finish();
	    	}
			return null;
		}

		
		
		/**
		 * Draws the downloaded distribution held in NewDataFromServer as columns with a matching
		 * spline, each value shown as its share of the total. It reads the shared field rather
		 * than a parameter, so handleMessage sets that field just before calling it.
		 */
		private ImageView MakeStatChart() 
		{
			ImageView StatChart = new ImageView(getApplicationContext());
			
			Bitmap bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);

			ChartEngine chart = new ChartEngine();
			// The column series is created from a type name string rather than a ChartTypes
			// constant.
			ChartSeries series = new ChartSeries("Column");
			ChartSeries seriesSpline = new ChartSeries(ChartTypes.Spline);

			
			chart.getAreas().add(new ChartArea());
						
			chart.getSeries().add(series);
			chart.getSeries().add(seriesSpline);
			
	        myWeights.open();
	        LastWeight= myWeights.getLastEntry();
	        myWeights.close();

						
			// The values are summed first so each can be shown as a fraction. Values of 10, 30 and
			// 60 give 0.1, 0.3 and 0.6, which the ##.#% pattern labels 10%, 30% and 60%. A zero
			// sum makes each fraction NaN or infinite under double division.
			double Sum=0;
			DecimalFormat dformat = new DecimalFormat("##.#%");
			
			for (int i=0;i!=NewDataFromServer.myPoints.size();i++)
			{
					Sum+=NewDataFromServer.myPoints.get(i).Value;
			}
			
			for (int i=0;i!=NewDataFromServer.myPoints.size();i++)
			{
				ChartPoint point= series.getPoints().addXY(i,NewDataFromServer.myPoints.get(i).Value/Sum);
				seriesSpline.getPoints().addXY(i,NewDataFromServer.myPoints.get(i).Value/Sum);
				
					// Index 2 is coloured green and index 3 yellow; every other column keeps the
					// series default.
					if (i==2)
					{
						point.setBackColor(Color.GREEN);
					}
					else
						if (i==3)
						{
							point.setBackColor(Color.YELLOW);					
						}
					
				

				// Each column's axis label is the category name from the download.
				point.setAxisLabel(NewDataFromServer.myPoints.get(i).Name);
				point.setLabel( dformat.format(NewDataFromServer.myPoints.get(i).Value/Sum));
				point.setVLabelAlignment(Alignment.Near);
				point.setShowLabel(true);
				
			}
			

			
			 ChartArea area = chart.getAreas().get(0);
			 ChartAxis xAxis  = series.getXAxis();
			 ChartAxis yAxis  = series.getYAxis();
			 
			 xAxis.setTitle("BMI Category");
			 yAxis.setTitle("Proportion of subjects surveyed");
			 
			 // The y axis ticks use the same percentage format.
			 area.getDefaultYAxis().setFormat(dformat);
			
			ChartTitle FooterTitle = new ChartTitle();
			ChartTitle MainTitle = new ChartTitle();

		    FooterTitle.setText("Global population (Worldwide)");
		    // The main title is the description from the downloaded data.
		    MainTitle.setText(NewDataFromServer.Description);
		    
		    chart.getTitles().add(FooterTitle);
		    chart.getTitles().add(MainTitle);
		    
		    
			try 
			{
					chart.save(bmp, true);
			}
			catch (Exception e) 
			{
			}

			StatChart.setImageBitmap(bmp);

			return StatChart;
		}


		/**
		 * Same layout as the weight chart, but in BMI. Each entry's SI weight goes through
		 * CalcBMI, the bands are fixed at BMI 18 and 25, and the overweight band reaches 5 above
		 * the BMI of the heaviest entry.
		 */
		private ImageView MakeBMIChart()
		{
			ChartBMI  = new ImageView(getApplicationContext());

			Bitmap bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);

	        myWeights.open();
	        ListOfWeights = myWeights.getEntryAllOrderedByDate();
	        int count = ListOfWeights.size();
	       
	        if (count >=2)
	        {
	            if (count==2)
	            {
	            	ValsaTecCore S = new ValsaTecCore();
					S.DisplayToastMessage(getApplicationContext(), "We recommend having at least three stored to display the charts");
	            }
	            MaxWeight=myWeights.getEntryMaxWeightInKg();
	            MinWeight=myWeights.getEntryMinWeightInKg();
	            myWeights.close();
	            
	            ChartEngine chart = new ChartEngine();
	            ChartSeries series = new ChartSeries(ChartTypes.Spline);
	            ChartSeries seriesOverWeight = new ChartSeries(ChartTypes.SplineArea);
	            ChartSeries seriesNormalWeight = new ChartSeries(ChartTypes.SplineArea);
	            ChartSeries seriesUnderWeight = new ChartSeries(ChartTypes.SplineArea);

	            chart.getAreas().add(new ChartArea());
	            
	            myUser.loadUserInfoInSharedPrefs(getApplicationContext());
	            
	            WeightResult WMin= ListOfWeights.get(0);
	            WeightResult WMax;
	            DecimalFormat f = new DecimalFormat("#");

	            Double MinTime;
	            MinTime=Double.parseDouble(Long.toString(WMin.DateOfResult.getTime()));
	            Paint paint = new Paint();
	            paint.setColor(Color.BLACK);
	            Alignment alignment = Alignment.Far;
	            WeightResult temp= new WeightResult();
	            // The band limits are BMI constants and are not converted to any unit.
	            Float UpperNormalRange=25F;
	            Float LowerNormalRange=18F;
	            
	            WeightResult W ;
	            
	            int i;
	            for (i=0;i!=count;i++)
	            {
	                W=ListOfWeights.get(i);
	                // CalcBMI is given the weight in SI (unit 0), whatever the display units are.
	                series.getPoints().addDate(W.DateOfResult, new double[] {myUser.CalcBMI( W.ConvertSIToUnit(0) )});
	                seriesNormalWeight.getPoints().addDate(W.DateOfResult, new double[] {UpperNormalRange});
	                seriesUnderWeight.getPoints().addDate(W.DateOfResult, new double[] {LowerNormalRange});
	                //Add 5 above the highest BMI so the overweight band is always displayed
	                seriesOverWeight.getPoints().addDate(W.DateOfResult, new double[] {myUser.CalcBMI( MaxWeight.ConvertSIToUnit( 0 ))+5});
	                seriesOverWeight.getPoints().get(i).setLabel("");
	                seriesOverWeight.getPoints().get(i).setLabel("");
	                seriesNormalWeight.getPoints().get(i).setLabel("");
	                seriesUnderWeight.getPoints().get(i).setLabel("");
	                series.getPoints().get(i).setMarkerPaint(paint);
	            }
	            series.getPoints().get(0).setHLabelAlignment(Alignment.Far);
	            series.getPoints().get(i-1).setHLabelAlignment(Alignment.Near);
	            
	            seriesOverWeight.getPoints().get(0).setLabel("Overweight (>25Kg/m2)");
	            seriesOverWeight.getPoints().get(0).setVLabelAlignment(alignment);
	            seriesOverWeight.getPoints().get(0).setHLabelAlignment(alignment);
	            seriesOverWeight.setBackColor(Color.argb(255, 255, 215,0));
	            seriesOverWeight.setMarkerPaint(paint);
	            seriesNormalWeight.getPoints().get(0).setLabel("Normal weight");
	            seriesNormalWeight.getPoints().get(0).setVLabelAlignment(alignment);
	            seriesNormalWeight.getPoints().get(0).setHLabelAlignment(alignment);
	            seriesNormalWeight.setBackColor(Color.argb(255, 127, 255,0));
	            seriesNormalWeight.setMarkerPaint(paint);
	            seriesUnderWeight.getPoints().get(0).setLabel("Underweight (<18Kg/m2)");
	            seriesUnderWeight.getPoints().get(0).setVLabelAlignment(alignment);
	            seriesUnderWeight.getPoints().get(0).setHLabelAlignment(alignment);
	            seriesUnderWeight.setBackColor(Color.argb(255, 255, 255,0));
	            seriesUnderWeight.setMarkerPaint(paint);

	            W=ListOfWeights.get(i-1);
	            WMax=W;
	            Double MaxTime;
	            MaxTime=Double.parseDouble(Long.toString(W.DateOfResult.getTime()));
	            
	            seriesOverWeight.setShowLabel(true);
	            seriesNormalWeight.setShowLabel(true);
	            seriesUnderWeight.setShowLabel(true);
	            series.setShowLabel(true);

	            
	            chart.getSeries().add(seriesOverWeight);
	            chart.getSeries().add(seriesNormalWeight);
	            chart.getSeries().add(seriesUnderWeight);
	            chart.getSeries().add(series);
	              
	            // Add a main title and a footer title
	            SimpleDateFormat dformat = new SimpleDateFormat("MMM d yyyy");

	            ChartTitle MainTitle = new ChartTitle();
	            String name;
	            name=myUser.Lastname;
	            if ("".equals(name))
	            	name="NoName";

	            MainTitle.setText(name+"'s Body Mass Index (BMI)");

	            
	            ChartTitle FooterTitle = new ChartTitle();
	            FooterTitle.setText("From "+ dformat.format(WMin.DateOfResult) + " to "+ dformat.format(WMax.DateOfResult)); 
	            
	            chart.getTitles().add(FooterTitle);
	            chart.getTitles().add(MainTitle);
	           //SetAxis Properties
	            ChartAxis xAxis = series.getXAxis();
	            ChartAxis yAxis = series.getYAxis();
	            
	            xAxis.getScale().setMinimum(MinTime);
	            xAxis.getScale().setMaximum(MaxTime);
	            
	            Double Max;
	            // The y axis extends 5 BMI beyond the BMIs of the lightest and heaviest entries,
	            // so 22 and 28 give an axis from 17 to 33.
	            Max=myUser.CalcBMI( MaxWeight.ConvertSIToUnit(0))+5.0;
	            Double Min;
		        Min=myUser.CalcBMI( MinWeight.ConvertSIToUnit(0))-5.0;
	            
	            xAxis.setGridVisible(true);
                xAxis.setOrigin(0);
                
                xAxis.setFormat(dformat);
                xAxis.setTitle("Date");
                
                yAxis.setTitle("Body Mass Index (BMI) (Kg/m2)"); 
                yAxis.getScale().setMaximum(Max);
                yAxis.getScale().setMinimum(Min);
                
                
	            try 
	            {
	                    chart.save(bmp, true);
	            }
	            catch (Exception e) 
	            {
	            }

	            ChartBMI.setImageBitmap(bmp);

	            return ChartBMI;
	        }
	        else
	        {
	        	ValsaTecCore S = new ValsaTecCore();
				S.DisplayToastMessage(getApplicationContext(), "Need at least two stored values to display the charts");
	            myWeights.close();
	            finish();
	        }
			return null;
		}
		
		/**
		 * Builds the three local charts in this order, because the risk chart depends on MinWeight
		 * and MaxWeight assigned by the earlier builders. It then sets up the four waiting slots
		 * and starts one download per slot. Since it runs from onCreate, the handlers created in
		 * StartThread belong to the UI thread.
		 */
		public ImageAdapter(Context context) 
		{
	        	mContext = context;

				ChartWeight=MakeWeightChart();
				ChartBMI=MakeBMIChart();
				ChartRiskByWeight=MakeRiskByWeightChart();
				OnlineStat=new ImageView(getApplicationContext());
				OnlineStat.setBackgroundResource(R.drawable.clinicianonlinewaiticon);
				
				MyCharts= new ImageView[10];

				// Spinning wait icons until the online stats have been downloaded
				MyCharts[0]=new ImageView(getApplicationContext());
				MyCharts[0].setBackgroundResource(R.drawable.clinicianonlinewaiticon);
				// One turn from 0 to 359 degrees about the view centre every 7 seconds at constant
				// speed; a repeat count of -1 repeats it without end. The same animation object is
				// shared by all four icons.
				RotateAnimation Rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				Rotate.setInterpolator(new LinearInterpolator());
				Rotate.setRepeatCount(-1);
				Rotate.setDuration(7000);
				MyCharts[0].startAnimation(Rotate);
				
				MyCharts[1]=new ImageView(getApplicationContext());
				MyCharts[1].setBackgroundResource(R.drawable.clinicianonlinewaiticon);
				MyCharts[1].setAnimation(Rotate);
				MyCharts[1].startAnimation(Rotate);
				
				MyCharts[2]=new ImageView(getApplicationContext());
				MyCharts[2].setBackgroundResource(R.drawable.clinicianonlinewaiticon);
				MyCharts[2].setAnimation(Rotate);
				MyCharts[2].startAnimation(Rotate);
				
				MyCharts[3]=new ImageView(getApplicationContext());
				MyCharts[3].setBackgroundResource(R.drawable.clinicianonlinewaiticon);
				MyCharts[3].setAnimation(Rotate);
				MyCharts[3].startAnimation(Rotate);

				// Slot 0 shows the overall distribution.
				StartThread(0, new ChartProductionFunction()
				{
					@Override
					public ImageView MakeChart() {
						return MakeStatChart();
					}
					
					@Override
					public String GetWebService() {
						return "http://stats.example/StatsRequestService.svc/BMIDistribution";
					}
				});
				// Slot 1 picks its endpoint by gender: Gender 0 selects one, any other value the
				// other.
				StartThread(1, new ChartProductionFunction()
				{
					@Override
					public ImageView MakeChart() {
						return MakeStatChart();
					}
					
					@Override
					public String GetWebService() {
						myUser.loadUserInfoInSharedPrefs(getApplicationContext());
						return (myUser.Gender==0 ?"http://stats.example/StatsRequestService.svc/BMIDistributionMale":"http://stats.example/StatsRequestService.svc/BMIDistributionFemale");
					}
				});
				StartThread(2, new ChartProductionFunction() {
					@Override
					public ImageView MakeChart() {
						return MakeStatChart();
					}
					
					@Override
					public String GetWebService() {
						myUser.loadUserInfoInSharedPrefs(getApplicationContext());
						// Age is bucketed by decade. An age of 34.5 gives 3.45 and the 30 to 40
						// endpoint; anything under 20 falls to the first endpoint, and 70 or more
						// to the last.
						float DecadeAge=myUser.CalcAgeNow()/10;
						if (DecadeAge < 2)
							return "http://stats.example/StatsRequestService.svc/BMIDistributionAge10-20";
						else if (DecadeAge >=2 && DecadeAge <3)
							return "http://stats.example/StatsRequestService.svc/BMIDistributionAge20-30";
						else if (DecadeAge >=3 && DecadeAge <4)
							return "http://stats.example/StatsRequestService.svc/BMIDistributionAge30-40";
						else if (DecadeAge >=4 && DecadeAge <5)
							return "http://stats.example/StatsRequestService.svc/BMIDistributionAge40-50";
						else if (DecadeAge >=5 && DecadeAge <6)
							return "http://stats.example/StatsRequestService.svc/BMIDistributionAge50-60";
						else if (DecadeAge >=6 && DecadeAge <7)
							return "http://stats.example/StatsRequestService.svc/BMIDistributionAge60-70";
						else
							return "http://stats.example/StatsRequestService.svc/BMIDistributionAge60-100";
					}
				});
				StartThread(3, new ChartProductionFunction() {
					@Override
					public ImageView MakeChart() {
						return MakeStatChart();
					}
					
					@Override
					public String GetWebService() {
						myUser.loadUserInfoInSharedPrefs(getApplicationContext());
						// BodyType 0, 1 and 2 each have their own endpoint; any other value uses
						// the last one.
						int BodyType=myUser.BodyType;
						if (BodyType ==0)
							return"http://stats.example/StatsRequestService.svc/GetBMIDistributionBodyTypeWhite";
						else if (BodyType ==1)
							return"http://stats.example/StatsRequestService.svc/GetBMIDistributionBodyTypeIndian";
						else if (BodyType ==2)
							return"http://stats.example/StatsRequestService.svc/GetBMIDistributionBodyEastAsian";
						else
							return"http://stats.example/StatsRequestService.svc/GetBMIDistributionBodyTypeOther";
					}
				});
				
        		
        }
		

		
		 
        public int getCount() 
        {
            // Seven positions: three local charts followed by four online slots.
            return 7;
        }
 
        public Object getItem(int position)
        {
        	return position;
        }
 
        public long getItemId(int position) {
                return position;
        }

		/**
		 * Returns the stored view for each position instead of recycling convertView. A slot's
		 * view therefore changes only when handleMessage replaces it and notifyDataSetChanged
		 * makes the gallery ask again.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
		    ImageView imageView = new ImageView(mContext);
		    //Determine which chart should be produced
		    if (position==0)
		    			return ChartWeight;
		    else if (position==1)
					return ChartBMI;
		    else if (position==2)
		    			return ChartRiskByWeight;
		    else if (position==3)
		    			return MyCharts[0];
		    else if (position==4)
		    			return MyCharts[1];
		    else if (position==5)
		    			return MyCharts[2];
		    else if (position==6)
		    			return MyCharts[3];
		    return MyCharts[4];
		}
		
		// Downloads the stats for one chart on its own thread, then swaps the chart in on the UI thread
		void StartThread(final int MyChartIndex, final ChartProductionFunction  MakeChartFunction)
		{
			// Created on the thread running the adapter constructor, so messages are handled on
			// that thread's looper, which is the UI thread when built from onCreate.
			final Handler handler =new Handler() 
			{
				@Override
				public void handleMessage(Message RequestMessage)
				{
					// Stops the spinning icon and takes the parsed data from the message. The new
					// chart view then replaces the icon in this slot.
					MyCharts[MyChartIndex].setAnimation(null);
					NewDataFromServer=(StatsServiceResponseClass)RequestMessage.obj;
					MyCharts[MyChartIndex]=MakeChartFunction.MakeChart();
					// Makes the gallery call getView again so the new chart appears.
					notifyDataSetChanged();
				}
			};
			
			
			// Runs on the worker thread inside execute. On any failure it returns 0 without
			// posting a message, so that slot keeps its spinning icon.
			final ResponseHandler<String> responseHandler =new  ResponseHandler<String>() 
			{
				public String handleResponse(HttpResponse response) 
				{
					HttpEntity ReponseEntity = response.getEntity();
					InputSource result =null;
					try 
					{
						result=new InputSource(ReponseEntity.getContent());
					}
					catch (IllegalStateException e1) 
					{
						e1.printStackTrace();
						return "0";
					} 
					catch (IOException e1)
					{
						e1.printStackTrace();
						return "0";
					}
					SAXParserFactory factory;
					factory = SAXParserFactory.newInstance();
					factory.setNamespaceAware(true); // the handler matches on localName
					SAXParser parser;
					
					try 
					{
						parser = factory.newSAXParser();
						XMLReader xmlreader = parser.getXMLReader();
						// Do not resolve external entities from the downloaded XML, where the parser allows it
						try
						{
							xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
							xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						}
						catch (SAXException ignored)
						{
						}
						// XMLStatsHandler collects the data during parse, and getParsedData is
						// read once parsing has finished.
						XMLStatsHandler StatsUserHandler =new XMLStatsHandler();
						xmlreader.setContentHandler(StatsUserHandler);
						xmlreader.parse(result);
						// The message carries this download's data: another download may overwrite the
						// shared field before the message is handled.
						NewDataFromServer=StatsUserHandler.getParsedData();
						// obtainMessage ties the message to this slot's handler, which is how the
						// result reaches the right MyCharts entry.
						Message message = handler.obtainMessage();
						message.obj=StatsUserHandler.getParsedData();
						Bundle bundle = new Bundle();
						bundle.putString("RESPONSE", "OK");
						message.setData(bundle);
						handler.sendMessage(message);
						// The returned string is not used by the caller of execute.
						return NewDataFromServer.Description;
						
					} 
					catch (ParserConfigurationException e) 
					{
						e.printStackTrace();
					} 
					catch (SAXException e)
					{
						e.printStackTrace();
					} 
					catch (IOException e) 
					{
					}

					return "0";
				}
			};	
			
			
			// Builds the URL through GetWebService, runs the request and then shuts the client
			// down. Shutdown happens whether the request returns normally or fails with one of the
			// caught IOException types.
			Thread worker=new Thread()
			{
				@Override
				public void run()
				{
			    	DefaultHttpClient httpclient= new DefaultHttpClient();
			    	HttpGet httpget =null;
			    	// GetWebService runs on this worker thread, so its preference reads happen off
			    	// the UI thread.
			    	httpget = new HttpGet(MakeChartFunction.GetWebService());
					try
					{
			        	httpclient.execute(httpget,responseHandler);
					} 
					catch (UnsupportedEncodingException e) 
					{
						e.printStackTrace();
					} 
					catch (ClientProtocolException e) 
					{
						e.printStackTrace();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}	
					httpclient.getConnectionManager().shutdown();
			    	
				}
			};
			worker.start();
		}
    }
}

/*
 * Describes height with cm as the base unit (factor 1); Units and ConversionFactors share indices,
 * so index 1 pairs "m" with 0.01.
 */
package valsatec.bmitracker5;

public class HeightResult extends ResultContinuous {
	public HeightResult()
	{
		Description="Height";
		DisplayUnits=0;
		Value=(float)0;
		Units.add(0,"cm");
		Units.add(1,"m");
		Units.add(2,"inches");
		Units.add(3,"feet");
		
		ConversionFactors.add(0, (float)1);
		ConversionFactors.add(1, (float)0.01);
		ConversionFactors.add(2, (float)0.39370078);
		ConversionFactors.add(3, (float)0.032808400);
	}
}

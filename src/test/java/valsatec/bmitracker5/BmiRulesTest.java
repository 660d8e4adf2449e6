/*
 * Boundary tests for the helpers that input forms use before they read numbers, and for the BMI
 * band names. ValidateFloat must accept only strings that Float.valueOf can read. Each band
 * threshold must belong to the band above it.
 */
package valsatec.bmitracker5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the weigh-in, user info and weight jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BmiRulesTest {
	/**
	 * ValsaTecCore has no fields, so one instance serves every test.
	 */
	ValsaTecCore core = new ValsaTecCore();

	@Test
	public void typedNumbersAreCheckedBeforeTheyAreRead() {
		for (String good : new String[] {"70", "70.5", ".5", "0", " 82.3 "}) {
			assertTrue(good, core.ValidateFloat(good));
			// Would throw NumberFormatException and fail the test if the validator accepted a
			// string that Float.valueOf cannot read.
			Float.valueOf(good);
		}
		// "NaN" is rejected even though Float.valueOf reads it, and so are signs, commas and a
		// second dot.
		for (String bad : new String[] {"", "abc", "7o", "70,5", "-70", "1.2.3", "NaN"}) {
			assertFalse(bad, core.ValidateFloat(bad));
		}
	}

	@Test
	public void bmiBands() {
		User user = new User();
		// Each pair is just below and exactly at a threshold (15, 18.5, 25, 30, 40), so each
		// threshold value falls in the higher band.
		float[] bmis = {14.9f, 15f, 18.4f, 18.5f, 24.9f, 25f, 29.9f, 30f, 39.9f, 40f};
		String[] bands = {"starvation", "underweight", "underweight", "normal", "normal", "overweight", "overweight", "obese", "obese", "morbidly obese"};
		for (int i = 0; i < bmis.length; i++) {
			assertEquals("BMI " + bmis[i], bands[i], user.InterpretBMI(bmis[i]));
		}
	}
}

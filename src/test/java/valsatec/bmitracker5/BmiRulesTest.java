package valsatec.bmitracker5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the weigh-in, user info and account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BmiRulesTest {
	ValsaTecCore core = new ValsaTecCore();

	@Test
	public void typedNumbersAreCheckedBeforeTheyAreRead() {
		for (String good : new String[] {"70", "70.5", ".5", "0", " 82.3 "}) {
			assertTrue(good, core.ValidateFloat(good));
			Float.valueOf(good);
		}
		for (String bad : new String[] {"", "abc", "7o", "70,5", "-70", "1.2.3", "NaN"}) {
			assertFalse(bad, core.ValidateFloat(bad));
		}
	}

	@Test
	public void accountInputRulesAndHash() {
		assertTrue(core.ValidateUsername("jane_doe") && core.ValidatePassword("secret1") && core.ValidateEmail("jane@mail.example"));
		assertFalse(core.ValidateUsername("jo") || core.ValidateUsername("jane doe") || core.ValidateUsername(""));
		assertFalse(core.ValidatePassword("12345") || core.ValidatePassword("secret 12"));
		assertFalse(core.ValidateEmail("jane.mail.example") || core.ValidateEmail("jane@mail") || core.ValidateEmail("a b@mail.example"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", core.getMD5("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", core.getMD5(""));
	}

	@Test
	public void bmiBandsAndNormalRange() {
		User user = new User(); // 170 cm
		assertEquals(24.22f, user.CalcBMI(70f), 0.01f);
		assertEquals(53.47f, user.CalcLowerNormalRangeOfWeight(), 0.01f);
		assertEquals(72.25f, user.CalcUpperNormalRangeOfWeight(), 0.01f);
		float[] bmis = {14.9f, 15f, 18.4f, 18.5f, 24.9f, 25f, 29.9f, 30f, 39.9f, 40f};
		String[] bands = {"starvation", "underweight", "underweight", "normal", "normal", "overweight", "overweight", "obese", "obese", "morbidly obese"};
		for (int i = 0; i < bmis.length; i++) {
			assertEquals("BMI " + bmis[i], bands[i], user.InterpretBMI(bmis[i]));
		}
	}

	@Test
	public void unitConversions() {
		WeightResult weight = new WeightResult();
		weight.SetValue(154.32f, 1); // lb
		assertEquals(70f, weight.ConvertSIToUnit(0), 0.01f);
		weight.SetValue(11f, 3); // 11 st = 154 lb
		assertEquals(69.85f, weight.ConvertSIToUnit(0), 0.01f);
		assertEquals(154f, weight.ConvertSIToUnit(1), 0.05f);
		HeightResult height = new HeightResult();
		height.SetValue(70f, 2); // inches
		assertEquals(177.8f, height.ConvertSIToUnit(0), 0.01f);
		height.SetValue(1.8f, 1); // m
		assertEquals(180f, height.ConvertSIToUnit(0), 0.01f);
		assertEquals(5.905f, height.ConvertSIToUnit(3), 0.001f); // feet
	}
}

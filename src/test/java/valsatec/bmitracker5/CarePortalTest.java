/*
 * Tests that drive the app's activities in Robolectric against the HTTP server that
 * ServerRunListener starts on port 80. The server's users, results, accounts and ICF records are
 * live static collections. The tests reach them by reflection, clear them before each test, and
 * read them to see what requests stored. Work posted by background downloads is completed by
 * idling the main looper until a condition holds. The last test parses server replies directly
 * with the app's SAX handlers.
 */
package valsatec.bmitracker5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.StringReader;
import java.time.LocalDate;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/** Account, user info, weights, online charts and the CarePortal account against the CarePortal and stats stand-in (started by careportal.ServerRunListener). */
@RunWith(RobolectricTestRunner.class)
public class CarePortalTest {
	/**
	 * "BMIPref" is the preference file the tests fill with GUID, Height, Gender, BodyType and DOB
	 * before starting an activity.
	 */
	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("BMIPref", 0);
	/**
	 * Each field is the server's own collection, not a copy, so entries added by requests show up
	 * here.
	 */
	Map<String, Map<String, String>> users = server("Users");
	List<Map<String, String>> results = server("Results");
	Map<String, Map<String, String>> accounts = server("Accounts");

	/** Robolectric loads its own copy of the server class: the running server's state is the system class loader's. */
	@SuppressWarnings("unchecked")
	static <T> T server(String field) {
		// getField(...).get(null) reads a public static field. Any reflection failure is turned
		// into an AssertionError so the test fails.
		try {
			return (T) ClassLoader.getSystemClassLoader().loadClass("careportal.CarePortalServer").getField(field).get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Before
	public void emptyServer() {
		users.clear();
		results.clear();
		accounts.clear();
		CarePortalTest.<List<?>>server("ICFRecords").clear();
	}

	/** Runs the main looper until the background downloads have been handled. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Each pass runs the tasks posted to the main looper, then checks the condition, then
		// fails only after 20 seconds. The 20 ms sleep gives background threads time to post their
		// results.
		for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void agreeingToTheEulaCreatesTheAccount() {
		// One click must create exactly one server user whose GUID is saved in the prefs and
		// carried by the first ICF record.
		EULAForm eula = Robolectric.setupActivity(EULAForm.class);
		eula.findViewById(R.id.AgreedAndOKButton).performClick();
		assertEquals(1, users.size());
		String guid = users.keySet().iterator().next();
		assertEquals(guid, prefs.getString("GUID", ""));
		assertEquals(guid, CarePortalTest.<List<Map<String, String>>>server("ICFRecords").get(0).get("GUID"));
		Intent next = shadowOf(eula).getNextStartedActivity();
		assertEquals(Userinfoform.class.getName(), next.getComponent().getClassName());
		assertEquals("ID:" + guid, text(Robolectric.buildActivity(Userinfoform.class, next).setup().get(), R.id.GUIDTextView));
		assertEquals(1, users.size());
	}

	@Test
	public void userInfoIsSentToTheServer() {
		Userinfoform form = Robolectric.setupActivity(Userinfoform.class); // no GUID yet: creates the account
		String guid = users.keySet().iterator().next();
		assertEquals("ID:" + guid, text(form, R.id.GUIDTextView));
		((EditText) form.findViewById(R.id.LastNameEditText)).setText("Smith");
		((EditText) form.findViewById(R.id.EmailEditText)).setText("smith@example.com");
		((EditText) form.findViewById(R.id.HeightEditText)).setText("182");
		form.findViewById(R.id.OKButton).performClick();
		// The server stores each field under its own key and the height as text, so the height is
		// parsed back before the comparison.
		Map<String, String> held = users.get(guid);
		assertEquals("Smith", held.get("Lastname"));
		assertEquals("smith@example.com", held.get("Email"));
		assertEquals(182f, Float.parseFloat(held.get("Height")), 0.01f);
		assertEquals(1, users.size());
	}

	@Test
	public void weightAndBmiAreSentToTheServer() {
		// Creates the user directly and saves its GUID and a height of 180 in the prefs, which the
		// activity reads.
		String guid = new ServerInteraction().CreateNewUser(app, "android_id", "", "", "", "0", "180.0", "0");
		prefs.edit().putString("GUID", guid).putString("Height", "180").commit();
		Robolectric.buildActivity(BMIPresentation.class, new Intent(app, BMIPresentation.class)
				.putExtra("Weight", 81f).putExtra("Units", 0).putExtra("DateOfResult", "Mon Mar 02 10:00:00 UTC 2026")).setup();
		assertEquals(1, results.size());
		Map<String, String> sent = results.get(0);
		assertEquals(guid, sent.get("GUID"));
		assertEquals(81f, Float.parseFloat(sent.get("Weight")), 0.001f);
		// BMI is weight over height in metres squared: 81 / 1.8² = 81 / 3.24 = 25.0.
		assertEquals(25f, Float.parseFloat(sent.get("BMI")), 0.001f);
		assertEquals("Mon Mar 02 10:00:00 UTC 2026", sent.get("DateOfResult"));
	}

	void heldUser(String guid, int gender, int bodyType, int age, String bmi) {
		// A birth date of age years plus nine days ago keeps the age exact on any day the test
		// runs.
		users.put(guid, Map.of("Gender", "" + gender, "BodyType", "" + bodyType, "DateOfBirth", LocalDate.now().minusYears(age).minusDays(9).toString()));
		results.add(Map.of("GUID", guid, "BMI", bmi));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void onlineChartsShowTheDistributionsTheServerHolds() throws Exception {
		heldUser("a", 0, 0, 35, "22.0"); // normal
		heldUser("b", 1, 1, 36, "27.5"); // overweight
		heldUser("c", 0, 1, 52, "31.0"); // obese
		// Two results for b: the later BMI, 14.0, is the one counted, so b falls in the first
		// band.
		results.add(Map.of("GUID", "b", "BMI", "14.0")); // b's last BMI: starvation
		// The phone user is gender 0, body type 0 and age 35, like a, so the male, age 30-40 and
		// body type charts all filter on a's values.
		prefs.edit().putString("Height", "180").putInt("Gender", 0).putInt("BodyType", 0)
				.putString("DOB", LocalDate.now().minusYears(35).toString()).commit();
		WeightSQLClass db = new WeightSQLClass(app).open();
		// Three local weights on the three days before today give the weight chart data.
		for (int day = 1; day <= 3; day++) {
			WeightResult w = new WeightResult();
			w.Value = 80f + day;
			w.DateOfResult = new Date(System.currentTimeMillis() - day * 86400000L);
			db.insertWeight(w);
		}
		db.close();

		DisplayChart charts = Robolectric.setupActivity(DisplayChart.class);
		DisplayChart.ImageAdapter gallery = (DisplayChart.ImageAdapter) ((Gallery) charts.findViewById(R.id.GalleryOfPictures)).getAdapter();
		// Waits until each of the four gallery slots has a downloaded bitmap in place of its
		// initial drawable.
		await(() -> {
			for (int i = 0; i < 4; i++)
				if (!(gallery.MyCharts[i].getDrawable() instanceof BitmapDrawable))
					return false;
			return true;
		});
		// Counts per band, in the order starvation, underweight, normal, overweight, obese,
		// morbidly obese. For all users: b starvation, a normal, c obese. For males (gender 0): a
		// and c. For ages 30-40: a and b. For body type 0: a only.
		Map<String, double[]> expected = Map.of("all users", new double[] {1, 0, 1, 0, 1, 0},
				"male users", new double[] {0, 0, 1, 0, 1, 0}, "users aged 30-40", new double[] {1, 0, 1, 0, 0, 0},
				"body type White", new double[] {0, 0, 1, 0, 0, 0});
		// Holds one parsed reply, so its description selects which expected array applies.
		StatsServiceResponseClass parsed = charts.NewDataFromServer;
		double[] counts = parsed.myPoints.stream().mapToDouble(p -> p.Value).toArray();
		assertArrayEquals(expected.get(parsed.Description.replace("BMI distribution of ", "")), counts, 0);
		assertEquals("normal", parsed.myPoints.get(2).Name);
		assertEquals("overweight", parsed.myPoints.get(3).Name);
		for (int i = 0; i < 4; i++) {
			// Gallery positions 3 to 6 map to chart slots 0 to 3.
			assertEquals(gallery.MyCharts[i], gallery.getView(3 + i, null, null));
			Bitmap chart = ((BitmapDrawable) gallery.MyCharts[i].getDrawable()).getBitmap();
			for (int j = 0; j < i; j++) // each slot charts its own download
				assertFalse(chart.sameAs(((BitmapDrawable) gallery.MyCharts[j].getDrawable()).getBitmap()));
		}
	}

	/**
	 * Returns the form so callers can check whether it stayed open, which it does on invalid
	 * input.
	 */
	COAccountViewer account(String username, String password, String email) {
		COAccountViewer form = Robolectric.setupActivity(COAccountViewer.class);
		((EditText) form.findViewById(R.id.UsernameEditText)).setText(username);
		((EditText) form.findViewById(R.id.PasswordEditText)).setText(password);
		((EditText) form.findViewById(R.id.EmailEditText)).setText(email);
		form.findViewById(R.id.CreateOrModifyAccountButton).performClick();
		return form;
	}

	@Test
	public void carePortalAccountIsCreatedAndModified() throws Exception {
		SharedPreferences co = PreferenceManager.getDefaultSharedPreferences(app);
		// Each row breaks one rule: a 2-character username, a 3-character password, an email
		// without @. The expected toast is the message for that rule.
		String[][] invalid = {{"al", "secret1", "al@example.com", "Username not valid. Please ensure that XXX )"},
				{"alice", "sec", "al@example.com", "Password not strong enough. Please ensure that XXX )"},
				{"alice", "secret1", "al.example.com", "Email not valid"}};
		for (String[] c : invalid) {
			assertFalse(account(c[0], c[1], c[2]).isFinishing());
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(accounts.isEmpty());

		COAccountViewer created = account("alice", "secret1", "al@example.com");
		await(created::isFinishing);
		assertEquals("Your CarePortal account was created", ShadowToast.getTextOfLatestToast());
		// The account key is the hex MD5 of the username, password and a fixed suffix, so a
		// password change moves the account to a new key.
		Map<String, String> held = accounts.get("994bcbe842ad4773414dd75834906c95"); // MD5 of "alicesecret1CarePortal"
		assertEquals("al@example.com", held.get("Email"));
		assertEquals(held.get("PremiumUserGUID"), co.getString("COPremiumGUID", ""));
		assertEquals("alice", co.getString("COUsername", ""));

		COAccountViewer modified = account("alice", "secret2", "al@example.com");
		// The username saved in the prefs by the first save switches the button from creating to
		// modifying.
		assertEquals("Modify password or email", text(modified, R.id.CreateOrModifyAccountButton));
		await(modified::isFinishing);
		assertEquals("Your CarePortal account was modified", ShadowToast.getTextOfLatestToast());
		// The same record is now under the new key, and only one account remains.
		assertEquals(held, accounts.get("4500bf0fdc023666710d199ab3b3402b")); // MD5 of "alicesecret2CarePortal"
		assertEquals(1, accounts.size());
		assertEquals("secret2", co.getString("COPassword", ""));

		// With the prefs cleared the form creates again, and the server refuses the taken
		// username. The refusal appears in the progress dialog, and no second account is stored.
		co.edit().clear().commit(); // another phone creates the same account again
		await(account("alice", "secret2", "al@example.com")::isFinishing);
		assertEquals("Error notified by server:This username is already taken",
				shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals(1, accounts.size());
	}

	/**
	 * Namespace awareness is set to match the app, since it changes which names the handler
	 * callbacks receive.
	 */
	static <H extends DefaultHandler> H parse(H handler, String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true); // as the app parses
		factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		return handler;
	}

	/**
	 * A SAX parser may deliver the text in several characters() calls split around an entity such
	 * as &amp;. Each handler must join the pieces, or it keeps only the last one.
	 */
	@Test
	public void serverRepliesKeepTheTextAroundAnEscapedCharacter() throws Exception {
		assertEquals("Weight & BMI", parse(new XMLStatsHandler(), "<S><Description>Weight &amp; BMI</Description></S>").getParsedData().Description);
		assertEquals("Smith & Co created", parse(new XMLPremiumUserHandler(), "<R><Comment>Smith &amp; Co created</Comment></R>").getParsedData().Comment);
	}
}

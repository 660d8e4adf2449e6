/*
 * Robolectric tests that drive each screen through its widgets and menus, starting from a user
 * whose GUID and height are already stored. Screens are chained by taking the Intent one activity
 * started, building the next activity from it, and handing the result back with receiveResult. The
 * helpers drain the main looper, read the next started activity, check layout bounds and
 * backgrounds, and read the weight database. Whether state persists is checked by destroying a
 * controller and creating the screen again, which reads the same preferences and database.
 */
package valsatec.bmitracker5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** The app's screens driven as a user would, each from the screen where its task starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: the weight wheel lays out a screenful of rows, not hundreds
public class ScreensTest {
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void knownUser() {
		// Height is in centimetres, as the BMI checks show (80 kg at 1.70 m gives 27.7); commit
		// writes synchronously, so the activities see the values when they start.
		app.getSharedPreferences("BMIPref", 0).edit().putString("GUID", "guid-of-test-user").putString("Height", "170").commit();
	}

	/**
	 * Runs every task queued on the main thread, such as a spinner's posted selection callback or
	 * pending layout, before the next step relies on it.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String started(Activity a) {
		// Each call removes the intent it returns, so a start can be read only once; the package
		// prefix is stripped so tests compare short class names.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName().replace("valsatec.bmitracker5.", "");
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Each view has room and lies wholly inside the screen once laid out. */
	static void assertShown(View... views) {
		// Layout must run first; without it widths and heights can still be 0.
		idle();
		for (View v : views) {
			int[] at = new int[2];
			v.getLocationInWindow(at);
			View screen = v.getRootView();
			// Bounds are in window coordinates, compared against the root view's size.
			assertTrue(v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
					&& at[0] + v.getWidth() <= screen.getWidth() && at[1] + v.getHeight() <= screen.getHeight());
		}
	}

	/**
	 * Opens a new connection for each read, so it sees rows the activities have written; rows come
	 * back in date order.
	 */
	List<WeightResult> storedWeights() {
		WeightSQLClass db = new WeightSQLClass(app).open();
		List<WeightResult> all = db.getEntryAllOrderedByDate();
		db.close();
		return all;
	}

	/**
	 * True only for a plain colour background that is exactly white; an image background gives
	 * false.
	 */
	static boolean white(View v) {
		Drawable d = v.getBackground();
		return d instanceof ColorDrawable && ((ColorDrawable) d).getColor() == Color.WHITE;
	}

	Intent bmiIntent(float kg) {
		// The extras BMIPresentation is started with: weight in the unit 0 the weigh-in screen
		// uses for kg, and the date as Date.toString() text.
		return new Intent(app, BMIPresentation.class).putExtra("Weight", kg).putExtra("Units", 0).putExtra("DateOfResult", new java.util.Date().toString());
	}

	@Test
	public void userInfoChecksHeightConvertsItAndOpensMainScreen() {
		Userinfoform form = Robolectric.setupActivity(Userinfoform.class);
		assertEquals("ID:guid-of-test-user", text(form.getWindow().getDecorView(), R.id.GUIDTextView));
		EditText height = form.findViewById(R.id.HeightEditText);
		height.setText("");
		form.findViewById(R.id.OKButton).performClick();
		// An empty height must be refused with a toast, and no screen may be started.
		assertEquals("Height is a mandatory field, please enter a height", ShadowToast.getTextOfLatestToast());
		assertNull(started(form));

		((AdapterView<?>) form.findViewById(R.id.HeightUnitSpinner)).setSelection(2); // inches
		// Lets the unit spinner's listener register inches before OK is pressed.
		idle();
		height.setText("70");
		form.findViewById(R.id.OKButton).performClick();
		// 70 in × 2.54 = 177.8 cm, stored as text; HUnits keeps the chosen unit index 2.
		assertEquals(177.8f, Float.parseFloat(app.getSharedPreferences("BMIPref", 0).getString("Height", "")), 0.05f);
		assertEquals(2, app.getSharedPreferences("BMIPref", 0).getInt("HUnits", -1));
		assertEquals("MainScreen", started(form));
		assertTrue(form.isFinishing());
	}

	@Test
	public void weighInStoresTheWeightAndShowsTheBmi() {
		// The controller is kept so the screen can be destroyed and reopened at the end.
		ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
		MainScreen main = controller.get();
		Gallery wheel = main.findViewById(R.id.myScroller);
		View calc = main.findViewById(R.id.DoCalc);
		assertShown(wheel, main.findViewById(R.id.StoreCheckBox), calc);
		// Each row must end before the next one begins, so the rows sit side by side from left to
		// right.
		for (int i = 1; i < wheel.getChildCount(); i++) // rows side by side, not overlapping
			assertTrue(wheel.getChildAt(i - 1).getRight() <= wheel.getChildAt(i).getLeft());
		// Position 0 is a weight of zero, which must be refused.
		wheel.setSelection(0);
		calc.performClick();
		assertEquals("Please enter a weight", ShadowToast.getTextOfLatestToast());
		assertNull(started(main));

		// Wheel positions are tenths of the unit: 800 is 80.0 kg.
		wheel.setSelection(800); // 80.0 kg
		calc.performClick();
		// Taken now so the BMI screen can be built from this click's intent later.
		Intent toBmi = shadowOf(main).getNextStartedActivity();
		assertEquals(1, storedWeights().size());
		assertEquals(80f, storedWeights().get(0).Value, 0.01f);
		((CheckBox) main.findViewById(R.id.StoreCheckBox)).setChecked(false);
		// With the box unchecked, a second click adds no row and shows a toast.
		calc.performClick();
		assertEquals("Your weight was not stored", ShadowToast.getTextOfLatestToast());
		assertEquals(1, storedWeights().size());

		View bmi = Robolectric.buildActivity(BMIPresentation.class, toBmi).setup().get().getWindow().getDecorView();
		assertShown(bmi.findViewById(R.id.BMIResultTextView), bmi.findViewById(R.id.BMIInterpretationTextView),
				bmi.findViewById(R.id.BMINormalRangeNumberTextView), bmi.findViewById(R.id.OptionsListView));
		// 80 / (1.7 × 1.7) = 27.68, so the text must contain " 27".
		assertTrue(text(bmi, R.id.BMIResultTextView).contains(" 27")); // 80 / 1.7^2 = 27.7
		assertTrue(text(bmi, R.id.BMIInterpretationTextView).endsWith("overweight"));
		// BMI 18.5 and 25 at 1.70 m give 53.5 and 72.25 kg, shown in whole kilograms.
		assertEquals("53kg and 72kg", text(bmi, R.id.BMINormalRangeNumberTextView));

		controller.pause().stop().destroy();
		MainScreen again = Robolectric.buildActivity(MainScreen.class).setup().get();
		// The wheel reopens at 800, so its position outlives the screen.
		assertEquals(800, ((Gallery) again.findViewById(R.id.myScroller)).getSelectedItemPosition());
	}

	@Test
	public void editWeightFromTheWheelMovesTheWheel() {
		ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
		MainScreen main = controller.get();
		Gallery wheel = main.findViewById(R.id.myScroller);
		// 705 is 70.5 kg; clicking the selected row opens EditWeight for a result.
		wheel.setSelection(705);
		wheel.performItemClick(null, 705, 705);
		Intent toEdit = shadowOf(main).getNextStartedActivityForResult().intent;
		EditWeight edit = Robolectric.buildActivity(EditWeight.class, toEdit).setup().get();
		EditText value = edit.findViewById(R.id.WeightEditText);
		assertEquals("70.5", value.getText().toString());
		// A letter o instead of a zero must be rejected, and the screen must stay open.
		value.setText("7o");
		edit.findViewById(R.id.OKButtonToEditWeight).performClick();
		assertEquals("Weight is invalid", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		((AdapterView<?>) edit.findViewById(R.id.UnitSpinner)).setSelection(1); // lb
		// Lets the unit change to lb take effect before the new value is typed.
		idle();
		value.setText("160");
		View ok = edit.findViewById(R.id.OKButtonToEditWeight);
		((ScrollView) ok.getParent().getParent()).scrollTo(0, ok.getBottom());
		assertShown(ok);
		ok.performClick();
		assertTrue(edit.isFinishing());
		// Even with RESULT_CANCELED the wheel moves to 1600, which is 160.0 in tenths of the newly
		// chosen lb.
		shadowOf(main).receiveResult(toEdit, Activity.RESULT_CANCELED, null);
		assertEquals(1600, wheel.getSelectedItemPosition());

		// position and unit survive leaving and reopening the screen
		controller.pause().stop().destroy();
		Gallery wheelAgain = Robolectric.buildActivity(MainScreen.class).setup().get().findViewById(R.id.myScroller);
		assertEquals(1600, wheelAgain.getSelectedItemPosition());
		// Row 1600's minor label carries the unit, which shows that lb was saved too.
		assertEquals(".0lb", text(wheelAgain.getAdapter().getView(1600, null, wheelAgain), R.id.LabelMinor));
	}

	@Test
	@Config(qualifiers = "de") // a decimal comma
	public void editWeightAcceptsItsOwnPrefill() {
		WeightResult w = new WeightResult();
		w.SetValue(70.5f, 0);
		// EditWeight takes its prefill from the weight saved here in the shared preferences.
		w.saveWeightIDInSharedPrefs(app);
		EditWeight edit = Robolectric.setupActivity(EditWeight.class);
		edit.findViewById(R.id.OKButtonToEditWeight).performClick();
		assertTrue(edit.isFinishing());
		w.loadWeightIDInSharedPrefs(app);
		assertEquals(70.5f, w.Value, 0.01f);
	}

	@Test
	public void bmiScreenListAndMenuLeadOn() {
		BMIPresentation bmi = Robolectric.buildActivity(BMIPresentation.class, bmiIntent(70f)).setup().get();
		ListView options = bmi.findViewById(R.id.OptionsListView);
		// List rows 0 to 2 open the weight review, the charts and an http web page; row 3 closes
		// the screen.
		options.performItemClick(null, 0, 0);
		assertEquals("ReviewMyWeights", started(bmi));
		options.performItemClick(null, 1, 1);
		assertEquals("DisplayChart", started(bmi));
		options.performItemClick(null, 2, 2);
		Intent view = shadowOf(bmi).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().startsWith("http://"));

		// Menu ids 0, 1 and 2 are About, review and charts.
		RoboMenu menu = new RoboMenu(bmi);
		bmi.onPrepareOptionsMenu(menu);
		assertEquals(3, menu.size());
		bmi.onOptionsItemSelected(menu.findItem(1));
		assertEquals("ReviewMyWeights", started(bmi));
		bmi.onOptionsItemSelected(menu.findItem(2));
		assertEquals("DisplayChart", started(bmi));
		bmi.onOptionsItemSelected(menu.findItem(0));
		Intent about = shadowOf(bmi).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), about.getComponent().getClassName());
		// About opens the splash with OpenNewMainScreen false, so it doesn't start a fresh main
		// screen.
		assertFalse(about.getBooleanExtra("OpenNewMainScreen", true));

		options.performItemClick(null, 3, 3);
		assertTrue(bmi.isFinishing());
	}

	@Test
	public void reviewListsAddsEditsAndDeletesWeights() {
		WeightSQLClass db = new WeightSQLClass(app).open();
		for (float kg : new float[] {70f, 80f}) {
			WeightResult w = new WeightResult();
			w.SetValue(kg, 0);
			// Dates fall 70 and 80 days after the epoch, so the 70 kg row is older and comes
			// first.
			w.DateOfResult = new java.util.Date((long) kg * 86400000L);
			db.insertWeight(w);
		}
		db.close();
		ActivityController<ReviewMyWeights> controller = Robolectric.buildActivity(ReviewMyWeights.class).setup();
		ReviewMyWeights review = controller.get();
		ListView list = review.findViewById(R.id.myWeightsListView);
		Adapter rows = list.getAdapter();
		assertEquals(2, rows.getCount());
		assertShown(list.getChildAt(0), list.getChildAt(1));
		View row = rows.getView(1, null, list);
		assertEquals("Weight: 80.0kg", text(row, R.id.WeightLabel));
		assertTrue(text(row, R.id.BMILabel).startsWith("BMI: 27"));

		// Edit with no row selected must only show a toast.
		shadowOf(review).clickMenuItem(ReviewMyWeights.CONTEXT_MENU_EDIT_ITEM);
		assertEquals("Please select a value", ShadowToast.getTextOfLatestToast());
		assertNull(started(review));

		// Clicking row 1 selects it as the row the edit applies to.
		list.performItemClick(null, 1, 1);
		shadowOf(review).clickMenuItem(ReviewMyWeights.CONTEXT_MENU_EDIT_ITEM);
		Intent toEdit = shadowOf(review).getNextStartedActivityForResult().intent;
		EditWeight edit = Robolectric.buildActivity(EditWeight.class, toEdit).setup().get();
		((EditText) edit.findViewById(R.id.WeightEditText)).setText("82.5");
		edit.findViewById(R.id.OKButtonToEditWeight).performClick();
		shadowOf(review).receiveResult(toEdit, Activity.RESULT_CANCELED, null);
		// Pausing and resuming makes the screen reload its rows, so the edit appears; the list is
		// then looked up again.
		controller.pause().resume();
		list = review.findViewById(R.id.myWeightsListView);
		assertEquals("Weight: 82.5kg", text(list.getAdapter().getView(1, null, list), R.id.WeightLabel));

		shadowOf(review).clickMenuItem(ReviewMyWeights.CONTEXT_MENU_ADD_ITEM);
		assertEquals("EditWeight", started(review));
		// Add already stores a new row before EditWeight opens.
		assertEquals(3, storedWeights().size());

		// Row 0 (70 kg, the oldest) is deleted; the edited 82.5 kg row, dated day 80, then sorts
		// first.
		review.onItemLongClick(list, null, 0, 0); // long click opens the context menu on the first row
		review.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(ReviewMyWeights.CONTEXT_MENU_DELETE_ITEM));
		List<WeightResult> left = storedWeights();
		assertEquals(2, left.size());
		assertEquals(82.5f, left.get(0).Value, 0.01f);
		assertEquals(2, ((ListView) review.findViewById(R.id.myWeightsListView)).getAdapter().getCount());
	}

	@Test
	public void preferenceTogglesTheBackgroundOfBothScreens() {
		View main = Robolectric.setupActivity(MainScreen.class).findViewById(R.id.RelativeLayout02);
		View bmi = Robolectric.buildActivity(BMIPresentation.class, bmiIntent(70f)).setup().get().findViewById(R.id.RelativeLayout01);
		// With the default preference both screens have a non-white background.
		assertFalse(white(main) || white(bmi));

		PrefsActivity prefs = Robolectric.setupActivity(PrefsActivity.class);
		CheckBoxPreference box = (CheckBoxPreference) prefs.findPreference("BackgroundImage");
		assertTrue(box.isChecked());
		// Finds the checkbox's row in the preference list so it can be clicked like a user would.
		int position = 0;
		while (prefs.getPreferenceScreen().getRootAdapter().getItem(position) != box) position++;
		prefs.getListView().performItemClick(null, position, position);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("BackgroundImage", true));
		// Screens that are already open turn white as soon as the preference changes.
		assertTrue(white(main) && white(bmi));

		prefs.getListView().performItemClick(null, position, position);
		assertFalse(white(main) || white(bmi));
	}

	@Test
	public void mainMenuOpensAboutAndTheAccountScreen() {
		MainScreen main = Robolectric.setupActivity(MainScreen.class);
		RoboMenu menu = new RoboMenu(main);
		main.onPrepareOptionsMenu(menu);
		// Item 3, About, must have the highest order of all items.
		for (int i = 0; i < menu.size(); i++) // About is listed last
			assertTrue(menu.getItem(i).getItemId() == 3 || menu.getItem(i).getOrder() < menu.findItem(3).getOrder());
		main.onOptionsItemSelected(menu.findItem(3));
		Intent about = shadowOf(main).getNextStartedActivity();
		assertFalse(about.getBooleanExtra("OpenNewMainScreen", true));
		// Item 6 opens the account viewer.
		main.onOptionsItemSelected(menu.findItem(6));
		assertEquals("COAccountViewer", started(main));

		ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class, about).create();
		// The timer is measured from creation, so the clock is read right after create.
		long created = SystemClock.uptimeMillis();
		SplashScreen splash = controller.start().resume().visible().get();
		// Up to 2.9 s after creation the splash stays; by 3.1 s it has finished, and because of
		// the extra it starts nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2900 - SystemClock.uptimeMillis()));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());
		assertNull(started(splash));
	}
}

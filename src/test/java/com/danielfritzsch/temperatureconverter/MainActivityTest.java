/*
 * Robolectric tests that set up MainActivity, drive its converter through the helpers below and
 * check the four inputs, toasts, dialogs, clipboard, menu and action bar. Each test sets up its
 * own activity and stores it in the activity field, which every helper reads, so a test must set
 * it before calling them. Text enters an input through type, and assertInputs compares all four
 * fields as text in the order Celsius, Fahrenheit, Kelvin, Rankine. Sensor tests register the
 * ambient temperature sensor before setting up the activity, and delayed work is advanced by
 * idling the main looper.
 */
package com.danielfritzsch.temperatureconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionBarContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import unnamed.InterstitialAdManager;
import unnamed.TemperatureConvertFragment;
import unnamed.ThermometerDialogFragment;

/**
 * The converter's jobs, run from MainActivity as a user runs them. Robolectric's activity reports
 * no focused view of its own, so focusing an input also tells it which view has the focus.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    private EditText input(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return input(id).getText().toString();
    }

    /**
     * Returns the input for further use; the converter reacts at once, without idling, as the
     * asserts right after each call show.
     */
    private EditText type(int id, String text) {
        EditText input = input(id);
        input.requestFocus();
        shadowOf(activity).setCurrentFocus(input);
        // The text is set last, once both the view and the shadow report this input as focused, so
        // the change is handled as an edit of this unit.
        input.setText(text);
        return input;
    }

    /**
     * Compares exact strings, so formatting matters: the typed field keeps the text as entered
     * while the others show the converter's rendering, such as 212.0 for 212.
     */
    private void assertInputs(String celsius, String fahrenheit, String kelvin, String rankine) {
        assertEquals(celsius, text(R.id.fragment_temperature_convert_input_celsius));
        assertEquals(fahrenheit, text(R.id.fragment_temperature_convert_input_fahrenheit));
        assertEquals(kelvin, text(R.id.fragment_temperature_convert_input_kelvin));
        assertEquals(rankine, text(R.id.fragment_temperature_convert_input_rankine));
    }

    /**
     * Advances the paused main looper's clock by millis and runs the tasks that fall due; with 0
     * it runs only what is already queued, such as a committed fragment transaction.
     */
    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Builds the options menu the way the framework does: first the create pass, which inflates
     * the activity's menu and any fragment menus, then the prepare pass, which may hide items.
     */
    private Menu preparedMenu() {
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /**
     * Call this before setting up the activity that should find the sensor; the sensor is returned
     * so that events can be built for it.
     */
    private static Sensor addTemperatureSensor() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(sensor);
        return sensor;
    }

    @Test
    public void startsAndConvertsEachUnit() {
        activity = Robolectric.setupActivity(MainActivity.class);

        type(R.id.fragment_temperature_convert_input_celsius, "100");
        // 100 °C gives 100 × 9/5 + 32 = 212 °F, 100 + 273.15 = 373.15 K and 212 + 459.67 = 671.67
        // °R.
        assertInputs("100", "212.0", "373.15", "671.67");
        type(R.id.fragment_temperature_convert_input_fahrenheit, "-40");
        // -40 is where Celsius and Fahrenheit meet: (-40 - 32) × 5/9 = -40, then -40 + 273.15 =
        // 233.15 K and -40 + 459.67 = 419.67 °R.
        assertInputs("-40.0", "-40", "233.15", "419.67");
        type(R.id.fragment_temperature_convert_input_kelvin, "0");
        // Absolute zero itself is accepted: 0 K is -273.15 °C, -459.67 °F and 0.0 °R.
        assertInputs("-273.15", "-459.67", "0", "0.0");
        type(R.id.fragment_temperature_convert_input_rankine, "671.67");
        // Going back from Rankine restores the first row, with the round trip showing no visible
        // rounding error.
        assertInputs("100.0", "212.0", "373.15", "671.67");
    }

    @Test
    public void rejectsNoNumberAndBelowAbsoluteZeroAndRollsBack() {
        activity = Robolectric.setupActivity(MainActivity.class);

        // A valid value first, so that a refusal has something to fall back to.
        type(R.id.fragment_temperature_convert_input_celsius, "10");
        type(R.id.fragment_temperature_convert_input_celsius, "abc");
        assertEquals(activity.getString(R.string.error_no_double), ShadowToast.getTextOfLatestToast());
        // -273.16 °C is 0.01 below absolute zero, so the lower bound is checked for each unit.
        type(R.id.fragment_temperature_convert_input_celsius, "-273.16");
        assertEquals(activity.getString(R.string.error_temperature_celsius_below_min), ShadowToast.getTextOfLatestToast());
        // After both refusals every field still shows the last accepted value, 10 °C: 50.0 °F,
        // 283.15 K and 509.67 °R, and the typed field is back to "10" as well.
        assertInputs("10", "50.0", "283.15", "509.67");

        // -460 °F lies just under the minimum of -459.67.
        type(R.id.fragment_temperature_convert_input_fahrenheit, "-460");
        assertEquals(activity.getString(R.string.error_temperature_fahrenheit_below_min), ShadowToast.getTextOfLatestToast());
        // The typed field reverts to the converter's rendering, 50.0.
        assertEquals("50.0", text(R.id.fragment_temperature_convert_input_fahrenheit));
        // A lone minus in Kelvin is refused at once as below the minimum, unlike in Fahrenheit,
        // where the next test treats it as unfinished; no valid Kelvin value starts with a minus.
        type(R.id.fragment_temperature_convert_input_kelvin, "-");
        assertEquals(activity.getString(R.string.error_temperature_kelvin_below_min), ShadowToast.getTextOfLatestToast());
        assertEquals("283.15", text(R.id.fragment_temperature_convert_input_kelvin));
        // Rankine behaves the same way, since its minimum is also 0.
        type(R.id.fragment_temperature_convert_input_rankine, "-1");
        assertEquals(activity.getString(R.string.error_temperature_rankine_below_min), ShadowToast.getTextOfLatestToast());
        assertEquals("509.67", text(R.id.fragment_temperature_convert_input_rankine));
    }

    @Test
    public void unfinishedNumbersClearTheOtherInputs() {
        activity = Robolectric.setupActivity(MainActivity.class);

        // Empty text, a sign, a point, or sign and point are each taken as a number still being
        // typed: nothing is converted, the other three inputs are emptied, and the typed one keeps
        // its text.
        for (String unfinished : new String[]{"", "-", ".", "-."}) {
            // Each round starts from a valid 32 °F, so the emptying can be seen.
            type(R.id.fragment_temperature_convert_input_fahrenheit, "32");
            type(R.id.fragment_temperature_convert_input_fahrenheit, unfinished);
            assertInputs("", unfinished, "", "");
        }
    }

    @Test
    public void clearEmptiesInputsThenShowsInterstitial() {
        activity = Robolectric.setupActivity(MainActivity.class);
        type(R.id.fragment_temperature_convert_input_celsius, "20");

        shadowOf(activity).clickMenuItem(R.id.menu_activity_main_input_clear);

        assertInputs("", "", "", "");
        assertEquals(activity.getString(R.string.clear_message), ShadowToast.getTextOfLatestToast());
        // The dialog is already showing right after the click, with no idling, unlike the copy
        // case below, which waits.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // With every field already empty, the second clear is refused with the no-input toast.
        shadowOf(activity).clickMenuItem(R.id.menu_activity_main_input_clear);
        assertEquals(activity.getString(R.string.error_no_input), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyPutsFocusedTextOnClipboardThenHappyMoment() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Typed into Kelvin, so the clipboard receives the focused input's own text rather than a
        // Celsius rendering.
        type(R.id.fragment_temperature_convert_input_kelvin, "300.5");

        shadowOf(activity).clickMenuItem(R.id.menu_activity_main_input_copy);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("300.5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Right after the copy, the process-wide interstitial manager is pending and no dialog has
        // appeared yet.
        assertTrue(InterstitialAdManager.Companion.getInstance().getState().getPending());
        assertNull(ShadowDialog.getLatestDialog());
        // Within 500 ms of looper time the delayed show runs: the dialog appears and then pending
        // is cleared, the order HappyMomentTask follows after its delay.
        idleFor(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(InterstitialAdManager.Companion.getInstance().getState().getPending());

        // Emptying the focused input leaves nothing to copy, so the copy is refused.
        type(R.id.fragment_temperature_convert_input_kelvin, "");
        shadowOf(activity).clickMenuItem(R.id.menu_activity_main_input_copy);
        assertEquals(activity.getString(R.string.error_no_input), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void measureItemShowsOnlyWithSensor() {
        activity = Robolectric.setupActivity(MainActivity.class);
        assertFalse(preparedMenu().findItem(R.id.menu_activity_main_sensor_temperature_measure).isVisible());

        addTemperatureSensor();
        // A fresh activity is set up after registering the sensor, so this check runs against a
        // converter created with the sensor present.
        activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(preparedMenu().findItem(R.id.menu_activity_main_sensor_temperature_measure).isVisible());
    }

    @Test
    public void measureShowsDialogWhoseOkWritesReadingIntoFocusedInput() {
        Sensor sensor = addTemperatureSensor();
        activity = Robolectric.setupActivity(MainActivity.class);
        // A reading is delivered before any measurement, so one exists when the measurement is
        // asked for.
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{21.5f}).build());
        type(R.id.fragment_temperature_convert_input_fahrenheit, "");

        shadowOf(activity).clickMenuItem(R.id.menu_activity_main_sensor_temperature_measure);
        // Lets the dialog fragment's transaction commit so that it can be found by tag.
        idleFor(0);
        ThermometerDialogFragment dialogFragment = (ThermometerDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ThermometerDialogFragment.TAG);
        // Ticking the box before pressing OK makes the click store the do-not-show flag.
        dialogFragment.doNotShowAgain.setChecked(true);
        ((AlertDialog) dialogFragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the OK click queued before the fields are read.
        idleFor(0);
        // The reading lands as Celsius: 21.5 × 1.8 + 32 = 70.7 °F, 21.5 + 273.15 = 294.65 K and
        // 70.7 + 459.67 = 530.37 °R.
        assertInputs("21.5", "70.7", "294.65", "530.37");

        // Ticked "do not show again": the home button now measures at once.
        type(R.id.fragment_temperature_convert_input_fahrenheit, "");
        // android.R.id.home is the action bar's home button, which MainActivity's onCreate
        // enables.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idleFor(0);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ThermometerDialogFragment.TAG));
        // The same values come back although no new event was sent, so the last reading is kept
        // and used again.
        assertInputs("21.5", "70.7", "294.65", "530.37");
    }

    @Test
    public void measureBeforeAnyReadingIsRefused() {
        // A sensor is present, but no event is ever sent.
        addTemperatureSensor();
        activity = Robolectric.setupActivity(MainActivity.class);
        // The same preference file and key the dialog writes, set in advance so that the
        // measurement skips the dialog.
        activity.getSharedPreferences("com.example.temperatureconverter", Context.MODE_PRIVATE).edit()
                .putBoolean("SHARED_PREF_DIALOG_THERMOMETER_DO_NOT_SHOW", true).commit();
        type(R.id.fragment_temperature_convert_input_celsius, "");

        shadowOf(activity).clickMenuItem(R.id.menu_activity_main_sensor_temperature_measure);

        // With no reading yet, the measurement is refused by the Celsius lower-bound check, the
        // same toast a typed -273.16 gives, and the fields stay empty.
        assertEquals(activity.getString(R.string.error_temperature_celsius_below_min), ShadowToast.getTextOfLatestToast());
        assertInputs("", "", "", "");
    }

    @Test
    public void focusColoursUnitAndSurvivesRecreation() throws Exception {
        // Built through a controller so that the same activity can be recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        int kelvinColour = activity.getResources().getColor(R.color.temperature_kelvin);

        // Only the focus changes here; no text is typed.
        input(R.id.fragment_temperature_convert_input_kelvin).requestFocus();
        // Both the unit's label and its code text take the unit colour.
        assertEquals(kelvinColour, ((TextView) activity.findViewById(R.id.fragment_temperature_convert_label_kelvin)).getCurrentTextColor());
        assertEquals(kelvinColour, ((TextView) activity.findViewById(R.id.fragment_temperature_convert_code_kelvin)).getCurrentTextColor());
        assertEquals(activity.getString(R.string.temperature_kelvin), activity.getTitle().toString());
        // The action bar colour is checked by reading the container's private mBackground field; a
        // rename of that field in appcompat would break this test.
        Field background = ActionBarContainer.class.getDeclaredField("mBackground");
        background.setAccessible(true);
        assertEquals(kelvinColour, ((ColorDrawable) background.get(activity.findViewById(androidx.appcompat.R.id.action_bar_container))).getColor());

        // Clicking the Rankine table row moves the focus to its input.
        activity.findViewById(R.id.fragment_temperature_convert_table_row_rankine).performClick();
        assertTrue(input(R.id.fragment_temperature_convert_input_rankine).isFocused());

        // recreate replaces the activity with one built from saved state, so the field must point
        // at the new one before further lookups.
        activity = controller.recreate().get();
        // Both the focus and the unit-dependent title come back after recreation.
        assertTrue(input(R.id.fragment_temperature_convert_input_rankine).isFocused());
        assertEquals(activity.getString(R.string.temperature_rankine), activity.getTitle().toString());
    }

    @Test
    public void corruptedBuildShowsReinstallScreenAndEmptiesMenu() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Found under the tag that MainActivity's onCreate adds it with.
        TemperatureConvertFragment fragment = (TemperatureConvertFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TemperatureConvertFragment.TAG);
        LayoutInflater inflater = activity.getLayoutInflater();
        // An inflater that fails only for the converter layout and passes every other layout to
        // the activity's real inflater.
        LayoutInflater corrupted = new LayoutInflater(activity) {
            @Override
            public LayoutInflater cloneInContext(Context context) {
                // Returning itself keeps the failure in place if the fragment clones the inflater
                // for another context.
                return this;
            }

            @Override
            public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
                if (resource == R.layout.fragment_temperature_convert) {
                    throw new InflateException("corrupted");
                }
                return inflater.inflate(resource, root, attachToRoot);
            }
        };

        // Called directly, so the returned view is inspected without replacing the fragment's
        // shown view; instead of throwing, the failure yields the reinstall screen.
        View reinstallScreen = fragment.onCreateView(corrupted, null, null);
        reinstallScreen.findViewById(R.id.button_app_reinstall).performClick();

        // The button starts a view intent for the app's store page, built from the package name.
        Intent storePage = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.danielfritzsch.temperatureconverter", storePage.getDataString());
        // MainActivity inflates its menu on every create pass, yet the prepared menu has no items,
        // so the failed inflate also empties the options menu afterwards.
        Menu menu = preparedMenu();
        assertNotNull(menu);
        assertEquals(0, menu.size());
    }
}

/*
 * Converts a temperature typed into any of four inputs (Celsius, Fahrenheit, Kelvin, Rankine) into
 * the other three as the user types, and can fill the focused input from the device's ambient
 * temperature sensor. Each input has its own text watcher. Only the watcher of the focused input
 * acts: it validates the text and calls updateAllInputs, which writes converted values into the
 * other inputs without those writes starting new conversions. Focus changes recolour the unit
 * labels, title and action bar and record focusedInputId, which is saved and restored across
 * recreation. Menu items copy the focused value, clear all inputs or start a measurement, while
 * the sensor listener, active between onResume and onPause, keeps ambientTemperature at the latest
 * reading. If the layout fails to inflate, a fallback view is shown, buildCorrupted empties the
 * menu and the view fields stay null, which is why most methods check them.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;

import com.danielfritzsch.temperatureconverter.MainActivity;
import com.danielfritzsch.temperatureconverter.R;

import java.util.HashMap;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import timber.log.Timber;

/**
 * Acts as the single focus, click, touch and sensor listener for all four inputs and rows, telling
 * them apart by view id. Every id chain below checks the same four input ids, so adding a unit
 * means extending each chain.
 */
public class TemperatureConvertFragment extends Fragment implements View.OnFocusChangeListener, View.OnClickListener, View.OnTouchListener, SensorEventListener {
    /**
     * Log tag passed to LogUtil throughout; it is the fully qualified class name, so it changes if
     * the class is moved or renamed.
     */
    public static final String TAG = TemperatureConvertFragment.class.getName();

    /**
     * Unit names and codes beside each input. onFocusChange resets all eight to the default
     * secondary text colour and then tints the focused unit's pair. They stay null when the
     * fallback layout is inflated.
     */
    public TextView celsiusLabel, fahrenheitLabel, kelvinLabel, rankineLabel;
    public TextView celsiusCode, fahrenheitCode, kelvinCode, rankineCode;

    /**
     * Bound in onCreateView and null when the fallback layout was inflated, so callers outside the
     * normal view path check them before use.
     */
    public EditText celsiusInput;
    public EditText fahrenheitInput;
    public EditText kelvinInput;
    public EditText rankineInput;

    /**
     * Obtained in onCreate. temperatureSensor stays null when there is no sensor service or no
     * ambient temperature sensor, which hides the measure menu item and makes onResume skip
     * registration.
     */
    public SensorManager sensorManager;
    public Sensor temperatureSensor = null;
    // Placeholder until the sensor reports a value
    public double ambientTemperature = -1000;
    /**
     * View id of the last focused unit input, or 0 when focus went elsewhere; written by
     * onFocusChange, saved by onSaveInstanceState and read back in onActivityCreated.
     */
    public int focusedInputId = 0;

    /**
     * Set only when the converter layout fails to inflate; onPrepareOptionsMenu then removes every
     * menu item.
     */
    public boolean buildCorrupted = false;
    /**
     * Set on a touch down or row click that targets an input, and cleared again by the next
     * onFocusChange that gains focus.
     */
    public boolean inputTouched = false;

    /**
     * Outcome of validating one entered value. showInputError maps every value except NO_ERROR to
     * a toast message, and NO_ERROR shows nothing.
     */
    public enum InputError {
        NO_ERROR, NO_DOUBLE, BELOW_MIN_CELSIUS, BELOW_MIN_FAHRENHEIT,
        BELOW_MIN_KELVIN, BELOW_MIN_RANKINE
    }

    public TemperatureConvertFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the inputs are bound unless the fallback layout was used,
        // and the Celsius focus requested there is replaced by the saved input. A missing key
        // yields 0, which matches none of the ids and leaves focus unchanged.
        if (savedInstanceState != null) {
            int focusedId = savedInstanceState.getInt("SAVED_ID_EDIT_TEXT_FOCUSED", 0);
            focusedInputId = focusedId;

            if (focusedId == R.id.fragment_temperature_convert_input_celsius) {
                if (celsiusInput != null && !celsiusInput.isFocused())
                    celsiusInput.requestFocus();
            } else if (focusedId == R.id.fragment_temperature_convert_input_fahrenheit) {
                if (fahrenheitInput != null && !fahrenheitInput.isFocused())
                    fahrenheitInput.requestFocus();
            } else if (focusedId == R.id.fragment_temperature_convert_input_kelvin) {
                if (kelvinInput != null && !kelvinInput.isFocused())
                    kelvinInput.requestFocus();
            } else if (focusedId == R.id.fragment_temperature_convert_input_rankine) {
                if (rankineInput != null && !rankineInput.isFocused())
                    rankineInput.requestFocus();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key is written only for a unit input; the default of 0 used on restore covers the
        // case where it is absent.
        if (focusedInputId != 0)
            outState.putInt("SAVED_ID_EDIT_TEXT_FOCUSED", focusedInputId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this fragment adjust the host's menu in onPrepareOptionsMenu and handle its items
        // in onOptionsItemSelected.
        setHasOptionsMenu(true);

        // The sensor is looked up once per fragment instance; if no activity is attached yet, both
        // sensor fields keep their defaults.
        Context context = getActivity();
        if (context != null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

            if (sensorManager != null) {
                // getDefaultSensor returns null when the device has no sensor of this type;
                // TYPE_AMBIENT_TEMPERATURE reports degrees Celsius in values[0].
                temperatureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
            } else {
                LogUtil.w(TAG, "Sensor manager is null");
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The fallback layout has no inputs to act on, so every item is removed instead of only
        // hiding the measure item.
        if (buildCorrupted) {
            menu.clear();
        } else {
            MenuItem temperatureMeasureItem = menu.findItem(R.id.menu_activity_main_sensor_temperature_measure);

            // Visibility follows whether onCreate found a sensor, so the measure action is offered
            // only where a reading can exist.
            if (temperatureMeasureItem != null) {
                if (temperatureSensor != null) {
                    temperatureMeasureItem.setVisible(true);
                    AnalyticsUtil.logEvent(getActivity(), null);
                } else {
                    temperatureMeasureItem.setVisible(false);
                    AnalyticsUtil.logEvent(getActivity(), null);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final MainActivity activity = (MainActivity) getActivity();

        int id = item.getItemId();

        // The home button opens the same thermometer flow as the measure item; handled items
        // return true to mark the event consumed.
        if (id == android.R.id.home) {
            AnalyticsUtil.logEvent(activity, null);

            showThermometerDialog(activity);
            return true;
        } else if (id == R.id.menu_activity_main_input_copy) {
            boolean showHappyMoment;
            String tempStr = "";
            String tempCode = "";
            double settledTempCelsius = Double.NaN;
            if (activity == null) {
                LogUtil.e(TAG, "Activity is null");
                showHappyMoment = false;
            } else {
                // The focused view is read from the activity at selection time rather than from
                // focusedInputId. A focused view that is none of the four inputs leaves tempStr
                // empty and ends in the no-input toast.
                View focusedView = activity.getCurrentFocus();
                if (focusedView == null) {
                    LogUtil.e(TAG, "Focused view is null");
                    showHappyMoment = false;
                } else {
                    int currentFocusedInputId = focusedView.getId();
                    if (currentFocusedInputId == R.id.fragment_temperature_convert_input_celsius) {
                        tempStr = celsiusInput.getText().toString();
                        tempCode = getString(R.string.temperature_code_celsius);
                    } else if (currentFocusedInputId == R.id.fragment_temperature_convert_input_fahrenheit) {
                        tempStr = fahrenheitInput.getText().toString();
                        tempCode = getString(R.string.temperature_code_fahrenheit);
                    } else if (currentFocusedInputId == R.id.fragment_temperature_convert_input_kelvin) {
                        tempStr = kelvinInput.getText().toString();
                        tempCode = getString(R.string.temperature_code_kelvin);
                    } else if (currentFocusedInputId == R.id.fragment_temperature_convert_input_rankine) {
                        tempStr = rankineInput.getText().toString();
                        tempCode = getString(R.string.temperature_code_rankine);
                    }

                    if (TextUtils.isEmpty(tempStr)) {
                        LogUtil.e(TAG, "Temperature string is empty");
                    } else {
                        try {
                            double tempValue = Double.parseDouble(tempStr);
                            // Converts to Celsius only for analytics. Example: Fahrenheit text 212
                            // gives (212 - 32) * 5 / 9 = 100, and Rankine 491.67 gives 491.67 * 5
                            // / 9 - 273.15 = 0.
                            if (currentFocusedInputId == R.id.fragment_temperature_convert_input_celsius) {
                                settledTempCelsius = tempValue;
                            } else if (currentFocusedInputId == R.id.fragment_temperature_convert_input_fahrenheit) {
                                settledTempCelsius = (tempValue - 32) * 5d / 9d;
                            } else if (currentFocusedInputId == R.id.fragment_temperature_convert_input_kelvin) {
                                settledTempCelsius = tempValue - 273.15;
                            } else if (currentFocusedInputId == R.id.fragment_temperature_convert_input_rankine) {
                                settledTempCelsius = (tempValue * 5d / 9d) - 273.15;
                            }
                        } catch (NumberFormatException e) {
                            LogUtil.e(TAG, "Could not parse temperature string");
                        }
                    }

                    HashMap<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("TemperatureUnit", tempCode);
                    // If the text was empty or did not parse, settledTempCelsius is still NaN and
                    // Math.round(NaN) is 0, so the reported value is "0".
                    paramsMap.put("TemperatureCelsius", Math.round(settledTempCelsius) + "");
                    AnalyticsUtil.logEvent(activity, paramsMap);

                    if (TextUtils.isEmpty(tempStr)) {
                        LogUtil.e(TAG, "Temperature to copy is empty");
                        showHappyMoment = false;
                    } else {
                        boolean copied;
                        if (TextUtils.isEmpty(tempStr)) {
                            LogUtil.e(TAG, "Text to copy is empty");
                            copied = false;
                        } else {
                            // Sets a plain-text clip labelled Temperature, replacing whatever the
                            // clipboard held.
                            ClipboardManager clipboardManager = (ClipboardManager) activity
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("Temperature", tempStr));
                            copied = true;
                        }

                        if (copied) {
                            AnalyticsUtil.logEvent(activity, paramsMap);
                            showHappyMoment = true;
                        } else {
                            LogUtil.e(TAG, "Copy temperature failed");
                            showHappyMoment = false;
                        }
                    }
                }
            }

            if (!showHappyMoment) {
                ToastUtil.show(activity, getString(R.string.error_no_input), false);
            } else {
                AppCompatActivity happyActivity = (AppCompatActivity) requireActivity();
                Timber.d("onHappyMoment: Activity=%s", happyActivity.getClass().getSimpleName());
                InterstitialAdManager interstitialAdManager = InterstitialAdManager.Companion.getInstance();
                // Flags an interstitial as pending before the task starts. EmptyCoroutineContext
                // adds nothing, so the task runs with the lifecycle scope's context and is
                // cancelled if the activity is destroyed first.
                interstitialAdManager.getState().setPending(true);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(happyActivity), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, new HappyMomentTask(500, interstitialAdManager, happyActivity, -1, null, null));
            }

            return true;
        } else if (id == R.id.menu_activity_main_input_clear) {
            AnalyticsUtil.logEvent(activity, null);

            // Passing null clears every non-empty input. Clearing the focused input also fires its
            // watcher, whose empty-text path clears the rest; the later calls then find those
            // empty, but the result is already true from the first clear.
            boolean clearedInputs = clearOtherInputs(null);
            if (clearedInputs) {
                ToastUtil.showWithDuration(activity, getString(R.string.clear_message), Toast.LENGTH_SHORT, R.drawable.ic_toast);

                FragmentActivity fragmentActivity = requireActivity();
                Timber.d("InterstitialAd: showInterstitialAd(): Activity=%s",
                        fragmentActivity.getClass().getSimpleName());
                InterstitialAdManager interstitialAdManager = InterstitialAdManager.Companion.getInstance();
                // The ad is shown only when one is already loaded; otherwise the clear still
                // completes without an ad.
                if (interstitialAdManager.isAdReady()) {
                    interstitialAdManager.showAd(
                            fragmentActivity, null, false, true
                    );
                }
            } else {
                ToastUtil.show(activity, getString(R.string.error_no_input), false);
            }

            return true;
        } else if (id == R.id.menu_activity_main_sensor_temperature_measure) {
            showThermometerDialog(activity);

            return true;
        }

        // Unhandled items return false so the activity or other fragments can handle them.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers only when a sensor exists; paired with unregisterListener in onPause, readings
        // arrive only while the fragment is resumed.
        if (sensorManager != null && temperatureSensor != null) {
            LogUtil.debug();

            sensorManager.registerListener(this, temperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (sensorManager != null) {
            LogUtil.debug();
            // Removes this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Keeps only the newest reading without converting it; measureAmbientTemperature reads the
        // field when the user asks for a measurement.
        ambientTemperature = event.values[0];
        LogUtil.debug();
    }

    /**
     * Accuracy changes are ignored; each reading is used as reported.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        // If the converter layout cannot be inflated, the fallback layout is returned early, so
        // none of the fields below are bound and buildCorrupted makes later code skip converter
        // behaviour.
        try {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_temperature_convert, container, false);
        } catch (InflateException e) {
            rootView = inflater.inflate(R.layout.fragment_build_corrupted, container, false);

            Activity activity = getActivity();

            AnalyticsUtil.logEvent(activity, null);

            if (activity != null) {
                Button reinstallButton = rootView.findViewById(R.id.button_app_reinstall);
                reinstallButton.setOnClickListener(new ViewReinstallOnClickListener(activity));
                // Hides the soft keyboard, since the fallback screen has no text input.
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }

            buildCorrupted = true;

            return rootView;
        }

        celsiusLabel = rootView.findViewById(R.id.fragment_temperature_convert_label_celsius);
        fahrenheitLabel = rootView.findViewById(R.id.fragment_temperature_convert_label_fahrenheit);
        kelvinLabel = rootView.findViewById(R.id.fragment_temperature_convert_label_kelvin);
        rankineLabel = rootView.findViewById(R.id.fragment_temperature_convert_label_rankine);
        celsiusCode = rootView.findViewById(R.id.fragment_temperature_convert_code_celsius);
        fahrenheitCode = rootView.findViewById(R.id.fragment_temperature_convert_code_fahrenheit);
        kelvinCode = rootView.findViewById(R.id.fragment_temperature_convert_code_kelvin);
        rankineCode = rootView.findViewById(R.id.fragment_temperature_convert_code_rankine);

        celsiusInput = rootView.findViewById(R.id.fragment_temperature_convert_input_celsius);
        // Each input gets its own watcher bound to it. A watcher acts only while its own input has
        // focus, so the setText calls that updateAllInputs makes on the other inputs do not start
        // new conversions.
        celsiusInput.addTextChangedListener(new TemperatureTextWatcher(celsiusInput));
        celsiusInput.setOnFocusChangeListener(this);
        celsiusInput.setOnTouchListener(this);
        // Celsius starts focused; onActivityCreated may move focus to a saved input afterwards.
        celsiusInput.requestFocus();
        HashMap<String, String> params = HashMapFactory.create(
                "TemperatureUnit", getString(R.string.temperature_code_celsius));
        AnalyticsUtil.logEvent(getActivity(), params);

        fahrenheitInput = rootView.findViewById(R.id.fragment_temperature_convert_input_fahrenheit);
        fahrenheitInput.addTextChangedListener(new TemperatureTextWatcher(fahrenheitInput));
        fahrenheitInput.setOnFocusChangeListener(this);
        fahrenheitInput.setOnTouchListener(this);

        kelvinInput = rootView.findViewById(R.id.fragment_temperature_convert_input_kelvin);
        kelvinInput.addTextChangedListener(new TemperatureTextWatcher(kelvinInput));
        kelvinInput.setOnFocusChangeListener(this);
        kelvinInput.setOnTouchListener(this);

        rankineInput = rootView.findViewById(R.id.fragment_temperature_convert_input_rankine);
        rankineInput.addTextChangedListener(new TemperatureTextWatcher(rankineInput));
        rankineInput.setOnFocusChangeListener(this);
        rankineInput.setOnTouchListener(this);

        // Tapping anywhere on a row forwards focus to that row's input through onClick.
        TableRow celsiusTableRow = rootView.findViewById(R.id.fragment_temperature_convert_table_row_celsius);
        celsiusTableRow.setOnClickListener(this);
        TableRow fahrenheitTableRow = rootView.findViewById(R.id.fragment_temperature_convert_table_row_fahrenheit);
        fahrenheitTableRow.setOnClickListener(this);
        TableRow kelvinTableRow = rootView.findViewById(R.id.fragment_temperature_convert_table_row_kelvin);
        kelvinTableRow.setOnClickListener(this);
        TableRow rankineTableRow = rootView.findViewById(R.id.fragment_temperature_convert_table_row_rankine);
        rankineTableRow.setOnClickListener(this);

        LinearLayout rootLayout = rootView.findViewById(R.id.fragment_temperature_convert_layout_animation);
        if (rootLayout != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Animation anim = AnimationUtils.loadAnimation(activity,
                        R.anim.fade_in);
                if (anim != null) {
                    // Delays the fade-in by 300 ms.
                    anim.setStartOffset(300);
                    rootLayout.startAnimation(anim);
                }
            }

            // The layout is made visible whether or not the animation loaded.
            rootLayout.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        String unitStr = null;
        EditText input = null;

        // Maps a row to its input; clicks on any other view leave input null and do nothing.
        if (id == R.id.fragment_temperature_convert_table_row_celsius) {
            input = celsiusInput;
            unitStr = getString(R.string.temperature_code_celsius);
        } else if (id == R.id.fragment_temperature_convert_table_row_fahrenheit) {
            input = fahrenheitInput;
            unitStr = getString(R.string.temperature_code_fahrenheit);
        } else if (id == R.id.fragment_temperature_convert_table_row_kelvin) {
            input = kelvinInput;
            unitStr = getString(R.string.temperature_code_kelvin);
        } else if (id == R.id.fragment_temperature_convert_table_row_rankine) {
            input = rankineInput;
            unitStr = getString(R.string.temperature_code_rankine);
        }

        if (input != null) {
            // Analytics is logged only when focus actually moves to a different unit, not on
            // repeated taps of the focused row.
            if (!input.isFocused() && !TextUtils.isEmpty(unitStr)) {
                HashMap<String, String> paramsMap = HashMapFactory.create(
                        "TemperatureUnit", unitStr);
                AnalyticsUtil.logEvent(getActivity(), paramsMap);
            }
            if (!input.isFocused()) {
                // The cursor is placed at the end before focus is requested, so typing appends to
                // the existing value.
                moveCursorToEnd(input);
                input.requestFocus();
            }

            inputTouched = true;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus losses are ignored. Each gain first resets all eight labels to the default colour,
        // which removes the previous unit's tint.
        if (!hasFocus)
            return;

        Resources resources = getResources();
        if (resources == null) {
            LogUtil.w(TAG, "Resources is null");
        } else {
            int defaultTextColor = resources.getColor(androidx.appcompat.R.color.secondary_text_default_material_light);
            if (celsiusLabel != null) {
                celsiusLabel.setTextColor(defaultTextColor);
            }
            if (fahrenheitLabel != null) {
                fahrenheitLabel.setTextColor(defaultTextColor);
            }
            if (kelvinLabel != null) {
                kelvinLabel.setTextColor(defaultTextColor);
            }
            if (rankineLabel != null) {
                rankineLabel.setTextColor(defaultTextColor);
            }
            if (celsiusCode != null) {
                celsiusCode.setTextColor(defaultTextColor);
            }
            if (fahrenheitCode != null) {
                fahrenheitCode.setTextColor(defaultTextColor);
            }
            if (kelvinCode != null) {
                kelvinCode.setTextColor(defaultTextColor);
            }
            if (rankineCode != null) {
                rankineCode.setTextColor(defaultTextColor);
            }
        }

        int backgroundColorRes = 0;

        // Each unit input sets its own colour, title and tinted label pair and is remembered in
        // focusedInputId. Any other view resets focusedInputId to 0 and leaves backgroundColorRes
        // at 0, which skips the action bar change below.
        int id = view.getId();
        if (id == R.id.fragment_temperature_convert_input_celsius) {
            backgroundColorRes = R.color.temperature_celsius;
            setTitleFromRes(R.string.temperature_celsius);
            setTextColorFromRes(resources, celsiusLabel, R.color.temperature_celsius);
            setTextColorFromRes(resources, celsiusCode, R.color.temperature_celsius);
            focusedInputId = id;
        } else if (id == R.id.fragment_temperature_convert_input_fahrenheit) {
            backgroundColorRes = R.color.temperature_fahrenheit;
            setTitleFromRes(R.string.temperature_fahrenheit);
            setTextColorFromRes(resources, fahrenheitLabel,
                    R.color.temperature_fahrenheit);
            setTextColorFromRes(resources, fahrenheitCode,
                    R.color.temperature_fahrenheit);
            focusedInputId = id;
        } else if (id == R.id.fragment_temperature_convert_input_kelvin) {
            backgroundColorRes = R.color.temperature_kelvin;
            setTitleFromRes(R.string.temperature_kelvin);
            setTextColorFromRes(resources, kelvinLabel, R.color.temperature_kelvin);
            setTextColorFromRes(resources, kelvinCode, R.color.temperature_kelvin);
            focusedInputId = id;
        } else if (id == R.id.fragment_temperature_convert_input_rankine) {
            backgroundColorRes = R.color.temperature_rankine;
            setTitleFromRes(R.string.temperature_rankine);
            setTextColorFromRes(resources, rankineLabel, R.color.temperature_rankine);
            setTextColorFromRes(resources, rankineCode, R.color.temperature_rankine);
            focusedInputId = id;
        } else {
            focusedInputId = 0;
        }

        if (inputTouched)
            inputTouched = false;

        // The action bar background takes the unit's colour; with backgroundColorRes still 0, only
        // an error is logged.
        AppCompatActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            LogUtil.w(TAG, "Activity is null");
        } else {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar == null) {
                LogUtil.w(TAG, "Action bar is null");
            } else {
                if (backgroundColorRes == 0) {
                    LogUtil.e(TAG, "Invalid color resource id");
                } else {
                    resources = activity.getResources();

                    actionBar.setBackgroundDrawable(new ColorDrawable(resources.getColor(backgroundColorRes)));

                    // Toggle the option off and on again so the action bar is refreshed
                    actionBar.setDisplayShowTitleEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(true);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false below lets the EditText still process the touch for focus and cursor
        // placement; this listener only adds the click and analytics side effects.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Dispatching performClick on release keeps click handling and the accessibility
                // click event in step with the custom touch listener.
                view.performClick();
                break;
            case MotionEvent.ACTION_DOWN:
                if (view instanceof EditText) {
                    String unitStr = null;

                    int id = view.getId();
                    if (id == R.id.fragment_temperature_convert_input_celsius) {
                        unitStr = getString(R.string.temperature_code_celsius);
                    } else if (id == R.id.fragment_temperature_convert_input_fahrenheit) {
                        unitStr = getString(R.string.temperature_code_fahrenheit);
                    } else if (id == R.id.fragment_temperature_convert_input_kelvin) {
                        unitStr = getString(R.string.temperature_code_kelvin);
                    } else if (id == R.id.fragment_temperature_convert_input_rankine) {
                        unitStr = getString(R.string.temperature_code_rankine);
                    }

                    if (!TextUtils.isEmpty(unitStr)) {
                        LogUtil.debug();
                        inputTouched = true;

                        // As in onClick, analytics fires only when the touch will move focus to a
                        // new unit.
                        if (!view.isFocused()) {
                            HashMap<String, String> paramsMap = HashMapFactory.create(
                                    "TemperatureUnit", unitStr);
                            AnalyticsUtil.logEvent(getActivity(), paramsMap);
                        }
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Static so it can be used without a fragment. Sets the colour only when resources and view
     * are present and the id is not negative, and logs otherwise.
     */
    public static void setTextColorFromRes(Resources resources, TextView textView, int colorRes) {
        if (resources == null) {
            LogUtil.w(TAG, "Resources is null");
        } else if (textView == null) {
            LogUtil.w(TAG, "Text view is null");
        } else {
            if (colorRes < 0) {
                LogUtil.e(TAG, "Invalid text color resource id");
            } else {
                textView.setTextColor(resources.getColor(colorRes));
            }
        }
    }

    /**
     * Sets the host activity's title from a string resource; negative ids and a detached fragment
     * are logged and ignored.
     */
    public final void setTitleFromRes(int resource) {
        if (resource < 0) {
            LogUtil.e(TAG, "Invalid title resource id");
        } else {
            Activity activity = getActivity();
            if (activity == null) {
                LogUtil.e(TAG, "Activity is null");
            } else {
                activity.setTitle(resource);
            }
        }
    }

    /**
     * Validates a value entered in the unit identified by currentInputId. If it is at or above
     * that unit's absolute zero, writes the converted value into the other three inputs and leaves
     * the source input's text alone. Returns false only when the value is rejected, after showing
     * the matching error toast; the watcher then restores the previous text.
     */
    public final boolean updateAllInputs(int currentInputId, double temperatureValueMeasuredAndUnverified, InputError inputErrorFromBeforeUpdate, boolean settingAmbientTemperature) {
        double temperatureValueCelsius;

        // New value for input type

        InputError tempInputError = inputErrorFromBeforeUpdate;
        // measureAmbientTemperature passes null, which counts as no prior error.
        if (tempInputError == null)
            tempInputError = InputError.NO_ERROR;

        double newValue = temperatureValueMeasuredAndUnverified;

        // The bounds are absolute zero in each unit: -273.15 °C, -459.67 °F, 0 K and 0 °R.
        // Double.compare orders -0.0 below 0.0, so a Kelvin or Rankine entry of -0 is rejected
        // too.
        if (currentInputId == R.id.fragment_temperature_convert_input_celsius) {
            if (Double.compare(newValue, -273.15) < 0)
                tempInputError = InputError.BELOW_MIN_CELSIUS;
        } else if (currentInputId == R.id.fragment_temperature_convert_input_fahrenheit) {
            if (Double.compare(newValue, -459.67) < 0)
                tempInputError = InputError.BELOW_MIN_FAHRENHEIT;
        } else if (currentInputId == R.id.fragment_temperature_convert_input_kelvin) {
            if (Double.compare(newValue, 0) < 0)
                tempInputError = InputError.BELOW_MIN_KELVIN;
        } else if (currentInputId == R.id.fragment_temperature_convert_input_rankine) {
            if (Double.compare(newValue, 0) < 0)
                tempInputError = InputError.BELOW_MIN_RANKINE;
        }

        // Update views

        if (tempInputError == InputError.NO_ERROR) {
            EditText activeInputView;

            // If any input is unbound, nothing is written and the method still reports success.
            if (celsiusInput == null || fahrenheitInput == null
                    || kelvinInput == null || rankineInput == null) {
                LogUtil.e(TAG, "Temperature EditText is/are null");
                return true;
            }

            activeInputView = null;

            if (currentInputId == R.id.fragment_temperature_convert_input_celsius) {
                // Example: Celsius 100 gives scaledValue 180, so Fahrenheit 212, Kelvin 373.15 and
                // Rankine 671.67.
                double scaledValue = newValue * 9 / 5;
                fahrenheitInput.setText(String.valueOf(roundToTwoDecimals(32 + scaledValue)));
                kelvinInput.setText(String.valueOf(roundToTwoDecimals(newValue + 273.15)));
                rankineInput.setText(String.valueOf(roundToTwoDecimals(scaledValue + 491.67)));
                activeInputView = celsiusInput;
            } else if (currentInputId == R.id.fragment_temperature_convert_input_fahrenheit) {
                temperatureValueCelsius   = (newValue - 32) * 5 / 9;
                celsiusInput.setText(String.valueOf(roundToTwoDecimals(temperatureValueCelsius)));
                // Adding 459.67 turns Fahrenheit into Rankine, and Rankine * 5 / 9 is Kelvin.
                // Example: 212 °F gives Celsius 100, Rankine 671.67 and Kelvin 373.15.
                newValue += 459.67;
                kelvinInput.setText(String.valueOf(roundToTwoDecimals(newValue * 5 / 9)));
                rankineInput.setText(String.valueOf(roundToTwoDecimals(newValue)));
                activeInputView = fahrenheitInput;
            } else if (currentInputId == R.id.fragment_temperature_convert_input_kelvin) {
                temperatureValueCelsius   = newValue - 273.15;
                celsiusInput.setText(String.valueOf(roundToTwoDecimals(temperatureValueCelsius)));
                // Kelvin * 9 / 5 is Rankine, and Rankine - 459.67 is Fahrenheit. Example: 0 K
                // gives Celsius -273.15, Rankine 0 and Fahrenheit -459.67.
                newValue = newValue * 9 / 5;
                fahrenheitInput.setText(String.valueOf(roundToTwoDecimals(newValue - 459.67)));
                rankineInput.setText(String.valueOf(roundToTwoDecimals(newValue)));
                activeInputView = kelvinInput;
            } else if (currentInputId == R.id.fragment_temperature_convert_input_rankine) {
                // Rankine * 5 / 9 is Kelvin, from which Celsius follows. Example: 671.67 °R gives
                // Kelvin 373.15, Celsius 100 and Fahrenheit 212.
                double kelvinValue = newValue * 5 / 9;
                celsiusInput.setText(String.valueOf(roundToTwoDecimals(kelvinValue - 273.15)));
                fahrenheitInput.setText(String.valueOf(roundToTwoDecimals(newValue - 459.67)));
                kelvinInput.setText(String.valueOf(roundToTwoDecimals(kelvinValue)));
                activeInputView = rankineInput;
            }


            // Only the sensor path moves the cursor, because there the active input's text was
            // replaced by code rather than typed.
            if (settingAmbientTemperature) {
                moveCursorToEnd(activeInputView);
            }

            return true;

        } else {
            // Input is not valid
            showInputError(tempInputError);
            return false;
        }
    }

    /**
     * Rounds half up to two decimals by scaling by 100. Example: 36.666 becomes 3666.6, Math.round
     * gives 3667, and dividing by 100.0 yields 36.67. Callers print the result with
     * String.valueOf, so 100 shows as 100.0.
     */
    public static double roundToTwoDecimals(double value) {
        int precision = 100;//2 decimals
        return Math.round(value * precision) / (double) precision;
    }

    /**
     * @param exclusiveInput Do not clear this input; pass null to clear every input.
     */
    public final boolean clearOtherInputs(EditText exclusiveInput) {
        // 0 means no exclusion: resource ids are never 0, so every input counts as other.
        int exclusiveInputId;
        if (exclusiveInput != null) {
            exclusiveInputId = exclusiveInput.getId();
        } else {
            exclusiveInputId = 0;
        }

        // True if at least one input held text and was cleared; all four are checked even after
        // the first clear.
        boolean clearedInputs = false;

        if (clearInputIfOther(celsiusInput, exclusiveInputId)) {
            clearedInputs = true;
        }
        if (clearInputIfOther(fahrenheitInput, exclusiveInputId)) {
            clearedInputs = true;
        }
        if (clearInputIfOther(kelvinInput, exclusiveInputId)) {
            clearedInputs = true;
        }
        if (clearInputIfOther(rankineInput, exclusiveInputId)) {
            clearedInputs = true;
        }

        return clearedInputs;
    }

    /**
     * Clears the input only when its id differs and it holds text, so the return value reports a
     * real change; an input that is already empty returns false.
     */
    public static boolean clearInputIfOther(EditText input, int idToCompareAgainst) {
        if (input == null) {
            LogUtil.e(TAG, "EditText is null");
        } else {
            String currentText = input.getText().toString();
            if (input.getId() != idToCompareAgainst && !TextUtils.isEmpty(currentText)) {
                input.setText("");
                return true;
            }
        }

        return false;
    }

    public final void showInputError(InputError inputType) {
        if (inputType == null) {
            LogUtil.w(TAG, "Input type is null");
        } else {
            int resource;

            // NO_ERROR falls through to default and returns without a toast.
            switch (inputType) {
                case NO_DOUBLE:
                    resource = R.string.error_no_double;
                    break;
                case BELOW_MIN_CELSIUS:
                    resource = R.string.error_temperature_celsius_below_min;
                    break;
                case BELOW_MIN_FAHRENHEIT:
                    resource = R.string.error_temperature_fahrenheit_below_min;
                    break;
                case BELOW_MIN_KELVIN:
                    resource = R.string.error_temperature_kelvin_below_min;
                    break;
                case BELOW_MIN_RANKINE:
                    resource = R.string.error_temperature_rankine_below_min;
                    break;
                default:
                    return;
            }

            ToastUtil.show(getActivity(), getString(resource), true);
        }
    }

    public final void showThermometerDialog(MainActivity activity) {
        if (activity == null) {
            LogUtil.e(TAG, "Activity is null");
        } else {
            // The do-not-show preference is read on each call, so a change takes effect on the
            // next request; a missing key means the dialog is shown.
            SharedPreferences sharedPref = activity.getSharedPreferences(
                    "com.example.temperatureconverter", Context.MODE_PRIVATE);

            boolean doNotShowDialog = false;
            if (sharedPref != null) {
                doNotShowDialog = sharedPref.getBoolean(
                        "SHARED_PREF_DIALOG_THERMOMETER_DO_NOT_SHOW", false);
            }

            if (doNotShowDialog) {
                measureAmbientTemperature();
            } else {
                String tag = ThermometerDialogFragment.TAG;
                Fragment shownDialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
                // A dialog already attached under the same tag is reused, so a second tap does not
                // stack a second dialog.
                Fragment dialogFragment = shownDialog != null ? shownDialog : new ThermometerDialogFragment();
                if (activity.isFinishing()) {
                    LogUtil.e(TAG, "Activity is finishing");
                } else if (TextUtils.isEmpty(tag)) {
                    LogUtil.e(TAG, "Fragment tag is empty");
                } else if (!dialogFragment.isAdded() && !dialogFragment.isVisible()) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    // commitAllowingStateLoss does not throw when the activity's state has already
                    // been saved, but the add can then be lost if the activity is recreated.
                    fragmentManager.beginTransaction().add(dialogFragment, tag).commitAllowingStateLoss();
                } else {
                    LogUtil.e(TAG, "Dialog is already shown");
                }
            }
        }
    }

    /**
     * Example: text 12.5 puts the cursor at index 4, after the last character; empty text is left
     * as is.
     */
    public static void moveCursorToEnd(EditText editText) {
        if (editText == null) {
            LogUtil.e(TAG, "EditText is null");
        } else {
            String currentText = editText.getText().toString();
            if (!TextUtils.isEmpty(currentText)) {
                editText.setSelection(currentText.length());
            } else {
                LogUtil.debug();
            }
        }
    }

    /**
     * Writes the latest sensor reading, held in Celsius, into the focused unit input, or into
     * Celsius when no EditText has focus. It then runs updateAllInputs for the other three and
     * reports the result by toast.
     */
    public final void measureAmbientTemperature() {
        if (temperatureSensor == null) {
            LogUtil.w(TAG, "Temperature sensor is null");
        } else if (celsiusInput == null) {
            LogUtil.w(TAG, "Celsius EditText is null");
        } else {
            // Until the first sensor event, the placeholder converts to a value below every unit's
            // minimum, so updateAllInputs rejects it and the failure branch runs.
            double roundedTemperature = roundToTwoDecimals(ambientTemperature);
            String temperatureUnitStr = getString(R.string.temperature_code_celsius);
            double settledTemperatureWithRightUnit = roundedTemperature;
            EditText activeInputView = celsiusInput;
            int activeInputViewId = R.id.fragment_temperature_convert_input_celsius;

            View focusedView = getFocusedView();
            if (focusedView instanceof EditText) {

                activeInputView = (EditText) focusedView;
                activeInputViewId = activeInputView.getId();

                if (activeInputViewId == R.id.fragment_temperature_convert_input_fahrenheit) {
                    // Example: 21.5 °C gives 70.7 °F, 294.65 K and 530.37 °R.
                    settledTemperatureWithRightUnit = roundToTwoDecimals(ambientTemperature * 9 / 5 + 32);
                    temperatureUnitStr = getString(R.string.temperature_code_fahrenheit);
                } else if (activeInputViewId == R.id.fragment_temperature_convert_input_kelvin) {
                    settledTemperatureWithRightUnit = roundToTwoDecimals(ambientTemperature + 273.15);
                    temperatureUnitStr = getString(R.string.temperature_code_kelvin);
                } else if (activeInputViewId == R.id.fragment_temperature_convert_input_rankine) {
                    settledTemperatureWithRightUnit = roundToTwoDecimals(ambientTemperature * 9 / 5 + 491.67);
                    temperatureUnitStr = getString(R.string.temperature_code_rankine);
                }
            } else {
                LogUtil.debug();
                activeInputView = celsiusInput;
                activeInputViewId = R.id.fragment_temperature_convert_input_celsius;
                // With no text field focused, the Celsius input takes focus, so the value written
                // below lands in the highlighted unit.
                celsiusInput.requestFocus();
            }

            String temperatureStr = String.valueOf(settledTemperatureWithRightUnit);
            if (TextUtils.isEmpty(temperatureStr)) {
                LogUtil.w(TAG, "Sensor measured temperature is empty");
            } else {
                // While this input has focus, setText also fires its watcher, which converts the
                // value. The explicit updateAllInputs call below repeats that conversion and, on
                // this sensor path, also moves the cursor to the end.
                activeInputView.setText(temperatureStr);
                if (TextUtils.isEmpty(temperatureUnitStr))
                    temperatureUnitStr = "";
                HashMap<String, String> paramsMap = HashMapFactory.create(
                        "TemperatureUnit", temperatureUnitStr);
                AnalyticsUtil.logEvent(getActivity(), paramsMap);

                HashMap<String, String> params2Map = new HashMap<String, String>();
                // NOTE: Use the actual Celsius temperature, not the settled one
                params2Map.put("TemperatureCelsius",
                        "" + Math.round(roundedTemperature));
                if (updateAllInputs(activeInputViewId, settledTemperatureWithRightUnit, null, true)) {
                    AnalyticsUtil.logEvent(getActivity(), params2Map);

                    // The toast shows the value and unit code as written into the input, not the
                    // Celsius reading.
                    final String message = getResources().getString(
                            R.string.temperature_measured,
                            temperatureStr, temperatureUnitStr);
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showWithDuration(getActivity(), message, Toast.LENGTH_SHORT, R.drawable.ic_toast);
                    }
                } else {
                    LogUtil.e(TAG, "Measuring ambient temperature failed");
                    AnalyticsUtil.logEvent(getActivity(), params2Map);
                }
            }
        }
    }

    /**
     * Returns whichever view in the host window has focus, which may lie outside this fragment, or
     * null when detached or nothing is focused.
     */
    private View getFocusedView() {
        Activity activity = getActivity();
        if (activity == null) {
            LogUtil.e(TAG, "Activity is null");
            return null;
        }

        return activity.getCurrentFocus();
    }

    /**
     * Inner class so it can call this fragment's conversion and clearing methods; there is one
     * instance per input.
     */
    public final class TemperatureTextWatcher implements TextWatcher {
        public final EditText input;
        /**
         * Text captured just before a change to the focused input and used to undo a rejected
         * edit; reset to null after each processed change.
         */
        public String previousText = null;

        public TemperatureTextWatcher(EditText textView) {
            input = textView;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Ignoring changes to unfocused inputs is what stops the writes updateAllInputs makes
            // into the other three inputs from being processed again.
            View focusedView = getFocusedView();

            if (input == null || focusedView == null
                    || focusedView.getId() != input.getId()) {
                return;
            }

            boolean inputsUpdated = processInput((EditText) getFocusedView());
            // Replacing the text re-enters this watcher: beforeTextChanged stores the rejected
            // text and afterTextChanged processes the restored one. Example: typing - into Kelvin
            // is rejected, the empty text is restored, and the nested pass clears the other
            // inputs.
            if (!inputsUpdated) {
                // Restore the text from before the rejected change
                if (previousText != null)
                    editable.replace(0, editable.length(), previousText);
            }
            // Cleared so a later change cannot restore stale text; this line also runs after the
            // nested pass triggered by a restore.
            previousText = null;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            View focusedView = getFocusedView();

            if (input == null || focusedView == null
                    || focusedView.getId() != input.getId())
                return;

            // Stores the pre-change text only for the focused input, matching the check in
            // afterTextChanged.
            if (s != null)
                previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing here
        }

        /**
         * @return false if the entered text is rejected and should be restored.
         */
        private boolean processInput(EditText editText) {
            if (editText == null) {
                LogUtil.e(TAG, "Focused edit text is null");
                return false;
            }
            String editTextString = editText.getText().toString();

            // Empty text clears the other inputs, so no stale conversion stays visible.
            if (TextUtils.isEmpty(editTextString)) {
                clearOtherInputs(editText);
                return true;
            }

            InputError inputError = InputError.NO_ERROR;

            final int editTextId = editText.getId();

            // A lone minus is accepted as the start of a negative Celsius or Fahrenheit value.
            // Kelvin and Rankine cannot be negative, so there it shows an error and reaches the
            // final return false, which restores the previous text.
            if (editTextString.equalsIgnoreCase("-")) {
                if (editTextId == R.id.fragment_temperature_convert_input_kelvin) {
                    inputError = InputError.BELOW_MIN_KELVIN;
                } else if (editTextId == R.id.fragment_temperature_convert_input_rankine) {
                    inputError = InputError.BELOW_MIN_RANKINE;
                } else {
                    clearOtherInputs(editText);
                    return true;
                }
                showInputError(inputError);
            } else if (editTextString.equalsIgnoreCase(".") || editTextString.equalsIgnoreCase("-.")) {
                clearOtherInputs(editText);
                return true;
            } else {
                double enteredDouble;
                try {
                    // Double.parseDouble also accepts forms such as 1e3 and surrounding
                    // whitespace, which then convert like any other number.
                    enteredDouble = Double.parseDouble(editTextString);
                } catch (NumberFormatException e) {
                    // Unparseable text such as 1.2.3 is rejected and restored without touching the
                    // other inputs.
                    inputError = InputError.NO_DOUBLE;
                    showInputError(inputError);
                    return false;
                }

                // The result of updateAllInputs decides whether the text stays; values below the
                // unit's minimum return false and are undone.
                return updateAllInputs(editTextId, enteredDouble, inputError, false);
            }

            return false;
        }
    }

}

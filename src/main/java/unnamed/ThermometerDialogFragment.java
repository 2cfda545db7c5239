/*
 * Builds the measurement dialog as an AlertDialog whose only custom view is a checkbox. Pressing
 * OK first stores the checkbox choice in shared preferences, then asks the converter fragment,
 * looked up by tag, to measure; the button then closes the dialog as AlertDialog buttons do.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.danielfritzsch.temperatureconverter.R;

/**
 * Explains the ambient temperature measurement. OK measures; with "do not show again" ticked, later
 * measurements skip this dialog.
 */
public class ThermometerDialogFragment extends DialogFragment {
    /**
     * The full class name, used as this fragment's tag in the fragment manager.
     */
    public static final String TAG = ThermometerDialogFragment.class.getName();

    public CheckBox doNotShowAgain;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new checkbox is made for each dialog, so after recreation the field points at the box
        // being shown; tests tick it through this field.
        doNotShowAgain = new CheckBox(requireActivity());
        doNotShowAgain.setText(R.string.dialog_thermometer_do_not_show);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.menu_sensor_temperature_measure)
                .setMessage(R.string.dialog_thermometer_message)
                .setView(doNotShowAgain)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (doNotShowAgain.isChecked()) {
                        // Only a ticked box writes, and it only ever writes true, so nothing in
                        // this dialog resets the choice; the tests write the same file name and
                        // key to skip the dialog.
                        requireActivity().getSharedPreferences("com.example.temperatureconverter", Context.MODE_PRIVATE)
                                .edit().putBoolean("SHARED_PREF_DIALOG_THERMOMETER_DO_NOT_SHOW", true).apply();
                    }
                    // Looked up at click time, after the preference is saved.
                    TemperatureConvertFragment fragment = (TemperatureConvertFragment) requireActivity()
                            .getSupportFragmentManager().findFragmentByTag(TemperatureConvertFragment.TAG);
                    // With no converter attached, the click only saves the choice.
                    if (fragment != null) {
                        fragment.measureAmbientTemperature();
                    }
                })
                .create();
    }
}

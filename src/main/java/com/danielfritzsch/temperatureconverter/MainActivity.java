package com.danielfritzsch.temperatureconverter;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import timber.log.Timber;
import unnamed.ConsentManager;
import unnamed.TemperatureConvertFragment;

/**
 * Hosts the converter fragment; consentManager is public so tests can read its state after
 * creation.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * A new manager comes with every activity instance, so a recreated activity starts with a
     * fresh one.
     */
    public final ConsentManager consentManager = new ConsentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The app's debug log goes to logcat; planted once for the process.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }

        // After recreation the fragment manager restores the converter itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new TemperatureConvertFragment(), TemperatureConvertFragment.TAG)
                    .commit();
        }

        // The home button measures the ambient temperature.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Runs on every creation, including recreation, so consent is requested again each time.
        consentManager.request(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
}

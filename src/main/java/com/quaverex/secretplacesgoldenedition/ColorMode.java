/*
 * Lets the user pick a light or dark color mode. The theme comes from AppCompat's default night
 * mode, so a radio tap changes that mode and recreates the screen at once as a preview. Save
 * writes the choice as the "darkmode" boolean in "settings", which the list adapters read for text
 * color, marks "colorModeSelected" and returns to SettingsActivity. Nothing is stored until Save
 * is pressed.
 */
package com.quaverex.secretplacesgoldenedition;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.quaverex.secretplacesgoldenedition.NavDrawer.SettingsActivity;

public class ColorMode extends AppCompatActivity {

    RadioGroup radioGroup;
    RadioButton lightMode, darkMode;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setTheme has to run before super.onCreate and setContentView, or the inflated views keep
        // the manifest theme.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            setTheme(R.style.NoActionBarDark);
        else
            setTheme(R.style.NoActionBarLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_mode);

        radioGroup = findViewById(R.id.radio_group);
        lightMode = findViewById(R.id.light_mode_btn);
        darkMode = findViewById(R.id.dark_mode_btn);

        btnSave = findViewById(R.id.btn_save);

        // Light is checked first; with night mode on, checking dark in the same RadioGroup
        // unchecks it, so exactly one button stays selected.
        lightMode.setChecked(true);

        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            darkMode.setChecked(true);
        }
        else {
            lightMode.setChecked(true);
        }
        lightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recreate runs onCreate again, which reads the new night mode to pick both the
                // theme and the checked button.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                recreate();
            }
        });
        darkMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                recreate();
            }
        });
        // The button state, not the current night mode, decides what is saved, so the stored flag
        // matches the visible selection.
        btnSave.setOnClickListener(v -> {
            if (lightMode.isChecked()) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
                sharedPreferences.edit().putBoolean("darkmode", false).apply();
                openSettings();
            } else if (darkMode.isChecked()) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
                sharedPreferences.edit().putBoolean("darkmode", true).apply();
                openSettings();
            } else {
                // Reached only when neither radio button is checked.
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * finish removes this screen, so Back from SettingsActivity does not return here; the
     * "colorModeSelected" flag is set true for both choices.
     */
    private void openSettings() {
        SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("colorModeSelected", true).apply();
        Intent intent = new Intent(ColorMode.this, SettingsActivity.class);
        startActivity(intent);
        finish();
    }
}

/*
 * Shows one switch bound to the "isChecked" boolean in the private SETTINGS_SP preferences:
 * onCreate loads the stored value, false when absent, into the switch and then writes every toggle
 * back at once. Back and Up both reopen the list and finish this screen.
 */
package com.blogspot.atifsoftwares.notespro.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.blogspot.atifsoftwares.notespro.R;

/**
 * The 24-hour time switch, stored as "isChecked" in SETTINGS_SP; NoteAdapter and AddNoteActivity
 * read it.
 */
public class SettingsActivity extends AppCompatActivity {

    public SwitchCompat timeFormatSwitch;
    public SharedPreferences settingsPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settingsPrefs = getSharedPreferences("SETTINGS_SP", Context.MODE_PRIVATE);
        timeFormatSwitch = findViewById(R.id.timeFormatSwitch);
        timeFormatSwitch.setChecked(settingsPrefs.getBoolean("isChecked", false));
        // The listener is attached only after setChecked, so loading the stored value does not
        // trigger a write of the same value.
        timeFormatSwitch.setOnCheckedChangeListener((button, isChecked) ->
                settingsPrefs.edit().putBoolean("isChecked", isChecked).apply());
    }

    @Override
    public void onBackPressed() {
        // the list finished itself when it opened this screen
        startActivity(new Intent(getApplicationContext(), NotesListActivity.class));
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up takes the same path as Back so both reopen the list; returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;
    }
}

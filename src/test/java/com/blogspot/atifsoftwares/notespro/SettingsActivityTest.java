/*
 * Checks that turning on the time-format switch in SettingsActivity stores a 24-hour choice in
 * SharedPreferences, and that the notes list and the editor's time picker both follow it. Each
 * activity is built from the intent the previous one started, so the flow runs list, settings,
 * list, editor as in the app.
 */
package com.blogspot.atifsoftwares.notespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.blogspot.atifsoftwares.notespro.activities.AddNoteActivity;
import com.blogspot.atifsoftwares.notespro.activities.NotesListActivity;
import com.blogspot.atifsoftwares.notespro.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void switchStoresTwentyFourHourTimeForListAndTimePicker() {
        // UTC fixes 1704204420000 ms at 14:07, so the list text after the switch is known.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Notes.save("1704204420000", "Shopping", "milk", "Work");
        NotesListActivity list = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertFalse(settings.timeFormatSwitch.isChecked());
        settings.timeFormatSwitch.performClick();
        // The choice is stored under isChecked in SETTINGS_SP, and a new SettingsActivity reads it
        // back into the switch.
        assertTrue(settings.getSharedPreferences("SETTINGS_SP", Context.MODE_PRIVATE).getBoolean("isChecked", false));
        assertTrue(Robolectric.buildActivity(SettingsActivity.class).setup().get().timeFormatSwitch.isChecked());

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Back from settings starts the list again; a list built from that intent shows 14:07
        // instead of 02:07:PM.
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(NotesListActivity.class.getName(), back.getComponent().getClassName());
        list = Robolectric.buildActivity(NotesListActivity.class, back).setup().get();
        assertEquals("02/01/2024 14:07", Notes.text(Notes.rows(list.recyclerView).get(0), R.id.timeTv));

        list.fab.performClick();
        AddNoteActivity editor = Robolectric.buildActivity(AddNoteActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // bottomMenu with the time button opens a TimePickerDialog in 24-hour view; confirming
        // 21:30 appends a newline and the time to the empty description.
        editor.bottomMenu(editor.findViewById(R.id.timeBtn));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(time).getIs24HourView());
        time.updateTime(21, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\n21:30", editor.descriptionField.getText().toString());
    }
}

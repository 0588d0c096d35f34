/*
 * Robolectric tests of NoteDetailActivity opened the way the list opens it: a note is saved
 * through Notes, the list's first row is clicked and the intent it starts builds the detail
 * screen. They check the shown fields, copying, sharing and exporting the note text, deleting
 * behind a confirm dialog, the hand-off to AddNoteActivity for editing, and the menu's links and
 * settings item.
 */
package com.blogspot.atifsoftwares.notespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.blogspot.atifsoftwares.notespro.activities.AddNoteActivity;
import com.blogspot.atifsoftwares.notespro.activities.NoteDetailActivity;
import com.blogspot.atifsoftwares.notespro.activities.NotesListActivity;
import com.blogspot.atifsoftwares.notespro.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NoteDetailActivityTest {

    /**
     * Copy, share and export each give title, description and category joined by newlines.
     */
    private static final String TEXT = "Shopping\nmilk\nGeneral";

    /** Saves a note and opens it as its row in the list does. */
    private NoteDetailActivity open() {
        // The zone is fixed so the time text does not depend on the machine; the first argument of
        // Notes.save is both the note's id and the time shown, in milliseconds.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Notes.save("1704204420000", "Shopping", "milk", "General");
        NotesListActivity list = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        // The row click starts the detail intent on the list, which is taken from it to build the
        // screen.
        Notes.rows(list.recyclerView).get(0).performClick();
        return Robolectric.buildActivity(NoteDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsNoteCopiesSharesAndExports() throws Exception {
        NoteDetailActivity detail = open();
        assertEquals("Shopping", detail.titleTextView.getText().toString());
        assertEquals("milk", detail.descriptionTextView.getText().toString());
        assertEquals("General", detail.categoryTv.getText().toString());
        // Day/month/year, then 12-hour time with a colon before AM or PM: the id's time, 14:07 in
        // UTC, shows as "02:07:PM".
        assertEquals("02/01/2024 02:07:PM", detail.timeTextView.getText().toString());
        // For the General category the side bar takes colorAccent and the category label gets a
        // drawable at its start.
        assertEquals(detail.getColor(R.color.colorAccent), ((ColorDrawable) detail.sideView1.getBackground()).getColor());
        assertNotNull(detail.categoryTv.getCompoundDrawables()[0]);

        click(detail.copyButton);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TEXT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(detail.shareButton);
        // Sharing goes through a chooser, so the text is found in the intent the chooser wraps.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(TEXT, share.getStringExtra(Intent.EXTRA_TEXT));

        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Export asks for storage with request code 135; a denial toasts, and a grant writes the
        // text to a file in a Files folder on external storage, whose first file the test reads
        // back.
        click(detail.saveButton);
        assertEquals(storage, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        detail.onRequestPermissionsResult(135, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage permission is required to continue...", ShadowToast.getTextOfLatestToast());
        detail.onRequestPermissionsResult(135, new String[]{storage}, new int[]{PackageManager.PERMISSION_GRANTED});
        File[] exports = new File(Environment.getExternalStorageDirectory(), "Files").listFiles();
        assertEquals(TEXT, new String(Files.readAllBytes(exports[0].toPath())));
    }

    @Test
    public void deleteAsksThenRemovesAndEditOpensEditor() {
        NoteDetailActivity detail = open();
        click(detail.updateButton);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), edit.getComponent().getClassName());
        // Edit starts the editor with isEditMode true and the note's id, title, description and
        // category as extras.
        assertTrue(edit.getBooleanExtra("isEditMode", false));
        assertEquals(Arrays.asList("1704204420000", "Shopping", "milk", "General"), Arrays.asList(edit.getStringExtra("noteId"),
                edit.getStringExtra("noteTitle"), edit.getStringExtra("noteDescription"), edit.getStringExtra("noteCategory")));

        click(detail.deleteButton);
        // No closes the dialog and keeps the screen; Yes deletes, finishes the screen and starts
        // the list, which shows its empty layout because the only note is gone.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dNoBtn));
        assertFalse(detail.isFinishing());
        click(detail.deleteButton);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dYesBtn));
        assertTrue(detail.isFinishing());
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(NotesListActivity.class.getName(), back.getComponent().getClassName());
        NotesListActivity list = Robolectric.buildActivity(NotesListActivity.class, back).setup().get();
        assertEquals(View.VISIBLE, list.noNotesLayout.getVisibility());
    }

    @Test
    public void menuStartsSettingsAndPages() {
        NoteDetailActivity detail = open();
        int[] items = {R.id.action_rate, R.id.action_share, R.id.action_more, R.id.action_privacy};
        // Share starts a chooser, so its action is ACTION_CHOOSER; the other three open a view,
        // and each click is checked against the next started intent in turn.
        String[] actions = {Intent.ACTION_VIEW, Intent.ACTION_CHOOSER, Intent.ACTION_VIEW, Intent.ACTION_VIEW};
        for (int i = 0; i < items.length; i++) {
            shadowOf(detail).clickMenuItem(items[i]);
            assertEquals(actions[i], shadowOf(detail).getNextStartedActivity().getAction());
        }
        shadowOf(detail).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Drives NotesListActivity under Robolectric against notes written by Notes.save, checking what
 * the list shows and what its menus, sheets, drawer and buttons do. Each test saves its notes
 * before starting the activity, then reads rows through Notes. Clicks go through click, which
 * idles the main looper so posted work such as showing a dialog finishes before assertions, and
 * sheet items are found in the most recently shown dialog. Started activities are not run; the
 * tests inspect the intents the list sends.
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
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.blogspot.atifsoftwares.notespro.activities.AddNoteActivity;
import com.blogspot.atifsoftwares.notespro.activities.NoteDetailActivity;
import com.blogspot.atifsoftwares.notespro.activities.NotesListActivity;
import com.blogspot.atifsoftwares.notespro.activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotesListActivityTest {

    /**
     * Application context, used for colors, strings and the clipboard service.
     */
    private Context app;

    @Before
    public void setUp() {
        // UTC pins the shown time: 1704204420000 ms is 14:07 in UTC, so the row text is the same
        // on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        app = RuntimeEnvironment.getApplication();
    }

    private NotesListActivity start() {
        // setup runs create, start and resume and makes the activity visible, so the list is
        // loaded and attached before a test reads it.
        return Robolectric.buildActivity(NotesListActivity.class).setup().get();
    }

    /**
     * Ids order Gym newest, then Shopping, then Algebra oldest, while titles run Algebra, Gym,
     * Shopping, so each sort gives a different order.
     */
    private void saveThree() {
        Notes.save("1704204420000", "Shopping", "milk", "Work");
        Notes.save("1704204430000", "Gym", "legs", "Sports");
        Notes.save("1704204410000", "Algebra", "chapter 2", "Education");
    }

    private View click(View view) {
        // Idling the main looper runs whatever the click posted before the caller asserts.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Runs the drawer's slide, which moves only as the drawer is drawn, to its end. */
    private void settle(DrawerLayout drawer) {
        // Fifty frames of 20 ms give the slide a full second of clock time to finish before the
        // drawer state is checked.
        for (int frame = 0; frame < 50; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private View sheetItem(int id) {
        // Returns null if the latest dialog has no view with this id.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void startShowsPlaceholderOrRows() {
        NotesListActivity empty = start();
        // With an empty database the placeholder shows and the list is gone.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noNotesLayout).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerView).getVisibility());

        // A second activity started after the save shows the note in its first row.
        Notes.save("1704204420000", "Shopping", "milk", "Work");
        NotesListActivity list = start();
        assertEquals(View.GONE, list.findViewById(R.id.noNotesLayout).getVisibility());
        View row = Notes.rows(list.recyclerView).get(0);
        assertEquals("Shopping", Notes.text(row, R.id.titleTv));
        assertEquals("milk", Notes.text(row, R.id.descriptionTv));
        assertEquals("Work", Notes.text(row, R.id.categoryTv));
        // The id read as epoch milliseconds, 14:07 in UTC, in the 12-hour pattern used while the
        // settings switch is off.
        assertEquals("02/01/2024 02:07:PM", Notes.text(row, R.id.timeTv));
        // A Work note gets a colorJamni row background and a left drawable on its category text.
        assertEquals(app.getColor(R.color.colorJamni),
                ((ColorDrawable) row.findViewById(R.id.mainLayout).getBackground()).getColor());
        assertNotNull(((TextView) row.findViewById(R.id.categoryTv)).getCompoundDrawables()[0]);
    }

    @Test
    public void searchFilterAndDrawer() {
        saveThree();
        NotesListActivity list = start();
        // Search ignores case: sHo matches only Shopping, and clearing the text brings all three
        // back.
        list.searchEditText.setText("sHo");
        assertEquals(Arrays.asList("Shopping"), Notes.titles(list.recyclerView));
        list.searchEditText.setText("");
        assertEquals(3, Notes.titles(list.recyclerView).size());

        DrawerLayout drawer = list.findViewById(R.id.drawableLayout);
        // Clicking the home item opens the drawer, which reports open only once settle has
        // finished the slide.
        shadowOf(list).clickMenuItem(android.R.id.home);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        list.navView.getMenu().performIdentifierAction(R.id.nav_sports, 0);
        assertEquals(Arrays.asList("Gym"), Notes.titles(list.recyclerView));
        list.navView.getMenu().performIdentifierAction(R.id.nav_todo, 0);
        assertEquals(View.VISIBLE, list.noNotesLayout.getVisibility());
        list.navView.getMenu().performIdentifierAction(R.id.nav_all, 0);
        assertEquals(3, Notes.titles(list.recyclerView).size());

        drawer.openDrawer(Gravity.START);
        settle(drawer);
        // The first back press closes the open drawer without finishing; only the second one
        // finishes the activity.
        list.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void sortAndDeleteAll() {
        saveThree();
        NotesListActivity list = start();
        // Each sort layout is paired with its expected order: newest and oldest go by the id
        // timestamps, ascending and descending by title.
        int[] sorts = {R.id.newLayout, R.id.oldLayout, R.id.ascLayout, R.id.descLayout};
        List<List<String>> orders = Arrays.asList(
                Arrays.asList("Gym", "Shopping", "Algebra"), Arrays.asList("Algebra", "Shopping", "Gym"),
                Arrays.asList("Algebra", "Gym", "Shopping"), Arrays.asList("Shopping", "Gym", "Algebra"));
        for (int i = 0; i < sorts.length; i++) {
            // The sort item is clicked each round so sheetItem finds the newly shown sheet.
            shadowOf(list).clickMenuItem(R.id.action_sort);
            click(sheetItem(sorts[i]));
            assertEquals(orders.get(i), Notes.titles(list.recyclerView));
        }

        // Answering no keeps all three notes; answering yes empties the list and swaps it for the
        // placeholder.
        shadowOf(list).clickMenuItem(R.id.action_delete);
        click(sheetItem(R.id.dNoBtn));
        assertEquals(3, Notes.titles(list.recyclerView).size());
        shadowOf(list).clickMenuItem(R.id.action_delete);
        click(sheetItem(R.id.dYesBtn));
        assertEquals(View.VISIBLE, list.noNotesLayout.getVisibility());
        assertEquals(View.GONE, list.recyclerView.getVisibility());
    }

    @Test
    public void actionsSheetCopiesSharesExportsDeletesAndEdits() throws Exception {
        saveThree();
        NotesListActivity list = start();
        // Row 0 is Shopping in the order the list starts with, so each action below works on that
        // note.
        View options = Notes.rows(list.recyclerView).get(0).findViewById(R.id.optionsBtn);
        // Copy, share and export all use title, description and category joined by newlines.
        String text = "Shopping\nmilk\nWork";

        click(options);
        click(sheetItem(R.id.generalLayout));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(options);
        click(sheetItem(R.id.sportsLayout));
        // Share starts a chooser whose wrapped intent carries the note text as EXTRA_TEXT.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        click(options);
        click(sheetItem(R.id.workLayout));
        // Without the storage permission, export first asks for it; a denied result for request
        // code 135 shows a toast, and the later count of one file shows that nothing was written.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        list.onRequestPermissionsResult(135, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage permission is required to continue...", ShadowToast.getTextOfLatestToast());
        // Once granted, a second export writes exactly one file under Files in external storage,
        // holding the note text.
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(options);
        click(sheetItem(R.id.workLayout));
        File[] exports = new File(Environment.getExternalStorageDirectory(), "Files").listFiles();
        assertEquals(1, exports.length);
        assertEquals(text, new String(Files.readAllBytes(exports[0].toPath())));

        click(options);
        click(sheetItem(R.id.todoLayout));
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), edit.getComponent().getClassName());
        // Edit opens AddNoteActivity in edit mode with the note's id, title, description and
        // category as extras.
        assertTrue(edit.getBooleanExtra("isEditMode", false));
        assertEquals("1704204420000", edit.getStringExtra("noteId"));
        assertEquals("Shopping", edit.getStringExtra("noteTitle"));
        assertEquals("milk", edit.getStringExtra("noteDescription"));
        assertEquals("Work", edit.getStringExtra("noteCategory"));

        click(options);
        click(sheetItem(R.id.educationLayout));
        // Delete asks for confirmation in its own dialog; yes removes Shopping and leaves the
        // other two in their order.
        click(sheetItem(R.id.dYesBtn));
        assertEquals(Arrays.asList("Gym", "Algebra"), Notes.titles(list.recyclerView));
    }

    @Test
    public void rowOpensDetailAndAddButtonOpensEditor() {
        saveThree();
        NotesListActivity list = start();
        // Row 1 is Gym; tapping a row opens NoteDetailActivity with the note's fields, its
        // timestamp being the id string.
        click(Notes.rows(list.recyclerView).get(1));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1704204430000", detail.getStringExtra("noteId"));
        assertEquals("Gym", detail.getStringExtra("noteTitle"));
        assertEquals("legs", detail.getStringExtra("noteDescription"));
        assertEquals("Sports", detail.getStringExtra("noteCategory"));
        assertEquals("1704204430000", detail.getStringExtra("noteTimestamp"));

        click(list.fab);
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), add.getComponent().getClassName());
        // The default of true makes a missing extra fail, so this proves the add button sends
        // isEditMode false; the list also finishes itself.
        assertFalse(add.getBooleanExtra("isEditMode", true));
        assertTrue(list.isFinishing());
    }

    @Test
    public void menuOpensSettingsAndStoreAndPrivacyPages() {
        NotesListActivity list = start();
        String store = "https://play.google.com/store/";
        int[] items = {R.id.action_rate, R.id.action_more, R.id.action_privacy};
        // Rate and share open the app's store page, more opens a store search by the package
        // prefix, and privacy opens a string resource.
        String[] pages = {store + "apps/details?id=com.blogspot.atifsoftwares.notespro",
                store + "search?q=com.blogspot.atifsoftwares", app.getString(R.string.privacy_policy_url)};
        for (int i = 0; i < items.length; i++) {
            shadowOf(list).clickMenuItem(items[i]);
            Intent view = shadowOf(list).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(pages[i], view.getDataString());
        }
        shadowOf(list).clickMenuItem(R.id.action_share);
        // Share puts the store page link into a chooser, read back from its wrapped intent.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(pages[0], share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(list).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Opening settings finishes the list, and settings starts it again when it closes.
        assertTrue(list.isFinishing());
    }
}

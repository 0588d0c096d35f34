/*
 * Robolectric tests of AddNoteActivity, driven through its menu items, bottom-menu buttons and
 * bottom-sheet dialogs, with activity results and permission answers fed in by hand. They check
 * saving to the RECORD table of RECORDDB.sqlite in add and edit mode, undo and redo on the field
 * last touched, date, time, voice, contact and image text appended to the description, reading
 * aloud, and the return to the list. DecodingMedia and the Contacts provider replace platform
 * image loading and contacts data.
 */
package com.blogspot.atifsoftwares.notespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;

import app.notes.list.NoteDatabase;

import com.blogspot.atifsoftwares.notespro.activities.AddNoteActivity;
import com.blogspot.atifsoftwares.notespro.activities.NotesListActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Native graphics mode makes Bitmap, Canvas and BitmapFactory work on real pixels, which the image
 * tests need for a word to be recognized; the config installs DecodingMedia for every test in this
 * class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AddNoteActivityTest.DecodingMedia.class)
public class AddNoteActivityTest {

    /** Robolectric's getBitmap gives a blank bitmap; this one decodes the Uri's stream as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        /**
         * While the shadow is installed this replaces the real static getBitmap; the stream is
         * closed after decoding, and decodeStream returns null if the data is not an image.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** The contacts app's provider: one contact, id 7, with two numbers. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                // Numbers are answered only when the selection, with spaces removed, compares
                // CONTACT_ID to 7, so both spaced and unspaced forms match; any other selection
                // gets an empty cursor with the same column.
                if (selection.replace(" ", "").equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7")) {
                    phones.addRow(new Object[]{"555 0101"});
                    phones.addRow(new Object[]{"555 0202"});
                }
                return phones;
            }
            // Every other Uri, including the picked contact's own Uri, gets the single contact row
            // with HAS_PHONE_NUMBER set to "1".
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[]{"7", "Ann Lee", "1"});
            return contact;
        }

        /**
         * The remaining methods are required by ContentProvider and do nothing, since the tests
         * only query.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private AddNoteActivity start(Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the views and the
        // options menu exist before a test uses them.
        return Robolectric.buildActivity(AddNoteActivity.class, intent).setup().get();
    }

    private AddNoteActivity start() {
        // The default start opens the editor in add mode.
        return start(new Intent(RuntimeEnvironment.getApplication(), AddNoteActivity.class).putExtra("isEditMode", false));
    }

    private void click(AddNoteActivity editor, int id) {
        // Calls the editor's bottomMenu handler with the button's view instead of clicking it,
        // then idles the main looper so posted work, such as a dialog being shown, is done before
        // the test checks.
        editor.bottomMenu(editor.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickSheet(int id) {
        // Sheet choices are looked up in the latest dialog shown, so the sheet must have been
        // opened just before.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(View field) {
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN at (1, 1) is enough for the editor to take this field as the one last
        // touched; no ACTION_UP follows.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private void answer(AddNoteActivity editor, Intent request, int resultCode, Intent data) {
        // receiveResult matches the request against what the editor started and calls its
        // onActivityResult with this code and data; idling lets work posted by that result finish.
        shadowOf(editor).receiveResult(request, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Cursor record(String id) {
        // Opens the database file the editor writes, at version 1, and reads the row whose ID
        // equals the given id.
        return new NoteDatabase(RuntimeEnvironment.getApplication(), "RECORDDB.sqlite", null, 1)
                .getReadableDatabase().rawQuery("SELECT * FROM RECORD WHERE ID=?", new String[]{id});
    }

    @Test
    public void saveAddsThenEditModeUpdates() {
        AddNoteActivity editor = start();
        assertEquals("Add Note", editor.toolbar.getTitle().toString());
        // The title keeps its spaces here; the stored row holds it trimmed.
        editor.titleField.setText(" Trip ");
        editor.categoryButton.performClick();
        clickSheet(R.id.sportsLayout);
        assertEquals("Sports", editor.categoryButton.getText().toString());
        // The first save inserts and toasts "Added"; the second save on the same screen toasts
        // "Updated...", and the row count of 1 below shows it changed the inserted row instead of
        // adding one.
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        editor.descriptionField.setText("pack");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertEquals("Updated...", ShadowToast.getTextOfLatestToast());

        Cursor saved = new NoteDatabase(editor, "RECORDDB.sqlite", null, 1).query("SELECT * FROM RECORD");
        assertEquals(1, saved.getCount());
        assertTrue(saved.moveToFirst());
        String id = saved.getString(0);
        // Columns 1 to 4 hold title, description, category and a copy of the id in column 0: "
        // Trip " is stored as "Trip".
        assertEquals(Arrays.asList("Trip", "pack", "Sports", id),
                Arrays.asList(saved.getString(1), saved.getString(2), saved.getString(3), saved.getString(4)));

        // Edit mode gets its note only through these extras; the editor fills its fields from them
        // and titles itself "Update Note".
        AddNoteActivity edit = start(new Intent(editor, AddNoteActivity.class).putExtra("isEditMode", true)
                .putExtra("noteId", id).putExtra("noteTitle", "Trip").putExtra("noteDescription", "pack")
                .putExtra("noteCategory", "Sports"));
        assertEquals("pack", edit.descriptionField.getText().toString());
        assertEquals("Update Note", edit.toolbar.getTitle().toString());
        edit.titleField.setText("Trip to Rome");
        edit.categoryButton.performClick();
        clickSheet(R.id.todoLayout);
        // Saving in edit mode rewrites the row with that id: title and category change and the
        // description from the extra stays.
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals("Updated...", ShadowToast.getTextOfLatestToast());
        Cursor updated = record(id);
        assertTrue(updated.moveToFirst());
        assertEquals(Arrays.asList("Trip to Rome", "pack", "Todo", id),
                Arrays.asList(updated.getString(1), updated.getString(2), updated.getString(3), updated.getString(4)));
    }

    @Test
    public void undoAndRedoActOnTheFieldLastTouched() {
        AddNoteActivity editor = start();
        // Undo with no edits only toasts.
        shadowOf(editor).clickMenuItem(R.id.action_undo);
        assertEquals("Nothing to undo...", ShadowToast.getTextOfLatestToast());
        // The title's setText comes before any touch and is recorded in the title's own history;
        // the description is touched first, so undo and redo act on it and leave the title alone.
        editor.titleField.setText("title");
        touch(editor.descriptionField);
        editor.descriptionField.append("one");
        editor.descriptionField.append(" two");
        shadowOf(editor).clickMenuItem(R.id.action_undo);
        assertEquals("one", editor.descriptionField.getText().toString());
        assertEquals("title", editor.titleField.getText().toString());
        shadowOf(editor).clickMenuItem(R.id.action_redo);
        assertEquals("one two", editor.descriptionField.getText().toString());
        // The second redo has nothing left and toasts.
        shadowOf(editor).clickMenuItem(R.id.action_redo);
        assertEquals("Nothing to redo", ShadowToast.getTextOfLatestToast());
        // Touching the title switches undo to its history, whose one change is the setText, so
        // undo empties it.
        touch(editor.titleField);
        shadowOf(editor).clickMenuItem(R.id.action_undo);
        assertEquals("", editor.titleField.getText().toString());
    }

    @Test
    public void datePickerAndTimePickerAppendToDescription() {
        AddNoteActivity editor = start();
        click(editor, R.id.calendarBtn);
        // The positive button appends a newline and the date as day/month/year without leading
        // zeros and with the month one-based: updateDate(2024, 0, 5) gives "5/1/2024".
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\n5/1/2024", editor.descriptionField.getText().toString());

        click(editor, R.id.timeBtn);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Each time goes on a new line in 12-hour form with two-digit minutes: 9:05 gives "9:05
        // AM" and 21:30 gives "9:30 PM"; the dialog is fetched again because each click shows a
        // new one.
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(editor, R.id.timeBtn);
        time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(21, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\n5/1/2024\n9:05 AM\n9:30 PM", editor.descriptionField.getText().toString());
    }

    @Test
    public void voiceResultGoesToFieldLastTouched() {
        AddNoteActivity editor = start();
        // The description is touched first, so the spoken text goes there and the title stays
        // empty.
        touch(editor.descriptionField);
        click(editor, R.id.micBtn);
        Intent speech = shadowOf(editor).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // Of the two candidates only the first is appended, after a newline.
        answer(editor, speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("buy milk", "by milk"))));
        assertEquals("\nbuy milk", editor.descriptionField.getText().toString());
        assertEquals("", editor.titleField.getText().toString());

        // With activity checking on, starting an intent no installed activity handles throws, so
        // the speech intent fails and the editor shows its unsupported-device toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(editor, R.id.micBtn);
        assertEquals("Sorry your device not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactIsAskedForPickedAndAppended() {
        // Registers the Contacts provider under the contacts authority so the editor's queries
        // reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        AddNoteActivity editor = start();
        click(editor, R.id.contactBtn);
        // The contact button first asks for READ_CONTACTS; the answer is given by calling
        // onRequestPermissionsResult directly with request code 400, once denied and once granted.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        editor.onRequestPermissionsResult(400, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission was denied...", ShadowToast.getTextOfLatestToast());

        editor.onRequestPermissionsResult(400, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant the editor starts a picker on the contacts list.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // The picked Uri ends in id 7, so the provider answers two numbers and each is appended on
        // its own line after the contact's name.
        answer(editor, pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("\nAnn Lee 555 0101\nAnn Lee 555 0202", editor.descriptionField.getText().toString());
    }

    @Test
    public void readAloudSpeaksTitleAndDescription() {
        AddNoteActivity editor = start();
        // Title and description are trimmed and joined with a newline before being spoken; the
        // shadow reports the last text given to the editor's TextToSpeech.
        editor.titleField.setText(" Trip ");
        editor.descriptionField.setText("pack bags ");
        click(editor, R.id.speakBtn);
        assertEquals("Trip\npack bags", shadowOf(editor.textToSpeech).getLastSpokenText());
    }

    /** Has the crop screen from stubs/ run the request, as the user taps Crop, and returns its answer. */
    private void cropAndRecognize(AddNoteActivity editor, Intent cropRequest) {
        assertEquals(CropImageActivity.class.getName(), cropRequest.getComponent().getClassName());
        ActivityController<CropImageActivity> crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup();
        crop.get().crop();
        // crop() sets the crop screen's result code and intent, which are read from its shadow and
        // delivered to the editor under the original request.
        answer(editor, cropRequest, shadowOf(crop.get()).getResultCode(), shadowOf(crop.get()).getResultIntent());
    }

    private Uri imageWithWord(String word) throws IOException {
        // A 360 by 120 white image with the word drawn in black at text size 64, baseline at y 85,
        // gives recognition one clear line; it is saved as PNG in the cache directory and returned
        // as a file Uri.
        Bitmap bitmap = Bitmap.createBitmap(360, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(64);
        paint.setColor(Color.BLACK);
        canvas.drawText(word, 20, 85, paint);
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void textFromGalleryImageIsAppended() throws Exception {
        AddNoteActivity editor = start();
        // The gallery choice asks only for WRITE_EXTERNAL_STORAGE, answered with request code 300;
        // a denial toasts and a grant starts an image picker.
        click(editor, R.id.imageBtn);
        clickSheet(R.id.galleryLayout);
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        assertEquals(storage, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        editor.onRequestPermissionsResult(300, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        editor.onRequestPermissionsResult(300, new String[]{storage}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // The picked image goes through the crop screen, and the recognized word is appended
        // between newlines: "HELLO" gives "\nHELLO\n".
        answer(editor, gallery, Activity.RESULT_OK, new Intent().setData(imageWithWord("HELLO")));
        cropAndRecognize(editor, shadowOf(editor).getNextStartedActivity());
        assertEquals("\nHELLO\n", editor.descriptionField.getText().toString());

        // A crop result pointing at a file that does not exist is fed straight into
        // onActivityResult, and the editor toasts "Error!".
        Intent broken = new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT",
                new com.theartofdev.edmodo.cropper.CropImage.ActivityResult(Uri.fromFile(new File("missing.png"))));
        editor.onActivityResult(203, Activity.RESULT_OK, broken);
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textFromCameraImageIsAppended() throws Exception {
        AddNoteActivity editor = start();
        click(editor, R.id.imageBtn);
        clickSheet(R.id.cameraLayout);
        // The camera choice asks for camera and storage together, answered with request code 200;
        // one denial out of the two is enough for the denial toast.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(Arrays.asList(permissions), Arrays.asList(shadowOf(editor).getLastRequestedPermission().requestedPermissions));
        editor.onRequestPermissionsResult(200, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        // Once both permissions are granted through the application, choosing the camera again
        // starts the capture intent.
        shadowOf(editor.getApplication()).grantPermissions(permissions);
        click(editor, R.id.imageBtn);
        clickSheet(R.id.cameraLayout);

        Intent camera = shadowOf(editor).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent carries the output Uri the editor chose; registering a stream for it
        // makes reads of that Uri return the test image, and the result carries no data since the
        // photo is at that Uri.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(editor.getContentResolver()).registerInputStream(photo,
                editor.getContentResolver().openInputStream(imageWithWord("NOTES")));
        answer(editor, camera, Activity.RESULT_OK, null);
        cropAndRecognize(editor, shadowOf(editor).getNextStartedActivity());
        assertEquals("\nNOTES\n", editor.descriptionField.getText().toString());
    }

    @Test
    public void backAndUpReturnToTheList() {
        AddNoteActivity editor = start();
        // Back and the Up item both start the list and finish the editor.
        editor.onBackPressed();
        assertEquals(NotesListActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());

        AddNoteActivity other = start();
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertEquals(NotesListActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}

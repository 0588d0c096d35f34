/*
 * Lets the user create or edit one note, kept as a row of the SQLite RECORD table, and fill its
 * title and description from several sources. The toolbar menu saves the note, steps through undo
 * and redo, or hands off to Utills helpers. A bottom bar adds speech, date, time, contact,
 * read-aloud and photo input. Buttons that need a permission request it first, then continue in
 * onRequestPermissionsResult. Each started activity returns to onActivityResult under its request
 * code, and most results are appended to the description. The focusedField flag, set by touch,
 * decides which field receives speech text and which undo history the menu uses.
 */
package com.blogspot.atifsoftwares.notespro.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.notes.list.NoteDatabase;
import app.notes.list.UndoRedoHelper;

import com.blogspot.atifsoftwares.notespro.R;
import com.blogspot.atifsoftwares.notespro.Utills;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Screen state lives in public fields set up in onCreate, so onCreate must run before any click
 * handler or result callback uses them.
 */
public class AddNoteActivity extends AppCompatActivity {
    // views
    public Toolbar toolbar;
    /**
     * All inserted text (speech, date, time, contacts, recognized text) is appended to these two
     * fields, and saving stores their trimmed contents.
     */
    public EditText titleField, descriptionField;
    /**
     * The button's label is the note's category: the picker writes it, edit mode loads it, and
     * save reads it back as the CATEGORY value, whatever text it shows at that moment.
     */
    public Button categoryButton;


    // database or sqlite database helper class
    public NoteDatabase dbHelper;

    // boolean value is used to set menu items visible or gone
    public boolean isEditMode = false;

    // note id,  noteId will be received with intent
    public String noteId;
    /**
     * Filled from intent extras only in edit mode and copied into the views once in onCreate;
     * later changes live only in the views.
     */
    public String noteTitle;
    public String noteDescription;
    public String noteCategory;

    // "1" while the title has focus, "2" while the description has focus
    public String focusedField = "1";
    /**
     * Each field has its own undo history, built in onCreate around its EditText; the undo and
     * redo menu items pick one of them through focusedField.
     */
    public UndoRedoHelper titleUndoHelper = null;
    public UndoRedoHelper descriptionUndoHelper = null;

    /**
     * Asks the user to confirm. Cancel has no listener and only closes the dialog, while OK runs
     * the caller's action, here a repeated permission request.
     */
    public final void showAlertDialog(String positiveDialogMessage, DialogInterface.OnClickListener positiveButtonClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(positiveDialogMessage);
        builder.setPositiveButton("OK", positiveButtonClickListener);
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    // store selected at user from TimePicker
    public String amPm = "PM";
    // store value "true" means 24 hour format & "false" means 12 hour format
    public boolean isCheckedPref;


    // speech recognition
    private static final int SPEECH_INPUT_CODE = 100;
    /**
     * Handles every bottom-bar button by comparing the clicked view with each button looked up by
     * ID, so a view that matches none of them does nothing.
     */
    public void bottomMenu(View v) {
        if (v == this.findViewById(R.id.micBtn)) {
            // Free-form recognition in the device's default language; the result comes back to
            // onActivityResult under SPEECH_INPUT_CODE.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Need to speak");
            try {
                startActivityForResult(intent, SPEECH_INPUT_CODE);
            } catch (ActivityNotFoundException ae) {
                // Shown when no installed activity can handle speech recognition.
                Toast.makeText(getApplicationContext(), "Sorry your device not supported", Toast.LENGTH_SHORT).show();
            }
        } else if (v == this.findViewById(R.id.calendarBtn)) {
            Calendar now = Calendar.getInstance();
            // The picker opens on today's date. Its month is zero-based, so a month value of 0 is
            // written as 1; for example day 7, month 0 appends "7/1/" followed by the year.
            DatePickerDialog dialog = new DatePickerDialog(this, (datePickerDialog, year, month, dayOfMonth) -> {
                //Do something with the date chosen by the user
                descriptionField.append("\n" + dayOfMonth + "/" + (month + 1) + "/" + year);
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

            dialog.show();
        } else if (v == this.findViewById(R.id.timeBtn)) {

            Calendar now = Calendar.getInstance();
            // The dialog starts at the current time, and isCheckedPref also picks whether it shows
            // a 24-hour clock.
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);

            TimePickerDialog dialog = new TimePickerDialog(this, (timePickerDialog, hourOfDay, selectedMinute) -> //Do something with the time chosen by the user
            {
                // In 12 hour format the amPm text follows the time. Minutes are zero-padded, so
                // 9:05 is appended as "9:05 AM".
                amPm = hourOfDay < 12 ? "AM" : "PM";
                String minutes = (selectedMinute < 10 ? "0" : "") + selectedMinute;
                if (!isCheckedPref) {
                    // (hourOfDay + 11) % 12 + 1 maps 0..23 onto 1..12. Hour 0 gives 11 % 12 + 1 =
                    // 12 (12 AM), 12 gives 23 % 12 + 1 = 12 (12 PM), and 13 gives 24 % 12 + 1 = 1
                    // (1 PM).
                    descriptionField.append("\n" + ((hourOfDay + 11) % 12 + 1) + ":" + minutes + " " + amPm);
                } else {
                    // The 24-hour form keeps hourOfDay unpadded and adds no suffix, so 9:05 is
                    // appended as "9:05" and 21:05 as "21:05".
                    descriptionField.append("\n" + hourOfDay + ":" + minutes);
                }
            }, hour, minute, isCheckedPref);

            dialog.show();

        } else if (v == this.findViewById(R.id.contactBtn)) {
            // if system os is Marshmallow or Above, we need to request runtime permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
                // permission was not granted
                this.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 400);
            } else {
                // permission already granted
                openContactPicker();
            }

        } else if (v == this.findViewById(R.id.imageBtn)) {
            // The image path runs through permission checks, then camera or gallery, then
            // cropping, then text recognition.
            showImagePicker();
        } else if (v == this.findViewById(R.id.speakBtn)) {
            // The spoken text is the trimmed title and the trimmed description joined by a
            // newline.
            String message = titleField.getText().toString().trim() + "\n" + descriptionField.getText().toString().trim();
            // QUEUE_FLUSH drops anything still being spoken, so pressing the button again restarts
            // from the beginning.
            textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
    private static final int PICK_CONTACT_CODE = 101;
    /**
     * Reached from the contact button when permission is already held, and from
     * onRequestPermissionsResult case 400 once it is granted; the chosen contact comes back under
     * PICK_CONTACT_CODE.
     */
    public final void openContactPicker() {
        // pick contact
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT_CODE);
    }

    /**
     * Activity request codes, each matched by the switch in onActivityResult. The gallery and
     * camera results are both forwarded to the cropper, whose result returns under
     * CROP_IMAGE_CODE.
     */
    private static final int IMAGE_PICK_GALLERY_CODE = 102;
    private static final int IMAGE_PICK_CAMERA_CODE = 103;
    private static final int CROP_IMAGE_CODE = 203;

    //permission constants
    private static final int CAMERA_REQUEST_CODE = 200;
    /**
     * Permission request codes matched in onRequestPermissionsResult; the contacts request uses
     * the literal 400 there instead of a constant.
     */
    private static final int STORAGE_REQUEST_CODE = 300;

    //permission in arrays
    public String[] cameraPermissions;
    /**
     * Both arrays are built in onCreate. cameraPermissions lists CAMERA before
     * WRITE_EXTERNAL_STORAGE, and onRequestPermissionsResult relies on that order when it reads
     * grantResults.
     */
    public String[] storagePermissions;

    // image pick uri
    public Uri cameraImageUri;

    //text to speech
    public TextToSpeech textToSpeech;

    // shared Preferences
    public SharedPreferences settingsPrefs;

    /**
     * True only when both are granted. The camera path needs storage as well, because the photo is
     * written into an entry of the external MediaStore.
     */
    public final boolean checkCameraAndStoragePermissions() {
        boolean cameraGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean storageGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return storageGranted && cameraGranted;
    }

    /**
     * The gallery path checks only write-storage permission.
     */
    public final boolean checkStoragePermission() {
        boolean result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return result;
    }


    public final void openCamera() {

        // using content values ....

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From Camera");
        // Inserting a row with only a title and description creates an empty MediaStore image
        // entry, whose content URI is kept in cameraImageUri.
        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // intent to open camera to capture image
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size photo to that URI. The result case later reads
        // cameraImageUri, not the returned intent, to find the photo.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, IMAGE_PICK_CAMERA_CODE);
    }


    /// show image picker
    public void showImagePicker() {
        // Each option checks its permission and then either requests it or opens the source
        // directly; after a request, onRequestPermissionsResult opens the source once access is
        // granted.
        BottomSheetDialog bsDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        View bottomSheet = LayoutInflater.from(this).inflate(R.layout.bt_image, null);
        bsDialog.setContentView(bottomSheet);

        // views
        LinearLayout cameraLayout = bottomSheet.findViewById(R.id.cameraLayout);
        LinearLayout galleryLayout = bottomSheet.findViewById(R.id.galleryLayout);

        // click, capture image with the camera
        cameraLayout.setOnClickListener(v -> {
            if (!checkCameraAndStoragePermissions()) {
                // no permissions, request permissions
                ActivityCompat.requestPermissions(this, cameraPermissions, CAMERA_REQUEST_CODE);
            } else {
                // permission already granted
                openCamera();
            }

            // The sheet is dismissed in both branches, so it closes even while the permission
            // dialog is showing.
            bsDialog.dismiss();
        });

        // click, choose image from gallery
        galleryLayout.setOnClickListener(v -> {
            if (!checkStoragePermission()) {
                //storage permission not granted, request it
                ActivityCompat.requestPermissions(this, storagePermissions, STORAGE_REQUEST_CODE);
            } else {
                // permission already granted
                openGalleryPicker();
            }
            bsDialog.dismiss();
        });
        bsDialog.show();
    }

    public final void openGalleryPicker() {
        // pick from gallery
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_PICK_GALLERY_CODE);
    }

    /*
     * Permissions and Image Pick Galery, Camera
     * */
    // handle permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the three codes this activity requests are handled; any other code falls through
        // with no effect.
        switch (requestCode) {
            case CAMERA_REQUEST_CODE: {
                // An interrupted request returns empty result arrays, which the length check
                // treats as a cancellation.
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // Indexes follow the order of cameraPermissions: 0 is CAMERA, 1 is
                    // WRITE_EXTERNAL_STORAGE.
                    boolean storageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (cameraAccepted && storageAccepted) {
                        //both permissions (camera & storage) are allowed
                        openCamera();
                    } else {
                        Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();

                        // Runtime rationale exists only from Marshmallow on.
                        // shouldShowRequestPermissionRationale is true after an earlier denial
                        // without "don't ask again"; OK then repeats the request with the same
                        // code, so its answer comes back through this method again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                showAlertDialog("Permission is necessary...", (dialog, which) -> {
                                    this.requestPermissions(cameraPermissions, CAMERA_REQUEST_CODE);
                                });
                            }

                        }
                    }
                }
                break;
            }
            case STORAGE_REQUEST_CODE: {
                if (grantResults.length > 0) {
                    boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (storageAccepted) {
                        //allowed
                        openGalleryPicker();
                    } else {
                        Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Same flow as the camera case, keyed on the storage permission alone.
                            if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showAlertDialog("Permission is necessary...", (dialog, which) -> {
                                    this.requestPermissions(storagePermissions, STORAGE_REQUEST_CODE);
                                });
                            }
                        }
                    }
                }
                break;
            }

            // The code used by the contact button in bottomMenu.
            case 400: {
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) { // allowed
                    openContactPicker();
                } else {                                                                // denied
                    Toast.makeText(this, "Permission was denied...", Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK, including the user cancelling a picker, the camera, the
        // cropper or speech input, ends in the final "Error" toast.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case SPEECH_INPUT_CODE: {
//   set text from speech to text editText
//     getting text form intent

                    ArrayList<String> result = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    // Recognized speech goes to the title when focusedField is "1" and to the
                    // description otherwise; a newline is prepended even in the title.
                    if (focusedField.equals("1")) {
                        titleField.append("\n" + result.get(0));
                    } else {
                        descriptionField.append("\n" + result.get(0));
                    }

                }
                break;

                case PICK_CONTACT_CODE: {
                    // The picker returns a contact URI. The first query reads that contact's name,
                    // ID and whether it has any phone number.
                    Uri uri = intent.getData();
                    // cursor to fetch data comparison to the given Uri
                    Cursor phones = getContentResolver().query(uri, null, null, null, null);
                    if (phones.moveToFirst()) {
                        String contactName = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String contactId = phones.getString(phones.getColumnIndex(ContactsContract.Contacts._ID));
                        String hasPhone = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is "1" when the contact has a number. The second query
                        // selects every phone row with that contact ID and appends one "name
                        // number" line per row, so a contact with two numbers adds two lines.
                        if (Integer.parseInt(hasPhone) == 1) {
                            //This is to read multiple phone numbers associated with the same contact
                            Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                            while (phoneCursor.moveToNext()) {
                                String contactNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                descriptionField.append("\n" + contactName + " " + contactNumber);

                            }
                            phoneCursor.close();
                        }
                    }
                    phones.close();
                }
                break;
                case IMAGE_PICK_GALLERY_CODE: {
                    // The picked image's URI becomes the crop source.
                    Uri imageUri = intent.getData();
                    // crop options with image guidelines enabled
                    CropImageOptions options = new CropImageOptions();
                    options.guidelines = CropImageView.Guidelines.ON;
                    options.validate();
                    options.validate();
                    // The crop intent is built by hand. One bundle under "CROP_IMAGE_EXTRA_BUNDLE"
                    // carries the source URI and the options, and CropImageActivity is started for
                    // CROP_IMAGE_CODE.
                    Intent cropIntent = new Intent();
                    cropIntent.setClass(this, CropImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", imageUri);
                    bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
                    cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                    startActivityForResult(cropIntent, CROP_IMAGE_CODE);
                }
                break;
                case IMAGE_PICK_CAMERA_CODE: {
                    // Same as the gallery case, except the source is the URI that openCamera
                    // stored before the capture.
                    Uri imageUri = cameraImageUri;
                    // crop options with image guidelines enabled
                    CropImageOptions options = new CropImageOptions();
                    options.guidelines = CropImageView.Guidelines.ON;
                    options.validate();
                    options.validate();
                    Intent cropIntent = new Intent();
                    cropIntent.setClass(this, CropImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", imageUri);
                    bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
                    cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                    startActivityForResult(cropIntent, CROP_IMAGE_CODE);
                }
                break;
                case CROP_IMAGE_CODE: {
                    // The cropper returns a CropImage.ActivityResult under
                    // "CROP_IMAGE_EXTRA_RESULT", and getUri gives the cropped image.
                    CropImage.ActivityResult result = intent != null
                            ? intent.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT")
                            : null;

                    Uri uri = result.getUri();

                    try {
                        // Any exception thrown while decoding the bitmap or running recognition is
                        // caught below and shown as "Error!".
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                        Context context = getApplicationContext();

                        TextRecognizer detector = new TextRecognizer.Builder(context).build();

                        // the recognizer is usable only when its native part is available
                        if (!detector.isOperational()) {
                            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
                        } else {
                            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
                            // detect returns the found text blocks in a SparseArray; they are read
                            // by index with valueAt. Each block's text is followed by a newline,
                            // so blocks "A" and "B" append "\nA\nB\n".
                            SparseArray<TextBlock> items = detector.detect(frame);

                            StringBuilder sb = new StringBuilder();

                            for (int i = 0; i < items.size(); ++i) {

                                TextBlock item = items.valueAt(i);
                                sb.append(item.getValue());
                                sb.append("\n");
                            }
                            descriptionField.append("\n" + sb.toString());
                        }

                    } catch (Exception e) {
                        Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            }

        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before the toolbar, edit-mode text, listeners and undo helpers
        // are set up below.
        setContentView(R.layout.activity_add_note);

        // init views
        toolbar = findViewById(R.id.toolbar);
        titleField = findViewById(R.id.titleEt);
        descriptionField = findViewById(R.id.descriptionEt);
        categoryButton = findViewById(R.id.categoryBtn);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // create database
        dbHelper = new NoteDatabase(this, "RECORDDB.sqlite", null, 1);

        // create tables if not exists
        dbHelper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS RECORD(ID VARCHAR PRIMARY KEY, TITLE VARCHAR, DESCRIPTION VARCHAR, CATEGORY VARCHAR, TIMESTAMP VARCHAR)");

        // get intent data
        Intent intent = this.getIntent();
        // A missing extra means add mode, so noteId stays unset until the first save.
        isEditMode = intent.getBooleanExtra("isEditMode", false);

        if (isEditMode) {
            // editing note data get data from intent ...
            noteId = intent.getStringExtra("noteId");
            noteTitle = intent.getStringExtra("noteTitle");
            noteDescription = intent.getStringExtra("noteDescription");
            noteCategory = intent.getStringExtra("noteCategory");


            // set title and description to these views
            toolbar.setTitle("Update Note");
            titleField.setText(noteTitle);
            descriptionField.setText(noteDescription);
            categoryButton.setText(noteCategory);
        } else {
            // adding, setting title
            toolbar.setTitle("Add Note");
        }

        // init permission arrays
        cameraPermissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        storagePermissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // The "isChecked" preference selects the 24-hour time format; it defaults to false, which
        // gives 12-hour times with AM/PM.
        settingsPrefs = getSharedPreferences("SETTINGS_SP", Context.MODE_PRIVATE);
        isCheckedPref = settingsPrefs.getBoolean("isChecked", false);

        // text to speech
        textToSpeech = new TextToSpeech(getApplicationContext(), status -> {
            if (status != TextToSpeech.ERROR) {
                textToSpeech.setLanguage(Locale.UK);
            } else {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            }
        });

        // Returning false lets the EditText still handle the touch itself (focus, cursor,
        // keyboard). focusedField changes only on touch, not when focus moves by other means.
        titleField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                focusedField = "1";
                return false;
            }
        });
        descriptionField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                focusedField = "2";
                return false;
            }
        });
        // One undo history per field, created after any edit-mode text has been set.
        titleUndoHelper = new UndoRedoHelper(titleField);
        descriptionUndoHelper = new UndoRedoHelper(descriptionField);

        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryPicker();
            }
        });
    }


    // menu inflater
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shares the menu resource with other screens and hides the sort, delete and settings
        // items, which this screen does not use.
        getMenuInflater().inflate(R.menu.menu, menu);

        // hide some menu items which are not needed

        menu.findItem(R.id.action_sort).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_settings).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    // handle clicks menu items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // get item id
        int id = item.getItemId();
        // Only the helper named by focusedField is used. Because the flag holds "1" or "2", only
        // one of the two checks runs, and an empty history shows the "Nothing to undo..." toast.
        if (id == R.id.action_undo) {

            if (focusedField.equals("1")) {
                if (titleUndoHelper.canUndo()) {
                    titleUndoHelper.undo();
                } else {
                    Toast.makeText(this, "Nothing to undo...", Toast.LENGTH_SHORT).show();
                }
            }

            if (focusedField.equals("2")) {
                if (descriptionUndoHelper.canUndo()) {
                    descriptionUndoHelper.undo();
                } else {
                    Toast.makeText(this, "Nothing to undo...", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.action_redo) {
            // Redo follows the same selection by focusedField as undo.
            if (focusedField.equals("1")) {
                if (titleUndoHelper.canRedo()) {
                    titleUndoHelper.redo();
                } else {
                    Toast.makeText(this, "Nothing to redo", Toast.LENGTH_SHORT).show();
                }
            }

            if (focusedField.equals("2")) {
                if (descriptionUndoHelper.canRedo()) {
                    descriptionUndoHelper.redo();
                } else {
                    Toast.makeText(this, "Nothing to redo", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.action_save) {
            // The current time in milliseconds, as a string, is used both as the new row's ID and
            // as its TIMESTAMP.
            String date = "" + System.currentTimeMillis();

            String title = titleField.getText().toString().trim();
            String description = descriptionField.getText().toString().trim();
            String category = categoryButton.getText().toString().trim();

            // Saving does not close the screen. The first save of a new note switches to edit
            // mode on its ID, so each further save updates that row.
            if (!isEditMode) {
                // The values are bound by position in table column order: ID, TITLE, DESCRIPTION,
                // CATEGORY, TIMESTAMP.
                SQLiteStatement statement = dbHelper.getWritableDatabase().compileStatement("INSERT INTO RECORD VALUES(?, ?, ?, ?, ?)");
                statement.clearBindings();
                statement.bindString(1, "" + date);
                statement.bindString(2, "" + title);
                statement.bindString(3, "" + description);
                statement.bindString(4, "" + category);
                statement.bindString(5, "" + date);
                statement.executeInsert();
                statement.close();
                // Later saves in this screen take the update branch, targeting the ID that was
                // just inserted.
                isEditMode = true;
                noteId = date;
                Toast.makeText(this, "Added", Toast.LENGTH_SHORT).show();
            } else {  // edit the note

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // The update changes title, description and category only; TIMESTAMP keeps the
                // value it was given at insert.
                SQLiteStatement stmt = db.compileStatement("UPDATE RECORD SET TITLE=?, DESCRIPTION=?,CATEGORY=? WHERE ID =?");
                stmt.bindString(1, title);
                stmt.bindString(2, description);
                stmt.bindString(3, category);
                // noteId comes from the "noteId" extra, or from the first save of a new note. If
                // no row has that ID, the UPDATE changes nothing, yet the "Updated..." toast still
                // appears.
                stmt.bindString(4, String.valueOf(noteId));
                stmt.execute();
                stmt.close();
                // The update branch closes the database after each save; the insert branch leaves
                // it open.
                db.close();
                Toast.makeText(this, "Updated...", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.action_rate) {
            // The remaining items pass the activity to a Utills method and do nothing else here.
            Utills.rateApp(this);
        } else if (id == R.id.action_share) {
            Utills.shareApp(this);
        } else if (id == R.id.action_more) {
            Utills.moreApps(this);
        } else if (id == R.id.action_privacy) {
            Utills.openPrivacyPolicy(this);
        }

        // Every item, handled or not, also goes through the superclass, whose return value is
        // used.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine before the activity is destroyed.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not just pop this screen: it starts NotesListActivity and finishes this
        // activity.
        Intent intent = new Intent(getApplicationContext(), NotesListActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow takes the same path as the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Lets the user pick one of five fixed categories from a bottom sheet; the choice is saved
     * only on the next save.
     */
    public void showCategoryPicker() {
        // Indexes 0 to 4 match the five rows wired below, in the same order.
        final String[] categories = {"General", "Sports", "Work", "Education", "Todo"};
        BottomSheetDialog bsDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        View bottomSheet = LayoutInflater.from(this).inflate(R.layout.bt_categories, null);
        bsDialog.setContentView(bottomSheet);

        // views
        LinearLayout generalLayout = bottomSheet.findViewById(R.id.generalLayout);
        LinearLayout sportsLayout = bottomSheet.findViewById(R.id.sportsLayout);
        LinearLayout workLayout = bottomSheet.findViewById(R.id.workLayout);
        LinearLayout educationLayout = bottomSheet.findViewById(R.id.educationLayout);
        LinearLayout todoLayout = bottomSheet.findViewById(R.id.todoLayout);

        // Each row writes its label into categoryButton and closes the sheet; dismissing the sheet
        // any other way leaves the category unchanged.
        generalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryButton.setText(categories[0]);
                bsDialog.dismiss();
            }
        });
        sportsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryButton.setText(categories[1]);
                bsDialog.dismiss();
            }
        });
        workLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryButton.setText(categories[2]);
                bsDialog.dismiss();
            }
        });
        educationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryButton.setText(categories[3]);
                bsDialog.dismiss();
            }
        });
        todoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryButton.setText(categories[4]);
                bsDialog.dismiss();
            }
        });
        bsDialog.show();
    }

}

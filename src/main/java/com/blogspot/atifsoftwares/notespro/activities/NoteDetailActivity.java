/*
 * Shows one note whose id, title, description, category and timestamp arrive as intent extras, and
 * offers copy, share, export to a text file, delete and edit. onCreate reads the extras into
 * fields once, fills the views, and wires every button listener, so those fields are the state
 * that later clicks read. Export runs on the save button in one of two ways: directly, or through
 * a storage permission request that resumes in onRequestPermissionsResult. Delete goes through a
 * confirmation dialog to the database helper and then back to the notes list.
 */
package com.blogspot.atifsoftwares.notespro.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.notes.list.NoteDatabase;

import com.blogspot.atifsoftwares.notespro.R;
import com.blogspot.atifsoftwares.notespro.Utills;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NoteDetailActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TextView titleTextView, descriptionTextView, categoryTv, timeTextView;
    public ImageButton copyButton, shareButton, saveButton;
    public ImageButton updateButton, deleteButton;
    public View sideView1, sideView2;

    /**
     * Only onCreate assigns these, from the extras, so copy, share, delete and edit always use the
     * values passed at launch.
     */
    public String noteId, noteTitle, noteDescription, noteTimestamp, noteCategory;
    /**
     * Opened in onCreate and used by deleteNote to remove the row, so onCreate must run before any
     * delete.
     */
    public NoteDatabase dbHelper;

    /**
     * The note is deleted only from the Yes button; No just closes the dialog. noteId is final so
     * the listener can capture it.
     */
    public final void showDeleteDialog(final String noteId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(NoteDetailActivity.this);
        View view = LayoutInflater.from(NoteDetailActivity.this)
                .inflate(R.layout.dialog_common, null);

        ImageView dIconIv = view.findViewById(R.id.dIconIv);
        TextView dMessageTv = view.findViewById(R.id.dMessageTv);
        Button dYesBtn = view.findViewById(R.id.dYesBtn);
        Button dNoBtn = view.findViewById(R.id.dNoBtn);

        // Use the inflated layout as the dialog's custom view
        builder.setView(view);
        // The dialog is built before the listeners are set because both listeners dismiss it. It
        // is final so the anonymous classes can capture it.
        final AlertDialog dialog = builder.create();

        dIconIv.setImageResource(R.drawable.ic_delete_primary);
        dMessageTv.setText("Are you sure to delete this note?");

        dYesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteNote already starts the list screen and finishes this activity; the
                // dismiss that follows just closes the dialog window.
                deleteNote(noteId);
                dialog.dismiss();
            }
        });
        dNoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);

        toolbar = findViewById(R.id.toolbar);
        titleTextView = findViewById(R.id.titleTv);
        descriptionTextView = findViewById(R.id.descriptionTv);
        categoryTv = findViewById(R.id.categoryTv);
        timeTextView = findViewById(R.id.timeTv);
        copyButton = findViewById(R.id.copyBtn);
        shareButton = findViewById(R.id.shareBtn);
        saveButton = findViewById(R.id.saveBtn);
        updateButton = findViewById(R.id.updateBtn);
        deleteButton = findViewById(R.id.deleteBtn);
        sideView1 = findViewById(R.id.sideView1);
        sideView2 = findViewById(R.id.sideView2);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Retrieve the note details from the intent extras
        Intent intent = getIntent();
        // These keys must match the ones the launching screen puts. Any missing extra comes back
        // as null.
        noteId = intent.getStringExtra("noteId");
        noteTitle = intent.getStringExtra("noteTitle");
        noteDescription = intent.getStringExtra("noteDescription");
        noteCategory = intent.getStringExtra("noteCategory");
        noteTimestamp = intent.getStringExtra("noteTimestamp");

        // Opens the RECORDDB.sqlite database at schema version 1 through the helper.
        dbHelper = new NoteDatabase(this, "RECORDDB.sqlite", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // IF NOT EXISTS makes this a no-op once the table exists, so it can run on every launch.
        db.execSQL("CREATE TABLE IF NOT EXISTS RECORD(ID VARCHAR PRIMARY KEY, TITLE VARCHAR, DESCRIPTION VARCHAR, CATEGORY VARCHAR, TIMESTAMP VARCHAR)");

        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // noteTimestamp must be a decimal string of epoch milliseconds. A null or non-numeric
        // value throws NumberFormatException, and onCreate fails before any view is filled.
        calendar.setTimeInMillis(Long.parseLong(noteTimestamp));
        // The pattern gives a 12-hour hour and puts a colon before the AM/PM marker, because aa
        // follows mm:.
        String timeDate = DateFormat.format("dd/MM/yyyy hh:mm:aa", calendar).toString();

        titleTextView.setText(noteTitle);
        descriptionTextView.setText(noteDescription);
        categoryTv.setText(noteCategory);
        timeTextView.setText(timeDate);

        // Matching is exact and case-sensitive. Any other category keeps the layout's default side
        // colours and shows no icon, and a null category throws NullPointerException here.
        if (noteCategory.equals("General")) {
            sideView1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            sideView2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            categoryTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_general_primary, 0, 0, 0);
        } else if (noteCategory.equals("Sports")) {
            sideView1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            sideView2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            categoryTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sports_primary, 0, 0, 0);
        } else if (noteCategory.equals("Work")) {
            sideView1.setBackgroundColor(getResources().getColor(R.color.colorJamni));
            sideView2.setBackgroundColor(getResources().getColor(R.color.colorJamni));
            categoryTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_work_primary, 0, 0, 0);
        } else if (noteCategory.equals("Education")) {
            sideView1.setBackgroundColor(getResources().getColor(R.color.colorGreen));
            sideView2.setBackgroundColor(getResources().getColor(R.color.colorGreen));
            categoryTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_education_primary, 0, 0, 0);
        } else if (noteCategory.equals("Todo")) {
            sideView1.setBackgroundColor(getResources().getColor(R.color.colorOrange));
            sideView2.setBackgroundColor(getResources().getColor(R.color.colorOrange));
            categoryTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_todo_primary, 0, 0, 0);
        }

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the launch-time fields, untrimmed, one per line in the order title,
                // description, category.
                String text = noteTitle + "\n" + noteDescription + "\n" + noteCategory;
                Utills.copyText(NoteDetailActivity.this, text);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = noteTitle + "\n" + noteDescription + "\n" + noteCategory;
                Utills.shareText(NoteDetailActivity.this, text);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks exist only from API 23 (M). On older versions the
                // permission is granted at install time, so the note is exported directly.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        Log.d("permission", "permission denied to WRITE_EXTERNAL_STORAGE - requesting it");
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // Request code 135 must match the case in onRequestPermissionsResult,
                        // which continues the export only if the permission is granted.
                        requestPermissions(permissions, 135);

                    } else {
                        writeNoteToFile();
                    }
                } else {
                    writeNoteToFile();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(noteId);
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen gets isEditMode plus the current fields, but not the timestamp.
                // This activity is not finished, so it stays underneath with the old values.
                Intent intent = new Intent(getApplicationContext(), AddNoteActivity.class);
                intent.putExtra("isEditMode", true);
                intent.putExtra("noteId", noteId);
                intent.putExtra("noteTitle", noteTitle);
                intent.putExtra("noteDescription", noteDescription);
                intent.putExtra("noteCategory", noteCategory);
                startActivity(intent);
            }
        });
    }

    public void deleteNote(String noteId) {
        dbHelper.deleteNote(noteId);
        Toast.makeText(this, "Deleted...", Toast.LENGTH_SHORT).show();

        // Opens a fresh list screen so it reloads without the deleted note, then removes this
        // screen from the back stack.
        startActivity(new Intent(getApplicationContext(), NotesListActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // The shared menu resource also has list and editor actions, which are hidden here. The
        // remaining items are handled in onOptionsItemSelected.
        menu.findItem(R.id.action_sort).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_undo).setVisible(false);
        menu.findItem(R.id.action_redo).setVisible(false);
        menu.findItem(R.id.action_save).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));

        } else if (id == R.id.action_rate) {
            Utills.rateApp(this);

        } else if (id == R.id.action_share) {
            Utills.shareApp(this);

        } else if (id == R.id.action_more) {
            Utills.moreApps(this);

        } else if (id == R.id.action_privacy) {
            Utills.openPrivacyPolicy(this);
        }
        // Every item, handled or not, also goes to the superclass, and its return value is what
        // reaches the framework.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 135: {
                // An empty result array means the request was cancelled, so that case gets the
                // same toast as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    writeNoteToFile();
                } else {
                    Toast.makeText(this, "Storage permission is required to continue...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void writeNoteToFile() {
        // Unlike copy and share, the export reads the text shown in the views and trims each part.
        String fileContent = titleTextView.getText().toString().trim() + "\n"
                + descriptionTextView.getText().toString().trim() + "\n"
                + categoryTv.getText().toString().trim();
        // The name is the local time to the second, so each save in a different second gets its
        // own file.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());

        try {
            File root = Environment.getExternalStorageDirectory();
            // The export goes into a Files folder at the root of external storage. mkdirs returns
            // false when the folder already exists, and that result is ignored.
            File dir = new File(root + "/Files/");
            dir.mkdirs();
            String fileName = timestamp + ".txt";
            File file = new File(dir, fileName);
            FileWriter fileWriter = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(fileContent);
            // Closing the buffered writer flushes the text to disk and closes the FileWriter
            // beneath it.
            bufferedWriter.close();

            Toast.makeText(getApplicationContext(), fileName + " saved to\n" + dir, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // Any I/O failure, such as a missing folder or denied access, is only shown as a toast
            // with the exception message.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}

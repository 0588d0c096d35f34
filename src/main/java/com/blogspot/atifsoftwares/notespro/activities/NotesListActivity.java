/*
 * Lists notes stored in the SQLite table RECORD and lets the user search them by title, filter
 * them by category from the navigation drawer, sort them, and act on one note through a bottom
 * sheet that can copy, share, export to a text file, delete or edit it. Every refresh goes through
 * loadNotes, filterByCategory or filterByTitle. Each of these rebuilds the notes field and a new
 * NoteAdapter, then switches between the list and the empty-state layout. Item clicks read the
 * note at their position from the current notes list. The chosen note's text is kept in the
 * noteTitle, noteDescription and noteCategory fields, so saveNotesToFile can still reach it after
 * a storage permission request returns. onCreate must set dbHelper and create the table before the
 * first loadNotes call.
 */
package com.blogspot.atifsoftwares.notespro.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.notes.list.ItemClickListener;
import app.notes.list.Note;
import app.notes.list.NoteAdapter;
import app.notes.list.NoteDatabase;
import app.notes.main.list.listeners.DeleteAllListener;
import app.notes.main.list.listeners.DismissListener;

import com.blogspot.atifsoftwares.notespro.R;
import com.blogspot.atifsoftwares.notespro.Utills;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements the drawer's item listener so onCreate can register this activity with navView
 * directly.
 */
public class NotesListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    public DrawerLayout drawerLayout;
    public NavigationView navView;

    public ActionBarDrawerToggle drawerToggle;

    public EditText searchEditText;
    public RecyclerView recyclerView;
    public FloatingActionButton fab;

    public RelativeLayout noNotesLayout;

    public NoteAdapter adapter;

    /**
     * Unfiltered, unsorted query over the whole table; startup, the "All" drawer item and every
     * single-note delete reload with it, which discards any active sort, category filter or
     * search.
     */
    public String defaultQuery = "SELECT * FROM RECORD";

    /**
     * Replaced by a new list on every load; the adapter's click listener indexes into this field,
     * so it has to be the same list the current adapter was built from.
     */
    public ArrayList<Note> notes;
    public NoteDatabase dbHelper;

    /**
     * Written by the save action in showNoteActions and read by saveNotesToFile; as fields they
     * outlive the sheet until the permission result arrives.
     */
    public String noteTitle, noteDescription, noteCategory;

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is already closed does the
        // default back handling run.
        DrawerLayout drawer = findViewById(R.id.drawableLayout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        else{
            super.onBackPressed();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_list);


        searchEditText = findViewById(R.id.searchEt);
        recyclerView = findViewById(R.id.recyclerView);
        noNotesLayout = findViewById(R.id.noNotesLayout);
        fab = findViewById(R.id.fab);

        navView = findViewById(R.id.navView);
        drawerLayout = findViewById(R.id.drawableLayout);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        // 1. Pass the drawerLayout view to the ActionBarToggle
        // 2. Pass the drawerLayout open and close descriptions which helps the visually impaired

        //sync the toggle indicator with the current drawer state
        drawerToggle.syncState();

        // Shows the home button where the toggle draws its drawer icon; taps on it reach
        // onOptionsItemSelected and are consumed by drawerToggle there.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        navView.setNavigationItemSelectedListener(this);



        recyclerView.setHasFixedSize(true);

        // Empty state is shown until loadNotes counts the rows and picks which view to show.
        noNotesLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        dbHelper =new NoteDatabase(NotesListActivity.this, "RECORDDB.sqlite", null, 1);

        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        // The table must exist before any query below. The loaders read columns by index 0 to 4,
        // so this order (ID, TITLE, DESCRIPTION, CATEGORY, TIMESTAMP) is what they rely on.
        // TIMESTAMP is VARCHAR, so the sorts compare it as text.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS RECORD(ID VARCHAR PRIMARY KEY, TITLE VARCHAR, DESCRIPTION VARCHAR, CATEGORY VARCHAR, TIMESTAMP VARCHAR)");

        // NoteAdapter reads the time format setting through this context.
        Utills.context = getApplicationContext();
        // Runs after the table is created and after Utills.context is set, because building the
        // adapter needs both.
        loadNotes(defaultQuery);


        //search
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    // Every keystroke re-queries the database. Clearing the box gives the pattern
                    // "%%", which matches every row whose TITLE is not NULL. Any exception is
                    // printed and swallowed, and the list shown before stays in place.
                    filterByTitle(s.toString().toLowerCase());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor in add mode and finishes this activity, so it is removed from
                // the back stack.
                Intent intent = new Intent(getApplicationContext(), AddNoteActivity.class);
                intent.putExtra("isEditMode", false);
                startActivity(intent);
                finish();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button tap and opens or closes the drawer; other items fall
        // through to the id checks.
        if (drawerToggle.onOptionsItemSelected(item)){
            return true;
        }
        else{

            int id = item.getItemId();
            if (id == R.id.action_delete) {


                //delete all from the list
                //Alert Dialog Builder
                AlertDialog.Builder builder = new  AlertDialog.Builder(this);
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
                final ImageView dIconIv = view.findViewById(R.id.dIconIv);
                final TextView dMessageTv = view.findViewById(R.id.dMessageTv);
                final Button dYesBtn = view.findViewById(R.id.dYesBtn);
                final Button dNoBtn = view.findViewById(R.id.dNoBtn);

                builder.setView(view);

                final AlertDialog dialog = builder.create();

                //set value
                dIconIv.setImageResource(R.drawable.ic_deleteall_primary);
                dMessageTv.setText("Delete all notes from the list?");

                // The Yes and No buttons are handed to DeleteAllListener and DismissListener, each
                // given this activity and the dialog to work on.
                dYesBtn.setOnClickListener(new DeleteAllListener(NotesListActivity.this, dialog));

                dNoBtn.setOnClickListener(new DismissListener(NotesListActivity.this, dialog));

                dialog.show();


            }
            else if (id == R.id.action_settings) {
                // Settings replaces this screen, because finish() removes the list from the back
                // stack.
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                finish();
            }
            else if (id == R.id.action_sort) {
               showSortDialog();
            }
            else if (id == R.id.action_rate) {
                Utills.rateApp(this);
            }
            else if (id == R.id.action_share) {
                Utills.shareApp(this);
            }
            else if (id == R.id.action_more) {
                Utills.moreApps(this);
            }
            else if (id == R.id.action_privacy) {
                Utills.openPrivacyPolicy(this);
            }

            // Every item handled above still ends here and returns the superclass result, not
            // true.
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Runs any raw SQL and maps result columns by position, so the query must return RECORD's five
     * columns in table order, as SELECT * does. The "" + prefix turns a NULL column into the
     * string "null"; for example, a row with NULL CATEGORY yields category "null".
     */
    public final void loadNotes(String query) {
        notes = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);


        notes.clear();
        while(cursor.moveToNext()){
            String id = cursor.getString(0);
            String title = cursor.getString(1);
            String description = cursor.getString(2);
            String category = cursor.getString(3);
            String timestamp = cursor.getString(4);

            notes.add(new Note("" + id, "" + title, "" + description, "" + category, "" + timestamp));
        }
        cursor.close();

        // Each load creates a fresh adapter whose click handler passes the tapped note's fields to
        // showNoteActions.
        adapter = new NoteAdapter(this, notes, new ItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                final String id = notes.get(position).id;
                final String title = notes.get(position).title;
                final String description = notes.get(position).description;
                final String category = notes.get(position).category;

                showNoteActions("" + id, "" + title, "" + description, "" + category);
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Zero rows hides the RecyclerView and shows the empty-state layout; any rows do the
        // reverse.
        if(notes.size() == 0){
            noNotesLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else{
            noNotesLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Substring match on CATEGORY through dbHelper.query, with rows mapped to Note the same way as
     * loadNotes. With "Work" the pattern becomes '%Work%', so any category containing that text
     * matches, ignoring ASCII case as SQLite LIKE does.
     */
    public final void filterByCategory(String category){

        notes = new ArrayList<>();

        Cursor cursor = dbHelper.query("SELECT * FROM RECORD WHERE CATEGORY LIKE '%"+category+"%'");


        notes.clear();
        while(cursor.moveToNext()){
            String id = cursor.getString(0);
            String title = cursor.getString(1);
            String description = cursor.getString(2);
            String categoryC = cursor.getString(3);
            String timestamp = cursor.getString(4);

            notes.add(new Note("" + id, "" + title, "" + description, "" + categoryC, "" + timestamp));
        }
        cursor.close();

        adapter = new NoteAdapter(this, notes, new ItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                final String id = notes.get(position).id;
                final String title = notes.get(position).title;
                final String description = notes.get(position).description;
                final String categoryC = notes.get(position).category;


                showNoteActions("" + id, "" + title, "" + description, "" + categoryC);
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if(notes.size() == 0){
            noNotesLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else{
            noNotesLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Substring match on TITLE; typing "ab" queries with "%ab%". Results replace the list the same
     * way loadNotes does.
     */
    public final void filterByTitle(final String title){

        notes = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

        //search text is bound as an argument, not built into the SQL
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM RECORD WHERE TITLE LIKE ?", new String[]{"%" + title + "%"});


        notes.clear();
        while(cursor.moveToNext()){
            String id = cursor.getString(0);
            String titleT = cursor.getString(1);
            String description = cursor.getString(2);
            String category = cursor.getString(3);
            String timestamp = cursor.getString(4);

            notes.add(new Note("" + id, "" + titleT, "" + description, "" + category, "" + timestamp));
        }
        cursor.close();

        adapter = new NoteAdapter(this, notes, new ItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                final String id = notes.get(position).id;
                final String titleT = notes.get(position).title;
                final String description = notes.get(position).description;
                final String category = notes.get(position).category;


                showNoteActions("" + id, "" + titleT, "" + description, "" + category);
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if(notes.size() == 0){
            noNotesLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else{
            noNotesLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each category item passes a fixed category name to filterByCategory; "All" reloads the
        // full unsorted table.
        if(id == R.id.nav_all){
            loadNotes(defaultQuery);
        }
        else if(id == R.id.nav_general){
            filterByCategory("General");
        }
        else if(id == R.id.nav_sports){
            filterByCategory("Sports");
        }
        else if(id == R.id.nav_work){
            filterByCategory("Work");
        }
        else if(id == R.id.nav_education){
            filterByCategory("Education");
        }
        else if(id == R.id.nav_todo){
            filterByCategory("Todo");
        }


        // The drawer closes after any item, even one with no branch above, and returning true
        // marks that item as selected.
        DrawerLayout drawer = findViewById(R.id.drawableLayout);
        drawer .closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Works from the values captured at click time rather than re-reading the row, so the actions
     * use the note as it was when the list was loaded.
     */
    public void showNoteActions(final String noteId, final String noteTitle, final String noteDescription, final String noteCategory){
        BottomSheetDialog sheet = new BottomSheetDialog(this, R.style.SheetDialog);

        View view = LayoutInflater.from(this).inflate(R.layout.bt_note_actions,null);

        sheet.setContentView(view);


        LinearLayout copyLayout = view.findViewById(R.id.generalLayout);
        LinearLayout shareLayout = view.findViewById(R.id.sportsLayout);
        LinearLayout saveLayout = view.findViewById(R.id.workLayout);
        LinearLayout deleteLayout = view.findViewById(R.id.educationLayout);
        LinearLayout editLayout = view.findViewById(R.id.todoLayout);



        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title, description and category on three lines; share and the file export use
                // the same format.
                String textToCopy = noteTitle + "\n" + noteDescription + "\n" + noteCategory;
                Utills.copyText(getApplicationContext(), textToCopy);

                sheet.dismiss();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textToShare = noteTitle + "\n" + noteDescription + "\n" + noteCategory;
                Utills.shareText(getApplicationContext(), textToShare);

                sheet.dismiss();
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveNotesToFile writes these fields, also after the permission prompt.
                NotesListActivity.this.noteTitle = noteTitle;
                NotesListActivity.this.noteDescription = noteDescription;
                NotesListActivity.this.noteCategory = noteCategory;
                //if current version is marshmallow and above - acquire permission at runtime
                if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    // The request code 135 must match the check in onRequestPermissionsResult,
                    // which calls saveNotesToFile with the fields set above once the permission is
                    // granted.
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                        Log.d("permission", "permission denied to WRITE_EXTERNAL_STORAGE - requesting it");
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

                        requestPermissions(permissions,135);
                    }
                    else{
                        saveNotesToFile();

                    }
                }
                else{
                    //devices below marshmallow
                    saveNotesToFile();

                }

                // The sheet closes right away, even while the permission prompt may still be open.
                sheet.dismiss();
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion waits for the confirmation dialog; the sheet closes now either way.
                showDeleteDialog(noteId);

                sheet.dismiss();
            }
        });

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the editor in edit mode with the note's current values; unlike the add
                // button, this path does not finish the list.
                Intent intent = new Intent(getApplicationContext(), AddNoteActivity.class);
                intent.putExtra("isEditMode", true);
                intent.putExtra("noteId", noteId);
                intent.putExtra("noteTitle", noteTitle);
                intent.putExtra("noteDescription", noteDescription);
                intent.putExtra("noteCategory", noteCategory);
                startActivity(intent);
                sheet.dismiss();
            }
        });

        sheet.show();
    }


    //ask for confirmation before deleting a single note
    public final void showDeleteDialog(final String noteId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
        final ImageView dIconIv = view.findViewById(R.id.dIconIv);
        final TextView dMessageTv = view.findViewById(R.id.dMessageTv);
        final Button dYesBtn = view.findViewById(R.id.dYesBtn);
        final Button dNoBtn = view.findViewById(R.id.dNoBtn);

        builder.setView(view);

        final AlertDialog dialog = builder.create();

        //set value
        dIconIv.setImageResource(R.drawable.ic_delete_primary);
        dMessageTv.setText("Are you sure to delete this note?");

        // Yes deletes and reloads the list before closing the dialog; No only closes it.
        dYesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Deletes by id through the helper, then reloads with defaultQuery, so any filter, search or
     * sort in effect before is lost.
     */
    public void deleteNote(String noteId) {
        dbHelper.deleteNote(noteId);
        loadNotes(defaultQuery);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        // The menu resource also holds editor actions, which are hidden on this screen.
        menu.findItem(R.id.action_undo).setVisible(false);
        menu.findItem(R.id.action_redo).setVisible(false);
        menu.findItem(R.id.action_save).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the storage request is handled. grantResults can be empty if the request was
        // interrupted, and the length check then leads to the denied branch.
        if (requestCode == 135){

            if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                //permission is granted, save the note
                saveNotesToFile();

            }
            else {
                //permission is denied
                Toast.makeText(this,"Storage permission is required to continue...",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Each option reloads the whole table with an ORDER BY, so sorting drops any category filter
     * or search in effect.
     */
    public void showSortDialog() {

        BottomSheetDialog sheet = new BottomSheetDialog(this, R.style.SheetDialog);

        View view = LayoutInflater.from(this).inflate(R.layout.bt_sort,null);
        sheet.setContentView(view);

        LinearLayout newLayout = view.findViewById(R.id.newLayout);
        LinearLayout oldLayout = view.findViewById(R.id.oldLayout);
        LinearLayout ascLayout = view.findViewById(R.id.ascLayout);
        LinearLayout descLayout = view.findViewById(R.id.descLayout);

        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Newest first means descending TIMESTAMP compared as text, since the column is
                // VARCHAR.
                loadNotes("SELECT * FROM RECORD ORDER BY TIMESTAMP DESC");

                sheet.dismiss();
            }
        });

        oldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNotes("SELECT * FROM RECORD ORDER BY TIMESTAMP ASC");

                sheet.dismiss();
            }
        });

        ascLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alphabetical by title in SQLite's default collation, which orders by byte value,
                // so uppercase letters sort before lowercase.
                loadNotes("SELECT * FROM RECORD ORDER BY TITLE ASC");

                sheet.dismiss();
            }
        });

        descLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNotes("SELECT * FROM RECORD ORDER BY TITLE DESC");

                sheet.dismiss();
            }
        });

        sheet.show();

    }

    //save note text to a txt file
    public final void saveNotesToFile() {


        // The actions sheet sets the fields noteTitle, noteDescription and noteCategory from the
        // chosen note before exporting.
        String saveNoteData = noteTitle + "\n" + noteDescription + "\n" + noteCategory;

        //getting current date and time to use as file name
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());


        try{

            // Target folder is Files under the external storage root. The mkdirs result is
            // ignored; if the folder can't be made, opening the writer throws an IOException,
            // whose message is shown as a toast.
            File fileP = Environment.getExternalStorageDirectory();
            File fileDir = new File(fileP+"/Files/");

            fileDir.mkdirs();


            //file name
            String fileName = timestamp + ".txt";

            File file = new File(fileDir, fileName);
            FileWriter fileWriter = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bufferedWriter= new BufferedWriter(fileWriter);

            bufferedWriter.write(saveNoteData);
            // Closing flushes the buffered text to the file before the success toast names the
            // file and folder.
            bufferedWriter.close();

            Toast.makeText(getApplicationContext(), fileName + " saved to\n"+ fileDir, Toast.LENGTH_SHORT).show();
        }
        catch(IOException e){
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}

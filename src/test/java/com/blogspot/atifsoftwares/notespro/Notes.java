/*
 * Writes notes straight into the RECORD table of RECORDDB.sqlite through NoteDatabase, and reads
 * back what a RecyclerView shows by laying it out at a fixed size and collecting its children.
 * Tests call save before building the activity; rows, titles and text then read the laid-out rows
 * in display order.
 */
package com.blogspot.atifsoftwares.notespro;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.notes.list.NoteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helper: notes saved in RECORDDB.sqlite, and the rows the list shows. */
public class Notes {

    public static void save(String id, String title, String description, String category) {
        NoteDatabase helper = new NoteDatabase(RuntimeEnvironment.getApplication(), "RECORDDB.sqlite", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        // IF NOT EXISTS leaves an existing table alone, so several saves in one test add to the
        // same table.
        db.execSQL("CREATE TABLE IF NOT EXISTS RECORD(ID VARCHAR PRIMARY KEY, TITLE VARCHAR, DESCRIPTION VARCHAR, CATEGORY VARCHAR, TIMESTAMP VARCHAR)");
        // The id is also stored as TIMESTAMP, so an id such as 1704204420000 doubles as an
        // epoch-millisecond time; a repeated id breaks the primary key and execSQL throws.
        db.execSQL("INSERT INTO RECORD VALUES(?, ?, ?, ?, ?)", new Object[]{id, title, description, category, id});
        helper.close();
    }

    /** Lays the list out and returns each shown row's views. */
    public static List<View> rows(RecyclerView list) {
        // An exact 480 by 4000 pixel layout binds the rows now; rows lying past 4000 pixels would
        // not be children and would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        // Checking isShown gives an empty result while the list or a parent is hidden, as when the
        // placeholder shows.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) {
            titles.add(text(row, R.id.titleTv));
        }
        return titles;
    }

    /**
     * Throws if the row has no view with that id or the view is not a TextView.
     */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

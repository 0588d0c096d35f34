/*
 * Opens a SQLite database under a caller-given name and version, deletes rows of table RECORD by
 * ID, and runs raw SQL queries that return cursors.
 */
package app.notes.list;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class NoteDatabase extends SQLiteOpenHelper {

    public NoteDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context, name, factory, version);
    }

    public void deleteNote(String id){
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement statement = db.compileStatement("DELETE FROM RECORD WHERE ID=?");
        statement.clearBindings();
        // bindString rejects a null id with IllegalArgumentException before the statement
        // executes.
        statement.bindString(1,id);

        // The finally block closes the statement and the database even when execute throws.
        try {
            statement.execute();
        } finally {
            statement.close();
            db.close();
        }

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }

    public Cursor query(String query){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,null);

        // The cursor stays open; the caller must close it.
        return cursor;
    }
}

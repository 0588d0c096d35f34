package app.notes.main.list.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.blogspot.atifsoftwares.notespro.activities.NotesListActivity;

/**
 * Yes of the "delete all" dialog: deletes every note, reloads the list and closes the dialog.
 */
public class DeleteAllListener extends DismissListener {

    public DeleteAllListener(NotesListActivity activity, AlertDialog dialog) {
        super(activity, dialog);
    }

    @Override
    public void onClick(View view) {
        activity.dbHelper.getWritableDatabase().execSQL("DELETE FROM RECORD");
        activity.loadNotes(activity.defaultQuery);
        super.onClick(view);
    }
}
